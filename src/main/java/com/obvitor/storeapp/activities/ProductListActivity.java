/*
 * Loads products page by page and shows them in a linear list or, for a supermarket, a two-column
 * grid. The request URL comes from the link extra or the default products path, the sort
 * parameter, COUNT and, when logged in, the user's e-mail. Scrolling to the end raises skip and
 * appends the next page to modelList. Paging stops on status 11, when MAX_NUMBER is reached, or
 * once a filter result arrives. Sort and filter choices rebuild the request through
 * reloadProductList or postFilter. A failure shows a snackbar whose retry replays the failed
 * request by type. The cart drawer is rebuilt from the SP_SHOPPING_CART JSON on each resume and
 * after cart changes in the grid.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductListAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ConfigShoppingCart;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A paged product list (a group, a home list, a search or a notification link) with filter, sort
 * and the cart drawer. With is_super_market the products can be put in the cart from the list.
 */
public class ProductListActivity extends Activity implements View.OnClickListener, SuperMaketGridProductAdapter.SelectedProdctFunctions, ProductShoppingCartDrawerAdapter.ShowAlertInterface {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * The same list object is held by the adapter; loadMore appends to it in place, so new rows
     * appear without replacing the adapter.
     */
    private List<ProductListModel> modelList;
    private List<ProductListModel> loadMoreList;
    RecyclerView.Adapter adapter;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    int groupId;
    int listType;
    /**
     * 0 when the extra is absent, since getInt returns 0 for a missing key; 0 means no cap in
     * checkMaxNumber.
     */
    int maxNumber;
    boolean isSuperMarket;
    RecyclerView rv;
    // list address without sort, count and user
    String listUrl;
    String sortParameter;
    /**
     * Built by setListUrl from listUrl, the sort, the count and the user; further pages add
     * "&skip=" to it.
     */
    String url;
    /**
     * Null until FiltersActivity returns a filter; once set, it is used for every reload and for
     * retries of type 2.
     */
    String filterJson;
    LinearLayoutManager layoutManager;
    int pastVisibleItems;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Set before a page is requested and cleared when it arrives, so repeated scroll events cannot
     * request the same page twice.
     */
    private boolean isLoadingMore = false;
    private boolean isFinished = false;
    /**
     * The number of items already requested; it grows by COUNT for each further page and is reset
     * to 0 on reload.
     */
    int skip = 0;
    RecyclerView list_drawer_cart_button;
    ProgressView shopBtnProgress;
    /**
     * Shared by the drawer totals, the drawer adapter and ConfigShoppingCart.
     */
    ArrayList<ShoppingCartProductModel> cartList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // 255 makes the toolbar background fully opaque; onResume sets it again.
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_sort).setOnClickListener(this);
        list_drawer_cart_button = (RecyclerView) findViewById(R.id.list_drawer_cart_button);
        shopBtnProgress = (ProgressView) findViewById(R.id.shopBtnProgress);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // this screen uses only the cart drawer; the menu drawer stays closed
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id.navigation));

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // getExtras() is used without a null check here and below, so every caller must pass
        // extras, including TITLE.
        toolbarTitle.setText(getIntent().getExtras().getString(Constants.TITLE));

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // Context.getColor exists only from API 23; older versions use the Resources method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        else
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        // Layout direction exists from API 17; from there on, the whole window is laid out right
        // to left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        groupId = getIntent().getExtras().getInt(Constants.GROUP_ID);
        listType = getIntent().getExtras().getInt(Constants.LIST_TYPE);
        maxNumber = getIntent().getExtras().getInt(Constants.MAX_NUMBER);
        isSuperMarket = getIntent().getExtras().getBoolean("is_super_market");
        // filtering needs a group
        if (groupId == 0) {
            findViewById(R.id.btn_filter).setVisibility(View.GONE);
        }
        rv = (RecyclerView) findViewById(R.id.listView);

        // With no LINK extra, the default getString value FALSE selects the products path, which
        // opens the query with "?apikey". A given link must already carry a query, since "&apikey"
        // is appended to it.
        if (getIntent().getExtras().getString(Constants.LINK, Constants.FALSE).equals(Constants.FALSE)) {
            listUrl = Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + Constants.API_KEY;
        } else {
            listUrl = Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "&apikey=" + Constants.API_KEY;
        }
        // The list type picks the first sort. For example, TYPE_TOP_ITEMS uses
        // TOP_ITEMS_PARAMETER, and any other type, including a missing one (0), uses the
        // newest-items parameter.
        switch (listType) {
            case Constants.TYPE_TOP_ITEMS:
                sortParameter = Constants.TOP_ITEMS_PARAMETER;
                break;
            case Constants.TYPE_PISHNAHADI_ITEMS:
                sortParameter = Constants.PISHNAHADI_ITEMS_PARAMETER;
                break;
            default:
                sortParameter = Constants.NEW_ITEMS_PARAMETER;
                break;
        }
        // Must run before the download, because it fills url.
        setListUrl();
        downloadProductList(url);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    // layoutManager is set in showProductList; scrolling needs rows, so it exists
                    // by the time this runs.
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoadingMore && !isFinished) {
                        // For example, with 20 rows, the first visible row at 14 and 6 visible
                        // children, 6 + 14 >= 20 requests the next page.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            //End of list
                            isLoadingMore = true;
                            // skip is raised before the request. With COUNT 20 the pages ask for
                            // skip=20, then skip=40. A retry reuses the failed URL, so skip is not
                            // raised twice.
                            skip += Constants.COUNT;
                            loadMore(url + "&skip=" + skip);
                        }
                    }
                }
            }
        });

        Snippets.setFontForActivity(drawerLayout);
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        if (Constants.ShowLogoInToolbar) {
            toolbarTitle.setVisibility(View.INVISIBLE);
        }
    }

    private void setListUrl() {
        // For example, listUrl + sortParameter + "&count=" + COUNT. A logged-in user adds "&user="
        // with the e-mail, where Uri.encode escapes the '@'.
        url = listUrl + sortParameter + "&count=" + Constants.COUNT;
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE")) {
            url = url + "&user=" + Uri.encode(Snippets.getSP(Constants.USER_EMAIL));
        }
    }

    private void showShoppingCartIcon() {
        // The size holds either Constants.FALSE, as after a login reset, or a number. The &&
        // evaluates the FALSE check first, so parseInt only sees a number, and only a number above
        // 0 shows the badge.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) && Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Status 1 shows the list and status 11 shows the empty notice. Any other status, including an
     * unparseable answer (null), goes to the snackbar with type 0.
     */
    private void downloadProductList(final String url) {
        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                FeedBackModel<ProductListModel> feedBack = parseProductList(response);
                if (feedBack != null && feedBack.getStatus() == 1) {
                    showProductList(feedBack.getValueList());
                } else if (feedBack != null && feedBack.getStatus() == 11) {
                    showNoData();
                } else {
                    networkError(0, url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(0, url);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // When offline, no request is made and the retry snackbar appears at once.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(0, url);
        }
    }

    /**
     * Appends one page. Each new row is announced at its own index with notifyItemInserted, so the
     * list grows without a full rebuild.
     */
    private void loadMore(final String url) {
        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                FeedBackModel<ProductListModel> feedBack = parseProductList(response);
                if (feedBack != null && feedBack.getStatus() == 1) {
                    loadMoreList = feedBack.getValueList();
                    for (ProductListModel newModel : loadMoreList) {
                        modelList.add(newModel);
                        adapter.notifyItemInserted(modelList.size() - 1);
                    }
                    isLoadingMore = false;
                    checkMaxNumber();
                } else if (feedBack != null && feedBack.getStatus() == 11) {
                    // On status 11, isLoadingMore is left true along with isFinished, so the
                    // scroll listener asks for no more pages.
                    isFinished = true;
                } else {
                    networkError(1, url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(1, url);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(1, url);
        }
    }

    /**
     * Sends the filter chosen in FiltersActivity for this group; the answer replaces the list and
     * is not paged.
     */
    private void postFilter(final String jsonData) {
        // The group and the current sort go in the URL and the filter JSON goes in the body, so a
        // sort change followed by reloadProductList posts the same filter with the new sort.
        final String url = Constants.POST_FILTER + groupId + sortParameter;
        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, url + " " + jsonData);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                FeedBackModel<ProductListModel> feedBack = parseProductList(response);
                if (feedBack != null && feedBack.getStatus() == 1) {
                    // A filter result comes as a single answer, so isFinished turns scroll paging
                    // off for it.
                    isFinished = true;
                    showProductList(feedBack.getValueList());
                } else if (feedBack != null && feedBack.getStatus() == 11) {
                    showNoData();
                } else {
                    networkError(2, url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(2, url);
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the body as JSON instead of Volley's default form encoding;
                // getParamsEncoding is UTF-8 unless overridden.
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] bytes = null;
                try {
                    // On an UnsupportedEncodingException the trace is printed and a null body is
                    // returned.
                    bytes = jsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bytes;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(2, url);
        }
    }

    /**
     * Malformed JSON (JsonSyntaxException) and some shape mismatches (IllegalStateException) are
     * caught and give null, as does an empty response from Gson, so every caller tests for null
     * before reading the status.
     */
    private FeedBackModel<ProductListModel> parseProductList(String response) {
        Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
        }.getType();
        FeedBackModel<ProductListModel> feedBack = null;
        try {
            feedBack = new Gson().fromJson(response, collectionType);
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }
        return feedBack;
    }

    /**
     * Every full load replaces the layout manager and adapter. In grid mode this activity is
     * passed in as the adapter's SelectedProdctFunctions listener, which receives onSelect.
     */
    private void showProductList(List<ProductListModel> list) {
        modelList = list;
        findViewById(R.id.nodata).setVisibility(View.GONE);
        if (isSuperMarket) {
            layoutManager = new GridLayoutManager(this, 2);
            adapter = new SuperMaketGridProductAdapter(modelList, this, this, "False", false);
        } else {
            layoutManager = new LinearLayoutManager(this);
            adapter = new ProductListAdapter(modelList, this, this);
        }
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        Snippets.showSlideUp(rv, true, this);
        // The progress bar fades out over 500 ms after the list slides up.
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        checkMaxNumber();
    }

    // MAX_NUMBER, when given, is the number of products in the list
    private void checkMaxNumber() {
        // For example, with maxNumber 10 and a first page of 20 rows, isFinished is set at once
        // and no further page is requested.
        if (maxNumber > 0 && modelList.size() >= maxNumber) {
            isFinished = true;
        }
    }

    /**
     * isFinished is not changed here; only the list is hidden and the notice shown.
     */
    private void showNoData() {
        rv.setVisibility(View.GONE);
        Snippets.showFade(findViewById(R.id.nodata), true, 500);
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
    }

    /**
     * Resets paging and rebuilds url with the new sort, because a sort change invalidates the
     * pages already loaded; modelList is replaced once the answer arrives.
     */
    private void reloadProductList() {
        skip = 0;
        isFinished = false;
        isLoadingMore = false;
        setListUrl();
        Snippets.showFade(findViewById(R.id.progressBar), true, 500);
        // a chosen filter stays in force
        if (filterJson != null) postFilter(filterJson);
        else downloadProductList(url);
    }

    private void showSortDialog() {
        // The titles and the parameters are paired by index, and which selects both, so both
        // arrays must change together. The last two entries join the price parameter with the
        // ascending and the descending direction.
        final String[] sortTitles = {"جدیدترین", "پربازدیدترین", "حروف الفبا", "ارزان ترین", "گران ترین"};
        final String[] sortParameters = {Constants.NEW_ITEMS_PARAMETER, Constants.TOP_VIEW_ITEMS_PARAMETER, Constants.ALPHABET_ITEMS_PARAMETER,
                Constants.PRICE_ITEMS_PARAMETER + Constants.ASCENDING_SORT_DIRECTION, Constants.PRICE_ITEMS_PARAMETER + Constants.DESCENDING_SORT_DIRECTION};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogStyle);
        builder.setTitle("مرتب سازی");
        builder.setItems(sortTitles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sortParameter = sortParameters[which];
                reloadProductList();
            }
        });
        builder.show();
    }

    /**
     * Type 0 is the first page, 1 a further page and 2 the filter request.
     */
    private void networkError(final int type, final String url) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        // The snackbar stays until dismissed or tapped; the closure keeps the failed type and URL,
        // so a retry replays that request exactly.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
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
     * Type 2 ignores url and posts filterJson again, building the URL from the current group and
     * sort.
     */
    private void retryDownload(int type, String url) {
        if (type == 0) {
            downloadProductList(url);
        } else if (type == 1) {
            loadMore(url);
        } else {
            postFilter(filterJson);
        }
    }

    /**
     * position indexes modelList, the list the adapter shows; the id, title, thumbnail, offer flag
     * and link go to the product screen.
     */
    public void openProductActivity(int position) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, modelList.get(position).getId());
        intent.putExtra(Constants.TITLE, modelList.get(position).getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, modelList.get(position).getThumbnail());
        intent.putExtra(Constants.IS_SPECIAL_OFFER, modelList.get(position).isSpecialOffer());
        intent.putExtra(Constants.LINK, modelList.get(position).getLink());
        startActivity(intent);
    }

    /**
     * Fills the drawer totals from the cart JSON. When the cart is FALSE, or its parsing or
     * summing throws, an empty list is used and the empty notice is shown. In the other case, the
     * drawer's adapter is set afterwards by callAdapter.
     */
    public void initDrawerCart() {
        Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
        }.getType();
        Gson gson = new Gson();
        TextView lbl_total_discount = (TextView) findViewById(R.id.lbl_total_discount);
        Button btn_total_cart_price = (Button) findViewById(R.id.btn_total_cart_price);
        final Button btn_continue_cart = (Button) findViewById(R.id.btn_continue_cart);
        TextView lbl_total_discount_title = (TextView) findViewById(R.id.lbl_total_discount_title);
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART).equals(Constants.FALSE)) {
            findViewById(R.id.rlt_drawer_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.GONE);
            try {
                cartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
                double discount = 0;
                double price = 0;
                if (cartList != null) {
                    for (int i = 0; i < cartList.size(); i++) {
                        // The discount of each line is the consumer price times the rounded count,
                        // minus the line total. For example, a consumer price of "12000", count 2
                        // and a size price of 10000 give 24000 - 20000 = 4000, and the line adds
                        // 20000 to price. A consumer price that does not parse throws, and the
                        // catch below shows an empty cart.
                        discount += (Integer.parseInt(cartList.get(i).getConsumerPrice()) * (Math.round(cartList.get(i).getCount())) - ShowPrice(cartList.get(i)));
                        price += ShowPrice(cartList.get(i));
                    }
                }
                // Only a negative total hides the discount rows; a zero discount still shows.
                if (discount < 0) {
                    lbl_total_discount.setVisibility(View.GONE);
                    lbl_total_discount_title.setVisibility(View.GONE);
                }
                // Totals are rounded, grouped by formatPrice, written in Persian digits and given
                // the currency label.
                lbl_total_discount.setText(Constants.persianNumbers(Constants.formatPrice(Math.round(discount) + "")) + getString(R.string.rial));
                btn_total_cart_price.setText(Constants.persianNumbers(Constants.formatPrice(Math.round(price) + "")) + getString(R.string.rial));

                TextView lbl_min_total = (TextView) findViewById(R.id.lbl_min_total);
                // Below the shop's minimum order, the continue button is disabled and turned grey
                // and the notice shows the minimum; at or above it, the button is enabled.
                if (price < AppController.settingModel.getMinOrderPrice()) {
                    lbl_min_total.setText("مجموع سبد خرید شما باید حداقل " + Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + " تومان باشد.");
                    lbl_min_total.setVisibility(View.VISIBLE);
                    btn_continue_cart.setEnabled(false);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_grey_background));
                } else {
                    btn_continue_cart.setEnabled(true);
                    lbl_min_total.setVisibility(View.GONE);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_blue_background));
                }
            } catch (Exception e) {
                // The same empty state as the FALSE branch below, so a damaged cart entry shows as
                // an empty cart.
                cartList = new ArrayList<>();
                list_drawer_cart_button.setAdapter(new ProductShoppingCartDrawerAdapter(cartList, this, 2));
                list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
                findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);
            }
        } else {
            cartList = new ArrayList<>();
            list_drawer_cart_button.setAdapter(new ProductShoppingCartDrawerAdapter(cartList, this, 2));
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
            findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);
        }

        btn_continue_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the progress started before configCart, so a second
                // tap cannot start a second checkout while one runs; ConfigShoppingCart receives
                // both views together with cartList.
                btn_continue_cart.setEnabled(false);
                shopBtnProgress.start();
                ConfigShoppingCart configShoppingCart = new ConfigShoppingCart(ProductListActivity.this, 2, findViewById(R.id.rootLayout), shopBtnProgress, cartList, btn_continue_cart);
                configShoppingCart.configCart();
            }
        });

        // the list shows the cart counts too
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showShoppingCartIcon();
    }

    /**
     * Sets a new drawer adapter over cartList. initDrawerCart must run first to fill cartList,
     * which is the order used in refreshDrawerCart and onResume.
     */
    public void callAdapter() {
        ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(cartList, this, 2);
        list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
        list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
    }

    public void refreshDrawerCart() {
        initDrawerCart();
        callAdapter();
    }

    /**
     * The line total uses the first selected variant in the order material, size, colour, falling
     * back to the base price string, each multiplied by the count. For example, a base price of
     * "5000" with count 3 gives 15000. A base price that does not parse leaves 0.
     */
    private double ShowPrice(ShoppingCartProductModel chosenProduct) {
        double totalp = 0;
        if (chosenProduct.getSelectedMaterial() != null) {
            totalp = (chosenProduct.getSelectedMaterial().GetPrice() * chosenProduct.getCount());
        } else if (chosenProduct.getSelectedSize() != null) {
            totalp = (chosenProduct.getSelectedSize().Getprice() * chosenProduct.getCount());
        } else if (chosenProduct.getSelectedColor() != null) {
            totalp = (chosenProduct.getSelectedColor().getPrice() * chosenProduct.getCount());
        } else {
            try {
                totalp = (Integer.valueOf(chosenProduct.getPrice()) * chosenProduct.getCount());
            } catch (Exception e) {
            }
        }
        return totalp;
    }

    /**
     * Called by SuperMaketGridProductAdapter after a cart change; 0 from a logged-out user.
     */
    @Override
    public void onSelect(int kalaPrice) {
        // Anything other than FALSE in IS_LOGGED_IN counts as logged in, so the drawer and badge
        // are rebuilt from preferences.
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.FALSE)) {
            refreshDrawerCart();
        } else {
            loginPrompt();
        }
    }

    /**
     * Offers sign-in (request 100), sign-up (request 101) or a fast-register path without a
     * result. On return from any of them, onResume rebuilds the drawer from preferences.
     */
    private void loginPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogStyle);
        builder.setTitle(getString(R.string.do_loagin));
        builder.setMessage(getString(R.string.you_need_to_login_msg));
        builder.setPositiveButton(getString(R.string.action_sign_in), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(ProductListActivity.this, SelectPhoneOrEmailActivity.class);
                startActivityForResult(i, 100);
            }
        });
        builder.setNeutralButton(getString(R.string.cancel), null);
        builder.setNegativeButton(getString(R.string.action_sign_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!AppController.settingModel.getFastLogin()) {
                    Intent i = new Intent(ProductListActivity.this, SignUpActivity.class);
                    startActivityForResult(i, 101);
                } else {
                    Intent i = new Intent(ProductListActivity.this, SelectPhoneOrEmailActivity.class);
                    i.putExtra("fastregister", "fastregister");
                    startActivity(i);
                }
            }
        });
        builder.show();
    }

    @Override
    public void show(String message) {
        // The message hook for ProductShoppingCartDrawerAdapter, shown as a long snackbar.
        Snackbar.make(findViewById(R.id.rootLayout), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and after every return from the cart, product, search or login
        // screens, so the drawer, the badge and the list's cart counts show the changes made
        // there.
        super.onResume();
        toolbar.getBackground().setAlpha(255);
        initDrawerCart();
        callAdapter();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer on either side; only with both drawers closed does it
        // leave the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.toolbarShoppingCart:
                intent = new Intent(this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbarSearch:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_filter:
                intent = new Intent(this, FiltersActivity.class);
                // Request code 1 is the one onActivityResult matches for a filter result.
                intent.putExtra("GroupID", groupId);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_sort:
                showSortDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FiltersActivity answers with code 1 and the FilterModel JSON
        if (requestCode == 1 && resultCode == 1) {
            // data is read without a null check, which relies on FiltersActivity always sending
            // its extras together with result 1; the JSON is kept for later reloads and retries.
            filterJson = data.getExtras().getString("returnmodel");
            isLoadingMore = false;
            Snippets.showFade(findViewById(R.id.progressBar), true, 500);
            postFilter(filterJson);
        }
    }
}
