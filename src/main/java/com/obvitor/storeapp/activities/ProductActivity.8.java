package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.rey.material.widget.Spinner;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.MaterialModel;
import com.obvitor.storeapp.model.PriceModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends AppCompatActivity
        implements View.OnClickListener,
        BaseSliderView.OnSliderClickListener,
        ProductShoppingCartDrawerAdapter.ShowAlertInterface {


    int MaterialSpinnerPosision = 0;
    boolean ColorUsed = false;
    boolean SizeUsed = false;
    boolean Materialused = false;
    String setting;
    BottomSheetDialog bottomSheetDialog;
    private ProductModel model;
    /**
     * The price starts as an empty placeholder instead of null, because it is passed into every
     * new cart line.
     */
    private PriceModel selectedPrice = new PriceModel("",0,"");
    private ColorModel selectedColor = null;
    private SizeModel selectedSize = null;
    private MaterialModel selectedmaterial = null;
    String thumbnail;
    Activity CurrentAct;
    Spinner MaterialSpinner;
    Spinner sizeSpinner;
    /**
     * InventoryCount starts at -1, which this class reads as unlimited stock. Extra_Inventory is
     * the fallback used when an option reports a quantity of 0.
     */
    double InventoryCount = -1, Extra_Inventory = 0;
    double orderCount = 1;
    ArrayList<ShoppingCartProductModel> cartList;

    private DrawerLayout drawerLayout;
    RecyclerView list_drawer_cart_button;

    /**
     * Sign-in and sign-up prompt. The neutral button only closes the dialog. Sign-up goes to the
     * full form unless fast login is enabled; in that case it reuses the phone or email screen and
     * passes the "fastregister" extra.
     */
    private void loginPrompt() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AppController.applicationContext,R.style.dialogStyle);
        builder.setTitle(getString(R.string.do_loagin));
        builder.setMessage(getString(R.string.you_need_to_login_msg));
        builder.setPositiveButton(getString(R.string.action_sign_in), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(CurrentAct, SelectPhoneOrEmailActivity.class);
                    // Request codes 100 and 101 tell the sign-in result apart from the sign-up
                    // result when they come back to this activity.
                    startActivityForResult(intent, 100);
                } catch (Throwable ignored) {
                }
            }
        });

        builder.setNeutralButton(getString(R.string.cancel), null);

        builder.setNegativeButton(getString(R.string.action_sign_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (AppController.settingModel.getFastLogin() == false) {
                        Intent intent = new Intent(ProductActivity.this, SignUpActivity.class);
                        startActivityForResult(intent, 101);
                    } else {
                        Intent intent = new Intent(ProductActivity.this, SelectPhoneOrEmailActivity.class);
                        intent.putExtra("fastregister", "fastregister");
                        startActivity(intent);
                    }
                } catch (Throwable ignored) {
                }
            }
        });

        builder.show();
    }

    /**
     * Adds the current selection to the cart kept in shared preferences. First it works out
     * orderCount (units per add) and InventoryCount (stock left) from the deepest option in use.
     * Then it either updates a matching cart line or appends a new one, and finally writes the
     * whole list back. When setting is "True", stock is not tracked and lines are stored with -1
     * as their inventory.
     */
    private void addToCart() {

        // For type 2 products in these two app ids, stock comes from the model quantity and
        // orderCount keeps whatever value it already had.
        if (model.getType() == 2 
                && (Constants.APP_ID.equals("arshacatalog")
                ||Constants.APP_ID.equals("hypertime")
        )) {
            InventoryCount = model.getModelQty();
        } else if (!ColorUsed && (!SizeUsed && !Materialused)) {
            orderCount = 1;
            InventoryCount = Extra_Inventory;
        } else if (ColorUsed && (!SizeUsed && !Materialused)) {
            // An order count of 0 on the option means "not set" and is treated as 1. The same
            // holds for size and material below.
            orderCount = selectedColor.getOrderCount();
            if (selectedColor.getOrderCount() == 0) {
                orderCount = 1;
            }

            // An option quantity of 0 falls back to Extra_Inventory instead of meaning out of
            // stock.
            if (selectedColor.getQty() == 0) {
                InventoryCount = Extra_Inventory;
            } else {
                InventoryCount = selectedColor.getQty();
            }
        } else if (ColorUsed && (SizeUsed && !Materialused)) {
            orderCount = selectedSize.getOrderCount();
            if (selectedSize.getOrderCount() == 0) {
                orderCount = 1;
            }
            if (selectedSize.getQty() == 0) {
                InventoryCount = Extra_Inventory;
            } else {
                InventoryCount = selectedSize.getQty();
            }
        } else if (ColorUsed && (SizeUsed && Materialused)) {
            orderCount = selectedmaterial.getOrderCount();
            if (selectedmaterial.getOrderCount() == 0) {
                orderCount = 1;
            }
            if (selectedmaterial.GetQty() == 0) {
                InventoryCount = Extra_Inventory;
            } else {
                InventoryCount = selectedmaterial.GetQty();
            }
        }

        Gson gson = new Gson();
        List<ShoppingCartProductModel> shoppingCart;
        String CartNotEncode = Snippets.getSP(Constants.SP_SHOPPING_CART);
        // The stored cart may hold the FALSE marker or the literal text "null", for example after
        // a null list was serialized. Both are read as an empty cart.
        if (CartNotEncode.equals(Constants.FALSE) || CartNotEncode.equals("null"))
            shoppingCart = new ArrayList<>();
        else {
            Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            shoppingCart = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
        }

        boolean isAlreadyInShoppingCart = false;
        if (shoppingCart.size() > 0) {
            // The loop does not stop at the first match, so every stored line that matches is
            // updated.
            for (ShoppingCartProductModel SCPM : shoppingCart) {
                if (CheckExistModel(SCPM)) {
                    isAlreadyInShoppingCart = true;

                    if (setting.equals("True")) {
                        SCPM.increaseCount();
                        // With inventory off, the line's inventory is forced back to -1 so that
                        // later adds keep taking this branch.
                        SCPM.setInventoryCount(-1.0);
                        try {
                            if (AppController.settingModel.getShowFreeShippingProgressBar() 
                                    &&
                                    AppController.minimumFreeShippingLimit > 0) {
                                // getprice() returns the decimal text of a price. If that text
                                // does not parse as an int, the exception is swallowed by the
                                // catch and no message is shown.
                                showAddToCartMessage(Integer.parseInt(getprice()));
                            } else {
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .text(getString(R.string.item_added_to_your_cart))
                                        .actionLabel(getString(R.string.show_cart))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW)
                                        .actionListener(new ActionClickListener() {
                                            @Override
                                            public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                                drawerLayout.openDrawer(GravityCompat.END);
                                            }
                                        }), ProductActivity.this);
                            }
                            initDrawerCart();
                            ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(cartList,  
                            ProductActivity.this, 1);
                            list_drawer_cart_button.setAdapter(mAdapter);
                            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                        } catch (Throwable ignored) {

                        }

                        // The sheet is hidden and then dismissed, so it both disappears now and is
                        // released.
                        bottomSheetDialog.hide();
                        bottomSheetDialog.dismiss();
                    } else if (SCPM.getInventoryCount() < 0) {
                        SCPM.increaseCount();
                        InventoryCount = InventoryCount - orderCount;
                        SCPM.setInventoryCount(SCPM.getInventoryCount() - orderCount);

                        try {
                            if (AppController.settingModel.getShowFreeShippingProgressBar() 
                                    &&
                                    AppController.minimumFreeShippingLimit > 0) {
                                showAddToCartMessage(Integer.parseInt(getprice()));
                            } else {
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .text(getString(R.string.item_added_to_your_cart))
                                        .actionLabel(getString(R.string.show_cart))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW)
                                        .actionListener(new ActionClickListener() {
                                            @Override
                                            public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                                drawerLayout.openDrawer(GravityCompat.END);
                                            }
                                        }), ProductActivity.this);
                            }
                            initDrawerCart();
                            ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                                    cartList, 
                                    ProductActivity.this,
                                    1);
                            list_drawer_cart_button.setAdapter(mAdapter);
                            list_drawer_cart_button.setLayoutManager(
                                    new LinearLayoutManager(this)
                            );
                        } catch (Throwable ignored) {

                        }

                        bottomSheetDialog.hide();
                        bottomSheetDialog.dismiss();
                    } else if (SCPM.getInventoryCount() > 0 && orderCount <= SCPM.getInventoryCount()) {
                        SCPM.increaseCount();
                        InventoryCount = InventoryCount - orderCount;
                        SCPM.setInventoryCount(SCPM.getInventoryCount() - orderCount);

                        try {
                            if (AppController.settingModel.getShowFreeShippingProgressBar() 
                                    &&
                                    AppController.minimumFreeShippingLimit > 0) {
                                showAddToCartMessage(Integer.parseInt(getprice()));
                            } else {
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .text(getString(R.string.item_added_to_your_cart))
                                        .actionLabel(getString(R.string.show_cart))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW)
                                        .actionListener(new ActionClickListener() {
                                            @Override
                                            public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                                drawerLayout.openDrawer(GravityCompat.END);
                                            }
                                        }), ProductActivity.this);
                            }
                            initDrawerCart();
                            ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                                    cartList,
                                    ProductActivity.this,
                                    1);
                            list_drawer_cart_button.setAdapter(mAdapter);
                            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                        } catch (Throwable ignored) {

                        }

                        bottomSheetDialog.hide();
                        bottomSheetDialog.dismiss();

                    } else {
                        SnackbarManager.show(
                                com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .type(SnackbarType.SINGLE_LINE)
                                        .textTypeface(AppController.Fontiran)
                                        .textColor(Color.YELLOW)
                                        .text(getString(R.string.Inventory_count))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                        .animation(false), ProductActivity.this);
                    }
                }
            }
        }
        if (isAlreadyInShoppingCart == false) {
            if (setting.equals("True")) {
                // New lines get -1 inventory when setting is "True", which marks them as unlimited
                // in the checks above.
                InventoryCount = -1;
                shoppingCart.add(new ShoppingCartProductModel(model.getId(), orderCount, model.getTitle(), getprice(), thumbnail, model.getEnglishTitle(), model.getDesc(), selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, model.getConsumerPrice()));
            } else {
                if (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime")) {
                    // In these app ids a new line is added only if stock is positive. Otherwise
                    // the cart is left unchanged.
                    if (InventoryCount <= 0) {
                        SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext()).text("موجودی کافی وجود ندارد.")
                                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                .textTypeface(AppController.Fontiran)
                                .actionLabelTypeface(AppController.Fontiran)
                                .actionColor(Color.YELLOW), ProductActivity.this);
                    } else {
                        // InventoryCount is lowered before the line is built, so the stored line
                        // records the stock left after this add. For example, 10 in stock with
                        // orderCount 3 stores 7.
                        InventoryCount = InventoryCount - orderCount;
                        shoppingCart.add(new ShoppingCartProductModel(model.getId(), orderCount, model.getTitle(), getprice(), thumbnail, model.getEnglishTitle(), model.getDesc(), selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, model.getConsumerPrice()));
                        try {
                            if (AppController.settingModel.getShowFreeShippingProgressBar() &&
                                    AppController.minimumFreeShippingLimit > 0) {
                                showAddToCartMessage(Integer.parseInt(getprice()));
                            } else {
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .text(getString(R.string.item_added_to_your_cart))
                                        .actionLabel(getString(R.string.show_cart))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW)
                                        .actionListener(new ActionClickListener() {
                                            @Override
                                            public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                                drawerLayout.openDrawer(GravityCompat.END);
                                            }
                                        }), ProductActivity.this);
                            }
                        } catch (Throwable ignored) {

                        }
                        initDrawerCart();
                        ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                                cartList,
                                ProductActivity.this,
                                1
                        );
                        list_drawer_cart_button.setAdapter(mAdapter);
                        list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                        bottomSheetDialog.hide();
                        bottomSheetDialog.dismiss();
                    }
                } else {
                    InventoryCount = InventoryCount - orderCount;
                    shoppingCart.add(new ShoppingCartProductModel(model.getId(), orderCount, model.getTitle(), getprice(), thumbnail, model.getEnglishTitle(), model.getDesc(), selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, model.getConsumerPrice()));
                    try {
                        if (AppController.settingModel.getShowFreeShippingProgressBar() &&
                                AppController.minimumFreeShippingLimit > 0) {
                            showAddToCartMessage(Integer.parseInt(getprice()));
                        } else {
                            SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .text(getString(R.string.item_added_to_your_cart))
                                    .actionLabel(getString(R.string.show_cart))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                    .textTypeface(AppController.Fontiran)
                                    .actionLabelTypeface(AppController.Fontiran)
                                    .actionColor(Color.YELLOW)
                                    .actionListener(new ActionClickListener() {
                                        @Override
                                        public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                            drawerLayout.openDrawer(GravityCompat.END);
                                        }
                                    }), ProductActivity.this);
                        }
                    } catch (Throwable ignored) {

                    }


                    initDrawerCart();
                    ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                            cartList,
                            ProductActivity.this,
                            1
                    );
                    list_drawer_cart_button.setAdapter(mAdapter);
                    list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                    bottomSheetDialog.hide();
                    bottomSheetDialog.dismiss();
                }
            }
        }


        // For these app ids the cart is saved only if InventoryCount is not negative. This happens
        // after a positive-stock add, or in the -1 unlimited case only when it was not changed.
        // When a matched unlimited line is decremented below zero, the updated list is not
        // persisted here.
        if ((Constants.APP_ID.equals("arshacatalog") ||
                Constants.APP_ID.equals("hypertime"))) {
            if (InventoryCount >= 0) {
                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCart));
                // The cart size is stored separately as text, next to the JSON, so other screens
                // can read the count without parsing the list.
                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCart.size()));
                showShoppingCartIcon();

                bottomSheetDialog.hide();
                bottomSheetDialog.dismiss();

                try {
                    if (AppController.settingModel.getShowFreeShippingProgressBar() &&
                            AppController.minimumFreeShippingLimit > 0) {
                        showAddToCartMessage(Integer.parseInt(getprice()));
                    } else {
                        SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                .text(getString(R.string.item_added_to_your_cart))
                                .actionLabel(getString(R.string.show_cart))
                                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                .textTypeface(AppController.Fontiran)
                                .actionLabelTypeface(AppController.Fontiran)
                                .actionColor(Color.YELLOW)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                        drawerLayout.openDrawer(GravityCompat.END);
                                    }
                                }), ProductActivity.this);
                    }
                } catch (Throwable ignored) {

                }

            }
        } else {
            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCart));
            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCart.size()));
            showShoppingCartIcon();
            bottomSheetDialog.hide();
            bottomSheetDialog.dismiss();

            try {
                if (AppController.settingModel.getShowFreeShippingProgressBar() &&
                        AppController.minimumFreeShippingLimit > 0) {
                    showAddToCartMessage(Integer.parseInt(getprice()));
                } else {
                    SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                            .text(getString(R.string.item_added_to_your_cart))
                            .actionLabel(getString(R.string.show_cart))
                            .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                            .textTypeface(AppController.Fontiran)
                            .actionLabelTypeface(AppController.Fontiran)
                            .actionColor(Color.YELLOW)
                            .actionListener(new ActionClickListener() {
                                @Override
                                public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                    drawerLayout.openDrawer(GravityCompat.END);
                                }
                            }), ProductActivity.this);
                }
            } catch (Throwable ignored) {

            }

        }

        // Whatever branch ran before, the drawer list is rebuilt from cartList and the sheet is
        // closed at the end.
        initDrawerCart();
        ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                cartList,
                ProductActivity.this,
                1
        );
        list_drawer_cart_button.setAdapter(mAdapter);
        list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
        bottomSheetDialog.hide();
        bottomSheetDialog.dismiss();
    }

    /**
     * Decides whether a stored cart line is the same purchase as the current selection. Only the
     * product id and the ids of the chosen color, size and material count; price, title and
     * quantity play no part. The color test sets the result outright, and the size and material
     * tests can only turn it off. A size or material test runs only when both this screen and the
     * stored line hold that option; if either side has none, that option is not compared.
     */
    private boolean CheckExistModel(ShoppingCartProductModel SCPM) {
        boolean SizeResualt = false;
        boolean MaterialResualt = false;
        boolean TotalResualt = false;
        if (SCPM.getProductId() == model.getId()) {

            // With no option chosen, any stored line with the same product id matches, even one
            // that holds options.
            if (selectedColor == null && selectedSize == null && selectedmaterial == null)
                TotalResualt = true;

            if (selectedColor != null && SCPM.getSelectedColor() != null) {
                if (selectedColor.getColorId() == SCPM.getSelectedColor().getColorId())
                    TotalResualt = true;
                else
                    TotalResualt = false;
            }

            if (selectedSize != null && SCPM.getSelectedSize() != null) {
                if (selectedSize.getId() == SCPM.getSelectedSize().getId())
                    SizeResualt = true;
                else SizeResualt = false;

                if (SizeResualt && TotalResualt)
                    TotalResualt = true;
                else
                    TotalResualt = false;
            }

            if (selectedmaterial != null && SCPM.getSelectedMaterial() != null) {
                if (selectedmaterial.GetID() == SCPM.getSelectedMaterial().GetID())
                    MaterialResualt = true;
                else MaterialResualt = false;

                if (MaterialResualt && TotalResualt)
                    TotalResualt = true;
                else
                    TotalResualt = false;
            }
        } else
            TotalResualt = false;
        return TotalResualt;
    }

    /**
     * The price comes from the deepest option in use: material, then size, then color. Any other
     * combination of flags uses the product price. The flag order must match the branches in
     * addToCart so that price and stock refer to the same option.
     */
    private String getprice() {
        String Price;
        if (ColorUsed && SizeUsed && Materialused)
            Price = String.valueOf(selectedmaterial.GetPrice());
        else if (ColorUsed && !SizeUsed && !Materialused) {
            Price = String.valueOf(selectedColor.getPrice());
        } else if (ColorUsed && SizeUsed && !Materialused) {
            Price = String.valueOf(selectedSize.Getprice());
        } else
            Price = String.valueOf(model.getPrice());
        return Price;
    }

    /**
     * Both the price label and the add button call addToCart, so a change there affects both entry
     * points. The font is applied before the view is attached to the sheet.
     */
    private void showBuyOptions(View convertView) {
        convertView.findViewById(R.id.priceBottom2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
        convertView.findViewById(R.id.addToCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
        Snippets.setFontForActivity(convertView);
        bottomSheetDialog.setContentView(convertView);
        bottomSheetDialog.show();
    }

    /**
     * Fills the material spinner for a size and selects its first material. The price and add
     * buttons then reflect that material. A size with an empty material list fails at get(0).
     */
    private void FillMaterialSpiner(final View convertView, SizeModel size) {
        List<String> Items = new ArrayList<>();
        if (size != null) {
            for (MaterialModel MValue : size.getMaterials()) {
                Items.add(MValue.Gettitle());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_spn, Items);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        // Layout direction is available from API 17 onward. Older devices keep the default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            MaterialSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        MaterialSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Snippets.setFontForActivity(convertView);
        MaterialSpinner.setSelection(0);

        // Assertions are normally off on Android, so this line does not stop a null size from
        // reaching the next line.
        assert size != null;
        selectedmaterial = size.getMaterials().get(0);

        RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        // Here setting is compared ignoring case, while addToCart compares it exactly with "True".
        if (setting.toLowerCase().equals("true")) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice(selectedmaterial.GetPrice() + "")) + getString(R.string.rial));
            addToCartly.setEnabled(true);
            btnkharid.setEnabled(true);
            addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            // With stock tracking on, a quantity of zero or less shows the unavailable text and
            // disables both buttons. They are also grayed so the sheet cannot add the item.
            if (selectedmaterial.GetQty() > 0) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice(selectedmaterial.GetPrice() + "")) + getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
            } else {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                addToCartly.setEnabled(false);
                btnkharid.setEnabled(false);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void FillSizeSpiner(final View convertView, ColorModel color) {
        List<String> Items = new ArrayList<>();
        for (SizeModel SValue : color.getSize()) {
            Items.add(SValue.getTitle());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_spn, Items);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sizeSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        sizeSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Snippets.setFontForActivity(convertView);
        sizeSpinner.setSelection(0);
        selectedSize = color.getSize().get(0);
        RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        // The material count decides whether the size is the last option level. This must agree
        // with Materialused, which getprice and addToCart use.
        if (selectedSize.getMaterialsCount() == 0) {
            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice(selectedSize.Getprice() + "")) + getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
            } else {
                if (selectedSize.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice(selectedSize.Getprice() + "")) + getString(R.string.rial));
                    addToCartly.setEnabled(true);
                    btnkharid.setEnabled(true);
                    addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCartly.setEnabled(false);
                    btnkharid.setEnabled(false);
                    addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }
        } else {
            FillMaterialSpiner(convertView, selectedSize);
            MaterialSpinnerPosision = 0;
        }
    }
}
