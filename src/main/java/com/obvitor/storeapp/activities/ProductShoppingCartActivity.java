/*
 * Keeps the cart and checkout state in fields and in AppController statics (saved_addresses,
 * selected_address, selected_position, timeSpanModel), which the address adapter and
 * TabBarActivity write and this screen reads back on resume and on submit. Every network call goes
 * through sendRequest with a Constants link as its tag, and onResponse branches on that tag.
 * Checkout therefore runs as a chain: shipping methods when checkout opens, the order on submit,
 * then the payment methods once the order comes back. Any failure ends in networkError, whose
 * retry resends the same tag. The cart itself is JSON in shared preferences, read again by
 * initCart whenever the screen resumes or regains focus.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.AddressListAdapter;
import com.obvitor.storeapp.adapters.PaymentMethodGridAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.OrderModel;
import com.obvitor.storeapp.model.PaymentMethodModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.ShoppingCartSendModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ConfigShoppingCart;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The cart and its checkout. Opened without extras (toolbar cart icons, "show cart" snackbars) it
 * lists the stored cart, and "continue" runs ConfigShoppingCart as type 3 (no drawer to refresh),
 * which checks stock and prices and opens this screen again with "addressList" (JSON
 * ArrayList<AddressModel>). With that extra it is the checkout: delivery address, shipping method
 * and, for a method with time spans, the delivery time picked in TabBarActivity; then the order is
 * posted, the payment methods of the new order are listed, and tapping one opens PaymentActivity.
 */
