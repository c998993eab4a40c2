/*
 * Shows the technical-spec filter groups as a side list, each row with its name and a badge
 * counting the values chosen in it. One row at a time is highlighted, tracked by selcted_position;
 * a tap moves the highlight, tells the hosting context, cast to ShowSelectedFilter, which index
 * was picked through onSelect, and redraws all rows. The getter and setter let the host read or
 * move the highlight.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.TechnicalSpecMadel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.Collections;
import java.util.List;

public class TechnicalSpecAdapter extends RecyclerView.Adapter<TechnicalSpecAdapter.ViewHolder> {
    List<TechnicalSpecMadel> modelList = Collections.emptyList();
    /**
     * Index of the highlighted row; 0 highlights the first row until a tap or setSelcted_position
     * changes it.
     */
    int selcted_position = 0;
    Context context;

    public TechnicalSpecAdapter(List<TechnicalSpecMadel> horizontalGrpList,
                                Context context) {
        this.modelList = horizontalGrpList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_technical_spec, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.lbl_tech_name.setText(modelList.get(position).getGiName());
        holder.lbl_number.setText(modelList.get(position).getNumberOfSelection() + "");

        // The badge is hidden for zero or negative counts; a count of 3 shows the badge with "3".
        if (modelList.get(position).getNumberOfSelection() <= 0)
            holder.fml_number.setVisibility(View.GONE);
        else
            holder.fml_number.setVisibility(View.VISIBLE);

        // Both branches set all three colors, so a recycled row never keeps another position's
        // highlight.
        if (selcted_position == position) {
            holder.lin_back.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.lbl_tech_name.setTextColor(context.getResources().getColor(R.color.black));
            holder.lbl_number.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.lin_back.setBackgroundColor(context.getResources().getColor(R.color.dark_grey3));
            holder.lbl_tech_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.lbl_number.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves before the host is notified, and notifyDataSetChanged then
                // rebinds every row so the previously highlighted one returns to the dark
                // background.
                selcted_position = position;
                // Throws ClassCastException if the context does not implement ShowSelectedFilter.
                ShowSelectedFilter showSelectedFilter = (ShowSelectedFilter) context;
                showSelectedFilter.onSelect(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public int getSelcted_position() {
        return selcted_position;
    }

    /**
     * Stores only the index; rows show the new highlight when they are next bound or the adapter
     * is notified.
     */
    public void setSelcted_position(int selcted_position) {
        this.selcted_position = selcted_position;
    }

    public interface ShowSelectedFilter {
        void onDeSelect(int pos);

        void onSelect(int pos);
    }

    /**
     * Finds the row views once and sets the Fontiran typeface on the name and the badge number.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_back;
        TextView lbl_tech_name, lbl_number;
        FrameLayout fml_number;

        ViewHolder(View itemView) {
            super(itemView);
            lin_back = (LinearLayout) itemView.findViewById(R.id.lin_back);
            lbl_tech_name = (TextView) itemView.findViewById(R.id.lbl_tech_name);
            fml_number = (FrameLayout) itemView.findViewById(R.id.fml_number);
            lbl_number = (TextView) itemView.findViewById(R.id.lbl_number);

            lbl_tech_name.setTypeface(AppController.Fontiran);
            lbl_number.setTypeface(AppController.Fontiran);
        }
    }
}
