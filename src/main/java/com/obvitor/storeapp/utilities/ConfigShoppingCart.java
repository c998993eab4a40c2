/*
 * Checks a shopping cart against the server before checkout, then opens the checkout screen with a
 * merged address list. configCart turns each cart item into a request entry holding either a
 * variant id or a product id plus a count. SettingInfo then reads a server setting that decides
 * whether stock counts are enforced. check_count_price posts the entries and writes server prices,
 * counts and availability back into cartList, saves the cart to shared preferences and refreshes
 * the host activity's drawer and adapter. Only when nothing changed does downloadAddressList fetch
 * server addresses, merge in the profile address and locally saved addresses, and start
 * ProductShoppingCartActivity with the result as JSON. The constructor's type argument (0, 1 or 2)
 * picks which host activity the context is cast to, and the same value routes every refresh
 * callback.
 */
package com.obvitor.storeapp.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.activities.ProductShoppingCartActivity;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CountPriceResponseModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.SentModelForCheckCount;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.UpdateCountPriceModel;
import com.obvitor.storeapp.model.UserModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one checkout attempt for one host screen, and its fields carry state between the chained
 * network callbacks, so a caller creates an instance and calls configCart once the shop button is
 * pressed.
 */
public class ConfigShoppingCart {

    /**
     * Spinner on the shop button; each path that ends the flow, whether by error, warning dialog
     * or opening checkout, stops it and re-enables shopBtn together.
     */
    ProgressView shopBtnProgress;
    Button shopBtn;
    Context context;
    View view;
    /**
     * Parsed reply of the count/price check, replaced by each successful response and read only
     * while that response is being handled.
     */
    ArrayList<CountPriceResponseModel> responseForChechCountPrice = new ArrayList<>();
    /**
     * The caller's cart list, kept by reference and changed in place: counts lowered, prices
     * overwritten and items removed, and this same list is serialized back to SP_SHOPPING_CART.
     */
    ArrayList<ShoppingCartProductModel> cartList;
    /**
     * Request entries for the count/price check; configCart appends to it, and the retry actions
     * inside check_count_price's callbacks resend this field rather than their argument.
     */
    ArrayList<UpdateCountPriceModel> return_list = new ArrayList<>();
    /**
     * Only the host reference matching type is assigned by the constructor; the other two stay
     * null and are never dereferenced, because callinitDrawer and callAdapter switch on the same
     * type.
     */
    MainActivity mainActivity;
    /**
     * Id/count pairs returned by the type-count check in chaeck_count; replaced on each status-1
     * reply.
     */
    ArrayList<SentModelForCheckCount> sentModelForCheckCounts = new ArrayList<>();
    /**
     * Variant ids collected by configCart; the retry actions in chaeck_count's response and error
     * callbacks resend this list.
     */
    ArrayList<Integer> return_list_2 = new ArrayList<>();
    /**
     * Host selector: 0 is MainActivity, 1 ProductActivity, 2 ProductListActivity; any other value
     * leaves all hosts null and makes the refresh calls do nothing.
     */
    int type;
    ProductActivity productActivity;
    ProductListActivity productListActivity;
    /**
     * Address built from the stored user profile; downloadAddressList appends it to the server
     * list unless a server address has the same address text.
     */
    AddressModel defualt_address = new AddressModel();
    /**
     * Recomputed on each successful address download; true once any server address text equals the
     * profile address text.
     */
    boolean repeated_address = false;
    /**
     * Address list being assembled for the checkout screen; a status-1 reply replaces it with the
     * server's list.
     */
    ArrayList<AddressModel> addressList = new ArrayList<>();

    /**
     * Stores the view, spinner, button and cart, casts context to the host chosen by type, and
     * builds defualt_address from the USER_INFO JSON in shared preferences. A context that is not
     * the activity class for its type throws ClassCastException here, before any field after it is
     * set.
     */
    public ConfigShoppingCart(Context context, int type, View view, ProgressView shopProgres, ArrayList<ShoppingCartProductModel> cartList, Button shopButton) {
        this.context = context;
        this.type = type;
        switch (type) {
            case 0:
                this.mainActivity = (MainActivity) context;
                break;
            case 1:
                this.productActivity = (ProductActivity) context;
                break;
            case 2:
                this.productListActivity = (ProductListActivity) context;
                break;
        }
        this.view = view;
        this.shopBtnProgress = shopProgres;
        this.cartList = cartList;
        String userinfo = Snippets.getSP(Constants.USER_INFO);
        UserModel defualt_user;
        Gson infogson = new Gson();
        // The anonymous TypeToken subclass captures the full type so Gson can build a UserModel
        // from the stored JSON.
        Type collectionType = new TypeToken<UserModel>() {
        }.getType();

        defualt_user = null;
        // Malformed stored JSON is only logged; defualt_user stays null and defualt_address keeps
        // whatever values AddressModel starts with.
        try {
            defualt_user = infogson.fromJson(userinfo, collectionType);

        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }

        if (defualt_user != null) {
            this.defualt_address.setAddress(defualt_user.getAddress());
            this.defualt_address.setTel(defualt_user.getTell());
            this.defualt_address.setTel2(defualt_user.getMobile());
            this.defualt_address.setPostCode(defualt_user.getPostalCode());
            // Concatenating with "" turns the value into a String, so a null city, province or
            // name becomes the text "null" rather than null.
            this.defualt_address.setCity("" + defualt_user.getCityName());
            this.defualt_address.setProvince("" + defualt_user.getProvinceName());
            this.defualt_address.setReciver("" + defualt_user.getFullName());
            this.defualt_address.setLat(defualt_user.getLat());
            this.defualt_address.setLon(defualt_user.getLon());
        }
        // The profile address always starts unselected, whether or not a profile was found.
        this.defualt_address.setIs_selected(false);
        this.shopBtn = shopButton;

    }

