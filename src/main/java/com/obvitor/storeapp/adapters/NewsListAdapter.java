/*
 * Binds each NewsListModel to a card with its image, title and date, the image loaded by Picasso
 * from WEB_SERVER plus its path and the date shown in Persian digits. A tap passes the bind-time
 * position to NewsListActivity.openNewsActivity, which handles the opening.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.NewsListActivity;
import com.obvitor.storeapp.model.NewsListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the news list: picture, title and date (a date of "0" is hidden). A tap asks the
 * activity to open the news item at that position. The list is the activity's own, so pages it
 * appends show after a notify.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    List<NewsListModel> modelList;
    Context context;
    /**
     * Used only for the click callback; context serves Picasso.
     */
    NewsListActivity activity;

    public NewsListAdapter(List<NewsListModel> modelList, Context context, NewsListActivity activity) {
        this.modelList = modelList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_news_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        NewsListModel model = modelList.get(position);
        Picasso.with(context)
                .load(Constants.WEB_SERVER + model.getImage())
                .into(holder.image);
        holder.title.setText(model.getTitle());
        // getDate must not be null, since equals is called on it; INVISIBLE rather than GONE keeps
        // the date's space so every card keeps the same height.
        if (model.getDate().equals("0")) {
            holder.date.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set in both branches because holders are recycled: a row hidden for
            // one item would otherwise stay hidden for the next item that has a real date.
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(Constants.persianNumbers(model.getDate()));
        }
        holder.newsCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, which stays right while the list only
                // changes together with a notify.
                activity.openNewsActivity(position);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView newsCV;
        ImageView image;
        TextView title;
        TextView date;

        /**
         * Views and fonts are set up once per holder, so binding only sets text, image and
         * visibility.
         */
        ViewHolder(View itemView) {
            super(itemView);
            newsCV = (CardView) itemView.findViewById(R.id.newsCV);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            title.setTypeface(AppController.Fontiran);
            date.setTypeface(AppController.LightFontiran);
        }
    }
}
