/*
 * Shows a list of products in a RecyclerView and lets the user add a chosen quantity of one to a
 * shopping cart kept as JSON in shared preferences. Binding fills each card from its model and
 * shows the first item's update date, converted to a Shamsi date, in a TextView owned by the host.
 * The order button either opens the store's call page in a web view or opens a quantity dialog.
 * The dialog takes tons or capacity units, turns them into one integer count and passes it to
 * addToCart, which merges it into the saved cart and shows a snackbar that links to the cart
 * screen.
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

public class AhanyabProductListAdapter extends RecyclerView.Adapter<AhanyabProductListAdapter.GroupViewHolder> {

    View selectedItemBackground, selectedItem;


    Context context;
    List<ProductListWithTechSpecModel> modelList;
    private Activity activity;
    private boolean chooser = false;
    int selectedProductId;
    /**
     * Starts at -1 and addToCart sets it to -1 again before building each new cart entry, so every
     * new entry gets -1 as its inventory count.
     */
    double InventoryCount = -1;
    /**
     * Label outside the list that receives the update date; only the first constructor sets it.
     */
    TextView t;

    /**
     * view holder class
     **/
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        View productItemBack;

        TextView lbl_product_name , lbl_product_price , lbl_product_english_name , lbl_product_size , lbl_product_store_place;
        Button btn_do_order ;
        /**
         * Captured from the inflated layout before any binding, so onBindViewHolder can put the
         * original text back after a recycled holder showed the call-for-price label.
         */
        CharSequence orderLabel;

        GroupViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            productItemBack = itemView.findViewById(R.id.productItemBack);

            lbl_product_name = itemView.findViewById(R.id.lbl_product_name);
            lbl_product_price = itemView.findViewById(R.id.lbl_product_price);
            lbl_product_english_name = itemView.findViewById(R.id.lbl_product_english_name);
            lbl_product_size = itemView.findViewById(R.id.lbl_product_size);
            lbl_product_store_place = itemView.findViewById(R.id.lbl_product_store_place);
            btn_do_order = itemView.findViewById(R.id.btn_do_order);
            orderLabel = btn_do_order.getText();

            // The accent color is the fallback; any exception from the settings color (missing
            // settings, or a string Color.parseColor rejects) keeps it.
            int iColor = itemView.getContext().getResources().getColor(R.color.colorAccent);
            try {
                iColor = Color.parseColor(AppController.settingModel.getColor1());
            } catch (Exception ex) {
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

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the view itself; passing the
        // parent still gives the item its layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ahanyab_product_list, viewGroup, false);
        GroupViewHolder pvh = new GroupViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        ProductListWithTechSpecModel model = modelList.get(position);

        // the update date of the first item is shown as the list's update date
        try {
            // The value is expected as three space-separated parts: a day/month/year date, an
            // hh:mm:ss time and a trailing marker. A missing part, a null date or a non-numeric
            // field throws, and the catch leaves the label as it was. The parsing is repeated on
            // every bind, whatever the position.
            String whole_date[] = modelList.get(0).getkUpdateDate().split(" ");
            if (whole_date != null && !modelList.get(0).getkUpdateDate().equals("")) {
                String date[] = whole_date[0].split("/");
                String time[] = whole_date[1].split(":");
                String morning = whole_date[2];
                ShamsiDate shamsiDate = new ShamsiDate();
                // The date part is read in day, month, year order: index 2 is the year and index 0
                // the day.
                int y = Integer.parseInt(date[2]);
                int m = Integer.parseInt(date[1]);
                int d = Integer.parseInt(date[0]);
                String shown_date = shamsiDate.shamsiDate(y,m,d);
                // The result is built as marker, two spaces, the three time fields, two spaces,
                // then the converted date, and the digits are then turned into Persian numerals.
                shown_date = morning + "  " + time[0] + ":" + time[1] + ":" + time[2] +"  "+shown_date;
                t.setText(Constants.persianNumbers("" + shown_date));
            } else {
                t.setText(Constants.persianNumbers(""));
            }
        }catch (Exception ignored){

        }
        holder.lbl_product_name.setText(model.getkName());

        // A call-for-price product shows no price and a fixed label, and the button stays enabled
        // so the click handler can open the call page.
        if (model.iskCallForPrice()) {
            holder.lbl_product_price.setText("");
            holder.btn_do_order.setText("تماس بگیرید");
            holder.btn_do_order.setEnabled(true);
        } else {
            // Restores the layout's label, since this holder may last have shown a call-for-price
            // product.
            holder.btn_do_order.setText(holder.orderLabel);
            // Only the strings "0" and "1" are handled: "0" shows the formatted price with the
            // rial suffix and enables ordering, "1" shows a fixed label and disables it. Any other
            // value leaves the price text and enabled state as this holder last had them.
            if (model.getkAvailability().equals("0")){
                holder.btn_do_order.setEnabled(true);
                holder.lbl_product_price.setText(Constants.formatPrice("" + model.getkPrice()) + context.getResources().getString(R.string.rial));
            }else if (model.getkAvailability().equals("1")){
                holder.lbl_product_price.setText("نا موجود");
                holder.btn_do_order.setEnabled(false);
            }
        }

        // Same fallback as in the holder: the accent color stays unless the settings color parses.
        int iColor = context.getResources().getColor(R.color.colorAccent);

        try {
            iColor = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception ex) {
        }
        holder.btn_do_order.setBackgroundColor(iColor);

        // Labels are filled by matching exact info names. A name that does not appear in the list
        // leaves that label empty.
        holder.lbl_product_english_name.setText("");
        holder.lbl_product_size.setText("");
        holder.lbl_product_store_place.setText("");
        // With a null list all three labels stay empty. If two entries share a name, the later one
        // overwrites the earlier text.
        if (model.getListInfo() != null) {
            for (int i = 0; i < model.getListInfo().size(); i++) {
                if (model.getListInfo().get(i).getInfoName().equals("آنالیز")) {
                    holder.lbl_product_english_name.setText("آنالیز : " + model.getListInfo().get(i).getInfoValue());
                } else if (model.getListInfo().get(i).getInfoName().equals("ابعاد")) {
                    holder.lbl_product_size.setText("ابعاد : " + model.getListInfo().get(i).getInfoValue() + "" );
                } else if (model.getListInfo().get(i).getInfoName().equals("محل تحویل")) {
                    holder.lbl_product_store_place.setText("محل تحویل : " + model.getListInfo().get(i).getInfoValue() + "" );
                }
            }
        }

        // Set again on every bind so a recycled holder acts on the model of its current position
        // rather than the one it was first bound to.
        holder.btn_do_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.iskCallForPrice()) {
                    call_store();
                } else {
                    showCountDialog(model);
                }
            }
        });
    }

    private void call_store() {
        String PageUrl;
        // The server prefix is added only when the call link does not already contain it, so a
        // full link is used unchanged.
        if (!Constants.CALL_LINK.contains(Constants.WEB_SERVER)){
            PageUrl = Constants.WEB_SERVER + Constants.CALL_LINK;
        }else {
            PageUrl = Constants.CALL_LINK;
        }
                            // The page opens in an in-app web view with toolbar and status bar in
                            // the fixed accent color, not the settings color.
                            new FinestWebView.Builder(context)
                                .toolbarColorRes(R.color.colorAccent)
                                .statusBarColorRes(R.color.colorAccent)
                                .show(PageUrl);
    }

    /**
     * Constructor.
     *
     * @param modelList   Underlying data set.
     * @param activity host activity
     **/
    public AhanyabProductListAdapter(List<ProductListWithTechSpecModel> modelList, Activity activity, Context context, TextView t) {

        // Use this constructor when the update date should be shown, since only this one sets t.
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.t = t;
    }

    public AhanyabProductListAdapter(List<ProductListWithTechSpecModel> modelList, Activity activity, Context context, boolean chooser) {

        // Leaves t null, so the date step in onBindViewHolder throws inside its try and no date is
        // shown.
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.chooser = chooser;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    private void addToCart(ProductListWithTechSpecModel model, int selectedCount) {
        Gson gson = new Gson();
        List<ShoppingCartProductModel> shoppingCart;
        // Both the stored false marker and the text "null" mean no cart yet, and the cart then
        // starts as an empty list.
        String shoppingCartJson = Snippets.getSP(Constants.SP_SHOPPING_CART);
        if (!shoppingCartJson.equals(Constants.FALSE) && !shoppingCartJson.equals("null")) {
            Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            shoppingCart = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
        } else {
            shoppingCart = new ArrayList<>();
        }

        // A product already in the cart has its count increased by selectedCount. Its stored
        // inventory count is reset to -1.
        boolean isAlreadyInShoppingCart = false;
        if (shoppingCart.size() > 0) {
            // The loop does not stop at the first match, so every stored entry with the same
            // product id is increased and shows its own snackbar.
            for (ShoppingCartProductModel shoppingCartProductModel : shoppingCart) {
                if (CheckExistModel(shoppingCartProductModel, model)) {
                    isAlreadyInShoppingCart = true;
                    shoppingCartProductModel.setCount(shoppingCartProductModel.getCount() + selectedCount);
                    shoppingCartProductModel.setInventoryCount(-1);
                    try {
                        // Any Throwable is swallowed, including a failed cast of context to
                        // Activity, so a snackbar that cannot be shown never stops the cart from
                        // being saved below.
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
                                                Intent intent = new Intent(context, ProductShoppingCartActivity.class);
                                                context.startActivity(intent);
                                            }
                                        })

                                , (Activity) context);
                    }catch (Throwable ignored){}
                }
            }
        }
        if (!isAlreadyInShoppingCart) {
            InventoryCount = -1;
            // The price is stored as a string and the four null arguments and the 1 are passed as
            // they are for every new entry.
            shoppingCart.add(new ShoppingCartProductModel(model.getkId(), selectedCount, model.getkName(), "" + model.getkPrice(), model.getkAksAdd(), model.getkEName(), model.getkMoreDesc(), null, null, null, null, InventoryCount,1, model.getConsumerPrice()));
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
                                        Intent intent = new Intent(context, ProductShoppingCartActivity.class);
                                        context.startActivity(intent);
                                    }
                                })

                        , (Activity) context);
            }catch (Throwable ignored){}
        }
        // The whole list is written back on each call, so changes made to existing entries in the
        // loop above are saved too.
        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCart));
        // Stores the number of cart entries, not the sum of their counts: adding more of a product
        // already in the cart leaves this value unchanged.
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCart.size()));
    }

    private boolean CheckExistModel(ShoppingCartProductModel shoppingCartProductModel, ProductListWithTechSpecModel model) {
        // Entries are matched on product id alone; name, price and other fields are not compared.
        if (shoppingCartProductModel.getProductId() == model.getkId()) {
            return true;
        }
        return false;
    }


    private static int parseAmount(EditText field) {
        try {
            // Empty or non-numeric text gives 0, and so does a number too large for an int, such
            // as 99999999999. A typed "-3" parses as -3.
            return Integer.parseInt(field.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void openProductActivity(int id, String title, String thumbnail, String url, boolean isSpecialOffer) {
        // Packs id, title, header image, link and special-offer flag as extras for
        // ProductActivity.
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, id);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.HEADER_IMAGE, thumbnail);
        intent.putExtra(Constants.IS_SPECIAL_OFFER, isSpecialOffer);
        intent.putExtra(Constants.LINK, url);
        context.startActivity(intent);
    }

    private void showCountDialog(ProductListWithTechSpecModel model) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because the dialog, not a parent view, holds the layout.
        final View dialogView = inflater.inflate(R.layout.select_count_dialog, null);
        dialogBuilder.setView(dialogView);
        final TextView lbl_title = (TextView) dialogView.findViewById(R.id.lbl_title);
        ImageView img_close = (ImageView) dialogView.findViewById(R.id.img_close);
        TextView lbl_ton = (TextView) dialogView.findViewById(R.id.lbl_ton);
        TextView lbl_capacity = (TextView) dialogView.findViewById(R.id.lbl_capacity);
        Button btn_ton_plus = (Button) dialogView.findViewById(R.id.btn_ton_plus);
        final EditText edt_ton_amount = (EditText) dialogView.findViewById(R.id.edt_ton_amount);
        Button btn_ton_minus = (Button) dialogView.findViewById(R.id.btn_ton_minus);
        Button btn_capacity_plus = (Button) dialogView.findViewById(R.id.btn_capacity_plus);
        final EditText edt_capacity_amount = (EditText) dialogView.findViewById(R.id.edt_capacity_amount);
        Button btn_capacity_minus = (Button) dialogView.findViewById(R.id.btn_capacity_minus);

        // Same fallback as elsewhere: the accent color unless the settings color parses.
        int iColor = context.getResources().getColor(R.color.colorAccent);

        try {
            iColor = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception ex) {
        }

        lbl_title.setTypeface(AppController.Fontiran);
        lbl_ton.setTypeface(AppController.Fontiran);
        lbl_capacity.setTypeface(AppController.Fontiran);
        btn_ton_plus.setTypeface(AppController.Fontiran);
        edt_ton_amount.setTypeface(AppController.Fontiran);
        btn_ton_minus.setTypeface(AppController.Fontiran);
        btn_capacity_plus.setTypeface(AppController.Fontiran);
        edt_capacity_amount.setTypeface(AppController.Fontiran);
        btn_capacity_minus.setTypeface(AppController.Fontiran);

       btn_ton_plus.setBackgroundColor(iColor);
       btn_ton_minus.setBackgroundColor(iColor);
       btn_capacity_plus.setBackgroundColor(iColor);
       btn_capacity_minus.setBackgroundColor(iColor);
        
        // tons are ordered in units of 1000, capacity in units of 24000
        dialogBuilder.setPositiveButton(context.getString(R.string.order), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Only one quantity is ordered: the ton field wins whenever it is non-zero, and
                // capacity is read only when tons are zero. Empty or non-numeric text in either
                // field counts as 0. For example,
                // 15 tons is sent as 15 * 1000 = 15000 and 2 capacity units as 2 * 24000 = 48000.
                if (parseAmount(edt_ton_amount) != 0) {
                    addToCart(model , parseAmount(edt_ton_amount) * 1000);
                } else if (parseAmount(edt_capacity_amount) != 0) {
                    addToCart(model , parseAmount(edt_capacity_amount) * 24000);
                }
            }
        });


        // The empty listener only lets the dialog close; nothing is added to the cart.
        dialogBuilder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        final AlertDialog b = dialogBuilder.create();
        b.show();

        // getButton returns the buttons only once the dialog has been shown, so these calls must
        // follow b.show().
        b.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(AppController.Fontiran);
        b.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(AppController.Fontiran);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without adding anything to the cart.
                b.dismiss();
            }
        });

        btn_ton_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears capacity so that only the ton field is non-zero when the order is
                // confirmed.
                edt_capacity_amount.setText("0");
                // Adds 5 only while the value is below 20. From 0 the button reaches 5, 10, 15, 20
                // and then stops, but a typed 19 becomes 24.
                if (parseAmount(edt_ton_amount) < 20) {
                    int ton_amount = parseAmount(edt_ton_amount) + 5;
                    edt_ton_amount.setText("" + ton_amount);
                }
            }
        });

        btn_ton_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is only for a value above 0, while the step is 5. A typed value that
                // is not a multiple of 5 is decremented by 5 all the same, but never below 0.
                if (parseAmount(edt_ton_amount) > 0) {
                    int ton_amount = Math.max(0, parseAmount(edt_ton_amount) - 5);
                    edt_ton_amount.setText("" + ton_amount);
                }
            }
        });

        btn_capacity_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears tons; otherwise the ton field would win at confirmation and the capacity
                // value would be ignored.
                edt_ton_amount.setText("0");
                // There is no upper limit for capacity units, unlike the ton plus button.
                int capacity_amount = parseAmount(edt_capacity_amount) + 1;
                edt_capacity_amount.setText("" + capacity_amount);
            }
        });

        btn_capacity_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 0 for values from the buttons, but a typed negative value is left as it
                // is.
                if (parseAmount(edt_capacity_amount) > 0) {
                    int capacity_amount = parseAmount(edt_capacity_amount) - 1;
                    edt_capacity_amount.setText("" + capacity_amount);
                }
            }
        });
    }


}
