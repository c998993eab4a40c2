/*
 * Binds a mixed product list to a RecyclerView, where rows whose group is -1 become section
 * headers and all other rows become product cards with an order button. Each bind also writes the
 * list's update time, converted to the Shamsi calendar, into a label passed in by the caller.
 * Pressing a card's order button either opens the store's call page in a web view or opens a
 * quantity dialog whose result goes to addToCart. addToCart reads the cart as Gson JSON from
 * shared preferences, merges or appends the product, writes it back with the entry count, and
 * offers a snackbar link to the cart screen.
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductShoppingCartActivity;
import com.obvitor.storeapp.model.ProductListWithTechSpecModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.ShamsiDate;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MultiSectionProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows for both view types; positions map straight onto this list, and the update date
     * is read from its second element.
     */
    List<ProductListWithTechSpecModel> modelList;
    private Activity activity;
    Context context;
    private boolean chooser = false;
    View selectedItem;
    View selectedItemBackground;
    /**
     * Inventory count handed to each new cart entry; addToCart sets it to -1 just before building
     * the entry, so new entries carry -1.
     */
    double InventoryCount = -1;
    int selectedProductId;
    /**
     * Label that shows the formatted update time. Only the first constructor assigns it.
     */
    TextView t;

    /**
     * Use this constructor when the screen has an update-time label; chooser stays false.
     */
    public MultiSectionProductListAdapter(List<ProductListWithTechSpecModel> model, Activity act, Context context, TextView t) {
        this.modelList = model;
        this.activity = act;
        this.context = context;
        this.t = t;
    }

    /**
     * Leaves t null, so the date step in onBindViewHolder throws inside its try and is skipped
     * while the rows still bind.
     */
    public MultiSectionProductListAdapter(List<ProductListWithTechSpecModel> model, Activity act, Context context, boolean chooser) {
        this.modelList = model;
        this.activity = act;
        this.context = context;
        this.chooser = chooser;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a section header (group -1) and 1 for a product; onCreateViewHolder and
        // onBindViewHolder both switch on these two values.
        return modelList.get(position).getkGroup() == -1 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder ViewHolder;
        // Type 0 gets the section layout; type 1 and any other value get the product card layout.
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sections_product_list, viewGroup, false);
            ViewHolder =  new ViewHolderSection(view);
        } else if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ahanyab_product_list, viewGroup, false);
            ViewHolder = new GroupViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ahanyab_product_list, viewGroup, false);
            ViewHolder = new GroupViewHolder(view);
        }
        return ViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        // Show the list's update date, converted to the Shamsi calendar
        try {
            // The date comes from index 1 whatever position is bound, and it is expected as
            // "day/month/year hour:minute:second marker". A list with fewer than two rows, a null
            // date, or a string with fewer than three space-separated parts throws, and the catch
            // leaves the label as it was.
            String whole_date[] = modelList.get(1).getkUpdateDate().split(" ");
            if (whole_date != null && !modelList.get(1).getkUpdateDate().equals("")) {
                // Date parts are in day/month/year order, so date[2] is the year and date[0] the
                // day, and they reach shamsiDate as year, month, day.
                String date[] = whole_date[0].split("/");
                String time[] = whole_date[1].split(":");
                String morning = whole_date[2];
                ShamsiDate shamsi_date = new ShamsiDate();
                int year, month, day;
                year = Integer.parseInt(date[2]);
                month = Integer.parseInt(date[1]);
                day = Integer.parseInt(date[0]);
                String shown_date = shamsi_date.shamsiDate(year, month, day);
                // The label reads marker, two spaces, the time, two spaces, then the Shamsi date,
                // and persianNumbers then rewrites the whole string.
                shown_date = morning + "  " + time[0] + ":" + time[1] + ":" + time[2] + "  " + shown_date;
                t.setText(Constants.persianNumbers(shown_date + ""));
            } else {
                t.setText(Constants.persianNumbers(""));
            }
        } catch (Exception ex) {

        }
        // Cases match getItemViewType; a section header only needs its group name.
        switch (viewholder.getItemViewType()) {
            case 0:
                ViewHolderSection viewHolderSection = (ViewHolderSection) viewholder;
                viewHolderSection.lbl_group_name.setText(modelList.get(position).getkName() + "");
                break;
            case 1:
                final GroupViewHolder holder = (GroupViewHolder) viewholder;
                final ProductListWithTechSpecModel model = modelList.get(position);
                holder.lbl_product_name.setText(model.getkName());
                // Call-for-price products show no price and keep the button enabled, with the call
                // caption; the click listener below sends them to call_store instead of the
                // dialog.
                if (model.iskCallForPrice()){
                    holder.lbl_product_price.setText("");
                    holder.btn_do_order.setEnabled(true);
                    holder.btn_do_order.setText("تماس بگیرید");
                }else {
                    // Restores the layout's own caption, because a recycled holder may still carry
                    // the call caption from a call-for-price product.
                    holder.btn_do_order.setText(holder.orderCaption);
                    // Availability "0" shows the price with the rial suffix; "1" disables
                    // ordering. Any other value clears the price and leaves ordering enabled.
                    holder.lbl_product_price.setText("");
                    holder.btn_do_order.setEnabled(true);
                    if (model.getkAvailability().equals("0")) {
                        holder.lbl_product_price.setText(Constants.formatPrice("" + model.getkPrice()) + context.getResources().getString(R.string.rial));
                        holder.btn_do_order.setEnabled(true);
                    } else if (model.getkAvailability().equals("1")) {
                        holder.lbl_product_price.setText("ناموجود");
                        holder.btn_do_order.setEnabled(false);
                    }
                }

                // The accent color resource stands as the fallback here. Any failure to parse
                // color1 keeps it.
                int iColor = context.getResources().getColor(R.color.colorAccent);

                try {
                    iColor = Color.parseColor(AppController.settingModel.getColor1());
                } catch (Exception e) {
                }

                // Repainted on every bind so a holder reused across products keeps the configured
                // color.
                holder.btn_do_order.setBackgroundColor(iColor);

                // Only the three info names matched below fill their labels. A product without one
                // of them leaves that label empty.
                holder.lbl_product_english_name.setText("");
                holder.lbl_product_size.setText("");
                holder.lbl_product_store_place.setText("");
                if (model.getListInfo() != null) {
                    for (int i = 0; i < model.getListInfo().size(); i++) {
                        if (model.getListInfo().get(i).getInfoName().equals("آنالیز")) {
                            holder.lbl_product_english_name.setText("آنالیز" + " : " + model.getListInfo().get(i).getInfoValue() + "");
                        } else if (model.getListInfo().get(i).getInfoName().equals("ابعاد")) {
                            holder.lbl_product_size.setText("ابعااد" + " : " + model.getListInfo().get(i).getInfoValue() + "");
                        } else if (model.getListInfo().get(i).getInfoName().equals("محل تحویل")) {
                            holder.lbl_product_store_place.setText("محل تحوبل" + " : " + model.getListInfo().get(i).getInfoValue() + "");
                        }
                    }
                }

                // A new listener replaces the old one on each bind, so the click acts on this
                // position's model.
                holder.btn_do_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.iskCallForPrice())
                            call_store();
                        else
                            showCountDialog(model);
                    }
                });
                break;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds the header label and sets its font once, when the holder is created.
     */
    class ViewHolderSection extends RecyclerView.ViewHolder {
        TextView lbl_group_name;

        public ViewHolderSection(View itemView) {
            super(itemView);
            lbl_group_name = (TextView) itemView.findViewById(R.id.lbl_group_name);
            lbl_group_name.setTypeface(AppController.Fontiran);
        }
    }

    /**
     * Product card holder; fonts and the initial button color are applied once at creation, and
     * onBindViewHolder fills and re-colors the rest.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        View productItemBack;
        TextView lbl_product_name;
        TextView lbl_product_price;
        TextView lbl_product_english_name;
        TextView lbl_product_size;
        TextView lbl_product_store_place;
        Button btn_do_order;
        CharSequence orderCaption;

        GroupViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            productItemBack = itemView.findViewById(R.id.productItemBack);
            lbl_product_name = (TextView) itemView.findViewById(R.id.lbl_product_name);
            lbl_product_price = (TextView) itemView.findViewById(R.id.lbl_product_price);
            lbl_product_english_name = (TextView) itemView.findViewById(R.id.lbl_product_english_name);
            lbl_product_size = (TextView) itemView.findViewById(R.id.lbl_product_size);
            lbl_product_store_place = (TextView) itemView.findViewById(R.id.lbl_product_store_place);
            btn_do_order = (Button) itemView.findViewById(R.id.btn_do_order);
            // Captured before any bind changes the text, so onBindViewHolder can put the layout's
            // caption back after a call-for-price product has used this holder.
            orderCaption = btn_do_order.getText();

            // Same accent fallback as in onBindViewHolder: if color1 is missing or not a valid
            // color string, parseColor throws and the accent stays.
            int iColor = itemView.getResources().getColor(R.color.colorAccent);

            try {
                iColor = Color.parseColor(AppController.settingModel.getColor1());
            } catch (Exception e) {
            }

            lbl_product_name.setTypeface(AppController.BoldFontiran);
            lbl_product_price.setTypeface(AppController.Fontiran);
            lbl_product_english_name.setTypeface(AppController.Fontiran);
            lbl_product_size.setTypeface(AppController.Fontiran);
            lbl_product_store_place.setTypeface(AppController.Fontiran);
            btn_do_order.setTypeface(AppController.Fontiran);

            btn_do_order.setBackgroundColor(iColor);

        }
    }

    /**
     * Matches a cart entry to a list product by id alone; name and price are not compared.
     */
    private boolean CheckExistModel(ShoppingCartProductModel model, ProductListWithTechSpecModel check) {
        boolean isExists = false;
        if (model.getProductId() == check.getkId()) {
            isExists = true;
        }
        return isExists;
    }

    /**
     * Merges selectedCount units of the product into the saved cart. An entry with the same id has
     * its count raised, otherwise a new entry is appended; then the list and its size are saved
     * back to shared preferences.
     */
    private void addToCart(ProductListWithTechSpecModel model, int selectedCount) {
        Gson g = new Gson();
        List<ShoppingCartProductModel> ShoppingCartList;
        // The stored value equal to Constants.FALSE or the text "null" means there is no cart yet,
        // so a new empty list is used instead of parsing.
        if (Snippets.getSP(Constants.SP_SHOPPING_CART).equals(Constants.FALSE) || Snippets.getSP(Constants.SP_SHOPPING_CART).equals("null")) {
            ShoppingCartList = new ArrayList<>();
        } else {
            Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            ShoppingCartList = g.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
        }

        boolean isAlreadyInShoppingCart = false;

        // Each entry whose id matches is updated and shows its own snackbar, so duplicate ids in
        // the saved cart all receive the added count.
        if (ShoppingCartList.size() > 0) {
            for (ShoppingCartProductModel shoppingCartProductModel : ShoppingCartList) {
                if (CheckExistModel(shoppingCartProductModel, model)) {
                    isAlreadyInShoppingCart = true;
                    // An existing entry has the newly selected quantity added to it, and its
                    // inventory count resets to -1.
                    shoppingCartProductModel.setCount(shoppingCartProductModel.getCount() + selectedCount);
                    shoppingCartProductModel.setInventoryCount(-1);
                    try {
                        // The context is cast to Activity for the snackbar. A non-Activity context
                        // throws here, the Throwable catch drops only the snackbar, and the cart
                        // update goes on.
                        SnackbarManager.show(
                                Snackbar.with(context)
                                        .text(context.getString(R.string.item_added_to_your_cart))
                                        .actionLabel(context.getString(R.string.show_cart))
                                        .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW)
                                        .actionListener(new ActionClickListener() {
                                            @Override
                                            public void onActionClicked(Snackbar snackbar) {
                                                Intent i = new Intent(MultiSectionProductListAdapter.this.context, ProductShoppingCartActivity.class);
                                                MultiSectionProductListAdapter.this.context.startActivity(i);
                                            }
                                        })
                                , (Activity) context);
                    } catch (Throwable e) {
                    }
                }
            }
        }



        if (!isAlreadyInShoppingCart) {
            InventoryCount = -1;

            // The new entry takes id, count, name, price as text, image, English name and
            // description from the list model; four fields are null, the inventory count is -1,
            // and 1 and the consumer price fill the last two arguments.
            ShoppingCartList.add(new ShoppingCartProductModel(model.getkId(), selectedCount, model.getkName(), model.getkPrice() + "", model.getkAksAdd(), model.getkEName(), model.getkMoreDesc(), null, null, null, null, InventoryCount, 1, model.getConsumerPrice()));
            try {
                SnackbarManager.show(
                        Snackbar.with(context)
                                .text(context.getString(R.string.item_added_to_your_cart))
                                .actionLabel(context.getString(R.string.show_cart))
                                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                                .textTypeface(AppController.Fontiran)
                                .actionLabelTypeface(AppController.Fontiran)
                                .actionColor(Color.YELLOW)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {
                                        Intent i = new Intent(MultiSectionProductListAdapter.this.context, ProductShoppingCartActivity.class);
                                        MultiSectionProductListAdapter.this.context.startActivity(i);
                                    }
                                })
                        , (Activity) context);
            } catch (Throwable e) {
            }
        }
        // The size saved is the number of distinct entries, not the total quantity: adding more of
        // a product already in a one-item cart keeps the size at 1.
        Snippets.setSP(Constants.SP_SHOPPING_CART, g.toJson(ShoppingCartList));
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(ShoppingCartList.size()));
        try {
            // This snackbar runs after saving, whichever branch above ran, and tapping its action
            // opens the shopping cart screen.
            SnackbarManager.show(
                    Snackbar.with(context)
                            .text(context.getString(R.string.item_added_to_your_cart))
                            .actionLabel(context.getString(R.string.show_cart))
                            .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                            .textTypeface(AppController.Fontiran)
                            .actionLabelTypeface(AppController.Fontiran)
                            .actionColor(Color.YELLOW)
                            .actionListener(new ActionClickListener() {
                                @Override
                                public void onActionClicked(Snackbar snackbar) {
                                    Intent i = new Intent(MultiSectionProductListAdapter.this.context, ProductShoppingCartActivity.class);
                                    MultiSectionProductListAdapter.this.context.startActivity(i);
                                }
                            })
                    , (Activity) context);
        } catch (Throwable e) {
        }
    }

    /**
     * Opens the product screen with id, title, header image, special-offer flag and link as intent
     * extras, under the keys defined in Constants.
     */
    private void openProductActivity(int productId, String productName, String productThumb, String productLink, boolean isSpecialOffer) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, productId);
        intent.putExtra(Constants.TITLE, productName);
        intent.putExtra(Constants.HEADER_IMAGE, productThumb);
        intent.putExtra(Constants.IS_SPECIAL_OFFER, isSpecialOffer);
        intent.putExtra(Constants.LINK, productLink);
        context.startActivity(intent);
    }

    /**
     * Builds the quantity dialog, which has two fields: tons, stepped by 5, and capacity, stepped
     * by 1. Each plus button zeroes the other field, so the order button, which reads tons first,
     * gets the unit the user last stepped.
     */
    private void showCountDialog(final ProductListWithTechSpecModel model) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.select_count_dialog, null);
        dialogBuilder.setView(dialogView);

        final TextView lbl_title = (TextView) dialogView.findViewById(R.id.lbl_title);

        final ImageView img_close = (ImageView) dialogView.findViewById(R.id.img_close);

        final TextView lbl_ton = (TextView) dialogView.findViewById(R.id.lbl_ton);
        final TextView lbl_capacity = (TextView) dialogView.findViewById(R.id.lbl_capacity);

        final Button btn_ton_plus = (Button) dialogView.findViewById(R.id.btn_ton_plus);
        final EditText edt_ton_amount = (EditText) dialogView.findViewById(R.id.edt_ton_amount);
        final Button btn_ton_minus = (Button) dialogView.findViewById(R.id.btn_ton_minus);

        final Button btn_capacity_plus = (Button) dialogView.findViewById(R.id.btn_capacity_plus);
        final EditText edt_capacity_amount = (EditText) dialogView.findViewById(R.id.edt_capacity_amount);
        final Button btn_capacity_minus = (Button) dialogView.findViewById(R.id.btn_capacity_minus);

        // The four step buttons use color2 without a fallback, unlike color1 elsewhere; an invalid
        // value throws out of this method before the dialog is shown.
        btn_ton_plus.setBackgroundColor(Color.parseColor(AppController.settingModel.getColor2()));
        btn_ton_minus.setBackgroundColor(Color.parseColor(AppController.settingModel.getColor2()));
        btn_capacity_plus.setBackgroundColor(Color.parseColor(AppController.settingModel.getColor2()));
        btn_capacity_minus.setBackgroundColor(Color.parseColor(AppController.settingModel.getColor2()));

        lbl_title.setTypeface(AppController.Fontiran);
        lbl_ton.setTypeface(AppController.Fontiran);
        lbl_capacity.setTypeface(AppController.Fontiran);
        btn_ton_plus.setTypeface(AppController.Fontiran);
        edt_ton_amount.setTypeface(AppController.Fontiran);
        btn_ton_minus.setTypeface(AppController.Fontiran);
        btn_capacity_plus.setTypeface(AppController.Fontiran);
        edt_capacity_amount.setTypeface(AppController.Fontiran);
        btn_capacity_minus.setTypeface(AppController.Fontiran);

        dialogBuilder
                .setPositiveButton(context.getString(R.string.order), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Tons take priority: when both fields are non-zero, only the ton amount
                        // is used. Tons convert at 1000 each, so 15 gives 15000. Empty or
                        // non-numeric text counts as zero.
                        if (parseAmount(edt_ton_amount) != 0) {
                            addToCart(model, parseAmount(edt_ton_amount) * 1000);
                        } else if (parseAmount(edt_capacity_amount) != 0) {
                            // Each capacity unit converts at 24000, so 2 becomes 48000. When both
                            // fields are 0 the dialog closes without adding anything.
                            addToCart(model, parseAmount(edt_capacity_amount) * 24000);
                        }
                    }
                });
        dialogBuilder
                .setNegativeButton("لغو", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        // getButton returns null until the dialog has been shown, so the button fonts are set
        // after show().
        final AlertDialog b = dialogBuilder.create();
        b.show();
        b.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(AppController.Fontiran);
        b.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(AppController.Fontiran);

        // The close image has no default dismiss behavior, so it keeps a reference to the built
        // dialog and dismisses it.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });

        // Zeroes capacity first so the positive button, which prefers tons, matches what the user
        // is stepping.
        btn_ton_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_capacity_amount.setText("0");
                int ton_amount;
                // The step is skipped once the value reaches 20, so stepping from 0 goes 0, 5, 10,
                // 15, 20. A typed 18 still passes the check and becomes 23.
                if (parseAmount(edt_ton_amount) < 20) {
                    ton_amount = parseAmount(edt_ton_amount) + 5;
                    edt_ton_amount.setText("" + ton_amount);
                }
            }
        });

        btn_ton_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ton_amount;
                // Tons only go down while above zero, and a typed value like 3 steps to 0.
                if (parseAmount(edt_ton_amount) > 0) {
                    // Clamped at zero, so a typed 3 steps to 0 instead of -2.
                    ton_amount = Math.max(0, parseAmount(edt_ton_amount) - 5);
                    edt_ton_amount.setText("" + ton_amount);
                }
            }
        });

        // Zeroes tons first; without that, a non-zero ton value would win at the order button and
        // the capacity entered here would be ignored. Capacity has no upper limit.
        btn_capacity_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_ton_amount.setText("0");
                int capacity_amount;
                capacity_amount = parseAmount(edt_capacity_amount) + 1;
                edt_capacity_amount.setText("" + capacity_amount);
            }
        });

        btn_capacity_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int capacity_amount;
                // Decreases by 1 only while above zero, so the minus button cannot make capacity
                // negative; unlike the plus buttons, it leaves the ton field as it is.
                if (parseAmount(edt_capacity_amount) > 0) {
                    capacity_amount = parseAmount(edt_capacity_amount) - 1;
                    edt_capacity_amount.setText("" + capacity_amount);
                }
            }
        });
    }

    /**
     * Empty or non-numeric text gives 0 through the NumberFormatException catch; text such as "-4"
     * parses as a negative number.
     */
    private int parseAmount(EditText edt) {
        try {
            return Integer.parseInt(edt.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Opens the page at WEB_SERVER plus CALL_LINK in a FinestWebView whose toolbar and status bar
     * use the accent color; it is the call-for-price path of the order button.
     */
    private void call_store() {
        String PageUrl = Constants.WEB_SERVER + Constants.CALL_LINK;
        new FinestWebView.Builder(context)
                .toolbarColorRes(R.color.colorAccent)
                .statusBarColorRes(R.color.colorAccent)
                .show(PageUrl);
    }
}
