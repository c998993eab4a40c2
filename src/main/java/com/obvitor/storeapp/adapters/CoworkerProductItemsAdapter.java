/*
 * Fills the cards of a nested product list with each product's title and price, and makes every
 * card open the product list screen of the single group given to the constructor. onBindViewHolder
 * writes the text and sets the click listener; openProductListActivity2 builds the Intent from the
 * group's fields and starts it from the stored context. The list passed in is read directly, so
 * its size at bind time is the item count.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.AhanyabProductListActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.Collections;
import java.util.List;

public class CoworkerProductItemsAdapter extends RecyclerView.Adapter<CoworkerProductItemsAdapter.ViewHolder>{

    List<ProductListModel> modelList = Collections.emptyList();
    Context context;
    /**
     * Shared by every card, so a click on any item opens this same group's list, not the tapped
     * product.
     */
    GroupModel groupModel;

    public CoworkerProductItemsAdapter(List<ProductListModel> modelList, Context context, GroupModel groupModel) {
        this.modelList = modelList;
        this.context = context;
        this.groupModel = groupModel;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_coworker_items, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.lbl_coworker_product_title.setText(modelList.get(position).getTitle());
        // Availability 0 shows the price run through Constants.formatPrice with the rial string
        // appended; the "" + turns the numeric price into the string formatPrice takes.
        // Availability 1 replaces the price with a fixed label.
        if(modelList.get(position).getAvailability() == 0 ){
            holder.lbl_coworker_product_price.setText(Constants.formatPrice("" + modelList.get(position).getPrice()) + context.getResources().getString(R.string.rial));
        }else if(modelList.get(position).getAvailability() == 1){
            holder.lbl_coworker_product_price.setText("ناموجود");
        }

        holder.rltItemBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes list type 0, and the group's kala count as the maximum number,
                        // along with its title, link and id.
                        openProductListActivity2(0, groupModel.getTitle(), groupModel.getKalaCount(), groupModel.getLink(), groupModel.getId());
                    }
                }
        );

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_coworker_product_item;
        RelativeLayout rltItemBack;
        TextView lbl_coworker_product_title,lbl_coworker_product_price;
        ViewHolder(View itemView) {
            super(itemView);
            cv_coworker_product_item = (CardView) itemView.findViewById(R.id.cv_coworker_product_item);
            rltItemBack = (RelativeLayout) itemView.findViewById(R.id.rltItemBack);
            lbl_coworker_product_title = (TextView) itemView.findViewById(R.id.lbl_coworker_product_title);
            lbl_coworker_product_price = (TextView) itemView.findViewById(R.id.lbl_coworker_product_price);
            // Typefaces are set once when the holder is created, so rebinds of a recycled holder
            // keep them without repeating the call.
            lbl_coworker_product_price.setTypeface(AppController.Fontiran);
            lbl_coworker_product_title.setTypeface(AppController.BoldFontiran);
        }
    }

    private void openProductActivity(int product_id, String productTitle, String productImgLink, String link, boolean isSpecialOffer){
        Intent intent_product = new Intent(context, ProductActivity.class);
        intent_product.putExtra(Constants.PRODUCT_ID, product_id);
        intent_product.putExtra(Constants.TITLE, productTitle);
        intent_product.putExtra(Constants.HEADER_IMAGE, productImgLink);
        intent_product.putExtra(Constants.IS_SPECIAL_OFFER, isSpecialOffer);
        intent_product.putExtra(Constants.LINK, link);
        context.startActivity(intent_product);
    }

    /**
     * Each value goes into its own extra keyed by a Constants name, and the activity is started
     * from the stored context.
     */
    private void openProductListActivity2(int listType, String title, int maxNumber, String link, int group_id){
        Intent intent = new Intent(context, AhanyabProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, maxNumber);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra(Constants.GROUP_ID, group_id);
        context.startActivity(intent);
    }


}
