/*
 * Shows the signed-in member's orders as a paged list, loading page 1 on creation and further
 * pages as the user scrolls to the bottom. onCreate builds the page URL and calls
 * downloadOrderList, whose Volley callback parses the reply with Gson, fills orderList, installs
 * the adapter and attaches a scroll listener. That listener calls loadMore with the next page URL,
 * and loadMore appends its results to the same orderList. The fields url, count_page,
 * isLoadingMore and isFinished are shared by these callbacks. Failures in either path go through
 * networkError, whose retry action dispatches back by a type code.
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
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.OrderListAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.OrderModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView toolbar_order_title;
    ImageView btn_order_back;
    RecyclerView list_orders;
    /**
     * Backing list handed to the adapter. loadMore appends into this same instance, so it must not
     * be replaced after the adapter is built or later pages would not reach the screen.
     */
    ArrayList<OrderModel> orderList = new ArrayList<>();
    /**
     * Holds the most recent page fetched by loadMore. Its size is also read when a later page
     * fails, to decide whether paging has ended.
     */
    ArrayList<OrderModel> loadMoreList = new ArrayList<>();
    /**
     * URL of the latest page requested. onCreate and the scroll listener rebuild it, and the
     * first-page callbacks read it when reporting errors.
     */
    String url;
    String orderListJson;
    OrderListAdapter orderListAdapter;

    int totalItemCount; //RecyclerView Items Count
    int visibleItemCount; //Visible Items on Screen
    int pastVisibleItems; // First visible item position
    /**
     * Page number last requested. It starts at 0 and is incremented before every URL is built, so
     * the first request asks for page 1.
     */
    int count_page = 0;
    LinearLayoutManager layoutManager;
    /**
     * Set when the scroll listener starts a page request, and cleared only after loadMore appends
     * a successful page. Repeated scroll events therefore cannot queue the same page twice.
     */
    private boolean isLoadingMore = false;
    /**
     * Once true, the scroll listener never requests another page.
     */
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the layout is
        // inflated after the language change.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_order_title = (TextView) findViewById(R.id.toolbar_order_title);
        btn_order_back = (ImageView) findViewById(R.id.btn_order_back);
        list_orders = (RecyclerView) findViewById(R.id.list_orders);

        initialView();

        // Raising the counter first turns 0 into 1, so the initial URL ends in page=1, after the
        // member id read through Snippets.getSP.
        count_page++;
        url = Constants.USER_ORDERS + "&membershipid=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID) +"&page=" + count_page ;



        downloadOrderList();

        BindViewControl();

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    /**
     * Fetches page 1 with Volley. A status 1 reply builds the list UI and the paging scroll
     * listener. A reply that parses but lacks status 1 leaves orderList empty and shows the
     * no-data view. An unparseable reply, a Volley error or being offline shows the retry prompt
     * with type 0.
     */
    private void downloadOrderList() {

        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<OrderModel>>() {
                }.getType();
                FeedBackModel<OrderModel> o = null;
                try {
                    // Malformed JSON is caught and leaves o null, which the branch below turns
                    // into the retry prompt instead of a crash.
                    o = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                // Only status 1 counts as success; the reply's list then becomes orderList and is
                // also stored through Snippets.setSP under the page URL as key.
                if (o != null && o.getStatus()== 1) {

                    //order models set to arraylist
                    orderList = (ArrayList<OrderModel>) o.getValueList();
                    //order models set to json (for sharedpreference)
                    orderListJson = gson.toJson(orderList);
                    //cache json
                    Snippets.setSP(url, orderListJson);
                    //show data after download


                    list_orders.setHasFixedSize(true);
                    // The layout manager is kept in a field because the scroll listener reads its
                    // counts on every scroll.
                    layoutManager = new LinearLayoutManager(OrderListActivity.this);
                    list_orders.setLayoutManager(layoutManager);
                    Type type = new TypeToken<List<OrderModel>>() {
                    }.getType();
                    orderListAdapter = new OrderListAdapter(orderList, OrderListActivity.this);
                    list_orders.setAdapter(orderListAdapter);

                    //show data after download ( animation slide up)
                    Snippets.showSlideUp(list_orders, true, OrderListActivity.this);
                    //show progressbar off
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                    // Attached only after a successful first page, so no paging happens until the
                    // adapter and layout manager exist.
                    list_orders.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Upward scrolls and purely horizontal movement (dy <= 0) are ignored.
                            if (dy > 0) //check for scroll down
                            {
                                visibleItemCount = layoutManager.getChildCount();
                                totalItemCount = layoutManager.getItemCount();
                                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                                if (!isLoadingMore && !isFinished) {
                                    // The bottom is reached when the first visible position plus
                                    // the number of visible rows covers the item count. For
                                    // example, with 10 items, first visible position 4 and 6 rows
                                    // on screen, 4 + 6 = 10 >= 10, which requests page 2.
                                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                        //end of list
                                        isLoadingMore = true;
                                        count_page++;
                                        url = Constants.USER_ORDERS + "&membershipid=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID) + "&page=" + count_page;
                                        loadMore(url);

                                    }
                                }
                            }
                        }
                    });
                }

                // Reached both by a successful empty page and by a parsed reply without status 1,
                // since orderList is still empty in that case.
                if (o != null && orderList.size() == 0) {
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
        // The request waits 25000 ms per attempt, with Volley's default retry count and backoff
        // multiplier. Reachability is checked before queueing, and offline leads to the same retry
        // prompt the error listener shows.
        if (Snippets.isOnline(OrderListActivity.this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else
            networkError(0,url);
    }


    private void initialView() {
        toolbar_order_title.setTypeface(AppController.Fontiran);
    }

    /**
     * The back arrow closes the activity with finish, returning to whichever screen started it.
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
     * Hides the first-page spinner and shows an indefinite Snackbar whose retry action passes the
     * same type and URL to retryDownload. Type 0 stands for the first page and 1 for a later page.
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
        // The message view is looked up by the support library's snackbar_text id so its text can
        // be recoloured yellow.
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackBar.show();
    }

    //retry on NWE
    private void retryDownload(int type, String url) {
        // Type 0 re-runs downloadOrderList against the field url. Any other type reloads exactly
        // the page URL that failed, so count_page does not advance on retry.
        if (type == 0)
            downloadOrderList();
        else
            loadMore(url);
    }

    /**
     * Appends the page at url to orderList. If the device is offline or the request errors, a retry
     * prompt is shown and isLoadingMore stays true until a retried page loads.
     */
    private void loadMore(final String url) {
        Log.e(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(Constants.LOG_TAG, response);
                //set hide progressView
                ((ProgressView) findViewById(R.id.loadMoreProgressView)).stop();
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<OrderModel>>() {
                }.getType();
                FeedBackModel<OrderModel> o = null;
                try {
                    o = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                // On success the page is appended and isLoadingMore is cleared, so the next bottom
                // scroll can fetch count_page + 1.
                if (o != null && o.getStatus()==1) {
                    //order models set to arraylist
                    loadMoreList = (ArrayList<OrderModel>) o.getValueList();
                    //order models set to json (for sharedpreference)
                    orderListJson = gson.toJson(loadMoreList);
                    //cache json
                    Snippets.setSP(url, orderListJson);


                    for (final OrderModel c : loadMoreList) {
                        orderList.add(c);

                        // Each item is announced at its new position. With 10 items already shown,
                        // a 10-item page is inserted at positions 10 through 19.
                        orderListAdapter.notifyItemInserted(orderList.size() - 1);
                    }
                    Log.e(Constants.LOG_TAG, "ADDED ITEMS");
                    //notify the mover after added
                    orderListAdapter.notifyDataSetChanged();
                    isLoadingMore = false;
                } else if (loadMoreList.size() < 10) {
                    // Reached when a reply fails to parse or lacks status 1 while the previous
                    // extra page held fewer than 10 items, which includes the case where none has
                    // loaded yet because loadMoreList starts empty. Paging then stops without a
                    // retry prompt, and isLoadingMore stays true.
                    isFinished = true;
                } else
                    networkError(1,url);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ((ProgressView) findViewById(R.id.loadMoreProgressView)).stop();
                networkError(1,url);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Offline calls show the retry prompt, which leaves isLoadingMore set until a retry succeeds.
        if (Snippets.isOnline(OrderListActivity.this)) {
            ((ProgressView) findViewById(R.id.loadMoreProgressView)).start();
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else
            networkError(1,url);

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
