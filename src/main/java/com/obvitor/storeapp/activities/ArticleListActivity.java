/*
 * Shows a paged list of articles whose source link, title and list type arrive as intent extras,
 * with a right-hand navigation drawer and a toolbar cart badge. onCreate builds the first-page URL
 * and calls downloadModelList, whose Volley response fills modelList, creates the adapter and
 * attaches a scroll listener. Reaching the end of the list advances skip and calls loadMore, which
 * appends to that same modelList. Both requests report failures through networkError, whose Retry
 * action goes back through retryDownload to the same method with the same URL. initNavigationView
 * rebuilds the drawer after logout and after the login and sign-up screens return, and
 * populateMainMenu fills the drawer's page links from stored JSON.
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
import com.obvitor.storeapp.adapters.ArticleListAdapter;
import com.obvitor.storeapp.model.ArticleModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

public class ArticleListActivity extends Activity implements View.OnClickListener {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Rows shown by the adapter. The first successful download sets it, loadMore grows it in
     * place, and openArticleActivity indexes into it.
     */
    private List<ArticleModel> modelList;
    /**
     * JSON of the most recently received page, written through Snippets.setSP with the request URL
     * as the key.
     */
    private String modelListJson;
    ArticleListAdapter adapter;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    int groupId;
    /**
     * Read in onCreate. A value of 0 selects sortby=SortBy-2 in the first-page URL, and any other
     * value selects sortby=5.
     */
    int listType;
    RecyclerView rv;
    /**
     * First-page URL. Each loadMore request is this string plus an appended skip parameter.
     */
    String url;
    LinearLayoutManager layoutManager;
    /**
     * Scroll metrics, refreshed on each downward scroll and compared in the end-of-list test.
     */
    int pastVisibleItems;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Set when a next-page request starts and cleared only after that page is appended, so
     * scrolling meanwhile doesn't start a second request. After a failed page it stays set until a
     * retry succeeds.
     */
    private boolean isLoadingMore = false;
    private List<ArticleModel> loadMoreList;
    /**
     * Set when a next-page response has status 11. After that, scrolling never requests another
     * page.
     */
    private boolean isFinished = false;
    /**
     * Offset of the next page. It starts at 0 and grows by Constants.COUNT before each loadMore,
     * so with a COUNT of 20 the requests carry skip=20, 40, 60. A retry reuses the stored URL, so
     * retrying doesn't advance it.
     */
    int skip = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever setLocaleToActivity changes
        // is in place before any view is inflated.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        ((CardView)findViewById(R.id.filter_cv)).setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Alpha 255 makes the toolbar background fully opaque. onResume sets it again.
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Ties the drawer to the toolbar's navigation button. syncState makes the indicator match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Every extras read here assumes the launching intent carries a non-null extras bundle.
        // Without one, this call throws.
        toolbarTitle.setText(getIntent().getExtras().getString(Constants.TITLE));

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // Context.getColor(int) exists only from API 23, so older devices use the Resources
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        else
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        // setLayoutDirection exists from API 17. On those devices the whole window is laid out
        // right to left, in line with the drawer being handled at Gravity.RIGHT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        groupId = getIntent().getExtras().getInt(Constants.GROUP_ID);
        listType = getIntent().getExtras().getInt(Constants.LIST_TYPE);
        rv = (RecyclerView) findViewById(R.id.listView);
        // A missing LINK extra defaults to Constants.FALSE. So a missing link and an explicit
        // FALSE both skip the request and show the connection-error snackbar instead.
        if (!(getIntent().getExtras().getString(Constants.LINK, Constants.FALSE).equals(Constants.FALSE))) {
            if (listType == 0)
                url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "?apikey=" + Constants.API_KEY + "&sortby=SortBy-2&count=" + Constants.COUNT;
            else
                url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "?apikey=" + Constants.API_KEY + "&sortby=5&count=" + Constants.COUNT;
            downloadModelList(url);
        } else {
            networkError(0, " ");
        }

        // The page links are built only when a stored value exists. Otherwise the drawer body
        // keeps its layout as inflated, including navBodyProgress.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE))
            populateMainMenu();
        initNavigationView();

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // INVISIBLE rather than GONE keeps the title's space in the toolbar layout while hiding
        // its text.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A stored cart size other than Constants.FALSE that parses above zero shows the filled icon
     * and a badge with that text. Anything else shows the empty icon and hides the badge. A stored
     * value that isn't an integer makes Integer.parseInt throw NumberFormatException.
     */
    private void showShoppingCartIcon() {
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
     * Each call rewrites texts, visibility, tint and click listeners from the stored login flag.
     * That is why it can be called again after logout and after the login or sign-up screens
     * return, leaving the drawer matching the current state.
     */
    private void initNavigationView() {
        int color01 = getResources().getColor(R.color.colorAccent);
        int blue01 = color01 & 0xFF;
        int green01 = (color01 & 0xFF00) / 255;
        int red01 = (color01 & 0xFF0000) / 65535;
        // Every RGB row has zero multipliers and only an offset, while alpha passes through
        // unchanged. So each icon pixel becomes one constant color derived from colorAccent, and
        // the icon keeps only its shape.
        float[] colorMatrix01 = {
                0, 0, 0, 0, red01,
                0, 0, 0, 0, green01,
                0, 0, 0, 0, blue01,
                0, 0, 0, 1, 0
        };
        ColorFilter colorFilter01 = new ColorMatrixColorFilter(colorMatrix01);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        View navigation = findViewById(R.id.navigation);
        // Logged in: item 1 becomes log out, the header shows the stored email and name only where
        // present, and the sign-up item 2 is hidden.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            TextView textView = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.log_out));
            TextView tv = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE)) {
                tv.setText(Snippets.getSP(Constants.USER_EMAIL));
            } else {
                tv.setVisibility(View.GONE);
            }
            tv = (TextView) navigation.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE)) {
                tv.setText(Snippets.getSP(Constants.USER_NAME));
            } else {
                tv.setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView) navigation.findViewById(R.id.nav_item_1_img);
            imageView.setImageResource(R.drawable.nav_logout);
            navigation.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        } else {
            // Logged out: item 1 becomes sign in and item 2 is shown again. The header fields
            // hidden just above are then cleared to empty text and made visible, so their empty
            // space stays.
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);

            TextView textView = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.action_sign_in));
            findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            textView = (TextView) navigation.findViewById(R.id.nav_item_2_txt);
            textView = (TextView) navigation.findViewById(R.id.nav_item_0_txt);
            TextView tv = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            tv.setText("");
            tv.setVisibility(View.VISIBLE);
            tv = (TextView) navigation.findViewById(R.id.navHeaderName);
            tv.setText("");
            tv.setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) navigation.findViewById(R.id.nav_item_1_img);
        // getDrawable returns null when no image is set. The exception that causes is swallowed
        // and the icon simply stays untinted.
        try {
            (imageView.getDrawable()).setColorFilter(colorFilter01);
        } catch (Throwable t) {
        }
        imageView = (ImageView) navigation.findViewById(R.id.nav_item_2_img);
        try {
            (imageView.getDrawable()).setColorFilter(colorFilter01);
        } catch (Throwable t) {
        }
        imageView = (ImageView) navigation.findViewById(R.id.nav_item_0_img);
        try {
            (imageView.getDrawable()).setColorFilter(colorFilter01);
        } catch (Throwable t) {
        }

        // The rows map to navigationItemClick indexes 1, 2 and 0. Setting a listener again on a
        // rebuild replaces the earlier one rather than adding a second.
        View view = navigation.findViewById(R.id.nav_item_1_lay);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(1);
            }
        });
        view = navigation.findViewById(R.id.nav_item_2_lay);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(2);
            }
        });
        view = navigation.findViewById(R.id.nav_item_0_lay);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(0);
            }
        });
        Snippets.setFontForActivity(navigation);
    }

    /**
     * Item 0 goes back to the main screen. Item 1 logs out or opens login, depending on the stored
     * flag. Item 2 opens sign-up only when logged out. Request codes 100 and 101 are the ones
     * onActivityResult reacts to.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 0: {
                Intent intent;
                intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task
                // instead of stacking a new copy above this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
            }
            break;
            case 1: {
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {//logout
                    // Logging out writes Constants.FALSE to four keys, and the readers in this
                    // class treat that value as absent.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    // The cart size now reads as FALSE, so the empty icon shows and the badge
                    // hides at once.
                    showShoppingCartIcon();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The Handler belongs to the main thread, which is where onCreate runs. The
                    // drawer is rebuilt with logged-out texts 200 ms after the close starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNavigationView();
                        }
                    }, 200);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
            break;
            case 2: {
                // Item 2 is hidden while logged in, and this check also ignores any click on it in
                // that state.
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    Intent intent = new Intent(this, SignUpActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The drawer is rebuilt whatever the resultCode. A cancelled login therefore redraws the
        // same state, and a completed one picks up the new stored flag.
        if (requestCode == 100 || requestCode == 101)
            initNavigationView();
    }

    @Override
    public void onBackPressed() {
        // Back closes the right-hand drawer first. Only when it is already closed does the
        // activity finish.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds one drawer row per page from the JSON stored under MAIN_MENU_PAGES. Each row opens
     * MenuPageActivity for that page's link.
     */
    private void populateMainMenu() {
        int color01 = getResources().getColor(R.color.colorAccent);
        int blue01 = color01 & 0xFF;
        int green01 = (color01 & 0xFF00) / 255;
        int red01 = (color01 & 0xFF0000) / 65535;
        float[] colorMatrix01 = {
                0, 0, 0, 0, red01,
                0, 0, 0, 0, green01,
                0, 0, 0, 0, blue01,
                0, 0, 0, 1, 0
        };
        ColorFilter colorFilter01 = new ColorMatrixColorFilter(colorMatrix01);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        List<MainMenuPageModel> modelList = null;
        // A parse failure leaves modelList null. No rows are added, but the body is still cleared
        // and its progress view is hidden.
        try {
            modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
        } catch (Exception e) {
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Clearing first means the rows are rebuilt from scratch on each call rather than appended
        // twice.
        linearLayout.removeAllViews();
        if (modelList != null) {
            for (MainMenuPageModel model : modelList) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, linearLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.navItemTxt);
                textView.setText(model.getTitle());
                ImageView imageView = (ImageView) view.findViewById(R.id.navItemImg);
                // An image path is used only when it is longer than 5 characters. Picasso loads it
                // asynchronously from WEB_SERVER plus that path, and shorter or null paths fall
                // back to the nav_about icon.
                if ((model.getImage() != null && model.getImage().length() > 5)) {
                    Picasso.with(this).load(Constants.WEB_SERVER + model.getImage()).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.nav_about);
                }
                // The tint applies to whatever drawable the view holds at this moment, and a
                // missing drawable is ignored.
                try {
                    (imageView.getDrawable()).setColorFilter(colorFilter01);
                } catch (Throwable t) {
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ArticleListActivity.this, MenuPageActivity.class);
                        // The key is joined with "&", so the page link is expected to already
                        // carry a query string.
                        intent.putExtra(Constants.LINK, Constants.WEB_SERVER + model.getLink() + "&apikey=" + Constants.API_KEY);
                        intent.putExtra(Constants.TITLE, model.getTitle());
                        ArticleListActivity.this.startActivity(intent);
                    }
                });
                linearLayout.addView(view);
            }
        }
        Snippets.setFontForActivity(linearLayout);
        // The progress view is hidden whether or not any rows were built.
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }


    /**
     * Fetches the first page. Status 1 fills the list and sets up paging, status 11 shows the
     * no-data view, and anything else, including unparseable JSON or a Volley error, goes to
     * networkError with type 0.
     */
    private void downloadModelList(final String url) {
        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ArticleModel>>() {
                }.getType();
                FeedBackModel<ArticleModel> feedBack = null;
                try {
                    // Malformed JSON leaves feedBack null, which then falls through to the error
                    // branch below.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack != null && feedBack.getStatus() == 1) {
                    modelList = feedBack.getValueList();
                    modelListJson = gson.toJson(modelList);
                    // The page JSON is stored with the request URL as its key.
                    Snippets.setSP(url, modelListJson);
                    // The fixed-size hint tells RecyclerView that adapter changes don't alter the
                    // list's own size, so it can skip a full relayout on each insert.
                    rv.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(ArticleListActivity.this);
                    rv.setLayoutManager(layoutManager);
                    Type listType = new TypeToken<List<ProductListModel>>() {
                    }.getType();
                    adapter = new ArticleListAdapter(modelList, ArticleListActivity.this, ArticleListActivity.this);
                    rv.setAdapter(adapter);
                    Snippets.showSlideUp(rv, true, ArticleListActivity.this);
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                    // The scroll listener is attached only after a successful first page.
                    // layoutManager and adapter are therefore set before loadMore can ever run.
                    rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Only downward scrolls are considered, so scrolling back up never
                            // triggers a page load.
                            if (dy > 0) //check for scroll down
                            {
                                visibleItemCount = layoutManager.getChildCount();
                                totalItemCount = layoutManager.getItemCount();
                                pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                                // VisibleItemCount -->Child Count
                                // TotalItemCount -->Total items in list
                                // pastVisibleItems  -->How many items are scrolled(like index no.)
                                if (!isLoadingMore) {
                                    if (!isFinished) {
                                        // The end is reached when the last visible index plus one
                                        // reaches the total. For example, 5 children with the
                                        // first at index 15 and 20 items gives 5 + 15 >= 20, which
                                        // loads the next page.
                                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                            //End of list
                                            isLoadingMore = true;
                                            Log.v("...", "Last Item Wow !");
                                            // skip advances before the request, so the appended
                                            // parameter names the offset of the page being asked
                                            // for.
                                            skip += Constants.COUNT;
                                            loadMore(url + "&skip=" + skip);
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else if (feedBack != null && feedBack.getStatus() == 11) {
                    // Status 11 means no data for this list. The no-data view fades in and the
                    // spinner fades out, with no snackbar.
                    Snippets.showFade(findViewById(R.id.nodata), true, 500);
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);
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
        // Each attempt waits up to 25 seconds, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // When offline, nothing is queued and the same error path runs as for a failed response.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(0, url);
        }

    }

    /**
     * position indexes modelList, so it has to be a valid position in the currently loaded list.
     * The article's id, title, image and link are passed on as extras.
     */
    public void openArticleActivity(int position) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, modelList.get(position).getDocumentId());
        intent.putExtra(Constants.TITLE, modelList.get(position).getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, modelList.get(position).getImage());
        intent.putExtra(Constants.LINK, modelList.get(position).getLink());
        startActivity(intent);
    }

    /**
     * Fetches one further page at the given offset URL and appends it to modelList. Failures go to
     * networkError with type 1, so a retry repeats this same URL.
     */
    private void loadMore(final String url) {
        // the url carries the api key
        if (Constants.DEBUG) Log.e(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(Constants.LOG_TAG, response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ArticleModel>>() {
                }.getType();
                FeedBackModel<ArticleModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack != null && feedBack.getStatus() == 1) {
                    // The page JSON is stored under its own offset URL, separate from the first
                    // page's key.
                    loadMoreList = feedBack.getValueList();
                    modelListJson = gson.toJson(loadMoreList);
                    Snippets.setSP(url, modelListJson);
                    // Rows are appended in place to the list the adapter already holds, and then
                    // the whole data set is announced as changed.
                    for (ArticleModel newModel : loadMoreList) {
                        modelList.add(newModel);
                        adapter.notifyItemInserted(modelList.size() - 1);
                    }
                    Log.e(Constants.LOG_TAG, "ADDED ITEMS");
                    adapter.notifyDataSetChanged();
                    // Clearing the flag only here lets the scroll listener ask for the next page
                    // once this one is shown.
                    isLoadingMore = false;
                } else if (feedBack != null && feedBack.getStatus() == 11) {
                    // Status 11 ends paging. isLoadingMore is left set, and isFinished alone
                    // already blocks any further request.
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
        // When offline, no request is queued, and the same error path is used as for a failed
        // response.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(1, url);
        }

    }

    /**
     * type 0 means the first page and 1 a next page. The URL travels with it, so the Retry action
     * repeats exactly the failed request. The snackbar is indefinite, staying until it is acted on
     * or dismissed.
     */
    private void networkError(final int type, final String url) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        Snackbar mSnackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryDownload(type, url);
                    }
                });
        mSnackbar.setActionTextColor(Color.RED);
        View snackbarView = mSnackbar.getView();
        // The text view is looked up by the support design library's own id, to recolour the
        // message.
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        mSnackbar.show();
    }

    /**
     * Any type other than 0 is treated as a next-page retry.
     */
    private void retryDownload(int type, String url) {
        if (type == 0) {
            downloadModelList(url);
        } else {
            loadMore(url);
        }
    }

    /**
     * The cart may change in other screens, so the icon and badge are re-read every time this
     * activity comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbar.getBackground().setAlpha(255);
        showShoppingCartIcon();
    }

    /**
     * Only the cart icon and the search button are registered with this listener in onCreate. Any
     * other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarShoppingCart:
                Intent intent = new Intent(this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbarSearch:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
