/*
 * Shows a paged list of news items fetched from the server, inside a screen with a toolbar, a
 * shopping-cart badge and a right-side navigation drawer. onCreate builds the request URL from the
 * intent extras, and downloadModelList fetches and parses the first page into a FeedBackModel,
 * fills the RecyclerView and installs a scroll listener. That listener calls loadMore with a
 * growing skip offset, and loadMore appends each new page to the same modelList the adapter and
 * openNewsActivity read. Any failed request goes to networkError, whose retry snackbar sends the
 * same URL back through retryDownload. The drawer's header and items follow the login flag in
 * shared preferences and are rebuilt after logout or after returning from login or sign-up.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.NewsListAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.NewsListModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

public class NewsListActivity extends Activity implements View.OnClickListener {


    /**
     * Set when a next-page request is queued and cleared only by a successful page, so the scroll
     * listener cannot queue a second request while one is pending or has failed.
     */
    private boolean isLoadingMore = false;
    /**
     * Once true, the scroll listener stops asking for pages; only a status 11 reply from loadMore
     * sets it.
     */
    private boolean isFinished = false;
    /**
     * Offset of the next page; it grows by Constants.COUNT before each loadMore request, so a
     * retry reuses the offset already in its URL.
     */
    int skip = 0;
    RecyclerView rv;
    private DrawerLayout drawerLayout;
    /**
     * The same list instance is handed to NewsListAdapter, so items appended in loadMore show up
     * in the adapter without copying.
     */
    private List<NewsListModel> modelList;
    private List<NewsListModel> loadMoreList;
    LinearLayoutManager layoutManager;
    private String modelListJson;
    NewsListAdapter adapter;
    private Toolbar toolbar;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    /**
     * Holds the first-page URL built in onCreate; page URLs are that value plus a skip parameter.
     */
    String url = null;
    int groupId;
    int listType;
    //scroll load more implementation vars
    int visibleItemCount, totalItemCount, pastVisibleItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout is inflated only after the
        // locale has been applied.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        ((CardView) findViewById(R.id.filter_cv)).setVisibility(View.GONE);

        // Initializing Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A value of 255 makes the toolbar background fully opaque; onResume sets it again each
        // time the screen returns.
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);

        //INFO Navigation drawer setup
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Both string arguments are accessibility descriptions for opening and closing; syncState
        // then draws the toggle icon to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The launching intent must carry extras; if getExtras() returned null this line would
        // throw before anything loads.
        toolbarTitle.setText(getIntent().getExtras().getString(Constants.TITLE));

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // getColor(int) on Context only exists from API 23, so older devices use the Resources
        // variant.
        if (Build.VERSION.SDK_INT >= 23) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }


        // for right to left language
        if (Build.VERSION.SDK_INT >= 17) {
            // setLayoutDirection needs API 17; the value 1 is the right-to-left direction and is
            // applied to the whole window.
            getWindow().getDecorView().setLayoutDirection(1);
        }

        groupId = getIntent().getExtras().getInt(Constants.GROUP_ID);
        listType = getIntent().getExtras().getInt(Constants.LIST_TYPE);


        //INFO initializing variables
        rv = (RecyclerView) findViewById(R.id.listView);



        // Without a LINK extra the default Constants.FALSE comes back, no request is made and the
        // error snackbar appears at once, carrying a single space as its URL.
        if (!getIntent().getExtras().getString(Constants.LINK, Constants.FALSE).equals(Constants.FALSE)) {
            // List type 0 asks for sortby=SortBy-2 and any other type for sortby=5; both requests
            // carry the API key and a page size of Constants.COUNT.
            if (listType == 0) {
                url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "?apikey=" + Constants.API_KEY
                        + "&sortby=SortBy-2" + "&count=" + Constants.COUNT;
            } else {
                url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "?apikey=" + Constants.API_KEY
                        + "&sortby=5" + "&count=" + Constants.COUNT;
            }
            downloadModelList(url);
        } else {
            networkError(0, " ");
        }

        // for navigation drawer
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            populateMainMenu();
        }
        // The drawer header and fixed items are set up whether or not the menu pages exist.
        initNavigationView();


        Snippets.setFontForActivity(findViewById(R.id.rootLayout));

        // UI Color Change
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // INVISIBLE rather than GONE keeps the title's space in the toolbar while a logo is shown
        // instead.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the cart size from shared preferences, which holds either Constants.FALSE or a number
     * as text, and shows a filled cart with a badge only when that number is above zero.
     */
    private void showShoppingCartIcon() {

        // The FALSE check comes first so the short-circuit never hands that marker to parseInt;
        // any other non-numeric text would throw NumberFormatException.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE)
                && Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the drawer header and its three fixed items for the current login state. It is
     * called from onCreate, after logout and when login or sign-up returns, so each branch sets
     * visibility and text explicitly rather than relying on what an earlier call left.
     */
    private void initNavigationView() {

        int color_int = getResources().getColor(R.color.colorAccent);
        // approximate 0..255 channel values used as matrix offsets
        int r = (0xff0000 & color_int) / 65535;
        // For an accent of 0xFF3366CC, r = 0x330000 / 65535 = 51, g = 0x6600 / 255 = 102 and b =
        // 0xCC = 204.
        int g = (0xff00 & color_int) / 255;
        int b = color_int & 0xff;
        // Every multiplier is zero and only the last column has offsets, so each pixel's RGB
        // becomes the constant accent channels while its alpha is kept, tinting an icon in one
        // flat colour.
        float[] matrix = {
                0, 0, 0, 0, r,
                0, 0, 0, 0, g,
                0, 0, 0, 0, b,
                0, 0, 0, 1, 0};

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);


        // drawerLayout is fetched again here because this method also runs later through the
        // delayed Runnable and onActivityResult.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        View navigation = findViewById(R.id.navigation);
        // Logged in: item 1 becomes log out with its icon, the email and name come from
        // preferences (each hidden when unset) and the sign-up item is hidden.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {

            TextView navItem1Text = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            navItem1Text.setText(getString(R.string.log_out));

            TextView emailText = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE)) {
                emailText.setText(Snippets.getSP(Constants.USER_EMAIL));
            } else {
                emailText.setVisibility(View.GONE);
            }
            TextView nameText = (TextView) navigation.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE)) {
                nameText.setText(Snippets.getSP(Constants.USER_NAME));
            } else {
                nameText.setVisibility(View.GONE);
            }

            ((ImageView) navigation.findViewById(R.id.nav_item_1_img)).setImageResource(R.drawable.nav_logout);

            navigation.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        } else {
            // Logged out: the name background, name and email views are hidden first; the name and
            // email are later emptied and made visible again, so the header ends up showing empty
            // text fields.
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);

            TextView navItem1Text = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            navItem1Text.setText(getString(R.string.action_sign_in));

            // Item 2 is shown only to logged-out users; navigationItemClick also checks the flag
            // before opening sign-up.
            findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);

            TextView navItem2Text = (TextView) navigation.findViewById(R.id.nav_item_2_txt);
            TextView navItem0Text = (TextView) navigation.findViewById(R.id.nav_item_0_txt);
            TextView emailText = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            emailText.setText("");
            emailText.setVisibility(View.VISIBLE);
            TextView nameText = (TextView) navigation.findViewById(R.id.navHeaderName);
            nameText.setText("");
            nameText.setVisibility(View.VISIBLE);
        }
        ImageView navItem1Img = (ImageView) navigation.findViewById(R.id.nav_item_1_img);
        // ImageView.getDrawable() returns null when no image is set, so each icon is tinted inside
        // its own try block and a missing drawable leaves only that icon untinted.
        try {
            navItem1Img.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }
        ImageView navItem2Img = (ImageView) navigation.findViewById(R.id.nav_item_2_img);
        try {
            navItem2Img.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }
        ImageView navItem0Img = (ImageView) navigation.findViewById(R.id.nav_item_0_img);
        try {
            navItem0Img.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }


        // Fixed item numbers: 0 goes to the main screen, 1 is log in or log out, and 2 is sign up.
        View item = navigation.findViewById(R.id.nav_item_1_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(1);
            }
        });

        item = navigation.findViewById(R.id.nav_item_2_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(2);
            }
        });

        item = navigation.findViewById(R.id.nav_item_0_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(0);
            }
        });

        Snippets.setFontForActivity(navigation);
    }

    /**
     * Acts on a fixed drawer item. Request codes 100 and 101 here must match the ones
     * onActivityResult checks, or the drawer would not refresh after login or sign-up.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 0:
                Intent intent = new Intent(this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, the
                // activities above it, including this one, are finished instead of stacking a new
                // copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1:
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Logout clears the login flag, the user info and both cart entries, then
                    // refreshes the badge so the empty cart shows at once.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    showShoppingCartIcon();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The drawer rebuild is delayed by 200 ms, after closeDrawer starts the close
                    // animation; the Handler is created on the UI thread, so the Runnable runs
                    // there.
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    initNavigationView();
                                }
                            }, 200);
                } else {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent1, 100);
                }
                break;
            case 2:
                // Sign-up opens only for a logged-out user; a tap while logged in does nothing.
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    Intent intent2 = new Intent(this, SignUpActivity.class);
                    startActivityForResult(intent2, 101);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The drawer is rebuilt whatever the resultCode, so a cancelled login also triggers a
        // refresh.
        if (requestCode == 100 || requestCode == 101)
            initNavigationView();
    }

    @Override
    public void onBackPressed() {
        // The drawer opens from the right edge, so Back closes it first and only leaves the screen
        // when it is already closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Turns the cached main-menu JSON into one drawer row per page, each opening MenuPageActivity
     * for that page's link.
     */
    private void populateMainMenu() {

        int color_int = getResources().getColor(R.color.colorAccent);
        // approximate 0..255 channel values used as matrix offsets
        int r = (0xff0000 & color_int) / 65535;
        int g = (0xff00 & color_int) / 255;
        int b = color_int & 0xff;
        float[] matrix = {
                0, 0, 0, 0, r,
                0, 0, 0, 0, g,
                0, 0, 0, 0, b,
                0, 0, 0, 1, 0};

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        Gson gson = new Gson();
        //specify return type of json to parse
        Type collectionType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        List<MainMenuPageModel> modelList = null;
        try {
            // Bad JSON is swallowed and leaves modelList null, so the drawer body ends up empty
            // but its progress view is still hidden.
            modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), collectionType);
        } catch (Exception e) {
        }
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Existing rows are removed first so calling this again does not duplicate them.
        baseLinear.removeAllViews();

        if (modelList != null) {
            for (final MainMenuPageModel model : modelList) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, baseLinear, false);
                TextView titleText = (TextView) row.findViewById(R.id.navItemTxt);
                titleText.setText(model.getTitle());
                ImageView imageView = (ImageView) row.findViewById(R.id.navItemImg);
                // Image paths of five characters or fewer are treated as absent and get the
                // default icon instead of a server load.
                if (model.getImage() != null && model.getImage().length() > 5) {
                    Picasso.with(this)
                            .load(Constants.WEB_SERVER + model.getImage())
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.nav_about);
                }
                try {
                    imageView.getDrawable().setColorFilter(colorFilter);
                } catch (Throwable t) {
                }

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewsListActivity.this, MenuPageActivity.class);
                        // The link is joined to the API key with "&", so each stored page link
                        // must already contain its own query string.
                        intent.putExtra(Constants.LINK,
                                Constants.WEB_SERVER + model.getLink() + "&apikey=" + Constants.API_KEY);
                        intent.putExtra(Constants.TITLE, model.getTitle());
                        startActivity(intent);
                    }
                });
                baseLinear.addView(row);
            }
        }
        Snippets.setFontForActivity(baseLinear);
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }


    /**
     * Loads the first page. Status 1 fills the list and installs the paging scroll listener.
     * Status 11 shows the "no data" view. Any other status, an HTTP error or being offline shows a
     * retryable error. A response that fails to parse also shows a retryable error.
     */
    private void downloadModelList(final String url) {

        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, url);
        }

        // On status 1 the page's items are also stored in preferences under the full URL as the
        // key.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (Constants.DEBUG) {
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                }
                Gson gson = new Gson();
                //specify return type of json to parse
                Type collectionType = new TypeToken<FeedBackModel<NewsListModel>>() {
                }.getType();
                //parse json to list of models
                FeedBackModel<NewsListModel> feedBack = null;
                try {
                    // Gson throws JsonSyntaxException for malformed text and IllegalStateException
                    // for JSON of the wrong shape; both leave feedBack null and fall through to
                    // the error path.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        modelList = feedBack.getValueList();
                        modelListJson = gson.toJson(modelList);
                        Snippets.setSP(url, modelListJson);
                        // setHasFixedSize tells RecyclerView that item changes do not resize the
                        // list view itself, so it can skip a full layout on each insert.
                        rv.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(NewsListActivity.this);
                        rv.setLayoutManager(layoutManager);
                        Type modelType = new TypeToken<List<ProductListModel>>() {
                        }.getType();
                        adapter = new NewsListAdapter(modelList, NewsListActivity.this,NewsListActivity.this);
                        rv.setAdapter(adapter);
                        Snippets.showSlideUp(rv, true, NewsListActivity.this);
                        Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                        //INFO Load more with onscroll
                        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                // Only downward scrolls can reach the end, so upward scrolls and
                                // the dy of 0 sent after a layout are ignored.
                                if (dy > 0) //check for scroll down
                                {
                                    visibleItemCount = layoutManager.getChildCount();
                                    totalItemCount = layoutManager.getItemCount();
                                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                                    if (!isLoadingMore && !isFinished) {
                                        // With 10 items loaded, 6 visible and the first visible at
                                        // position 4, 6 + 4 = 10 >= 10, so a new page is
                                        // requested.
                                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                            isLoadingMore = true;
                                            Log.v("...", "Last Item Wow !");
                                            //Do pagination.. i.e. fetch new data
                                            skip += Constants.COUNT;
                                            loadMore(url + "&skip=" + skip);
                                        }
                                    }
                                }
                            }
                        });
                    } else if (feedBack.getStatus() == 11) {
                        Snippets.showFade(findViewById(R.id.nodata), true, 500);
                        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                    } else {
                        networkError(0, url);
                    }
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
        // Each request waits 25000 ms, is retried once, and the backoff multiplier of 1.0 keeps
        // the second attempt's timeout the same.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                1.0f));

