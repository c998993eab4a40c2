/*
 * Binds each ArticleModel to a card whose image Picasso loads from WEB_SERVER plus the article's
 * image path, with its title beneath. Clicks are not handled here: the card passes its bind-time
 * position to ArticleListActivity.openArticleActivity.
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
import com.obvitor.storeapp.activities.ArticleListActivity;
import com.obvitor.storeapp.model.ArticleModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the article list: picture and title. A tap asks the activity to open the article at
 * that position. The list is the activity's own, so pages it appends show after a notify.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ViewHolder> {

    List<ArticleModel> modelList;
    Context context;
    /**
     * Used only for the click callback, while context serves Picasso and is never cast.
     */
    ArticleListActivity activity;

    public ArticleListAdapter(List<ArticleModel> modelList, Context context, ArticleListActivity activity) {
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
                .inflate(R.layout.item_article_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ArticleModel model = modelList.get(position);
        // Picasso loads in the background into a recycled ImageView; a new load into the same view
        // replaces any pending one, so a fast scroll does not leave an earlier row's picture in
        // place.
        Picasso.with(context)
                .load(Constants.WEB_SERVER + model.getImage())
                .into(holder.image);
        holder.title.setText(model.getTitle());
        holder.articleCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when bound, which stays right as long as the list
                // changes only together with a notify that rebinds the rows.
                activity.openArticleActivity(position);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView articleCV;
        ImageView image;
        TextView title;

        /**
         * The font is set once per holder here, so binding only changes text and image.
         */
        ViewHolder(View itemView) {
            super(itemView);
            articleCV = (CardView) itemView.findViewById(R.id.articleCV);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            title.setTypeface(AppController.Fontiran);
        }
    }
}
