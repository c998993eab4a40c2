/*
 * Shows the items and invoice totals of one order, identified by the integer extra ORDER_ID.
 * onCreate reads the extra, builds the request URL and calls downloadOrderItem. Its Volley
 * callback parses a two-part Gson reply: a list of order items for the RecyclerView and a single
 * FaktorModel whose amounts fill six total labels. Failures show an indefinite retry Snackbar that
 * routes back through retryDownload to repeat the same download. A single request fills the
 * screen, and nothing loads on scroll.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.OrderItemsAdapter;
import com.obvitor.storeapp.model.FaktorModel;
import com.obvitor.storeapp.model.FeedBackModel2;
import com.obvitor.storeapp.model.OrderItemModel;
import com.obvitor.storeapp.model.OrderModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrdersItemActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView toolbar_order_title;
    TextView lbl_total_basket_title,lbl_total_basket, lbl_shipping_title, lbl_shipping, lbl_package_title, lbl_package, lbl_karmozd_title, lbl_karmozd, lbl_discount_title, lbl_discount, lbl_total_price_title, lbl_total_price;
    ImageView btn_order_back;
    RecyclerView list_orders;
    /**
     * Replaced wholesale by each successful reply; the adapter receives this instance.
     */
    ArrayList<OrderItemModel> orderItemsList = new ArrayList<>();
    String url;
    String orderListJson;
    OrderItemsAdapter orderItemsAdapter;

    int totalItemCount; //RecyclerView Items Count
    int visibleItemCount; //Visible Items on Screen
    int pastVisibleItems; // First visible item position
    /**
     * Bundle.getInt yields 0 when the ORDER_ID key is absent from a non-null bundle.
     */
    int ordID;//for passing from extras
    LinearLayoutManager layoutManager;
    private boolean isLoadingMore = false;
    private boolean isFinished = false;
    /**
     * Starts as an empty model and is replaced by the invoice from a successful reply before the
     * labels read it.
     */
    FaktorModel faktorModel = new FaktorModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language setting is applied before the activity is created and its layout inflated.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_item);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_order_title = (TextView) findViewById(R.id.toolbar_order_title);
        btn_order_back = (ImageView) findViewById(R.id.btn_order_back);
        list_orders = (RecyclerView) findViewById(R.id.list_orders);
        lbl_total_basket_title = (TextView) findViewById(R.id.lbl_total_basket_title);
        lbl_total_basket = (TextView) findViewById(R.id.lbl_total_basket);
        lbl_shipping_title = (TextView) findViewById(R.id.lbl_shipping_title);
        lbl_shipping = (TextView) findViewById(R.id.lbl_shipping);
        lbl_package_title = (TextView) findViewById(R.id.lbl_package_title);
        lbl_package = (TextView) findViewById(R.id.lbl_package);
        lbl_karmozd_title = (TextView) findViewById(R.id.lbl_karmozd_title);
        lbl_karmozd = (TextView) findViewById(R.id.lbl_karmozd);
        lbl_discount_title = (TextView) findViewById(R.id.lbl_discount_title);
        lbl_discount = (TextView) findViewById(R.id.lbl_discount);
        lbl_total_price_title = (TextView) findViewById(R.id.lbl_total_price_title);
        lbl_total_price = (TextView) findViewById(R.id.lbl_total_price);

        initialView();


        // Without extras no URL is built and no download starts.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            ordID = b.getInt("ORDER_ID");
            // The order id is appended as the oid parameter; for example, ordID 57 gives
            // Constants.ORDER_ITEM followed by "&oid=57".
            url = Constants.ORDER_ITEM + "&oid=" + ordID;

            downloadOrderItem();
        }

        BindViewControl();

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    /**
     * Fetches the order with Volley. A status 1 reply fills the labels and the list. A parsed
     * reply without status 1, or one with no items, shows the no-data view. An unparseable reply,
     * a Volley error or being offline shows the retry prompt.
     */
    private void downloadOrderItem() {

        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                Gson gson = new Gson();
                // FeedBackModel2 carries a list, read through getValueList, and a single value,
                // read through getValue; they are typed here as items and invoice.
                Type collectionType = new TypeToken<FeedBackModel2<OrderItemModel, FaktorModel>>() {
                }.getType();
                FeedBackModel2<OrderItemModel, FaktorModel> o = null;
                try {
                    // Parse errors leave o null, which the branch below turns into a retry prompt.
                    o = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (o != null && o.getStatus()== 1) {

                    //order items set to arraylist
                    orderItemsList = (ArrayList<OrderItemModel>) o.getValueList();
                    //invoice set to faktor model
                    faktorModel = o.getValue();
                    // Each amount is joined by string concatenation with the localized rial
                    // suffix. For example, a sum of 120000 shows as "120000" followed by that
                    // suffix, with no formatting applied here.
                    lbl_total_basket.setText(faktorModel.getSumBasket() + getResources().getString(R.string.rial));
                    lbl_shipping.setText(faktorModel.getErsalPrice() + getResources().getString(R.string.rial));
                    lbl_package.setText(faktorModel.getPackagePrice() + getResources().getString(R.string.rial));
                    lbl_karmozd.setText(faktorModel.getKarmozdePrdakht() + getResources().getString(R.string.rial));
                    lbl_discount.setText(faktorModel.getTotalDiscount() + getResources().getString(R.string.rial));
                    lbl_total_price.setText(faktorModel.getTotalPrice() + getResources().getString(R.string.rial));
                    //order items set to json (for sharedpreference)
                    orderListJson = gson.toJson(orderItemsList);
                    //cache json
                    Snippets.setSP(url, orderListJson);
                    //show data after download


                    list_orders.setHasFixedSize(true);
                    // A new layout manager and adapter are installed on every successful reply,
                    // replacing any earlier ones.
                    layoutManager = new LinearLayoutManager(OrdersItemActivity.this);
                    list_orders.setLayoutManager(layoutManager);
                    Type type = new TypeToken<List<OrderModel>>() {
                    }.getType();
                    orderItemsAdapter = new OrderItemsAdapter(orderItemsList, OrdersItemActivity.this);
                    list_orders.setAdapter(orderItemsAdapter);

                    //show data after download ( animation slide up)
                    Snippets.showSlideUp(list_orders, true, OrdersItemActivity.this);
                    //show progressbar off
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                }

                // A parsed reply without status 1 leaves orderItemsList at its previous contents,
                // which is empty on the first load, and so lands in the no-data branch as well.
                if (o != null && orderItemsList.size() == 0) {
                    //show  no data
                    Snippets.showFade(findViewById(R.id.nodata), true, 500);
                    //show progressbar off
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                } else if (o == null) {
                    networkError(0,url);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(0,url);
            }
        });
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each attempt waits 25000 ms, with Volley's default retry count and backoff. Offline
        // devices get the retry prompt instead of a queued request.
        if (Snippets.isOnline(OrdersItemActivity.this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else
            networkError(0,url);
    }


    /**
     * The AppController typeface is applied to the title and to every invoice amount and its
     * caption.
     */
    private void initialView() {
        toolbar_order_title.setTypeface(AppController.Fontiran);
        lbl_total_basket_title.setTypeface(AppController.Fontiran);
        lbl_total_basket.setTypeface(AppController.Fontiran);
        lbl_shipping_title.setTypeface(AppController.Fontiran);
        lbl_shipping.setTypeface(AppController.Fontiran);
        lbl_package_title.setTypeface(AppController.Fontiran);
        lbl_package.setTypeface(AppController.Fontiran);
        lbl_karmozd_title.setTypeface(AppController.Fontiran);
        lbl_karmozd.setTypeface(AppController.Fontiran);
        lbl_discount_title.setTypeface(AppController.Fontiran);
        lbl_discount.setTypeface(AppController.Fontiran);
        lbl_total_price_title.setTypeface(AppController.Fontiran);
        lbl_total_price.setTypeface(AppController.Fontiran);
    }

    /**
     * The back arrow closes this screen with finish.
     */
    public void BindViewControl() {
        btn_order_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Hides the spinner and shows an indefinite Snackbar whose action hands the type and URL to
     * retryDownload. Every call in this class passes type 0.
     */
    private void networkError(final int type, final String url) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        Snackbar snackBar = Snackbar.make(findViewById(R.id.rootLayout),
                getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDownload(type, url);
            }
        });
        snackBar.setActionTextColor(Color.RED);
        View snackBarView = snackBar.getView();
        // The Snackbar's message view is found by the support library's snackbar_text id so it can
        // be shown in yellow.
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackBar.show();
    }

    //retry on NWE
    private void retryDownload(int type, String url) {
        // Type 0 re-runs downloadOrderItem, which reads the field url built in onCreate.
        if (type == 0)
            downloadOrderItem();
    }



    private void changeStatusBarColor_ToolbarColor() {
        //set toolbar gradient background
        int[] gradientColors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};

        android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        if (Build.VERSION.SDK_INT >= 21) {
            // Do something for lollipop and above versions
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

}
