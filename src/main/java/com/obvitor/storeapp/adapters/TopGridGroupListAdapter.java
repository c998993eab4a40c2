/*
 * Binds a list of GroupModel entries to cards in a RecyclerView, each showing the group's image
 * and title, and turns a tap into navigation. Card and text colours are read from the shared
 * AppController.settingModel on every bind and fall back to colour resources. A tap on a group
 * that has subgroups reopens MainActivity for that group. Otherwise Constants.PRODUCT_LIST_TYPE
 * picks one of two product list screens, and both are launched with the same set of extras.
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
import com.obvitor.storeapp.activities.AhanyabProductListActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.Collections;
import java.util.List;

public class TopGridGroupListAdapter extends RecyclerView.Adapter<TopGridGroupListAdapter.ViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty default with the caller's list, keeping the reference it
     * was given, which may be null; getItemCount reports zero rows for null.
     */
    List<GroupModel> modelList = Collections.emptyList();


    public TopGridGroupListAdapter(List<GroupModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets the parent supply layout params while the
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_allgroups_top_grid_list, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A settings colour is used only when its string is longer than three characters; shorter
        // values, such as an empty setting, use the bundled resource colours. Both colours are set
        // on every bind because recycled holders keep whatever the previous row set.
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
        // Paths that do not contain Constants.WEB_SERVER are treated as relative and prefixed, so
        // "img/a.jpg" becomes WEB_SERVER followed by "img/a.jpg", while a full URL that already
        // contains it is loaded unchanged.
        String groupImage = modelList.get(position).GroupImage();
        try {
            if (!groupImage.contains(Constants.WEB_SERVER)) {
                groupImage = Constants.WEB_SERVER + groupImage;
            }
        } catch (Exception x) {
        }
        // Glide loads the image asynchronously, tied to the adapter's context, into this holder's
        // ImageView.
        Glide.with(context).load(groupImage)
                .into(holder.group_image);
        holder.lbl_group_name.setText(modelList.get(position).getTitle());
        holder.groupCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Groups with subgroups open MainActivity with this group's id as PARENT_ID and
                // its title; only groups without subgroups reach a product list.
                if (GroupModel.groupHasSubgroup(modelList.get(position).getId())) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra(Constants.PARENT_ID, modelList.get(position).getId());
                    intent.putExtra(Constants.TITLE, modelList.get(position).getTitle());
                    context.startActivity(intent);
                } else {
                    // A value of 2 selects ProductListActivity and 1 selects
                    // AhanyabProductListActivity, and any other value makes the tap do nothing.
                    // The list type is always 0 from here, and the group's getKalaCount is sent as
                    // MAX_NUMBER.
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
     * Packs list type, group id, title, count and link into extras under Constants keys and starts
     * ProductListActivity from the adapter's context.
     */
    private void openProductListActivity(int listType, int groupId, String title, int maxNumber, String link) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.GROUP_ID, groupId);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, maxNumber);
        intent.putExtra(Constants.LINK, link);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as openProductListActivity, but to AhanyabProductListActivity.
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
        LinearLayout lin_grid_group;
        CardView groupCV;
        TextView lbl_group_name;
        ImageView group_image;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder so later binds reuse them, and the light font is
            // set here because it does not change from row to row.
            groupCV = (CardView) itemView.findViewById(R.id.groupCV);
            lbl_group_name = (TextView) itemView.findViewById(R.id.lbl_group_name);
            group_image = (ImageView) itemView.findViewById(R.id.group_image);

            lbl_group_name.setTypeface(AppController.LightFontiran);

        }
    }
}
