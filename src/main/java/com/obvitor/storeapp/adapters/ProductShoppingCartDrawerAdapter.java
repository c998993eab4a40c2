/*
 * Shows each saved cart entry as a drawer row with its title, description, option picture, option
 * rows, unit price and line total, and lets the user raise, lower or remove its quantity. Every
 * change edits the shared modelList in place, writes the cart to preferences through setSP, calls
 * notifyDataSetChanged and then calls callinitDrawer so the hosting activity rebuilds its drawer.
 * The host is chosen by type and cast from context while a row is bound, so click handlers rely on
 * a bind having run first. The host must also implement ShowAlertInterface to show the
 * out-of-stock message.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import static com.obvitor.storeapp.utilities.AppController.BoldFontiran;
import static com.obvitor.storeapp.utilities.AppController.Fontiran;
import static com.obvitor.storeapp.utilities.AppController.LightFontiran;
import static com.obvitor.storeapp.utilities.Constants.FALSE;
import static com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART;
import static com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART_SIZE;
import static com.obvitor.storeapp.utilities.Constants.WEB_SERVER;
import static com.obvitor.storeapp.utilities.Constants.formatPrice;
import static com.obvitor.storeapp.utilities.Constants.persianNumbers;
import static com.obvitor.storeapp.utilities.Snippets.setSP;

public class ProductShoppingCartDrawerAdapter extends RecyclerView.Adapter<ProductShoppingCartDrawerAdapter.ViewHolder> {
    /**
     * The constructor stores the caller's list reference, so the removals and count changes made
     * here alter that same list object; a null list is tolerated only by getItemCount.
     */
    List<ShoppingCartProductModel> modelList = Collections.emptyList();
    Context context;
    /**
     * Selects the host activity: 0 is MainActivity, 1 ProductActivity, 2 ProductListActivity; any
     * other value leaves all three fields null and makes callinitDrawer do nothing.
     */
    int type;
    /**
     * Only the field that matches type is ever assigned, and only in onBindViewHolder; the other
     * two stay null.
     */
    MainActivity mainActivity;
    ProductActivity productActivity;
    ProductListActivity productListActivity;

    public ProductShoppingCartDrawerAdapter(List<ShoppingCartProductModel> modelList, Context context, int type) {
        this.modelList = modelList;
        this.context = context;
        this.type = type;

    }

    @Override
    public int getItemCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_product_shopping_drawer_cart, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Starts from the theme accent and is replaced by the server setting color1 when it
        // parses; a null or malformed value is swallowed, so the accent stays.
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        // app color color 1
        GradientDrawable drawable = (GradientDrawable) holder.rlt_cart.getBackground();
        try {
            color = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {
        }
        // Draws a 5 pixel border in the chosen color; the cast above requires the rlt_cart
        // background to be a GradientDrawable.
        drawable.setStroke(5, color);
        final Gson gson = new Gson();

        holder.title.setText(modelList.get(position).getTitle());
        holder.title.setTextColor(color);
        holder.englishTitle.setText(modelList.get(position).getEnglishTitle());
        holder.desc.setText(Html.fromHtml("" + modelList.get(position).getDesc()));
        // Fills both the unit price and the line total text views; the computed total it returns
        // is not needed here.
        ShowPrice(holder.price, holder.totalItem, modelList.get(position));
        holder.count.setText("" + Math.round(modelList.get(position).getCount()));

        // Loads the full-size thumbnail first; the block below may replace it with a picture of
        // the selected option, resized to 120dp square.
        Picasso.with(context).load(WEB_SERVER + modelList.get(position).getThumbnail()).into(holder.image);

        // A context that is not the activity matching type fails this cast with a
        // ClassCastException.
        if (type == 0) {
            mainActivity = (MainActivity) context;
        } else if (type == 1) {
            productActivity = (ProductActivity) context;
        } else if (type == 2) {
            productListActivity = (ProductListActivity) context;
        }

        // Option pictures are used only when a color is selected. With a size and a material, the
        // material picture wins; with a size only, the size picture; with a color only, the color
        // picture. A material is not consulted unless a size is also set. An empty or null
        // picture, or any exception, falls back to the thumbnail.
        try {
            if (modelList.get(position).getSelectedColor() != null) {
                if (modelList.get(position).getSelectedSize() != null) {
                    if (modelList.get(position).getSelectedMaterial() != null) {
                        if (modelList.get(position).getSelectedMaterial().getPicture() != null &&
                                !modelList.get(position).getSelectedMaterial().getPicture().equals("")){
                            Picasso.with(context).load(WEB_SERVER + modelList.get(position).getSelectedMaterial().getPicture()).
                                    resize(Snippets.dpToPixels(context, 120), Snippets.dpToPixels(context, 120)).into(holder.image);
                        } else {
                            Picasso.with(context).load(WEB_SERVER + modelList.get(position).getThumbnail())
                                    .resize(Snippets.dpToPixels(context, 120), Snippets.dpToPixels(context, 120)).into(holder.image);
                        }
                    } else {
                        if (modelList.get(position).getSelectedSize().getPicture() != null &&
                                !modelList.get(position).getSelectedSize().getPicture().equals("")){
                            Picasso.with(context).load(WEB_SERVER + modelList.get(position).getSelectedSize().getPicture()).
                                    resize(Snippets.dpToPixels(context, 120), Snippets.dpToPixels(context, 120)).into(holder.image);
                        } else {
                            Picasso.with(context).load(WEB_SERVER + modelList.get(position).getThumbnail())
                                    .resize(Snippets.dpToPixels(context, 120), Snippets.dpToPixels(context, 120)).into(holder.image);
                        }
                    }
                } else {
                    if (modelList.get(position).getSelectedColor().getPicture() != null &&
                            !modelList.get(position).getSelectedColor().getPicture().equals("")){
                        Picasso.with(context).load(WEB_SERVER + modelList.get(position).getSelectedColor().getPicture()).
                                resize(Snippets.dpToPixels(context, 120), Snippets.dpToPixels(context, 120)).into(holder.image);
                    } else {
                        Picasso.with(context).load(WEB_SERVER + modelList.get(position).getThumbnail())
                                .resize(Snippets.dpToPixels(context, 120), Snippets.dpToPixels(context, 120)).into(holder.image);
                    }
                }
            }
        } catch (Exception e) {
            Picasso.with(context).load(WEB_SERVER + modelList.get(position).getThumbnail())
                    .resize(Snippets.dpToPixels(context, 120), Snippets.dpToPixels(context, 120)).into(holder.image);
        }


        // Option rows are filled only for a positive count, since a row with zero or fewer units
        // is removed below.
        if (modelList.get(position).getCount() > 0)
            ShowModelInfo(modelList.get(position), holder);

        // A row bound with a count of zero or less is dropped from the list right after the list
        // has laid out its rows (it may not change while it does), the saved cart is rewritten,
        // and the hosting activity rebuilds its drawer. With no items left, both cart preferences
        // are set to FALSE rather than to an empty JSON array.
        if (modelList.get(position).getCount() <= 0) {
            // Captured by reference rather than by index, so the posted removal takes out this
            // entry even if positions shift before it runs.
            final ShoppingCartProductModel emptyEntry = modelList.get(position);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    modelList.remove(emptyEntry);
                    if (modelList.size() == 0) {
                        setSP(SP_SHOPPING_CART_SIZE, FALSE);
                        setSP(SP_SHOPPING_CART, FALSE);
                    } else {
                        setSP(SP_SHOPPING_CART_SIZE, "" + modelList.size());
                        setSP(SP_SHOPPING_CART, gson.toJson(modelList));

                    }
                    notifyDataSetChanged();
                    callinitDrawer(type);
                }
            });
        }

        // position is fixed when the row is bound; the click acts on whatever entry sits at that
        // index when it fires.
        holder.countPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative inventoryCount counts as unlimited, so the plus button works for it
                // or when at least one unit is left. Each press takes one unit, so -1 becomes -2
                // and stays unlimited, while 1 becomes 0 and blocks the next press.
                if (modelList.get(position).getInventoryCount() < 0 ||
                        modelList.get(position).getInventoryCount() >= 1) {

                    modelList.get(position).increaseCount();
                    modelList.get(position).setInventoryCount(modelList.get(position).getInventoryCount() - 1);

                    notifyDataSetChanged();

                    // Only the cart JSON is rewritten because adding a unit leaves the number of
                    // entries, and so SP_SHOPPING_CART_SIZE, unchanged.
                    setSP(SP_SHOPPING_CART, gson.toJson(modelList));
                    callinitDrawer(type);
                } else {
                    // The hosting context must implement ShowAlertInterface, otherwise this cast
                    // throws.
                    ShowAlertInterface showAlertInterface = (ShowAlertInterface) context;
                    showAlertInterface.show(context.getResources().getString(R.string.Inventory_count));
                }
            }
        });

        holder.countMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decreasing the count gives one unit back to a limited inventoryCount, mirroring
                // the plus button; a negative (unlimited) one stays as it is. When the count
                // reaches exactly zero, the entry is removed before the preferences are written.
                modelList.get(position).decreaseCount();
                // Checked after decreasing, so a limited stock of 2 becomes 3 while an unlimited
                // -1 stays -1.
                if (modelList.get(position).getInventoryCount() >= 0)
                    modelList.get(position).setInventoryCount(modelList.get(position).getInventoryCount() + 1);

                // Only a count of exactly zero is removed here; a count that falls below zero
                // stays in the list until the bind-time removal above drops it.
                if (modelList.get(position).getCount() == 0) {
                    modelList.remove(position);
                }

                // An emptied cart stores FALSE in both preferences instead of an empty JSON array,
                // the same rule the bind-time removal and the remove button follow.
                if (modelList.size() == 0) {

                    setSP(SP_SHOPPING_CART_SIZE, FALSE);
                    setSP(SP_SHOPPING_CART, FALSE);
                } else {

                    setSP(SP_SHOPPING_CART_SIZE, "" + modelList.size());
                    setSP(SP_SHOPPING_CART, gson.toJson(modelList));
                }
                notifyDataSetChanged();

                callinitDrawer(type);
            }
        });

        // Removes the entire entry without handing its units back to inventoryCount, unlike the
        // minus button.
        holder.img_remove_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelList.remove(position);
                notifyDataSetChanged();

                if (modelList.size() == 0) {
                    setSP(SP_SHOPPING_CART_SIZE, FALSE);
                    setSP(SP_SHOPPING_CART, FALSE);

                } else {
                    setSP(SP_SHOPPING_CART_SIZE, "" + modelList.size());
                    setSP(SP_SHOPPING_CART, gson.toJson(modelList));

                }

                callinitDrawer(type);
            }
        });

        // The color row is hidden when the color name equals the product title. A null selected
        // color throws a NullPointerException here, which is caught and printed so the row keeps
        // the visibility ShowModelInfo gave it.
        try {
            if (modelList.get(position).getSelectedColor().getColorName().equals(modelList.get(position).getTitle())) {
                holder.colorLay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every row view once per holder, applies the layout direction and sets the
     * typefaces, so binding only has to set text, images and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout productCV;
        ImageView image;
        TextView title;
        TextView englishTitle;
        TextView desc;
        RelativeLayout colorLay;
        TextView colorTitle;
        ImageView colorImage;
        TextView colorTxt;
        RelativeLayout sizeLay;
        TextView sizeTitle;
        TextView sizeTxt;
        RelativeLayout priceModelLay;
        TextView priceModelTitle;
        TextView priceModelTxt;
        TextView priceTitle;
        TextView price;
        TextView totalTitle;
        TextView totalItem;
        ImageView countMinus;
        EditText count;
        ImageView countPlus;
        ImageView img_remove_product;
        RelativeLayout rlt_cart;

        ViewHolder(View itemView) {
            super(itemView);

            /////////////////////////////////////////// layout rtl or ltr ///////////////////////////////////////////
            if (AppController.settingModel.getLtr()) {
                Constants.setLtr(itemView.findViewById(R.id.rootLayout));
            } else {
                Constants.setRtl(itemView.findViewById(R.id.rootLayout));
            }
            productCV = (RelativeLayout) itemView.findViewById(R.id.productCV);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            englishTitle = (TextView) itemView.findViewById(R.id.englishTitle);
            desc = (TextView) itemView.findViewById(R.id.desc);
            colorLay = (RelativeLayout)itemView.findViewById(R.id.colorLay);
            colorTitle = (TextView) itemView.findViewById(R.id.colorTitle);
            colorImage = (ImageView) itemView.findViewById(R.id.colorImage);
            colorTxt = (TextView) itemView.findViewById(R.id.colorTxt);

            sizeLay = (RelativeLayout)itemView.findViewById(R.id.sizeLay);
            sizeTitle = (TextView) itemView.findViewById(R.id.sizeTitle);
            sizeTxt = (TextView) itemView.findViewById(R.id.sizeTxt);

            priceModelLay = (RelativeLayout)itemView.findViewById(R.id.priceModelLay);
            priceModelTitle = (TextView) itemView.findViewById(R.id.priceModelTitle);
            priceModelTxt = (TextView) itemView.findViewById(R.id.priceModelTxt);

            priceTitle = (TextView) itemView.findViewById(R.id.priceTitle);
            price = (TextView) itemView.findViewById(R.id.price);
            totalTitle = (TextView) itemView.findViewById(R.id.totalTitle);
            totalItem = (TextView) itemView.findViewById(R.id.totalItem);
            countMinus = (ImageView) itemView.findViewById(R.id.countMinus);
            count = (EditText) itemView.findViewById(R.id.count);
            countPlus = (ImageView) itemView.findViewById(R.id.countPlus);
            img_remove_product = (ImageView) itemView.findViewById(R.id.img_remove_product);
            rlt_cart = (RelativeLayout) itemView.findViewById(R.id.rlt_cart);

            title.setTypeface(BoldFontiran);
            englishTitle.setTypeface(LightFontiran);
            desc.setTypeface(LightFontiran);
            colorTitle.setTypeface(LightFontiran);
            colorTxt.setTypeface(LightFontiran);
            sizeTitle.setTypeface(LightFontiran);
            sizeTxt.setTypeface(LightFontiran);
            priceModelTitle.setTypeface(LightFontiran);
            priceModelTxt.setTypeface(LightFontiran);
            priceTitle.setTypeface(LightFontiran);
            price.setTypeface(LightFontiran);
            totalTitle.setTypeface(BoldFontiran);
            totalItem.setTypeface(BoldFontiran);
            count.setTypeface(Fontiran);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    /**
     * Relies on the activity field assigned in onBindViewHolder for the same type; a type outside
     * 0 to 2 falls through with no rebuild.
     */
    private void callinitDrawer(int type){
        switch (type) {
            case 0:
                mainActivity.initDrawerCart();
                break;
            case 1:
                productActivity.initDrawerCart();
                break;
            case 2:
                productListActivity.initDrawerCart();
                break;
        }
    }
    /**
     * All three option rows start INVISIBLE, keeping their space, because a recycled holder may
     * still show the previous entry's options. A selected size also makes the color row visible,
     * even when no color is selected.
     */
    private void ShowModelInfo(ShoppingCartProductModel model, ViewHolder row) {
        row.colorLay.setVisibility(View.INVISIBLE);
        row.sizeLay.setVisibility(View.INVISIBLE);
        row.priceModelLay.setVisibility(View.INVISIBLE);
        if (model.getSelectedColor() != null) {
            row.colorLay.setVisibility(View.VISIBLE);
            row.colorTxt.setText(model.getSelectedColor().getColorName());
            row.colorTxt.setVisibility(View.VISIBLE);
            // Only codes longer than six characters are tinted, such as a leading hash with six
            // hex digits. For #FF8800, r is 0xFF0000 / 65535 = 255, g is 0x8800 / 255 = 136 and b
            // is 0.
            if (model.getSelectedColor().getColorCode().length() > 6) {
                int selectedcolor = Color.parseColor(model.getSelectedColor().getColorCode());
                int r = ((0xff0000 & selectedcolor) / 65535);
                int g = ((0x00ff00 & selectedcolor) / 255);
                int b = (0x0000ff & selectedcolor);
                // Every input color channel is multiplied by zero and the offsets r, g and b are
                // added, so each pixel takes the selected color while its alpha passes through
                // unchanged.
                float[] colorMatrixTemp =
                        {0, 0, 0, 0, r,
                         0, 0, 0, 0, g,
                         0, 0, 0, 0, b,
                         0, 0, 0, 1, 0};
                ColorFilter filter = new ColorMatrixColorFilter(colorMatrixTemp);
                row.colorImage.getDrawable().setColorFilter(filter);
            }
        }
        if (model.getSelectedSize() != null) {
            row.sizeLay.setVisibility(View.VISIBLE);
            row.sizeTxt.setText(model.getSelectedSize().getTitle());
            row.sizeTxt.setVisibility(View.VISIBLE);
            row.colorLay.setVisibility(View.VISIBLE);
            row.colorTxt.setVisibility(View.VISIBLE);
        }
        if (model.getSelectedMaterial() != null) {
            row.priceModelLay.setVisibility(View.VISIBLE);
            row.priceModelTxt.setText(model.getSelectedMaterial().Gettitle());
            row.priceModelTxt.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Takes the unit price from the first option that is set, in the order material, size, color,
     * and falls back to the product's own price string. The total is that price times the count.
     * For example, a size priced 150000 with a count of 3 gives 450000, which is formatted, shown
     * with Persian digits and followed by the rial label.
     */
    private double ShowPrice(TextView price, TextView totalTxt , ShoppingCartProductModel model) {
        String c;
        double PriceWithNumber = 0;
        if (model.getSelectedMaterial() != null) {
            // The material supplies a ready-made price string for the unit label and a separate
            // number for the total.
            c = model.getSelectedMaterial().GetPriceString();
            price.setText(persianNumbers(formatPrice(c) + context.getResources().getString(R.string.rial)));
            PriceWithNumber = model.getSelectedMaterial().GetPrice() * model.getCount();
            totalTxt.setText(persianNumbers(formatPrice(String.valueOf(PriceWithNumber))) + context.getResources().getString(R.string.rial));
        } else if (model.getSelectedSize() != null) {
            price.setText(persianNumbers(formatPrice(String.valueOf(model.getSelectedSize().Getprice()))) + context.getResources().getString(R.string.rial));
            PriceWithNumber = model.getSelectedSize().Getprice() * model.getCount();
            totalTxt.setText(persianNumbers(formatPrice(String.valueOf(PriceWithNumber))) + context.getResources().getString(R.string.rial));
        } else if (model.getSelectedColor() != null) {
            price.setText(persianNumbers(formatPrice(String.valueOf(model.getSelectedColor().getPrice()))) + context.getResources().getString(R.string.rial));
            PriceWithNumber = model.getSelectedColor().getPrice() * model.getCount();
            totalTxt.setText(persianNumbers(formatPrice(String.valueOf(PriceWithNumber))) + context.getResources().getString(R.string.rial));
        } else {
            price.setText(persianNumbers(formatPrice(model.getPrice()) + context.getResources().getString(R.string.rial)));
            c = model.getPrice();
            try {
                // The base price is a string parsed as an integer. A value such as "12.5" or an
                // empty string throws, which leaves the total text as it was and makes the method
                // return 0.
                PriceWithNumber = Integer.valueOf(c) * model.getCount();
                totalTxt.setText(persianNumbers(formatPrice(String.valueOf(PriceWithNumber))) + context.getResources().getString(R.string.rial));
            } catch (Exception e) {

            }
        }

        return  PriceWithNumber;
    }
    /**
     * Implemented by the host activity to show a message; the plus button passes the
     * Inventory_count string when no stock is left.
     */
    public interface ShowAlertInterface {
        void show(String inventoryCount);
    }
}