// When the device is offline the request is never queued and the retry snackbar appears straight
// away.
if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(0, url);
        }
    }

    /**
     * Called by NewsListAdapter, which receives this activity; position must be a valid index into
     * modelList, which the adapter displays.
     */
    public void openNewsActivity(int position) {
        Intent intent = new Intent(NewsListActivity.this, NewsActivity.class);
        // The news id travels under the PRODUCT_ID key, so NewsActivity must read it from that
        // key.
        intent.putExtra(Constants.PRODUCT_ID, modelList.get(position).getNewsId());
        intent.putExtra(Constants.TITLE, modelList.get(position).getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, modelList.get(position).getImage());
        intent.putExtra(Constants.LINK, modelList.get(position).getLink());
        startActivity(intent);
    }

    /**
     * Appends one more page to modelList. isLoadingMore is cleared only on status 1. After
     * status 11 scrolling never requests another page, and other failures offer a retry.
     */
    private void loadMore(final String url) {
        Log.e(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e(Constants.LOG_TAG, response);
                Gson gson = new Gson();
                //specify return type of json to parse
                Type collectionType = new TypeToken<FeedBackModel<NewsListModel>>() {
                }.getType();
                //parse json to list of models
                FeedBackModel<NewsListModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }

                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        loadMoreList = feedBack.getValueList();
                        // The cache under this page URL holds this page's items.
                        modelListJson = gson.toJson(loadMoreList);
                        Snippets.setSP(url, modelListJson);
                        // Each appended item is announced at the new last position, which is
                        // modelList.size() - 1 right after the add.
                        for (NewsListModel newModel : loadMoreList) {
                            modelList.add(newModel);
                            adapter.notifyItemInserted(modelList.size() - 1);
                        }
                        Log.e(Constants.LOG_TAG, "ADDED ITEMS");
                        adapter.notifyDataSetChanged();
                        // Clearing the flag only here means a failed or empty page keeps the
                        // listener blocked until a retry succeeds.
                        isLoadingMore = false;
                    } else if (feedBack.getStatus() == 11) {
                        isFinished = true;
                    } else {
                        // A failure after paging started retries with type 1, so the retry appends
                        // to the list instead of rebuilding it.
                        networkError(1, url);
                    }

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
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                1.0f));

        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(1, url);
        }
    }

    /**
     * Type 0 means the first page and 1 a later page; both values and the URL are captured for the
     * retry button, and the indefinite snackbar stays until the user acts on it.
     */
    private void networkError(final int type, final String url) {
        // The progress bar fades out on every error, including first-page failures that happen
        // before any list was shown.
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryDownload(type, url);
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        // The snackbar's text view is found by the support design library's id so its colour can
        // be changed.
        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Sends a retry back to the loader that failed, using the exact URL that failed, skip offset
     * included.
     */
    private void retryDownload(int type, String url) {
        if (type == 0) {
            downloadModelList(url);
        } else {
            loadMore(url);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        toolbar.getBackground().setAlpha(255);
        // The cart badge is refreshed on every resume, so changes made in the cart or elsewhere
        // show when this screen returns.
        showShoppingCartIcon();
    }

    @Override
    public void onClick(View v) {
        // Only the cart and search views registered in onCreate route here; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.toolbarShoppingCart:
                Intent intent = new Intent(this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbarSearch:
                Intent intent2 = new Intent(this, SearchActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Paints the toolbar with a left-to-right gradient from the settings' color2 to color1 and, on
     * API 21 and later, sets the status bar to color1. Color.parseColor throws
     * IllegalArgumentException if either setting is not a parsable colour string.
     */
    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {
                Color.parseColor(AppController.settingModel.getColor2()),
                Color.parseColor(AppController.settingModel.getColor1())
        };
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the translucent-status flag is cleared and
            // the window draws the system bar backgrounds itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
