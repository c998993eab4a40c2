/*
 * Shows KindModel titles as toggleable items, with a dark border on selected kinds and a light one
 * on the rest. A tap flips the tapped kind's selected flag and redraws the list. It then hands the
 * whole list to the hosting context through SelectKindFromList. Selecting one kind does not clear
 * the others, so several can be selected at once, and the host reads the flags itself.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.KindModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.Collections;
import java.util.List;

public class TopHorizontalKindListAdapter extends RecyclerView.Adapter<TopHorizontalKindListAdapter.ViewHolder> {

    Context context;
    /**
     * Replaced by the constructor's list; a null list gives zero rows in getItemCount.
     */
    List<KindModel> modelList = Collections.emptyList();


    public TopHorizontalKindListAdapter(List<KindModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_kinds_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.lbl_kind_name.setText(modelList.get(position).getkTitle());
        // The border is chosen on every bind, since a recycled holder may still show the previous
        // row's border.
        if (modelList.get(position).isSelected()) {
            holder.kindCV.setBackground(context.getResources().getDrawable(R.drawable.dark_gray_border));
        } else {
            holder.kindCV.setBackground(context.getResources().getDrawable(R.drawable.light_gray_border));
        }

        holder.kindCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag in place; notifyDataSetChanged rebinds every row so borders
                // follow the flags. The context given to the constructor must implement
                // SelectKindFromList, or the cast throws ClassCastException. The callback receives
                // the full list, not just the tapped item.
                if (!modelList.get(position).isSelected()) {
                    modelList.get(position).setSelected(true);
                    notifyDataSetChanged();
                    SelectKindFromList selectKindFromList = (SelectKindFromList) context;
                    selectKindFromList.onSelectKind(modelList);
                } else {
                    modelList.get(position).setSelected(false);
                    notifyDataSetChanged();
                    SelectKindFromList selectKindFromList = (SelectKindFromList) context;
                    selectKindFromList.onSelectKind(modelList);
                }
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlt_kind_item;
        CardView kindCV;
        TextView lbl_kind_name;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and the light font is applied once.
            rlt_kind_item = (RelativeLayout) itemView.findViewById(R.id.rlt_kind_item);
            kindCV = (CardView) itemView.findViewById(R.id.kindCV);
            lbl_kind_name = (TextView) itemView.findViewById(R.id.lbl_kind_name);

            lbl_kind_name.setTypeface(AppController.LightFontiran);
        }
    }

    /**
     * Implemented by the context passed to the adapter. It receives the same list object the
     * adapter holds, so any flag the receiver changes shows at the next bind.
     */
    public interface SelectKindFromList {
        public void onSelectKind(List<KindModel> kindModelList);
    }
}
