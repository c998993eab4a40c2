/*
 * Shows product groups as cards in a RecyclerView grid, tinting each card and its title from the
 * shared AppController.settingModel colors and loading each group image with Glide. A tap routes
 * by the group's data: if GroupModel.groupHasSubgroup reports children for the group id,
 * MainActivity is opened again with that id as the parent, otherwise ProductListActivity is
 * started through openProductListActivity with the group's id, title, item count and link. The
 * list and context come from the constructor and are not replaced afterwards.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.Collections;
import java.util.List;

public class SuperMarketGridGroupListAdapter extends RecyclerView.Adapter<SuperMarketGridGroupListAdapter.ViewHolder> {
    /**
     * Starts empty, but the constructor overwrites it with whatever list is passed, including
     * null, which getItemCount allows for.
     */
    List<GroupModel> modelList = Collections.emptyList();
    Context context;
    public SuperMarketGridGroupListAdapter(List<GroupModel> horizontalGrpList, Context context) {
        this.modelList   = horizontalGrpList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing, so no row is bound from it.
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_allgroups_top_grid_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A setting longer than three characters is treated as a color string for
        // Color.parseColor, such as "#FF0000"; shorter values fall back to the resource color.
        // Both branches run on every bind, so a recycled card never keeps an earlier tint.
        if (AppController.settingModel.getHcolor().length() > 3)
            holder.groupCV.setCardBackgroundColor(Color.parseColor(AppController.settingModel.getHcolor()));
        else
            holder.groupCV.setCardBackgroundColor(context.getResources().getColor(R.color.topHorizontalList));

        // Same length test as above, applied to the title text color.
        if (AppController.settingModel.getColor2().length() > 3)
            holder.lbl_group_name.setTextColor(Color.parseColor(AppController.settingModel.getColor2()));
        else
            holder.lbl_group_name.setTextColor(context.getResources().getColor(R.color.topHorizontalListText));

        // Relative image paths get Constants.WEB_SERVER prefixed, and a path already containing it
        // is used as is. If contains throws, for example on a null path, the empty catch leaves
        // the url unchanged.
        String url = modelList.get(position).GroupImage();
        try {
            if (url.contains(Constants.WEB_SERVER)==false) {
                url = Constants.WEB_SERVER+url;
            }
        }catch (Exception ex){
        }
        Glide.with(context).load(url).into(holder.group_image);
        holder.lbl_group_name.setText(modelList.get(position).getTitle());

        holder.groupCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Groups with children open another MainActivity scoped to this group as parent;
                // leaf groups go straight to their product list.
                if (GroupModel.groupHasSubgroup(modelList.get(position).getId())){
                    Intent intent=new Intent(context,MainActivity.class);
                    intent.putExtra(Constants.PARENT_ID,modelList.get(position).getId());
                    intent.putExtra(Constants.TITLE,modelList.get(position).getTitle());
                    context.startActivity(intent);
                }else {
                    // listType 0 is passed for every group opened from this grid.
                    openProductListActivity(0,modelList.get(position).getId(),modelList.get(position).getTitle(),modelList.get(position).getKalaCount(),modelList.get(position).getLink());
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    /**
     * Packs the arguments into ProductListActivity extras; the is_super_market flag is read from
     * the current settings at tap time, not at bind time.
     */
    private void openProductListActivity(int listType,int parent_id,String title,int kalaCount,String link){
        Intent intent=new Intent(context, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE,listType);
        intent.putExtra(Constants.GROUP_ID,parent_id);
        intent.putExtra(Constants.TITLE,title);
        intent.putExtra(Constants.MAX_NUMBER,kalaCount);
        intent.putExtra(Constants.LINK,link);
        intent.putExtra("is_super_market", AppController.settingModel.getAddToQuickCart());
        context.startActivity(intent);
    }

    /**
     * Finds the row views once per inflated layout and sets the bold theme typeface on the title,
     * so binds only set content and colors.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView groupCV;
        TextView lbl_group_name;
        ImageView group_image;
        LinearLayout lin_grid_group;
        ViewHolder(View itemView) {
            super(itemView);
            groupCV = (CardView) itemView.findViewById(R.id.groupCV);
            lbl_group_name = (TextView) itemView.findViewById(R.id.lbl_group_name);
            group_image = (ImageView) itemView.findViewById(R.id.group_image);
            lbl_group_name.setTypeface(AppController.themeBold);
            lin_grid_group = (LinearLayout) itemView.findViewById(R.id.lin_grid_group);
        }
    }
}
