/*
 * Lists the values of one technical-spec filter, each with a check mark, and lets the user toggle
 * them. On a tap the row's entry is replaced in the list by a new SelectedFilterModel with the
 * same title and kId and the opposite selected flag, the running count numberOfSelection moves by
 * one, and the hosting context, which must implement SelectedFilterFunctions, receives the list,
 * the filter index pos and the new count through onListUpdate. The list passed to the constructor
 * is modified in place.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.SelectedFilterModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TechncalSpecSelectedAdapter extends RecyclerView.Adapter<TechncalSpecSelectedAdapter.ViewHolder> {
    List<SelectedFilterModel> modelList = Collections.emptyList();
    ArrayList<Integer> positions = new ArrayList<>();

    /**
     * pos identifies which filter these values belong to and is sent back unchanged in
     * onListUpdate; numberOfSelection starts from the caller's count and changes by one per
     * toggle.
     */
    int pos, numberOfSelection;
    Context context;

    public TechncalSpecSelectedAdapter(List<SelectedFilterModel> horizontalGrpList,
                                       Context context, int p, int numberOfSelection) {
        this.modelList = horizontalGrpList;
        this.context = context;
        pos = p;
        this.numberOfSelection = numberOfSelection;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_technical_spec_selected, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The raw title is shown first; the titles "True" and "False" are then replaced by fixed
        // localized labels, and any other title stays as it is.
        holder.lbl_tech_selected_name.setText(modelList.get(position).getTitle());

        if (modelList.get(position).getTitle().equals("True"))
            holder.lbl_tech_selected_name.setText("دارد");
        if (modelList.get(position).getTitle().equals("False"))
            holder.lbl_tech_selected_name.setText("ندارد");

        // The check is set from the model on every bind, so a recycled row never keeps a
        // visible check from an earlier item.
        if (modelList.get(position).isSelected()==true)
            holder.img_check_box.setVisibility(View.VISIBLE);
        else
            holder.img_check_box.setVisibility(View.INVISIBLE);

        holder.lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the context does not implement
                // SelectedFilterFunctions.
                SelectedFilterFunctions selectedFilterFunctions= (SelectedFilterFunctions) context;

                // The check image's visibility, set from the model during bind, decides whether
                // this tap removes or adds the selection.
                if (holder.img_check_box.getVisibility()==View.VISIBLE){//Remove filter selection
                holder.img_check_box.setVisibility(View.INVISIBLE);
                // A fresh model is swapped in rather than changing the old one, so only the title,
                // kId and new flag are set from the old entry.
                SelectedFilterModel selectedFilterModel = new SelectedFilterModel();
                    selectedFilterModel.setTitle(modelList.get(position).getTitle());
                    selectedFilterModel.setkId(modelList.get(position).getkId());
                    selectedFilterModel.setSelected(false);
                    // Removing and then adding at the same index keeps size and order; toggling
                    // index 2 of five entries leaves five entries with the new one at index 2.
                    modelList.remove(position);
                    modelList.add(position,selectedFilterModel);
                // The count is adjusted before being reported, so the host always receives the
                // value after this toggle, e.g. 3 selected becomes 2.
                numberOfSelection--;
                selectedFilterFunctions.onListUpdate(modelList,pos,numberOfSelection);
                // Rebinding every row redraws all check marks from the updated models.
                notifyDataSetChanged();
            }
            else if (holder.img_check_box.getVisibility()==View.INVISIBLE){//add filter selection
                SelectedFilterModel selectedFilterModel = new SelectedFilterModel();
                    selectedFilterModel.setTitle(modelList.get(position).getTitle());
                    selectedFilterModel.setkId(modelList.get(position).getkId());
                    selectedFilterModel.setSelected(true);
                    modelList.remove(position);
                    modelList.add(position,selectedFilterModel);
                numberOfSelection++;
                selectedFilterFunctions.onListUpdate(modelList,pos,numberOfSelection);
                notifyDataSetChanged();
            }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Implemented by the hosting context; the row clicks call onListUpdate with the whole updated
     * list.
     */
    public interface SelectedFilterFunctions {
        void onListUpdate(List<SelectedFilterModel> filterModels, int pos, int NumberOfSelectedItems);
        void onIncreaseOrDecrease(int numberOfSelection);
    }

    /**
     * Looks up the row views once and sets the Fontiran typeface on the label.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout lin_back;
        TextView lbl_tech_selected_name;
        FrameLayout fml_check_box;
        ImageView img_check_box;

        ViewHolder(View itemView) {
            super(itemView);
            lin_back = (RelativeLayout) itemView.findViewById(R.id.lin_back);
            lbl_tech_selected_name = (TextView) itemView.findViewById(R.id.lbl_tech_selected_name);
            fml_check_box = (FrameLayout) itemView.findViewById(R.id.fml_check_box);
            img_check_box = (ImageView) itemView.findViewById(R.id.img_check_box);
            lbl_tech_selected_name.setTypeface(AppController.Fontiran);
        }
    }
}
