/*
 * Binds a list of order line items to card rows in a RecyclerView. The adapter keeps the caller's
 * list by reference and reads it on every bind, so the row count and contents follow that list.
 * Each ViewHolder finds its child views and sets their typefaces once, when a row is inflated.
 * onBindViewHolder then fills in the price, the row index, the name, the count and the
 * description. It also builds a variant line from color, size and material and starts a Picasso
 * image load. Rows are recycled, so any view that a bind does not write keeps the content from an
 * earlier item.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.OrderItemModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The list is stored as given, not copied, so changes the caller makes to it appear once the
 * RecyclerView is notified and rebinds.
 */
public class OrderItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapter.ViewHolder> {
    ArrayList<OrderItemModel> modelList;
    Context context;

    /**
     * Caches the row's child views so a bind does no lookups. Typefaces are set here, once per
     * inflated row, because they are the same for every item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv1;
        TextView lbl_item_number,lbl_item_cost_title,lbl_item_cost,lbl_item_full_name,lbl_item_color,lbl_item_count_title,
                lbl_item_count_name,lbl_more_detail,lbl_model_title,lbl_model_amount;
        CircleImageView img_item_imge;
        LinearLayout lin_model;

        ViewHolder(View itemView) {
            super(itemView);
            cv1 = (CardView) itemView.findViewById(R.id.cv1);
            lbl_item_number = (TextView) itemView.findViewById(R.id.lbl_item_number);
            lbl_item_cost_title = (TextView) itemView.findViewById(R.id.lbl_item_cost_title);
            lbl_item_cost = (TextView) itemView.findViewById(R.id.lbl_item_cost);
            img_item_imge = (CircleImageView) itemView.findViewById(R.id.img_item_imge);
            lin_model = (LinearLayout) itemView.findViewById(R.id.lin_model);
            lbl_item_full_name = (TextView) itemView.findViewById(R.id.lbl_item_full_name);
            lbl_item_color = (TextView) itemView.findViewById(R.id.lbl_item_color);
            lbl_item_count_title = (TextView) itemView.findViewById(R.id.lbl_item_count_title);
            lbl_item_count_name = (TextView) itemView.findViewById(R.id.lbl_item_count_name);
            lbl_more_detail = (TextView) itemView.findViewById(R.id.lbl_more_detail);
            lbl_model_title = (TextView) itemView.findViewById(R.id.lbl_model_title);
            lbl_model_amount = (TextView) itemView.findViewById(R.id.lbl_model_amount);

            // The shared typeface is read when the holder is created, so it has to be set before
            // the first row is inflated.
            lbl_item_number.setTypeface(AppController.Fontiran);
            lbl_item_full_name.setTypeface(AppController.Fontiran);
            lbl_item_color.setTypeface(AppController.Fontiran);
            lbl_item_count_title.setTypeface(AppController.Fontiran);
            lbl_item_count_name.setTypeface(AppController.Fontiran);
            lbl_more_detail.setTypeface(AppController.Fontiran);
            lbl_model_title.setTypeface(AppController.Fontiran);
            lbl_model_amount.setTypeface(AppController.Fontiran);
            lbl_item_cost.setTypeface(AppController.Fontiran);
            lbl_item_cost_title.setTypeface(AppController.Fontiran);
        }
    }

    /**
     * context is used only for Picasso requests; the row layout is inflated from the parent's
     * context instead.
     */
    public OrderItemsAdapter(ArrayList<OrderItemModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it always matches what onBindViewHolder
        // indexes into.
        return modelList.size();
    }

    @Override
    public OrderItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to itself; attaching it here
        // would add it twice.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_items_row, viewGroup, false);
        OrderItemsAdapter.ViewHolder pvh = new OrderItemsAdapter.ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions start at zero, so the first row shows "1 .".
        final int item_number = position + 1;
        // The raw price and the rial label are joined before persianNumbers runs, so the digits
        // are converted with no thousands grouping. For example, a price of 15000 becomes the five
        // digits followed by the label.
        holder.lbl_item_cost.setText(Constants.persianNumbers(modelList.get(position).getoPrice() +
                AppController.applicationContext.getString(R.string.rial)));
        holder.lbl_item_number.setText(item_number + " .");
        // The empty-string prefix turns a null name into the text "null" instead of throwing.
        holder.lbl_item_full_name.setText(Constants.persianNumbers("" + modelList.get(position).getkName()));
        holder.lbl_item_count_name.setText(Constants.persianNumbers("" + modelList.get(position).getoCount()));
        // The description is not passed through persianNumbers, so any digits in it stay as
        // stored.
        holder.lbl_more_detail.setText(""+ modelList.get(position).getoDescription());


