/*
 * Binds products into cards with title, availability, price, an optional struck-through previous
 * price, English title, description and a thumbnail. Two modes are fixed at construction. Normally
 * a tap asks ProductListActivity to open the product at that position. In chooser mode a tap
 * highlights one product with an icon and background color and passes the model to
 * CompareProductActivity. The selection is tracked by product id plus references to the
 * highlighted row's views, so binding can restore the highlight on recycled rows. The activity
 * passed in must be of the type matching the mode, or the tap cast fails.
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.CompareProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.GroupViewHolder> {

    /**
     * Kept by reference; the adapter only reads it.
     */
    List<ProductListModel> modelList;
    private Activity activity;
    Context context;
    /**
     * False unless the four-argument constructor turns chooser mode on.
     */
    private boolean chooser = false;
    /**
     * Icon and background view of the currently highlighted row, which the next tap animates back
     * to unselected.
     */
    View selectedItem, selectedItemBackground;
    /**
     * Id of the chosen product. Binding compares ids rather than positions, so the highlight stays
     * with the product when rows are recycled.
     */
    int selectedProductId;

    public ProductListAdapter(List<ProductListModel> modelList, Activity activity, Context context) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
    }

    public ProductListAdapter(List<ProductListModel> modelList, Activity activity, Context context, boolean chooser) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.chooser = chooser;
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView title, price, prevPrice, englishTitle, desc;
        ImageView image, selectedIcon;
        TextView availability;
        LinearLayout lin_root;
        View productItemBack;

        GroupViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            productItemBack = itemView.findViewById(R.id.productItemBack);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            prevPrice = (TextView) itemView.findViewById(R.id.prevPrice);
            englishTitle = (TextView) itemView.findViewById(R.id.englishTitle);
            desc = (TextView) itemView.findViewById(R.id.desc);
            image = (ImageView) itemView.findViewById(R.id.image);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selectedIcon);
            availability = (TextView) itemView.findViewById(R.id.availability);
            lin_root = (LinearLayout) itemView.findViewById(R.id.lin_root);
            availability.setTypeface(AppController.Fontiran);
            // Layout direction is applied once per holder from the app settings.
            if (AppController.settingModel.getLtr()) {
                Constants.setLtr(lin_root);
            } else {
                Constants.setRtl(lin_root);
            }
        }
    }


    @Override
    public int getItemCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_list, viewGroup, false);
        GroupViewHolder pvh = new GroupViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {
        final ProductListModel model = modelList.get(position);
        // The theme typeface is loaded from assets on each bind and applied to title, price,
        // English title and description.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/theme.ttf");
        holder.title.setText(model.getTitle());
        // Availability 0 gets the available label in green. Codes 1 to 4 each get their own gray
        // label and hide both prices.
        switch (model.getAvailability()) {
            case 0:
                holder.availability.setText(R.string.availabe);
                holder.availability.setTextColor(context.getResources().getColor(R.color.green));
                break;
            case 1:
                holder.availability.setText(R.string.unavailabe);
                holder.price.setVisibility(View.GONE);
                holder.prevPrice.setVisibility(View.GONE);
                holder.availability.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            case 2:
                holder.availability.setText(R.string.coming_soon);
                holder.price.setVisibility(View.GONE);
                holder.prevPrice.setVisibility(View.GONE);
                holder.availability.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            case 3:
                holder.availability.setText(R.string.out_production);
                holder.price.setVisibility(View.GONE);
                holder.prevPrice.setVisibility(View.GONE);
                holder.availability.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            case 4:
                holder.availability.setText(R.string.call_me);
                holder.price.setVisibility(View.GONE);
                holder.prevPrice.setVisibility(View.GONE);
                holder.availability.setTextColor(context.getResources().getColor(R.color.gray));
                break;
        }
        holder.title.setTypeface(tf);

        // A price is shown only for a non-empty value on an available product. A value containing
        // either marker text shows a fixed call-us message instead; otherwise it is parsed as an
        // integer.
        if (model.getPrice() != null && model.getPrice().length() > 0 && model.getAvailability() == 0) {
            if (model.getPrice().contains("not-price") || model.getPrice().contains("ناموجود")) {
                holder.prevPrice.setVisibility(View.GONE);
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText("تماس بگیرید");
            } else if (Integer.parseInt(model.getPrice()) > 0) {
                holder.price.setVisibility(View.VISIBLE);
                // A positive price is formatted by formatPrice, converted to Persian digits, and
                // followed by the rial string.
                holder.price.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrice())) + context.getString(R.string.rial));
                holder.price.setTypeface(tf);
                // The previous price needs the global ShowPrvPrice switch, the model's own flag, a
                // non-empty value and a current price strictly below it. For example, price 90000
                // with previous 100000 shows 100000 struck through, while equal prices hide it.
                if (Constants.ShowPrvPrice && model.getShowPrevPrice()) {
                    if (model.getPrevPrice() != null && model.getPrevPrice().length() > 0 && Integer.parseInt(model.getPrice()) < Integer.parseInt(model.getPrevPrice()) && model.getAvailability() == 0) {
                        holder.prevPrice.setVisibility(View.VISIBLE);
                        holder.prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())));
                        // The strike-through flag is OR'd into the existing paint flags so other
                        // flags are kept.
                        holder.prevPrice.setPaintFlags(holder.prevPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.prevPrice.setTypeface(tf);
                    } else
                        holder.prevPrice.setVisibility(View.GONE);
                } else
                    holder.prevPrice.setVisibility(View.GONE);

            } else {
                // A zero or negative price hides the price but keeps its space, since it uses
                // INVISIBLE.
                holder.prevPrice.setVisibility(View.GONE);
                holder.price.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.prevPrice.setVisibility(View.GONE);
            holder.price.setVisibility(View.INVISIBLE);
        }
        holder.englishTitle.setText(model.getEnglishTitle());
        holder.englishTitle.setTypeface(tf);
        // For one particular APP_ID the description is never set, so the view keeps its layout
        // text.
        if (!Constants.APP_ID.equals("donyayemive")) {
            holder.desc.setText(Html.fromHtml(model.getDesc()));
            holder.desc.setTypeface(tf);
        }
        // The thumbnail is scaled into a 120 dp square converted to pixels. centerInside keeps its
        // aspect ratio within that box.
        Picasso.with(context).load(Constants.WEB_SERVER + model.getThumbnail())
                .resize(Snippets.dpToPixels(context, 120), Snippets.dpToPixels(context, 120)).centerInside().into(holder.image);

        if (chooser) {
            // In chooser mode the icon is always VISIBLE, and alpha alone shows selection so that
            // taps can fade it. A selected row rebinding takes over the stored view references, so
            // later taps animate the views actually on screen.
            boolean selected = selectedItem != null && model.getId() == selectedProductId;
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.selectedIcon.setAlpha(selected ? 1f : 0f);
            holder.productItemBack.setBackgroundColor(context.getResources().getColor(selected ? R.color.colorPrimaryLight : R.color.white));
            if (selected) {
                selectedItem = holder.selectedIcon;
                selectedItemBackground = holder.productItemBack;
            }
        }

        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside chooser mode the tap only forwards the bound position to
                // ProductListActivity.
                if (!chooser) {
                    ((ProductListActivity) activity).openProductActivity(position);
                } else {

                    // The previously highlighted row fades its icon out and animates its
                    // background back to white over 400 ms. The try keeps a failure there from
                    // blocking the new selection.
                    if (ProductListAdapter.this.selectedItem != null) {
                        try {
                            ProductListAdapter.this.selectedItem.setVisibility(View.GONE);
                            ViewAnimator.animate(ProductListAdapter.this.selectedItem)
                                    .alpha(1, 0)
                                    .duration(400)
                                    .start();
                            ViewAnimator.animate(ProductListAdapter.this.selectedItemBackground)
                                    .backgroundColor(activity.getResources().getColor(R.color.colorPrimaryLight),
                                            activity.getResources().getColor(R.color.white))
                                    .duration(400)
                                    .start();
                        } catch (Exception ex) {
                        }
                    }

                    // Stores the position on the icon and then makes this row the current
                    // selection.
                    holder.selectedIcon.setTag(position);
                    ProductListAdapter.this.selectedItem = holder.selectedIcon;
                    ProductListAdapter.this.selectedItemBackground = holder.productItemBack;
                    // Saving the id lets rows rebound later recognise the chosen product.
                    selectedProductId = model.getId();
                    try {

                        // The new row's background animates from white to the light primary color,
                        // and its icon fades in over 400 ms.
                        ViewAnimator.animate(ProductListAdapter.this.selectedItemBackground)
                                .backgroundColor(activity.getResources().getColor(R.color.white),
                                        activity.getResources().getColor(R.color.colorPrimaryLight))
                                .duration(400)
                                .start();

                        ProductListAdapter.this.selectedItem.setVisibility(View.VISIBLE);
                        ViewAnimator.animate(ProductListAdapter.this.selectedItem)
                                .alpha(0, 1)
                                .duration(400)
                                .start();
                    } catch (Exception ex) {
                    }

                    ((CompareProductActivity) activity).onItemClicked(model);

                }

            }
        });

        // When the app name resource equals one particular store name, the previous-price text is
        // blanked. This runs last so it overrides the text set above.
        if (context.getString(R.string.app_name).equals("فروشگاه ایران فلای شاپ"))
            holder.prevPrice.setText("");

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


}
