/*
 * Binds GroupModel entries to text-only cards in a RecyclerView and routes taps the same way as
 * TopGridGroupListAdapter. Groups with subgroups reopen MainActivity for that parent, and the rest
 * go to a product list chosen by Constants.PRODUCT_LIST_TYPE. Colours are read from
 * AppController.settingModel on each bind. Unlike TopGridGroupListAdapter, no image is loaded, and
 * the ProductListActivity path also passes the quick-cart setting.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.AhanyabProductListActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.Collections;
import java.util.List;

public class TopHorizontalGroupListAdapter extends RecyclerView.Adapter<TopHorizontalGroupListAdapter.ViewHolder> {

    Context context;
    /**
     * The constructor overwrites this empty default with the caller's list, which may be null;
     * getItemCount then reports zero rows.
     */
    List<GroupModel> modelList = Collections.emptyList();


    public TopHorizontalGroupListAdapter(List<GroupModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The horizontal item layout is inflated without attaching, so the RecyclerView controls
        // when the row is added.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_allgroups_top_horizontal_list, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Settings colours longer than three characters, for example "#FF0000" with seven, are
        // parsed with Color.parseColor; shorter ones fall back to the resource colours. Every bind
        // sets both colours, since holders are recycled between rows.
        if (AppController.settingModel.getHcolor().length() > 3) {
            holder.groupCV.setCardBackgroundColor(Color.parseColor(AppController.settingModel.getHcolor()));
        } else {
            holder.groupCV.setCardBackgroundColor(context.getResources().getColor(R.color.topHorizontalList));
        }
        if (AppController.settingModel.getColor2().length() > 3) {
            holder.lbl_group_name.setTextColor(Color.parseColor(AppController.settingModel.getColor2()));
        } else {
            holder.lbl_group_name.setTextColor(context.getResources().getColor(R.color.topHorizontalListText));
        }

        // Only the title is shown; this layout has no image view.
        holder.lbl_group_name.setText(modelList.get(position).getTitle());
        holder.groupCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A group with subgroups opens MainActivity with its id as PARENT_ID and its
                // title, instead of a product list.
                if (GroupModel.groupHasSubgroup(modelList.get(position).getId())) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra(Constants.PARENT_ID, modelList.get(position).getId());
                    intent.putExtra(Constants.TITLE, modelList.get(position).getTitle());
                    context.startActivity(intent);
                } else {
                    // PRODUCT_LIST_TYPE 2 leads to ProductListActivity and 1 to
                    // AhanyabProductListActivity; any other value leaves the tap without effect.
                    if (Constants.PRODUCT_LIST_TYPE == 2) {
                        openProductListActivity(0, modelList.get(position).getId(), modelList.get(position).getTitle(), modelList.get(position).getKalaCount(), modelList.get(position).getLink());
                    } else if (Constants.PRODUCT_LIST_TYPE == 1) {
                        openProductListActivity2(0, modelList.get(position).getId(), modelList.get(position).getTitle(), modelList.get(position).getKalaCount(), modelList.get(position).getLink());
                    }

                }
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Besides the shared extras, adds "is_super_market" from settingModel.getAddToQuickCart(),
     * read when the tap happens.
     */
    private void openProductListActivity(int listType, int groupId, String title, int maxNumber, String link) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.GROUP_ID, groupId);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, maxNumber);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra("is_super_market", AppController.settingModel.getAddToQuickCart());
        context.startActivity(intent);
    }

    /**
     * Sends the shared extras without the "is_super_market" flag.
     */
    private void openProductListActivity2(int listType, int groupId, String title, int maxNumber, String link) {
        Intent intent = new Intent(context, AhanyabProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.GROUP_ID, groupId);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, maxNumber);
        intent.putExtra(Constants.LINK, link);
        context.startActivity(intent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView groupCV;
        TextView lbl_group_name;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are found once here and the light font is set once, since it is the same for
            // every row.
            groupCV = (CardView) itemView.findViewById(R.id.groupCV);
            lbl_group_name = (TextView) itemView.findViewById(R.id.lbl_group_name);

            lbl_group_name.setTypeface(AppController.LightFontiran);

        }
    }
}