        // Each of the three single-value checks fires only when exactly one of color, size and
        // material is non-empty, so at most one of them writes the label. For example, color "Red"
        // with empty size and material shows "Red". Each getter must return a non-null string,
        // because equals is called on it.
        if (!modelList.get(position).gettColor().equals("") &&
                modelList.get(position).gettSize().equals("") &&
                modelList.get(position).getTmaterial().equals("")) {
            holder.lbl_model_amount.setText("" + modelList.get(position).gettColor());
        }

        if (!modelList.get(position).gettSize().equals("") &&
                modelList.get(position).gettColor().equals("") &&
                modelList.get(position).getTmaterial().equals("")) {
            holder.lbl_model_amount.setText("" + modelList.get(position).gettSize());
        }

        if (modelList.get(position).gettSize().equals("") &&
                modelList.get(position).gettColor().equals("") &&
                !modelList.get(position).getTmaterial().equals("")) {
            holder.lbl_model_amount.setText("" + modelList.get(position).getTmaterial());
        }

        // With all three empty the model row is hidden; otherwise it is shown, so a recycled row
        // that was hidden becomes visible again for later items.
        if (modelList.get(position).gettColor().equals("") &&
                modelList.get(position).gettSize().equals("") &&
                modelList.get(position).getTmaterial().equals("")) {
            holder.lin_model.setVisibility(View.GONE);
        } else {
            holder.lin_model.setVisibility(View.VISIBLE);
        }

        // Each pair joins two values with " - " in the fixed order color, size, material. For
        // example, size "XL" with material "Cotton" gives "XL - Cotton". Together with the
        // single-value checks and the all-three check, every non-empty combination sets the label
        // exactly once.
        if (!modelList.get(position).gettSize().equals("") &&
                !modelList.get(position).gettColor().equals("") &&
                modelList.get(position).getTmaterial().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettColor());
            holder.lbl_model_amount.append(" - " + modelList.get(position).gettSize());
        }
        if (!modelList.get(position).gettSize().equals("") &&
                !modelList.get(position).getTmaterial().equals("") &&
                modelList.get(position).gettColor().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettSize());
            holder.lbl_model_amount.append(" - " + modelList.get(position).getTmaterial());
        }
        if (!modelList.get(position).gettColor().equals("") &&
                !modelList.get(position).getTmaterial().equals("") &&
                modelList.get(position).gettSize().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettColor());
            holder.lbl_model_amount.append(" - " + modelList.get(position).getTmaterial());
        }
        // With all three present the label reads color - size - material, for example "Red - XL -
        // Cotton".
        if (!modelList.get(position).gettColor().equals("") &&
                !modelList.get(position).getTmaterial().equals("") &&
                !modelList.get(position).gettSize().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettColor());
            holder.lbl_model_amount.append(" - " + modelList.get(position).gettSize());
            holder.lbl_model_amount.append(" - " + modelList.get(position).getTmaterial());
        }

        // Only an image path longer than five characters is loaded. The first check is already
        // implied by the length check. A null path throws. If no load happens, any pending load is
        // cancelled and the image view shows the no-image drawable.
        if (!modelList.get(position).getkAksAdd().equals("") &&
                modelList.get(position).getkAksAdd().length() > 5) {
            // The relative path is appended to the server base, and only spaces are
            // percent-encoded. For example, "img/a b.jpg" becomes the base followed by
            // "img/a%20b.jpg"; all other characters pass through unchanged.
            String encodedurl = Constants.WEB_SERVER + modelList.get(position).getkAksAdd();
            encodedurl = encodedurl.replaceAll(" ", "%20");
            try {
                // Picasso replaces any earlier request on the same ImageView, so a recycled row
                // shows the placeholder and then this item's image, not the previous item's.
                Picasso.with(context)
                        .load(encodedurl)
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .into(holder.img_item_imge);
            } catch (Exception e) {
            }
        } else {
            Picasso.with(context).cancelRequest(holder.img_item_imge);
            holder.img_item_imge.setImageResource(R.drawable.ic_no_image);
        }



    }

    @Override
    public void onAttachedToRecyclerView( RecyclerView recyclerView){
        super.onAttachedToRecyclerView(recyclerView);
    }
}
