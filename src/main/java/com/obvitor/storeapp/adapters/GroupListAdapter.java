/*
 * Binds groups into vertical cards with a Picasso-loaded image, a title and a fixed light gray
 * background. Clicks are not handled here: each card is tagged with its adapter position and given
 * the context itself as its click listener, so the context must implement View.OnClickListener and
 * can read the tapped position from the view's tag.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.GroupModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    ArrayList<GroupModel> modelList = new ArrayList<>();
    Context context;

    public GroupListAdapter(Context context , ArrayList<GroupModel> groupModels){
        modelList = groupModels;
        this.context = context;
    }

    @Override
    public int getItemCount(){
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_group_vertical, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.rlt_group_item.setBackgroundColor(context.getResources().getColor(R.color.gray_light_2));
        // Picasso shows ic_no_image while loading and also when the image fails to load.
        Picasso.with(context).load(modelList.get(position).getImage()).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(holder.image2);
        holder.title2.setText(modelList.get(position).getTitle());
        // The tag is rewritten on each bind, so a recycled card reports its current position, not
        // an old one.
        holder.cv2.setTag(position);
        holder.cv2.setOnClickListener((View.OnClickListener)context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv2;
        RelativeLayout rlt_group_item;
        ImageView image2;
        TextView title2;

        ViewHolder(View itemView) {
            super(itemView);
            cv2 = (CardView) itemView.findViewById(R.id.cv2);
            rlt_group_item = (RelativeLayout) itemView.findViewById(R.id.rlt_group_item);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            title2 = (TextView) itemView.findViewById(R.id.title2);
        }
    }

}