public class ProductShoppingCartActivity extends AppCompatActivity implements Interfaces.NetworkListeners,
        ProductShoppingCartDrawerAdapter.ShowAlertInterface, PaymentMethodGridAdapter.choosePaymentMethod {

    Toolbar toolbar;
    RecyclerView list_cart, list_address, list_payment_methods;
    RadioGroup rg_shipping_methods;
    TextView lbl_empty_cart_notice, lbl_add_address, lbl_time_span;
    Button btn_continue;
    ProgressView shopBtnProgress;
    /**
     * Rebuilt from SP_SHOPPING_CART by initCart. getSendModelList reads it when a request is
     * built, so the server gets the cart as it was last read.
     */
    ArrayList<ShoppingCartProductModel> cartList = new ArrayList<>();
    ArrayList<AddressModel> addressList = new ArrayList<>();
    /**
     * Filled in the same order as the radio buttons added to rg_shipping_methods, so a button's
     * child index is its index in this list.
     */
    ArrayList<ShippingMethodModel> shippingMethods = new ArrayList<>();
    /**
     * Kept after the response so onSelect can pass the whole list on to PaymentActivity.
     */
    ArrayList<PaymentMethodModel> paymentMethods = new ArrayList<>();
    /**
     * Null until a radio button is checked. The submit handler will not post the order while it is
     * null.
     */
    ShippingMethodModel chosenShippingMethod;
    /**
     * Set only by a successful order response. The payment methods request and onSelect both read
     * its id and salt, so neither can run before that.
     */
    OrderModel order;
    AddressListAdapter addressListAdapter;
    /**
     * Null when the screen was opened as the cart, without the checkout's address list.
     */
    String addressListJson;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView so the inflated layout uses the strings of the language
        // stored in the settings.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_shopping_cart);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        list_cart = (RecyclerView) findViewById(R.id.list_cart);
        list_address = (RecyclerView) findViewById(R.id.list_address);
        list_payment_methods = (RecyclerView) findViewById(R.id.list_payment_methods);
        rg_shipping_methods = (RadioGroup) findViewById(R.id.rg_shipping_methods);
        lbl_empty_cart_notice = (TextView) findViewById(R.id.lbl_empty_cart_notice);
        lbl_add_address = (TextView) findViewById(R.id.lbl_add_address);
        lbl_time_span = (TextView) findViewById(R.id.lbl_time_span);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        shopBtnProgress = (ProgressView) findViewById(R.id.shopBtnProgress);
        list_cart.setLayoutManager(new LinearLayoutManager(this));
        // Both modes show the cart list, so it is loaded before the mode is chosen from the extra.
        initCart();

        // This extra decides the mode for the whole life of the screen. onResume checks the same
        // field.
        addressListJson = getIntent().getStringExtra("addressList");
        if (addressListJson == null) {
            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty cart the button does nothing.
                    if (cartList.size() > 0) {
                        btn_continue.setEnabled(false);
                        shopBtnProgress.start();
                        // The button and the spinner are handed to ConfigShoppingCart so it can
                        // restore them when its check ends. Type 3 tells it there is no drawer to
                        // refresh.
                        new ConfigShoppingCart(ProductShoppingCartActivity.this, 3, findViewById(R.id.rootLayout), shopBtnProgress, cartList, btn_continue).configCart();
                    }
                }
            });
        } else {
            initCheckout();
        }

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches cart changes made on other screens while this one was paused.
        initCart();
        // A time picked in TabBarActivity arrives through AppController.timeSpanModel.
        if (addressListJson != null)
            showTimeSpan();
    }

    /**
     * ConfigShoppingCart changes the cart (SP) behind its warning dialog without calling back a
     * type 3 screen, so the list is read again when the screen gets the focus back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            initCart();
    }

    private void initCart() {
        // Reset first, so a stored FALSE marker gives an empty list instead of keeping the old
        // lines.
        cartList = new ArrayList<>();
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART).equals(Constants.FALSE))
            cartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), new TypeToken<ArrayList<ShoppingCartProductModel>>() {
            }.getType());
        // A new adapter is made on every reload, with type 3. Its stock warnings come back through
        // show().
        list_cart.setAdapter(new ProductShoppingCartDrawerAdapter(cartList, this, 3));
        // The empty-cart notice shows only when the stored cart has no lines.
        lbl_empty_cart_notice.setVisibility(cartList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void initCheckout() {
        // The checkout section is hidden in cart mode and is shown only here.
        findViewById(R.id.lin_checkout).setVisibility(View.VISIBLE);
        btn_continue.setText("ثبت سفارش");

        // Every address starts unselected (ConfigShoppingCart); a tap on a row sets
        // AppController.selected_address and selected_position.
        addressList = gson.fromJson(addressListJson, new TypeToken<ArrayList<AddressModel>>() {
        }.getType());
        // The adapter reads the shared list. A selected_position of -1 means no address is chosen,
        // and the submit handler checks for exactly that value.
        AppController.saved_addresses = addressList;
        AppController.selected_position = -1;
        addressListAdapter = new AddressListAdapter(addressList, this);
        list_address.setLayoutManager(new LinearLayoutManager(this));
        list_address.setAdapter(addressListAdapter);

        lbl_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the new-address case in onActivityResult. Edits use 2 plus the
                // row.
                startActivityForResult(new Intent(ProductShoppingCartActivity.this, AddAddressActivity.class), 1);
            }
        });

        // Another method drops the time picked for the previous one.
        rg_shipping_methods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the index of the checked button among the group's children. This index
                // matches shippingMethods only while the group holds nothing but the buttons added
                // in onResponse.
                chosenShippingMethod = shippingMethods.get(group.indexOfChild(group.findViewById(checkedId)));
                AppController.timeSpanModel = new TimeSpanModel();
                showTimeSpan();
            }
        });

        lbl_time_span.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductShoppingCartActivity.this, TabBarActivity.class);
                // TabBarActivity gets the chosen method as JSON to offer its times. The time
                // picked there returns through AppController.timeSpanModel and is shown by
                // onResume.
                intent.putExtra("shippingMethodModel", gson.toJson(chosenShippingMethod));
                startActivity(intent);
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: address, then shipping method, then time. The first
                // missing choice shows a snackbar and nothing is sent. A time is required only
                // when the chosen method has time spans.
                if (AppController.selected_position == -1)
                    Snackbar.make(findViewById(R.id.rootLayout), "لطفا آدرس تحویل را انتخاب کنید", Snackbar.LENGTH_LONG).show();
                else if (chosenShippingMethod == null)
                    Snackbar.make(findViewById(R.id.rootLayout), "لطفا روش ارسال را انتخاب کنید", Snackbar.LENGTH_LONG).show();
                else if (hasTimes() && !AppController.timeSpanModel.getSelected())
                    Snackbar.make(findViewById(R.id.rootLayout), "لطفا زمان تحویل را انتخاب کنید", Snackbar.LENGTH_LONG).show();
                else
                    sendRequest(Constants.ORDER_LINK);
            }
        });

        // Fetched as soon as checkout opens. sendRequest disables the button, and it stays
        // disabled until the methods arrive.
        sendRequest(Constants.SHIPPING_METHOD_LINK);
    }

    private boolean hasTimes() {
        // A null method, a null times list and an empty list all count as having no times. Before
        // any method is picked this returns false, so the time label stays hidden.
        return chosenShippingMethod != null && chosenShippingMethod.getTimes() != null && chosenShippingMethod.getTimes().size() > 0;
    }

    private void showTimeSpan() {
        // The label shows only when the method offers times. Its text gives either the picked from
        // and to hours in Persian digits or a prompt to pick a time.
        lbl_time_span.setVisibility(hasTimes() ? View.VISIBLE : View.GONE);
        if (AppController.timeSpanModel.getSelected())
            lbl_time_span.setText("زمان تحویل: از ساعت " + Constants.persianNumbers(AppController.timeSpanModel.getFrom() + "")
                    + " تا " + Constants.persianNumbers(AppController.timeSpanModel.getTo() + ""));
        else
            lbl_time_span.setText("انتخاب زمان تحویل");
    }

    /**
     * Cart lines as the server gets them: the most specific variant id, material over size over
     * colour, as ConfigShoppingCart checks them; 0 for a product without variants.
     */
    private ArrayList<ShoppingCartSendModel> getSendModelList() {
        ArrayList<ShoppingCartSendModel> sendModelList = new ArrayList<>();
        for (ShoppingCartProductModel item : cartList) {
            // Stays 0 when the line has no material, size or colour selected.
            int modelId = 0;
            if (item.getSelectedMaterial() != null)
                modelId = item.getSelectedMaterial().GetID();
            else if (item.getSelectedSize() != null)
                modelId = item.getSelectedSize().getId();
            else if (item.getSelectedColor() != null)
                modelId = item.getSelectedColor().getColorId();
            // One send model for each cart line, with the count copied as it is.
            sendModelList.add(new ShoppingCartSendModel(item.getProductId(), modelId, item.getCount()));
        }
        return sendModelList;
    }

    /**
     * The tag is the Constants link, so a retry repeats the same step.
     */
    private void sendRequest(String tag) {
        // Every request disables the button and starts the spinner. The response branches or
        // networkError undo this.
        btn_continue.setEnabled(false);
        shopBtnProgress.start();
        // Appended with '&' to every link, so the server can match the request to the member.
        String membershipId = "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
        if (tag.equals(Constants.SHIPPING_METHOD_LINK)) {
            // The body is the list of cart lines, so the server can offer and price methods for
            // this cart.
            NetworkRequests.postRequest(Constants.SHIPPING_METHOD_LINK + membershipId, this, tag, gson.toJson(getSendModelList()));
        } else if (tag.equals(Constants.ORDER_LINK)) {
            HashMap<String, Object> orderModel = new HashMap<>();
            orderModel.put("items", getSendModelList());
            // Comes from a row tap in the address list, or from a newly added address in
            // onActivityResult.
            orderModel.put("address", AppController.selected_address);
            // The order is recorded and priced by the address's province and city, as ids of texts/cities.txt.
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(getAssets().open("texts/cities.txt"), "UTF-8");
                ArrayList<ProvinceModel> provinces = gson.fromJson(reader, new TypeToken<ArrayList<ProvinceModel>>() {
                }.getType());
                // Names must match exactly. If no province matches, neither provinceId nor cityId
                // is put. A city is searched for only inside the matching province.
                for (ProvinceModel province : provinces)
                    if (province.getName().equals(AppController.selected_address.getProvince())) {
                        orderModel.put("provinceId", province.getID());
                        for (CityModel city : province.getCitites())
                            if (city.getName().equals(AppController.selected_address.getCity()))
                                orderModel.put("cityId", city.getID());
                    }
            } catch (IOException e) {
                // When the asset cannot be read, the order is still posted, just without the
                // province and city ids.
                e.printStackTrace();
            } finally {
                // Closed in finally so the asset stream is released even when parsing throws.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            orderModel.put("shippingMethodId", chosenShippingMethod.getId());
            orderModel.put("timeSpanId", AppController.timeSpanModel.getId());
            orderModel.put("utmCampaign", Snippets.getSP(Constants.SP_UTM_CAMPAIGN));
            NetworkRequests.postRequest(Constants.ORDER_LINK + membershipId, this, tag, gson.toJson(orderModel));
        } else {
            // Any other tag is the payment methods request: a GET carrying the order id and salt
            // from the order response.
            NetworkRequests.getRequest(Constants.PAYMENT_METHODS + "&orderid=" + order.getOrdID() + "&random=" + order.getsSalt(), this, tag);
        }
    }

    @Override
    public void onResponse(String response, String tag) {
        try {
            if (tag.equals(Constants.SHIPPING_METHOD_LINK)) {
                FeedBackModel<ShippingMethodModel> feedBack = gson.fromJson(response, new TypeToken<FeedBackModel<ShippingMethodModel>>() {
                }.getType());
                // Only status 1 counts as success. A null body or any other status goes to the
                // retry snackbar.
                if (feedBack == null || feedBack.getStatus() != 1) {
                    networkError(tag);
                    return;
                }
                shippingMethods = (ArrayList<ShippingMethodModel>) feedBack.getValueList();
                for (ShippingMethodModel method : shippingMethods) {
                    RadioButton radioButton = new RadioButton(this);
                    // One button per method, in list order, labelled with its title and its price
                    // in rials with Persian digits.
                    radioButton.setText(method.getTitle() + " - " + Constants.persianNumbers(Constants.formatPrice("" + method.getPrice())) + getString(R.string.rial));
                    rg_shipping_methods.addView(radioButton);
                }
                Snippets.setFontForActivity(rg_shipping_methods);
                shopBtnProgress.stop();
                // The order can be submitted only after the methods have arrived.
                btn_continue.setEnabled(true);
            } else if (tag.equals(Constants.ORDER_LINK)) {
                FeedBackModel<OrderModel> feedBack = gson.fromJson(response, new TypeToken<FeedBackModel<OrderModel>>() {
                }.getType());
                if (feedBack == null) {
                    // The server's answer is checked in three ways. An empty body is treated as a
                    // network error. Status 1 continues the chain. Any other status shows the
                    // server's message in a dialog and re-enables the button so the user can
                    // change a choice and submit again.
                    networkError(tag);
                } else if (feedBack.getStatus() == 1) {
                    order = feedBack.getValue();
                    // The home screen counts down to this hour of today (MainActivity.showTimer),
                    // so only a delivery time on today is stored.
                    if (AppController.timeSpanModel.getSelected() && AppController.timeSpanModel.getDay() == Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7)
                        Snippets.setSP(Constants.SP_TIMER_DURATION, "" + AppController.timeSpanModel.getFrom());
                    // The button stays disabled, since the chain goes straight on to the payment
                    // methods.
                    sendRequest(Constants.PAYMENT_METHODS);
                } else {
                    shopBtnProgress.stop();
                    btn_continue.setEnabled(true);
                    SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("");
                    dialog.setContentText(feedBack.getMessage());
                    dialog.setConfirmText("تایید");
                    dialog.show();
                }
            } else {
                FeedBackModel<PaymentMethodModel> feedBack = gson.fromJson(response, new TypeToken<FeedBackModel<PaymentMethodModel>>() {
                }.getType());
                if (feedBack == null || feedBack.getStatus() != 1) {
                    networkError(tag);
                    return;
                }
                // The order is placed; what is left is choosing how to pay for it.
                paymentMethods = (ArrayList<PaymentMethodModel>) feedBack.getValueList();
                shopBtnProgress.stop();
                // The order form and the continue button are hidden, so the order cannot be posted
                // a second time from this screen. The methods are then shown in a two-column grid.
                findViewById(R.id.lin_order).setVisibility(View.GONE);
                findViewById(R.id.fml_continue).setVisibility(View.GONE);
                list_payment_methods.setLayoutManager(new GridLayoutManager(this, 2));
                list_payment_methods.setAdapter(new PaymentMethodGridAdapter(paymentMethods, this));
                Snippets.showSlideUp(list_payment_methods, true, this);
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            // Malformed JSON is handled like a failed connection, which gives the user the same
            // retry.
            e.printStackTrace();
            networkError(tag);
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Volley errors and offline reports take the same path, keyed by the request's tag.
        networkError(tag);
    }

    @Override
    public void onOffline(String tag) {
        networkError(tag);
    }

    private void networkError(final String tag) {
        shopBtnProgress.stop();
        // Once the order is placed, only the payment methods request is retried.
        btn_continue.setEnabled(!tag.equals(Constants.PAYMENT_METHODS));
        // The snackbar is indefinite, so it stays on screen until the user taps retry.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest(tag);
            }
        });
        snackbar.setActionTextColor(Color.RED);
        // snackbar_text is the message view inside the design library's snackbar layout,
        // recoloured here.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * A new address from AddAddressActivity is selected and also kept in SP_ADDRESS_LIST, which
     * ConfigShoppingCart merges into the server's addresses at the next checkout; an edited one
     * (request code 2 + its row) takes that row's place as on the addresses screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The extra holds the address as JSON.
            AddressModel newAddress = gson.fromJson(data.getStringExtra("newAddress"), AddressModel.class);
            ArrayList<AddressModel> savedAddressList = new ArrayList<>();
            // Both FALSE and an empty string mean that no addresses are stored yet.
            if (!Snippets.getSP(Constants.SP_ADDRESS_LIST).equals(Constants.FALSE) && !Snippets.getSP(Constants.SP_ADDRESS_LIST).equals(""))
                savedAddressList = gson.fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), new TypeToken<ArrayList<AddressModel>>() {
                }.getType());
            savedAddressList.add(newAddress);
            Snippets.setSP(Constants.SP_ADDRESS_LIST, gson.toJson(savedAddressList));

            addressList.add(newAddress);
            AppController.selected_address = newAddress;
            // The new row is the last one, so its position is size - 1. With three addresses after
            // adding, that gives position 2.
            AppController.selected_position = addressList.size() - 1;
            addressListAdapter.notifyDataSetChanged();
        } else if (requestCode >= 2 && resultCode == RESULT_OK) {
            // The row is the request code minus 2. For example, code 5 replaces row 3.
            AddressActivity.replaceAddress(addressList, requestCode - 2, data.getStringExtra("newAddress"));
            addressListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show(String inventoryCount) {
        // Shows the cart adapter's stock message as a snackbar.
        Snackbar.make(findViewById(R.id.rootLayout), inventoryCount, Snackbar.LENGTH_LONG).show();
    }

    /**
     * PaymentActivity lists the order's methods again for the gateway choice and shows the
     * total.
     */
    @Override
    public void onSelect(int position) {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("ID", order.getOrdID());
        // The salt and cost arrive as strings and are parsed to int for PaymentActivity. The same
        // extras are sent whichever method was tapped.
        intent.putExtra("random", Integer.parseInt(order.getsSalt()));
        intent.putExtra("totalprice", Integer.parseInt(order.getCost()));
        intent.putExtra("paymentMethods", gson.toJson(paymentMethods));
        startActivity(intent);
    }
}