    /**
     * Builds one UpdateCountPriceModel per cart item and starts the chain. For an item with a
     * colour, the most specific variant id goes into modelId and kalaId is 0: material id when
     * colour, size and material are all set, size id when colour and size are set, otherwise
     * colour id. Example: colour 5, size 12, no material gives modelId 12. Items without a colour
     * send their productId as kalaId and modelId 0. A material is only looked at when a size is
     * also set.
     */
    public void configCart() {
        // Only return_list_2 is reset here; return_list is a field that this loop keeps appending
        // to, so a second call on the same instance sends the earlier entries again.
        return_list_2 = new ArrayList<>();
        for (int i = 0; i < cartList.size(); i++) {
            if (cartList.get(i).getSelectedColor() != null) {
                int id = cartList.get(i).getSelectedColor().getColorId();
                if (cartList.get(i).getSelectedSize() != null) {
                    id = cartList.get(i).getSelectedSize().getId();
                    if (cartList.get(i).getSelectedMaterial() != null) {
                        id = cartList.get(i).getSelectedMaterial().GetID();
                    }
                }
                return_list_2.add(id);

                UpdateCountPriceModel updateCountPriceModel = new UpdateCountPriceModel();
                updateCountPriceModel.setKalaId(0);
                updateCountPriceModel.setModelId(id);
                updateCountPriceModel.setCount(cartList.get(i).getCount());
                return_list.add(updateCountPriceModel);
            } else {
                UpdateCountPriceModel updateCountPriceModel = new UpdateCountPriceModel();
                updateCountPriceModel.setKalaId(cartList.get(i).getProductId());
                updateCountPriceModel.setModelId(0);
                updateCountPriceModel.setCount(cartList.get(i).getCount());
                return_list.add(updateCountPriceModel);
            }
        }
        // With no entries, the setting and count checks are skipped and checkout goes straight to
        // the address download.
        if (return_list.size() > 0) {
            SettingInfo(return_list);
        } else {
            downloadAddressList();
        }
    }

