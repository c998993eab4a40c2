/*
 * Handles the main screen's shopping side: a countdown to a given hour for logged-in users,
 * loading free-shipping limits, a snackbar of cart progress after a product is chosen, and a login
 * prompt. getShippingMethods stores the smallest non-zero free-shipping limit in
 * AppController.minimumFreeShippingLimit, and onSelect later compares the cart total with it and
 * with the minimum order price. Cart contents come from a JSON list kept in shared preferences
 * through Snippets, not from this class's fields. showSnackbar builds the custom snackbar that
 * onSelect fills in and shows, and loginPrompt is the fallback when no user is logged in.
 */
package com.obvitor.storeapp.activities;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.ShoppingCartSendModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for clicks, the image slider and its pages, network events, and the two
 * product adapters, so the adapters can call back into onSelect.
 */
public class MainActivity
        extends AppCompatActivity
        implements
        View.OnClickListener,
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener,
        Interfaces.NetworkListeners,
        ProductShoppingCartDrawerAdapter.ShowAlertInterface,
        SuperMaketGridProductAdapter.SelectedProdctFunctions {

    /**
     * Counts down to hour `time` of today, rendering h:m:s in Persian digits, and hides the timer
     * card and resets SP_TIMER_DURATION to FALSE when the user is not logged in, the hour has
     * passed or the countdown ends.
     */
    private void showTimer(int time) {
        final CardView crd_timer = (CardView) findViewById(R.id.crd_timer);
        final TextView lbl_timer_time = (TextView) findViewById(R.id.lbl_timer_time);
        // Only the exact string "TRUE" counts as logged in here, while onSelect accepts any value
        // other than FALSE.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE")) {


            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String strTime = sdf.format(c.getTime());
            // The formatted time is split back into numbers so the hour, minutes and seconds of
            // now are in 24-hour form.
            String[] hourMinute = strTime.split(":");
            int hour = Integer.parseInt(hourMinute[0]);
            int minutes = Integer.parseInt(hourMinute[1]);
            int seconds = Integer.parseInt(hourMinute[2]);

            // Milliseconds left until the given hour of today
            long timerDuration = 0;

            // The four branches cover zero or non-zero minutes and seconds; if `time` is not after
            // the current hour none matches and the duration stays 0. Example for 14:30:20 and
            // time 18: (4 - 1) * 3600000 + (60 - 31) * 60000 + 40 * 1000 = 12580000 ms, which is
            // 3:29:40 until 18:00:00.
            if (seconds == 0 && minutes == 0 && time > hour) {
                // The product is computed in int; at most 23 * 3600000 = 82800000, which fits
                // before it widens to long.
                timerDuration = (time - hour) * 3600000;
            } else if (seconds == 0 && minutes > 0 && time > hour) {
                timerDuration = ((time - hour) - 1) * 3600000 + (60 - minutes) * 60000;
            } else if (seconds > 0 && minutes == 0 && time > hour) {
                timerDuration = ((time - hour) - 1) * 3600000 + (59 * 60000) + (60 - seconds) * 1000;
            } else if (seconds > 0 && minutes > 0 && time > hour) {
                timerDuration = ((time - hour) - 1) * 3600000 + (60 - (minutes + 1)) * 60000 + (60 - seconds) * 1000;
            }

            // A zero duration means the target hour is now or past, so the card is hidden instead
            // of starting a timer.
            if (timerDuration > 0) {
                new CountDownTimer(timerDuration, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Splits the remaining milliseconds into parts: 12580000 gives 3 hours,
                        // 1780000 % ... 29 minutes and 40 seconds.
                        int remainHours = (int) (millisUntilFinished / 3600000);
                        int remainMinuts = (int) ((millisUntilFinished % 3600000) / (60000));
                        int remainSeconds = (int) ((millisUntilFinished % 3600000) % (60000) / 1000);
                        lbl_timer_time.setText(Constants.persianNumbers("" + remainHours) + ":" + Constants.persianNumbers("" + remainMinuts) + ":" + Constants.persianNumbers("" + remainSeconds));
                    }

                    // When the countdown reaches zero the card disappears and the stored flag is
                    // cleared, as in the other two hide paths.
                    public void onFinish() {
                        crd_timer.setVisibility(View.GONE);
                        Snippets.setSP(Constants.SP_TIMER_DURATION, Constants.FALSE);
                    }
                }.start();
            } else {
                crd_timer.setVisibility(View.GONE);
                Snippets.setSP(Constants.SP_TIMER_DURATION, Constants.FALSE);
            }
        } else {
            crd_timer.setVisibility(View.GONE);
            Snippets.setSP(Constants.SP_TIMER_DURATION, Constants.FALSE);
        }
    }


    /**
     * Posts to the shipping-method endpoint for the stored membership id and, on a status of 1,
     * keeps the lowest non-zero free-shipping limit in AppController for onSelect to use.
     */
    private void getShippingMethods() {

        // The list stays empty, so the JSON body sent is always an empty array.
        List<ShoppingCartSendModel> sendModelList = new ArrayList<>();
        final String url = Constants.SHIPPING_METHOD_LINK + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
        if (Constants.DEBUG) Log.w(Constants.LOG_TAG, "url: " + url);
        Gson gson = new Gson();
        final String jsonData = gson.toJson(sendModelList);
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "json post data: " + jsonData);


        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response: " + response);

                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ShippingMethodModel>>() {
                }.getType();
                // The reply is parsed into a generic FeedBackModel whose value list holds the
                // shipping methods.
                FeedBackModel<ShippingMethodModel> feedBack = gson.fromJson(response, collectionType);
                if (feedBack.getStatus() == 1) {
                    ArrayList<ShippingMethodModel> ShippingMethods = new ArrayList<>();
                    ShippingMethods = (ArrayList<ShippingMethodModel>) feedBack.getValueList();
                    if(ShippingMethods.size()>0){
                        // Seeds the running minimum with the first method's limit before the scan
                        // below.
                        AppController.minimumFreeShippingLimit = ShippingMethods.get(0).getFreeShipingLimit();
                    }

                    // Keep the smallest non-zero free shipping limit
                    for (int i = 0; i < ShippingMethods.size(); i++) {
                        // Zero limits are skipped. Example: limits 500000, 0 and 300000 give
                        // 300000.
                        if (ShippingMethods.get(i).getFreeShipingLimit() < AppController.minimumFreeShippingLimit && ShippingMethods.get(i).getFreeShipingLimit() != 0) {
                            AppController.minimumFreeShippingLimit = ShippingMethods.get(i).getFreeShipingLimit();
                        }
                    }


                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so minimumFreeShippingLimit keeps whatever value it held
            // before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            // The body is sent as JSON in the request's parameter encoding instead of form data.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            // Returns the JSON text encoded with getParamsEncoding(); if that encoding is
            // unsupported the trace is printed and null is returned.
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] bytes = null;
                try {
                    bytes = jsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return bytes;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("text", "2");
                return params;
            }
        };
        // Allows a 25-second timeout, one retry and a backoff multiplier of 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // When offline the request is never queued and nothing else happens.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        }
    }


    /**
     * Drawer that holds the cart list; the snackbar's show-cart button opens it from the end side.
     */
    DrawerLayout drawerLayout;
    RecyclerView list_drawer_cart_button;
    /**
     * Cart items shown in the drawer; onSelect passes it to a new drawer adapter on each call.
     */
    ArrayList<ShoppingCartProductModel> cartList;
    ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = null;

    /**
     * Called when a product is chosen at price kalaPrice; refreshes the drawer cart, totals the
     * stored cart and shows one of three snackbars: below the minimum order, below free shipping,
     * or having just crossed the free-shipping limit.
     */
    @Override
    public void onSelect(int kalaPrice) {
        initDrawerCart();
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.FALSE)) {

            // A new adapter is built on each selection, so the drawer always reflects cartList at
            // this moment.
            productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(cartList, this, 0);
            list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));

            int total_shopping_cart_price = 0;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
            // The snackbar lasts 3000 ms and is shown only by one of the branches below; if none
            // matches it is never shown.
            Snackbar snackbar = showSnackbar(coordinatorLayout, 3000, R.layout.item_snackbar_progressbar_supermarket_lay);
            final View view = snackbar.getView();

            TextView lbl_txt1 = (TextView) view.findViewById(R.id.lbl_txt1);
            TextView lbl_txt2 = (TextView) view.findViewById(R.id.lbl_txt2);
            TextView lbl_txt3 = (TextView) view.findViewById(R.id.lbl_txt3);
            ProgressBar pb_remain_time = (ProgressBar) view.findViewById(R.id.pb_remain_time);
            TextView lbl_min_amount = (TextView) view.findViewById(R.id.lbl_min_amount);
            TextView lbl_max_amount = (TextView) view.findViewById(R.id.lbl_max_amount);
            Button btn_show_cart = (Button) view.findViewById(R.id.btn_show_cart);


            lbl_txt1.setTypeface(AppController.themeBold);
            lbl_txt2.setTypeface(AppController.themeBold);
            lbl_txt3.setTypeface(AppController.theme);
            btn_show_cart.setTypeface(AppController.themeBold);
            lbl_min_amount.setTypeface(AppController.theme);
            lbl_max_amount.setTypeface(AppController.theme);

            lbl_min_amount.setText(Constants.persianNumbers("0") + getResources().getString(R.string.rial));

            Gson gson = new Gson();
            String shoppingCartJson = Snippets.getSP(Constants.SP_SHOPPING_CART);
            List<ShoppingCartProductModel> shoppingCart;

            // A stored value of FALSE or the text "null" means there is no cart, and the method
            // then ends with an empty list and no snackbar.
            if (!shoppingCartJson.equals(Constants.FALSE) && !shoppingCartJson.equals("null")) {
                Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
                }.getType();
                shoppingCart = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
                for (int i = 0; i < shoppingCart.size(); i++) {
                    // Prices containing this text are not numbers and are left out of the total.
                    if (!shoppingCart.get(i).getPrice().contains("تماس بگیرید")) {
                        // Integer.parseInt throws NumberFormatException for any other non-numeric
                        // price, and the total is count times unit price summed over all items.
                        int cart_item_price = Integer.parseInt(shoppingCart.get(i).getPrice());
                        total_shopping_cart_price = total_shopping_cart_price + (int) shoppingCart.get(i).getCount() * cart_item_price;
                    }
                }

                btn_show_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.openDrawer(Gravity.END);
                    }
                });

                // Example with a minimum order of 200000: a total of 150000 lands here with
                // progress 150000 * 100 / 200000 = 75.
                if (total_shopping_cart_price < AppController.settingModel.getMinOrderPrice()) {
                    lbl_txt1.setText("حداقل سفارش مبلغ " + Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + getResources().getString(R.string.rial) + "است.");
                    lbl_txt1.setTextColor(getResources().getColor(R.color.snackbar_dark_blue));


                    lbl_txt1.setVisibility(View.VISIBLE);
                    lbl_txt2.setVisibility(View.GONE);
                    lbl_txt3.setVisibility(View.GONE);


                    btn_show_cart.setBackground(getResources().getDrawable(R.drawable.sty_snackbar_blue_background_button));
                    lbl_max_amount.setText(Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + getResources().getString(R.string.rial));

                    // Progress is a percentage of the minimum order price, computed in int
                    // arithmetic.
                    int progress_amount = (total_shopping_cart_price * 100) / (AppController.settingModel.getMinOrderPrice());
                    pb_remain_time.setProgress(progress_amount);
                    snackbar.getView().setBackground(getResources().getDrawable(R.drawable.sty_snackbar_blue_background));
                    snackbar.show();

                } else if (total_shopping_cart_price < AppController.minimumFreeShippingLimit) {
                    lbl_max_amount.setText(Constants.persianNumbers(Constants.formatPrice("" + AppController.minimumFreeShippingLimit)) + getResources().getString(R.string.rial));

                    int progress_amount = (total_shopping_cart_price * 100) / (AppController.minimumFreeShippingLimit);
                    pb_remain_time.setProgress(progress_amount);
                    lbl_txt1.setText("در صورتی که تا " + Constants.persianNumbers(Constants.formatPrice("" + AppController.minimumFreeShippingLimit)) + getResources().getString(R.string.rial) + " خرید کنید");
                    lbl_txt2.setText("هزینه ارسال رایگان می شود.");
                    lbl_txt1.setTextColor(getResources().getColor(R.color.snackbar_dark_green));
                    lbl_txt2.setTextColor(getResources().getColor(R.color.snackbar_dark_green));


                    lbl_txt1.setVisibility(View.VISIBLE);
                    lbl_txt2.setVisibility(View.VISIBLE);
                    lbl_txt3.setVisibility(View.GONE);

                    btn_show_cart.setBackground(getResources().getDrawable(R.drawable.sty_snackbar_green_background_button));
                    pb_remain_time.setProgressDrawable(getResources().getDrawable(R.drawable.greenprogress));

                    snackbar.getView().setBackground(getResources().getDrawable(R.drawable.sty_snackbar_green_background));
                    snackbar.show();

                } else if (total_shopping_cart_price >= AppController.minimumFreeShippingLimit && total_shopping_cart_price - kalaPrice < AppController.minimumFreeShippingLimit) {
                    lbl_max_amount.setText(Constants.persianNumbers(Constants.formatPrice("" + AppController.minimumFreeShippingLimit)) + getResources().getString(R.string.rial));
                    // Integer division first, so any total from the limit up to just under twice
                    // it gives 1 * 100 = 100.
                    pb_remain_time.setProgress((total_shopping_cart_price / AppController.minimumFreeShippingLimit) * 100);
                    lbl_txt1.setText("جمع سبد خرید : ");
                    lbl_txt2.setText(Constants.persianNumbers(Constants.formatPrice("" + total_shopping_cart_price)) + getResources().getString(R.string.rial));
                    lbl_txt3.setText("هزینه ارسال رایگان شد.");
                    lbl_txt1.setTextColor(getResources().getColor(R.color.snackbar_dark_green));
                    lbl_txt2.setTextColor(getResources().getColor(R.color.snackbar_dark_green));
                    lbl_txt3.setTextColor(getResources().getColor(R.color.snackbar_dark_green));

                    lbl_txt1.setVisibility(View.VISIBLE);
                    lbl_txt2.setVisibility(View.VISIBLE);
                    lbl_txt3.setVisibility(View.VISIBLE);

                    btn_show_cart.setBackground(getResources().getDrawable(R.drawable.sty_snackbar_green_background_button));
                    pb_remain_time.setProgressDrawable(getResources().getDrawable(R.drawable.greenprogress));

                    snackbar.getView().setBackground(getResources().getDrawable(R.drawable.sty_snackbar_green_background));
                    snackbar.show();
                }

            } else {
                shoppingCart = new ArrayList<>();
            }
        } else {
            loginPrompt();
        }
    }


    /**
     * Offers sign-in, cancel and sign-up; the neutral button has no listener and only closes the
     * dialog.
     */
    private void loginPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.dialogStyle);
        builder.setTitle(getString(R.string.do_loagin));
        builder.setMessage(getString(R.string.you_need_to_login_msg));

        builder.setPositiveButton(getString(R.string.action_sign_in), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sign-in opens SelectPhoneOrEmailActivity with request code 100, and any
                // Throwable from starting it is swallowed.
                try {
                    Intent i = new Intent(MainActivity.this, SelectPhoneOrEmailActivity.class);
                    startActivityForResult(i, 100);
                } catch (Throwable t) {
                }

            }
        });

        builder.setNeutralButton(getString(R.string.cancel), null);
        builder.setNegativeButton(getString(R.string.action_sign_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // With fast login off, sign-up uses SignUpActivity with request code 101; with
                    // it on, the phone-or-email screen opens with the fastregister extra and no
                    // result is awaited.
                    if (!AppController.settingModel.getFastLogin()) {
                        Intent i = new Intent(MainActivity.this, SignUpActivity.class);
                        startActivityForResult(i, 101);
                    } else {
                        Intent i = new Intent(MainActivity.this, SelectPhoneOrEmailActivity.class);
                        i.putExtra("fastregister", "fastregister");
                        startActivity(i);
                    }

                } catch (Throwable t) {
                }
            }
        });
        builder.show();
    }

    // Builds a full-width snackbar with margins that shows the given layout
    private Snackbar showSnackbar(CoordinatorLayout coordinatorLayout, int duration, int layout_id) {
        // The empty text leaves room for the custom layout added below.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "", duration);

        View snackView = getLayoutInflater().inflate(layout_id, null);


        // The white background is replaced at once by the rounded drawable on the next line, and
        // onSelect replaces it again per branch.
        snackbar.getView().setBackgroundColor(Color.WHITE);
        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.round_corner_darkblue_shape));


        // The casts rely on the snackbar being made in a CoordinatorLayout, so its layout params
        // are CoordinatorLayout.LayoutParams.
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

        CoordinatorLayout.LayoutParams parentParams = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();

        final int _15 = 15;
        // Margins are in pixels: 15 on the sides and bottom and 100 on top, with the width
        // stretched to the parent.
        parentParams.setMargins(_15, 100, _15, _15);
        parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackBarView.setLayoutParams(parentParams);

        // Inserting at index 0 puts the custom view before the snackbar's own text and action
        // views.
        snackBarView.addView(snackView, 0);

        // The snackbar is returned unshown, so the caller can style it and decide whether to show
        // it.
        return snackbar;
    }
}
