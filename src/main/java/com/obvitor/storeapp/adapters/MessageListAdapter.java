/*
 * Shows messages as cards with a title, a description and an icon chosen by the message type.
 * onBindViewHolder writes both texts and sets the icon; the ViewHolder looks up its views and sets
 * their typefaces once, so binds only change content. The list passed to the constructor is read
 * directly, so its current size is the item count.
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
import com.obvitor.storeapp.model.MessageModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.ArrayList;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder>{

    /**
     * Held by reference; changes to it appear only after the RecyclerView is notified.
     */
    ArrayList<MessageModel> modelList;
    Context context;

    public MessageListAdapter(ArrayList<MessageModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_maesage_box, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Title and description are set on every bind, replacing the texts left in a recycled
        // holder.
        holder.lbl_message_title.setText(modelList.get(position).getTitle());
        holder.lbl_message_desc.setText(modelList.get(position).getDesc());
        // Types 1, 2 and 3 pick the new-message, link and new-category icons; any other type clears
        // the icon, so a recycled holder does not keep its previous one.
        switch (modelList.get(position).getType()){
            case 1:{
                holder.img_message.setImageResource(R.drawable.ic_new_message);
                break;
            }
            case 2: {
                holder.img_message.setImageResource(R.drawable.ic_link);
                break;
            }
            case 3:{
                holder.img_message.setImageResource(R.drawable.ic_new_category);
                break;
            }
            default: {
                holder.img_message.setImageDrawable(null);
                break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView cv_message;
        RelativeLayout messageItemBack;
        ImageView img_message;
        TextView lbl_message_title;
        TextView lbl_message_desc;

        ViewHolder(View itemView) {
            super(itemView);
            cv_message = (CardView) itemView.findViewById(R.id.cv_message);
            messageItemBack = (RelativeLayout) itemView.findViewById(R.id.messageItemBack);
            img_message = (ImageView) itemView.findViewById(R.id.img_message);
            lbl_message_title = (TextView) itemView.findViewById(R.id.lbl_message_title);
            lbl_message_desc = (TextView) itemView.findViewById(R.id.lbl_message_desc);
            // Titles get the bold font and descriptions the light one, set once here rather than
            // on every bind.
            lbl_message_title.setTypeface(AppController.BoldFontiran);
            lbl_message_desc.setTypeface(AppController.LightFontiran);
        }
    }
}