    /**
     * GETs Constants.SETTING and picks the mode of the count/price check from the "message"
     * string. The value "False" runs check_count_price with isCheckCount true, so stock counts are
     * enforced; any other value runs it with counts ignored, so only prices and availability are
     * checked. A reply without "message" throws JSONException, which is caught silently, so
     * neither check runs and the spinner keeps going.
     */
    private void SettingInfo(final ArrayList<UpdateCountPriceModel> kala) {

        String prods = Constants.SETTING;

        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, " url = " + prods);
        }
        // Logged under the tag "TAG" whether or not Constants.DEBUG is set.
        Log.d("TAG", prods);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,
                prods, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("message").equals("False")) {
                        check_count_price(kala, true);
                    } else {
                        check_count_price(kala, false);

                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                shopBtnProgress.stop();
                shopBtn.setEnabled(true);
                Snackbar snackbar = Snackbar
                        .make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                        .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SettingInfo(kala);

                            }
                        });

                snackbar.setActionTextColor(Color.YELLOW);

                snackbar.show();

            }
        });

        // Adding request to volley request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1,
                1));
        // The retry policy set just above allows a 25 s initial timeout, one retry and a backoff
        // multiplier of 1. The request is queued only when Snippets.isOnline reports a connection;
        // otherwise the same reset and retry snackbar appear without any network call.
        if (Snippets.isOnline(context)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            shopBtnProgress.stop();
            shopBtn.setEnabled(true);
            Snackbar snackbar = Snackbar
                    .make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                    .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SettingInfo(kala);

                        }
                    });
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * POSTs the variant ids as a JSON array to CHECK_TYPE_COUNT and reads back id/count pairs. For
     * each pair it scans the cart and matches on the colour id when a colour is set, otherwise on
     * the size id, and checks the material id only for a sized item whose size id did not match. A
     * matched item whose cart count exceeds the server count is lowered to it, removed at zero,
     * and the cart is saved. Any such change ends with a warning dialog; otherwise the flow moves
     * to downloadAddressList.
     */
    private void chaeck_count(final ArrayList<Integer> kala) {
        final String url = Constants.CHECK_TYPE_COUNT;
        if (Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "url: " + url);

        Gson gson = new Gson();
        // The JSON body is built once, before the request object, and getBody sends these exact
        // bytes on each attempt, including Volley's own retry.
        final String finalJsonData = gson.toJson(kala);
        if (Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "json: " + finalJsonData);

        @SuppressWarnings("unchecked")
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response: " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ArrayList<SentModelForCheckCount>>>() {
                }.getType();
                // This parse is not wrapped in a try block, so a malformed reply throws inside the
                // Volley callback instead of reaching the error snackbar.
                FeedBackModel<ArrayList<SentModelForCheckCount>> feedBack = gson.fromJson(response, collectionType);

                // Status 1 means success; any other status goes to the retry snackbar at the
                // bottom of this listener.
                if (feedBack.getStatus() == 1) {
                    sentModelForCheckCounts = feedBack.getValue();

                    Gson g = new Gson();
                    String s = g.toJson(sentModelForCheckCounts);
                    if (Constants.DEBUG)
                        Log.e(Constants.LOG_TAG, "response: " + s);

                    boolean on_change = false;

                    // Each server entry is compared with every cart item, so one id present in
                    // several cart items adjusts all of them.
                    for (int i = 0; i < sentModelForCheckCounts.size(); i++) {

                        for (int j = 0; j < cartList.size(); j++) {

                            if (cartList.get(j).getSelectedColor() != null) {
                                if (sentModelForCheckCounts.get(i).getId() == cartList.get(j).getSelectedColor().getColorId()) {
                                    if (sentModelForCheckCounts.get(i).getCount() < cartList.get(j).getCount()) {
                                        // A negative server count is raised to 0 before it is
                                        // copied, so the cart count never goes negative. Example:
                                        // server -2, cart 3 gives count 0 and the item is removed.
                                        if (sentModelForCheckCounts.get(i).getCount() < 0) {

                                            sentModelForCheckCounts.get(i).setCount(0);

                                        }
                                        cartList.get(j).setCount(sentModelForCheckCounts.get(i).getCount());
                                        if (cartList.get(j).getCount() <= 0) {

                                            // After removing index j, stepping j back by one makes
                                            // the loop's j++ revisit the same index, which now
                                            // holds the next item. Example: with 4 items, removing
                                            // index 2 sets j to 1, and the next pass reads the
                                            // item that was at index 3.
                                            cartList.remove(j);

                                            j = j - 1;

                                        }

                                        // An empty cart is stored as Constants.FALSE under both
                                        // keys; otherwise the item count and the cart JSON are
                                        // written, so the saved cart matches cartList after each
                                        // change.
                                        if (cartList.size() == 0) {

                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                            Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                        } else {

                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                        }
                                        // Refreshes the host's drawer cart right after each
                                        // change, so the drawer reflects the counts and removals
                                        // made so far.
                                        callinitDrawer(type);
                                        on_change = true;

                                    }
                                } else if (cartList.get(j).getSelectedSize() != null) {

                                    if (sentModelForCheckCounts.get(i).getId() == cartList.get(j).getSelectedSize().getId()) {
                                        if (sentModelForCheckCounts.get(i).getCount() < cartList.get(j).getCount()) {
                                            if (sentModelForCheckCounts.get(i).getCount() < 0) {

                                                sentModelForCheckCounts.get(i).setCount(0);

                                            }
                                            cartList.get(j).setCount(sentModelForCheckCounts.get(i).getCount());
                                            if (cartList.get(j).getCount() <= 0) {

                                                cartList.remove(j);

                                                j = j - 1;

                                            }

                                            if (cartList.size() == 0) {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                            } else {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                            }
                                            callinitDrawer(type);
                                            on_change = true;

                                        }
                                    } else {

                                        if (cartList.get(j).getSelectedMaterial() != null) {

                                            if (sentModelForCheckCounts.get(i).getId() == cartList.get(j).getSelectedMaterial().GetID()) {

                                                if (sentModelForCheckCounts.get(i).getCount() < cartList.get(j).getCount()) {
                                                    if (sentModelForCheckCounts.get(i).getCount() < 0) {

                                                        sentModelForCheckCounts.get(i).setCount(0);

                                                    }
                                                    cartList.get(j).setCount(sentModelForCheckCounts.get(i).getCount());
                                                    if (cartList.get(j).getCount() <= 0) {

                                                        cartList.remove(j);

                                                        j = j - 1;

                                                    }

                                                    if (cartList.size() == 0) {

                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                                    } else {

                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                                    }
                                                    callinitDrawer(type);
                                                    on_change = true;

                                                }
                                            }

                                        }

                                    }
                                }
                            }

                        }
                    }

                    // Any change stops the flow with a warning; the user must press the shop
                    // button again, which reruns the checks against the corrected cart. Only a
                    // cart that already matched the stock continues to the address download.
                    if (on_change) {
                        shopBtnProgress.stop();
                        shopBtn.setEnabled(true);

                        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);

                        // The bar colour is set on the dialog's progress helper even though the
                        // dialog is a warning type.
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("");

                        pDialog.setContentText("بعضی از کالاهای انتخابی قبلا خریده شده اند و حداکثر موجودی آن ها انتخاب شده است");
                        pDialog.setConfirmText("تایید");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The confirm button only hides the dialog; the checkout does not
                                // continue from here.
                                pDialog.hide();
                            }
                        });
                        pDialog.setCancelable(true);
                        pDialog.show();
                    } else {
                        downloadAddressList();
                    }
                } else {
                    // A non-1 status is reported like a connection error; the retry resends
                    // return_list_2 rather than the kala argument.
                    shopBtnProgress.stop();
                    shopBtn.setEnabled(true);
                    Snackbar snackbar = Snackbar
                            .make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                            .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    chaeck_count(return_list_2);

                                }
                            });

                    snackbar.setActionTextColor(Color.YELLOW);

                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                shopBtnProgress.stop();
                shopBtn.setEnabled(true);
                Snackbar snackbar = Snackbar
                        .make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                        .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                chaeck_count(return_list_2);

                            }
                        });

                snackbar.setActionTextColor(Color.YELLOW);

                snackbar.show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                // The body is labelled JSON with Volley's parameter encoding, which is UTF-8
                // unless overridden, matching the bytes produced in getBody.
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = null;
                try {
                    body = finalJsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("text", "2");

                return params;
            }
        };

        // Adding request to volley request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1,
                1));
        // Offline: reset the button and offer a retry with the same ids, without sending anything.
        if (Snippets.isOnline(context)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            shopBtnProgress.stop();
            shopBtn.setEnabled(true);
            Snackbar snackbar = Snackbar
                    .make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                    .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            chaeck_count(kala);

                        }
                    });
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * POSTs the entries to CHECK_COUNT_PRICE with the stored membershipId appended as a query
     * parameter, and reconciles the reply into cartList. A reply entry matches a cart item only
     * when the productIds are equal and the entry id equals the item's colour id if a colour is
     * set, else its size id, else its material id; that material check is only reached for a sized
     * item whose size id did not match. An item with neither colour nor size matches when both the
     * entry id and its productId equal the item's productId. For each match the steps run in
     * order: price update, count reduction, availability removal.
     */
    private void check_count_price(final ArrayList<UpdateCountPriceModel> kala, final boolean isCheckCount) {
        final String url = Constants.CHECK_COUNT_PRICE
                + "&membershipId="
                + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);

        if (Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "url: " + url);

        Gson gson = new Gson();
        final String finalJsonData = gson.toJson(kala);
        if (Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "json: " + finalJsonData);

        @SuppressWarnings("unchecked")
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response: " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ArrayList<CountPriceResponseModel>>>() {
                }.getType();
                FeedBackModel<ArrayList<CountPriceResponseModel>> feedBack = null;
                try {
                    // A malformed reply is only logged; feedBack stays null and the failure branch
                    // below handles it.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }

                // Both a parse failure (null) and a status other than 1 end in the retry snackbar.
                if (feedBack != null && feedBack.getStatus() == 1) {
                    responseForChechCountPrice = feedBack.getValue();

                    Gson g = new Gson();
                    String s = g.toJson(responseForChechCountPrice);
                    if (Constants.DEBUG)
                        Log.e(Constants.LOG_TAG, "response: " + s);

                    // The two flags record whether any item lost quantity or was removed, and
                    // whether any price changed; together they choose the dialog text.
                    boolean on_change = false;
                    boolean on_change_price = false;

                    for (int i = 0; i < responseForChechCountPrice.size(); i++) {

                        for (int j = 0; j < cartList.size(); j++) {

                            if (cartList.get(j).getSelectedColor() != null) {
                                if (responseForChechCountPrice.get(i).getId() == cartList.get(j).getSelectedColor().getColorId()
                                        && responseForChechCountPrice.get(i).getProductId() == cartList.get(j).getProductId()) {
                                    // A differing server price overwrites the price stored on the
                                    // selected colour, saves the cart and refreshes the drawer and
                                    // list; price changes are applied whether or not counts are
                                    // enforced.
                                    if (responseForChechCountPrice.get(i).getPrice() != cartList.get(j).getSelectedColor().getPrice()) {
                                        on_change_price = true;

                                        cartList.get(j).getSelectedColor().setPrice(responseForChechCountPrice.get(i).getPrice());
                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                        callinitDrawer(type);
                                        callAdapter(type);
                                    }
                                    // Counts are only lowered when the setting asked for it
                                    // (isCheckCount), and only when the cart asks for more than
                                    // the server reports.
                                    if (responseForChechCountPrice.get(i).getCount() < cartList.get(j).getCount() && isCheckCount) {
                                        if (responseForChechCountPrice.get(i).getCount() < 0) {

                                            responseForChechCountPrice.get(i).setCount(0);

                                        }
                                        cartList.get(j).setCount(responseForChechCountPrice.get(i).getCount());
                                        if (cartList.get(j).getCount() <= 0) {

                                            cartList.remove(j);

                                            j = j - 1;

                                        }

                                        if (cartList.size() == 0) {

                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                            Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                        } else {

                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                        }
                                        callinitDrawer(type);
                                        callAdapter(type);
                                        on_change = true;
                                        // When the item was just removed at zero, continue skips
                                        // the availability step below, which would otherwise
                                        // remove a second item at the shifted index j.
                                        if (responseForChechCountPrice.get(i).getCount() <= 0) continue;

                                    }
                                    // An item stays only when the server marks it available
                                    // (availibility 0) and enabled; every other combination
                                    // removes it from the cart.
                                    if (responseForChechCountPrice.get(i).getAvailibility() == 0 && responseForChechCountPrice.get(i).isEnable()) {
                                        // available and enabled: the item stays in the cart
                                    } else {

                                        // Removal with a step back of j, as in the count step, so
                                        // the next item is not skipped.
                                        cartList.remove(j);

                                        j = j - 1;

                                        if (cartList.size() == 0) {

                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                            Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                        } else {

                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                        }
                                        callinitDrawer(type);
                                        callAdapter(type);
                                        on_change = true;

                                    }
                                } else if (cartList.get(j).getSelectedSize() != null) {

                                    if (responseForChechCountPrice.get(i).getId() == cartList.get(j).getSelectedSize().getId()
                                            && responseForChechCountPrice.get(i).getProductId() == cartList.get(j).getProductId()) {
                                        // Same price step for size variants, comparing against the
                                        // size's price.
                                        if (responseForChechCountPrice.get(i).getPrice() != cartList.get(j).getSelectedSize().Getprice()) {

                                            on_change_price = true;
                                            cartList.get(j).getSelectedSize().setPrice(responseForChechCountPrice.get(i).getPrice());
                                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                            callinitDrawer(type);
                                            callAdapter(type);

                                        }
                                        if (responseForChechCountPrice.get(i).getCount() < cartList.get(j).getCount() && isCheckCount) {
                                            if (responseForChechCountPrice.get(i).getCount() < 0) {

                                                responseForChechCountPrice.get(i).setCount(0);

                                            }
                                            cartList.get(j).setCount(responseForChechCountPrice.get(i).getCount());
                                            if (cartList.get(j).getCount() <= 0) {

                                                cartList.remove(j);

                                                j = j - 1;

                                            }

                                            if (cartList.size() == 0) {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                            } else {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                            }
                                            callinitDrawer(type);
                                            callAdapter(type);
                                            on_change = true;
                                            // Skips the availability step after a zero-count
                                            // removal, for the same reason as in the colour
                                            // branch.
                                            if (responseForChechCountPrice.get(i).getCount() <= 0) continue;

                                        }
                                        if (responseForChechCountPrice.get(i).getAvailibility() == 0 && responseForChechCountPrice.get(i).isEnable()) {
                                            // available and enabled: the item stays in the cart
                                        } else {

                                            cartList.remove(j);

                                            j = j - 1;


                                            if (cartList.size() == 0) {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                            } else {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                            }
                                            callinitDrawer(type);
                                            callAdapter(type);
                                            on_change = true;

                                        }
                                    } else {

                                        if (cartList.get(j).getSelectedMaterial() != null) {

                                            if (responseForChechCountPrice.get(i).getId() == cartList.get(j).getSelectedMaterial().GetID()
                                                    && responseForChechCountPrice.get(i).getProductId() == cartList.get(j).getProductId()) {
                                                // Same price step for material variants, comparing
                                                // against the material's price.
                                                if (responseForChechCountPrice.get(i).getPrice() != cartList.get(j).getSelectedMaterial().GetPrice()) {

                                                    on_change_price = true;
                                                    cartList.get(j).getSelectedMaterial().setPrice(responseForChechCountPrice.get(i).getPrice());
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                    callinitDrawer(type);
                                                    callAdapter(type);

                                                }
                                                if (responseForChechCountPrice.get(i).getCount() < cartList.get(j).getCount() && isCheckCount) {

                                                    if (responseForChechCountPrice.get(i).getCount() < 0) {

                                                        responseForChechCountPrice.get(i).setCount(0);

                                                    }
                                                    cartList.get(j).setCount(responseForChechCountPrice.get(i).getCount());
                                                    if (cartList.get(j).getCount() <= 0) {

                                                        cartList.remove(j);

                                                        j = j - 1;

                                                    }

                                                    if (cartList.size() == 0) {

                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                                    } else {

                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                                    }
                                                    callinitDrawer(type);
                                                    callAdapter(type);
                                                    on_change = true;
                                                    if (responseForChechCountPrice.get(i).getCount() <= 0) continue;

                                                }
                                                if (responseForChechCountPrice.get(i).getAvailibility() == 0 && responseForChechCountPrice.get(i).isEnable()) {
                                                    // available and enabled: the item stays in the cart
                                                } else {

                                                    cartList.remove(j);

                                                    j = j - 1;

                                                    if (cartList.size() == 0) {

                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                                    } else {

                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                                    }
                                                    callinitDrawer(type);
                                                    callAdapter(type);
                                                    on_change = true;

                                                }

                                            }

                                        }

                                    }
                                }
                            } else {
                                // Plain products without variants; the server entry's id is
                                // compared against the product id itself.
                                if (cartList.get(j).getSelectedColor() == null) {

                                    if (responseForChechCountPrice.get(i).getId() == cartList.get(j).getProductId()
                                            && responseForChechCountPrice.get(i).getProductId() == cartList.get(j).getProductId()) {
                                        // The stored product price is a String and is parsed as an
                                        // int, so a non-numeric stored price throws
                                        // NumberFormatException here; the new price is stored back
                                        // as text.
                                        if (responseForChechCountPrice.get(i).getPrice() != Integer.parseInt(cartList.get(j).getPrice())) {

                                            on_change_price = true;
                                            cartList.get(j).setPrice(responseForChechCountPrice.get(i).getPrice() + "");
                                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                            callinitDrawer(type);
                                            callAdapter(type);

                                        }
                                        // Plain-product quantities are only lowered for the two
                                        // APP_ID values named here; for other app IDs these items
                                        // get only the price and availability steps.
                                        if (responseForChechCountPrice.get(i).getCount() < cartList.get(j).getCount() && isCheckCount && (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime"))) {
                                            if (responseForChechCountPrice.get(i).getCount() < 0) {

                                                responseForChechCountPrice.get(i).setCount(0);

                                            }
                                            cartList.get(j).setCount(responseForChechCountPrice.get(i).getCount());
                                            if (cartList.get(j).getCount() <= 0) {

                                                cartList.remove(j);

                                                j = j - 1;

                                            }

                                            if (cartList.size() == 0) {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                            } else {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                            }
                                            callinitDrawer(type);
                                            callAdapter(type);
                                            on_change = true;
                                            // Skips the availability step after a zero-count
                                            // removal, as in the variant branches.
                                            if (responseForChechCountPrice.get(i).getCount() <= 0) continue;

                                        }
                                        // The availability rule for plain products is the same:
                                        // kept only when availibility is 0 and the item is
                                        // enabled.
                                        if (responseForChechCountPrice.get(i).getAvailibility() == 0 && responseForChechCountPrice.get(i).isEnable()) {
                                            // available and enabled: the item stays in the cart
                                        } else {

                                            cartList.remove(j);

                                            j = j - 1;

                                            if (cartList.size() == 0) {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);

                                            } else {

                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));

                                            }
                                            callinitDrawer(type);
                                            callAdapter(type);
                                            on_change = true;

                                        }
                                    }
                                }
                            }


                        }
                    }

                    // Both kinds of change, count only, or price only each stop the flow with
                    // their own warning text. Only a reply that changed nothing continues to
                    // downloadAddressList, so checkout always opens with prices and quantities the
                    // user has already seen.
                    if (on_change && on_change_price) {
                        // Refreshed once more after the loop so the host shows the final state of
                        // the cart before the dialog appears.
                        callinitDrawer(type);
                        callAdapter(type);
                        shopBtnProgress.stop();
                        shopBtn.setEnabled(true);

                        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);

                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("");

                        pDialog.setContentText("قیمت برخی از کالاهی انتخاب شده تغییر کرده است و بعضی از کالاهای انتخابی قبلا خریده شده اند و حداکثر موجودی آن ها انتخاب شده است");
                        pDialog.setConfirmText("تایید");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.hide();
                            }
                        });
                        pDialog.setCancelable(true);
                        pDialog.show();
                    } else if (on_change) {
                        callinitDrawer(type);
                        callAdapter(type);
                        shopBtnProgress.stop();
                        shopBtn.setEnabled(true);

                        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);

                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("");

                        pDialog.setContentText("بعضی از کالاهای انتخابی قبلا خریده شده اند و حداکثر موجودی آن ها انتخاب شده است");
                        pDialog.setConfirmText("تایید");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.hide();
                            }
                        });
                        pDialog.setCancelable(true);
                        pDialog.show();
                    } else if (on_change_price) {

                        callinitDrawer(type);
                        callAdapter(type);
                        shopBtnProgress.stop();
                        shopBtn.setEnabled(true);

                        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);

                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("");

                        pDialog.setContentText("قیمت برخی از کالا های انتخابی تغییر کرده است.");
                        pDialog.setConfirmText("تایید");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.hide();
                            }
                        });
                        pDialog.setCancelable(true);
                        pDialog.show();
                    } else {
                        // Nothing in the cart differed from the server, so checkout continues with
                        // the addresses.
                        downloadAddressList();
                    }

                } else {
                    // Parse failure or non-1 status: reset the button and offer a retry that
                    // restarts the spinner and resends the return_list field with the same mode.
                    shopBtnProgress.stop();
                    shopBtn.setEnabled(true);
                    Snackbar snackbar = Snackbar
                            .make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                            .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The spinner is restarted and the button disabled before
                                    // resending, so the user cannot start a second check while
                                    // this one runs.
                                    shopBtnProgress.start();
                                    shopBtn.setEnabled(false);
                                    check_count_price(return_list, isCheckCount);
                                }
                            });

                    snackbar.setActionTextColor(Color.YELLOW);

                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failure: reset the button and offer a retry with the return_list field
                // and the same mode.
                shopBtnProgress.stop();
                shopBtn.setEnabled(true);
                Snackbar snackbar = Snackbar
                        .make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                        .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                check_count_price(return_list, isCheckCount);

                            }
                        });

                snackbar.setActionTextColor(Color.YELLOW);

                snackbar.show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = null;
                try {
                    body = finalJsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("text", "2");

                return params;
            }
        };

        // Adding request to volley request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1,
                1));
        // Offline: reset and offer a retry with the kala argument, without sending.
        if (Snippets.isOnline(context)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            shopBtnProgress.stop();
            shopBtn.setEnabled(true);
            Snackbar snackbar = Snackbar
                    .make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                    .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            check_count_price(kala, isCheckCount);

                        }
                    });
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * Calls the drawer-cart refresh on whichever host activity type selects; a type outside 0-2
     * does nothing.
     */
    private void callinitDrawer(int type) {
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
     * Calls the host activity's list refresh, dispatched by type like callinitDrawer; it is
     * public, so callers can trigger the same refresh.
     */
    public void callAdapter(int type) {
        switch (type) {
            case 0:
                mainActivity.callAdapter();
                break;
            case 1:
                productActivity.callAdapter();
                break;
            case 2:
                productListActivity.callAdapter();
                break;

        }
    }

    /**
     * GETs the member's addresses from ADDRESSES with membershipId appended, reading them through
     * getValueList of FeedBackModel<AddressModel>. On status 1 it builds the checkout list in
     * three steps: server addresses, the profile address unless its text already appears, then
     * addresses saved in SP_ADDRESS_LIST merged in. It then starts ProductShoppingCartActivity
     * with the list as the "addressList" JSON extra. Parse failures, Volley errors and offline
     * state go to networkError, whose retry reruns this method.
     */
    private void downloadAddressList() {
        final String url = Constants.ADDRESSES + "&membershipId="
                + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, url);
        }
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) {
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                }
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<AddressModel>>() {
                }.getType();
                FeedBackModel<AddressModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }

                if (feedBack != null && feedBack.getStatus() == 1) {
                    // Raw cast of the server list; the entries are used as AddressModel from here
                    // on.
                    addressList = (ArrayList) feedBack.getValueList();

                    // Reset before the scan so a result from an earlier call cannot carry over.
                    repeated_address = false;
                    for (int i = 0; i < addressList.size(); i++) {
                        // Only the address text is compared here, unlike containAddress, which
                        // also compares province and city. Example: two server addresses, neither
                        // with the profile text, give a list of three.
                        if (addressList.get(i).getAddress().equals(defualt_address.getAddress())) {
                            repeated_address = true;
                        }
                    }
                    if (!repeated_address)
                        addressList.add(defualt_address);

                    // Saved addresses are merged only when the preference holds something other
                    // than Constants.FALSE or an empty string.
                    if (!Snippets.getSP(Constants.SP_ADDRESS_LIST).equals(Constants.FALSE) && !Snippets.getSP(Constants.SP_ADDRESS_LIST).equals("")) {

                        ArrayList<AddressModel> sevedAddressList = new ArrayList<>();
                        collectionType = new TypeToken<ArrayList<AddressModel>>() {
                        }.getType();
                        sevedAddressList = gson.fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), collectionType);

                        for (int i = 0; i < sevedAddressList.size(); i++) {

                            // Saved entries are unselected before merging, so the checkout screen
                            // does not start with one of them selected.
                            sevedAddressList.get(i).setIs_selected(false);
                            // A saved address equal to a list entry by province, city and address
                            // replaces it at the same position, so the saved copy wins; any other
                            // saved address is appended at the end. containAddress and
                            // getIndexOfEqualAddress use the same test, so the index found here is
                            // never -1.
                            if (containAddress(addressList, sevedAddressList.get(i))) {
                                int index = getIndexOfEqualAddress(addressList, sevedAddressList.get(i));
                                // Removing and then inserting at the same index keeps the list
                                // order.
                                addressList.remove(index);
                                addressList.add(index, sevedAddressList.get(i));
                            } else {
                                addressList.add(sevedAddressList.get(i));
                            }

                        }

                    }

                    String addressListJson = gson.toJson(addressList);
                    shopBtnProgress.stop();
                    shopBtn.setEnabled(true);
                    // The merged list travels to the checkout screen only as a JSON string extra;
                    // the spinner is stopped first, since this ends the flow.
                    Intent intent = new Intent(context, ProductShoppingCartActivity.class);
                    intent.putExtra("addressList", addressListJson);
                    context.startActivity(intent);

                }

                // After a status-1 reply the list always holds at least one address (the profile
                // address, or a server address with the same text), so this block runs when a
                // reply parsed but its status was not 1 and addressList is still empty. Checkout
                // then opens with the profile address plus any saved addresses.
                if (feedBack != null && addressList.size() == 0) {

                    addressList.clear();
                    // The profile address goes first, so saved addresses with the same province,
                    // city and address replace it at index 0.
                    addressList.add(defualt_address);

                    if (!Snippets.getSP(Constants.SP_ADDRESS_LIST).equals(Constants.FALSE) && !Snippets.getSP(Constants.SP_ADDRESS_LIST).equals("")) {

                        ArrayList<AddressModel> sevedAddressList = new ArrayList<>();
                        collectionType = new TypeToken<ArrayList<AddressModel>>() {
                        }.getType();
                        sevedAddressList = gson.fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), collectionType);

                        for (int i = 0; i < sevedAddressList.size(); i++) {

                            sevedAddressList.get(i).setIs_selected(false);
                            if (containAddress(addressList, sevedAddressList.get(i))) {
                                int index = getIndexOfEqualAddress(addressList, sevedAddressList.get(i));
                                addressList.remove(index);
                                addressList.add(index, sevedAddressList.get(i));
                            } else {
                                addressList.add(sevedAddressList.get(i));
                            }

                        }

                    }
                    shopBtnProgress.stop();
                    shopBtn.setEnabled(true);
                    Intent intent = new Intent(context, ProductShoppingCartActivity.class);
                    intent.putExtra("addressList", gson.toJson(addressList));
                    context.startActivity(intent);
                } else if (feedBack == null) {
                    shopBtnProgress.stop();
                    shopBtn.setEnabled(true);
                    networkError(0, url);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path relies on networkError to stop the spinner and re-enable the
                // button.
                networkError(0, url);
            }
        });

        // Adding request to volley request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1,
                1));
        if (Snippets.isOnline(context)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(0, url);
        }
    }

    /**
     * Resets the button and shows a snackbar that stays until dismissed, whose action calls
     * retryDownload with the same type. The action text is red, and the message text is made
     * yellow through the snackbar's own text view, found by R.id.snackbar_text.
     */
    private void networkError(final int type, final String url) {
        shopBtnProgress.stop();
        shopBtn.setEnabled(true);
        Snackbar snackbar = Snackbar
                .make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryDownload(type, url);
                    }
                });

        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Dispatches a retry by type: 0 reruns downloadAddressList, which rebuilds its URL from shared
     * preferences; any other type does nothing.
     */
    private void retryDownload(int type, String url) {
        switch (type) {

            // address list download
            case 0:
                downloadAddressList();
                break;

        }
    }

    /**
     * True when any entry matches model on province, city and address, all compared with equals; a
     * null province, city or address on model throws NullPointerException.
     */
    public Boolean containAddress(ArrayList<AddressModel> addressList, AddressModel model) {

        for (int i = 0; i < addressList.size(); i++) {
            if (model.getProvince().equals(addressList.get(i).getProvince()) && model.getCity().equals(addressList.get(i).getCity()) && model.getAddress().equals(addressList.get(i).getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same three-field test as containAddress and returns the first matching index, or -1
     * when there is none.
     */
    public int getIndexOfEqualAddress(ArrayList<AddressModel> addressList, AddressModel model) {

        for (int i = 0; i < addressList.size(); i++) {
            if (model.getProvince().equals(addressList.get(i).getProvince()) && model.getCity().equals(addressList.get(i).getCity()) && model.getAddress().equals(addressList.get(i).getAddress())) {
                return i;
            }
        }
        return -1;
    }
}
