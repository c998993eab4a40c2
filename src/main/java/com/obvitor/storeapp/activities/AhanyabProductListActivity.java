/*
 * Shows one product group's items in a vertical list and surrounds it with a toolbar and a
 * right-hand navigation drawer whose contents depend on login state. onCreate reads the title,
 * group id, list type and optional link from the intent extras, then styles the toolbar and system
 * bars. It then starts downloadProductList and, when the page menu is cached, fills the drawer
 * with populateMainMenu. onResume refreshes the cart badge and the credit figures, then rebuilds
 * the drawer items through initNavigationView. A failed download reaches networkError, whose
 * Snackbar retry runs retryDownload and so downloadProductList again. Shared preferences, read
 * with Snippets.getSP and written with setSP, hold the login flag, user JSON, cart size and the
 * cached list, and Constants.FALSE marks a missing value.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.obvitor.storeapp.adapters.AhanyabProductListAdapter;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupWithTechSpecProductList;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductListWithTechSpecModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Activity for one product group, and also the click listener for the toolbar cart and search
 * icons through onClick. State is held in fields that the network callbacks fill in later, so the
 * views must be bound in onCreate before any response arrives.
 */
public class AhanyabProductListActivity extends Activity implements View.OnClickListener {
    /**
     * Used to close the drawer on back press and after logout. initNavigationView looks it up
     * again from the same id.
     */
    private DrawerLayout drawerLayout;
    RecyclerView rv;
    private boolean isLoadingMore = false;
    private boolean isFinished = false;
    String url;
    LinearLayoutManager layoutManager;
    AhanyabProductListAdapter adapter;
    int groupId;
    private List<ProductListModel> loadMoreList;
    int listType;
    Button btn_filter;
    TextView lbl_filter;
    ImageView img_filter;
    CardView filter_cv;
    int skip = 0;
    Typeface tf;
    TextView lbl_update;
    TextView lbl_update_date;
    RelativeLayout rlt_date;
    int visibleItemCount;
    int totalItemCount;
    int pastVisibleItems;
    String json = "";
    private Toolbar toolbar;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    TextView toolbar_title;
    int countPage = 0;

    /**
     * Products of the first group in the last successful response. Handed to the adapter and
     * serialised into modelListJson.
     */
    private List<ProductListWithTechSpecModel> modelList;
    private String modelListJson;
    /**
     * Icon of navigation item 1 as first found in the layout, before the logged-in branch swaps in
     * the logout icon. It is captured once so the logged-out branch can put it back.
     */
    private Drawable navItem1DefaultIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so that layout strings
        // resolve in the language stored in settingModel.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ahanyab_product_list);

        // Set to 1 here and again in onResume.
        countPage = 1;

        //findViews:
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Alpha 255 makes the toolbar background fully opaque; onResume sets it again each time
        // the screen returns.
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        lbl_update_date = (TextView) findViewById(R.id.lbl_update_date);
        lbl_update = (TextView) findViewById(R.id.lbl_update);
        rlt_date = (RelativeLayout) findViewById(R.id.rlt_date);
        // This asset font is used only for the toolbar title below; the update labels use
        // AppController.Fontiran.
        tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        lbl_update_date.setTypeface(AppController.Fontiran);
        lbl_update.setTypeface(AppController.Fontiran);

        //onClicks:
        toolbarShoppingCart.setOnClickListener(this);
        // Both toolbar icons route to this activity's onClick, which switches on the view id.
        findViewById(R.id.toolbarSearch).setOnClickListener(this);

        // The toggle ties the hamburger icon on the toolbar to the drawer, and syncState makes the
        // icon match whether the drawer is open.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Initialize the ActionBarDrawerToggle instance
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.app_name,
                R.string.app_name
        );
        // Set the ActionBarDrawerToggle to the Drawer
        drawerLayout.setDrawerListener(toggle);
        // Sync the toggle with the drawer state
        toggle.syncState();

        // Same id as the toolbar_title field, but looked up inside the toolbar. It gets the TITLE
        // extra, the asset font and 15sp text.
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getExtras().getString(Constants.TITLE));
        toolbarTitle.setTypeface(tf);
        toolbarTitle.setTextSize(15);


        // SystemBarTintManager colours the status and navigation bars; getColor(int) on the
        // Activity exists only from API 23, hence the version split.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
// enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
// enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);

// set a custom tint color for all system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }
        // From API 17 the whole window is laid out right-to-left, which is why the drawer opens
        // from Gravity.RIGHT elsewhere in this class.
        if (Build.VERSION.SDK_INT >= 17)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // A group id of 0, or no GROUP_ID extra at all, is the "no group" case tested next.
        groupId = getIntent().getExtras().getInt(Constants.GROUP_ID);
// hide filtering if there is no group
        if (groupId == 0 && filter_cv != null) {
            filter_cv.setVisibility(View.GONE);
        }

        // listType picks the sort parameter: 0 gives sortby=SortBy-2, any other value gives
        // sortby=5.
        listType = getIntent().getExtras().getInt(Constants.LIST_TYPE);
        rv = (RecyclerView) findViewById(R.id.listView);

        //set adress of list:
        if (getIntent().getExtras().getString(Constants.LINK, Constants.FALSE).equals(Constants.FALSE)) {
            // Without a LINK extra the products endpoint starts a new query string, so apikey is
            // joined with "?". With a link, the link already carries a query, so "&" is used.
            if (listType == 0) {
                url = Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + Constants.API_KEY + "&sortby=SortBy-2&count=" + Constants.COUNT;
            } else {
                url = Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + Constants.API_KEY + "&sortby=5&count=" + Constants.COUNT;
            }
        } else {
            if (listType == 0) {
                url = Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "&apikey=" + Constants.API_KEY + "&sortby=SortBy-2&count=" + Constants.COUNT;
            } else {
                url = Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "&apikey=" + Constants.API_KEY + "&sortby=5&count=" + Constants.COUNT;
            }
        }

        // check whether the user is logged in or not if true put its email in the query:
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE")) {
            // append user email to link:
            url = url + "&user=" + Snippets.getSP(Constants.USER_EMAIL);
        }
        // the list is actually loaded from the group's tech spec address:
        String encodedurl = (Constants.GET_PRODUCT_LIST_WITH_TECH_SPEC + groupId).replaceAll(" ", "%20");
        // new URL parses the address; on MalformedURLException the trace is printed and sourceUrl
        // stays null. Only the group id is appended to the tech-spec address, and spaces become
        // %20 so the address parses.
        URL sourceUrl = null;
        try {
            sourceUrl = new URL(encodedurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        assert sourceUrl != null;
        // From here url is the tech-spec address, and that is what downloadProductList requests
        // and later uses as its cache key.
        url = sourceUrl.toString();
        downloadProductList(url);
// initiate navigation drawer
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            // Runs only when a menu-pages JSON has been stored, so the drawer body keeps its
            // layout content otherwise.
            populateMainMenu();
        }

        // Applies the app font to the whole root view. It runs after the views are bound, so their
        // text views are covered.
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(AhanyabProductListActivity.this, toolbar);
        if (Constants.ShowLogoInToolbar) {
            // INVISIBLE keeps the title's space in the toolbar while it is hidden, unlike GONE.
            toolbar_title.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the full cart icon with a count badge when the stored cart size is a number above 0.
     * Otherwise it shows the empty icon and no badge. Thanks to the short-circuit &&, parseInt
     * only runs when the stored value is not the FALSE marker. Example: stored "3" shows the badge
     * "3", stored "0" shows the empty icon.
     */
    private void showShoppingCartIcon() {
        //set shopping cart icon:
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
     * Rebuilds the drawer for the current login state: header name and email, visible items, icon
     * tint and click handlers. It is called from onResume and after logout, so every listener is
     * set again on each call, replacing the earlier one.
     */
    private void initNavigationView() {
        View navigationView;
        // The all-groups entry is hidden on this screen in both login states.
        findViewById(R.id.nav_item_all_groups_lay).setVisibility(View.GONE);
        //initiate userModel if exist:
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        if (!UserInfo.equals(Constants.FALSE)) {
            final Gson gson1 = new Gson();
            final Type collectionType1 = new TypeToken<UserModel>() {
            }.getType();
            // User JSON stored at login. Its membership id goes into the credit request, and a
            // credit of -1 skips that request.
            UserModel userModel = gson1.fromJson(UserInfo, collectionType1);

            String credit_url = Constants.CREDIT_LINK + "&membershipId=" + userModel.getMembershipId();
            if (userModel.getCredit() != -1) {
                if (Constants.DEBUG) {
                    Log.e(Constants.LOG_TAG, "url: " + credit_url);
                }
                // Any exception while building or queuing the request is caught and ignored,
                // leaving the drawer's credit views as they are.
                try {
                    StringRequest strReq = new StringRequest(Request.Method.GET,
                            credit_url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            if (Constants.DEBUG) {
                                Log.e(Constants.LOG_TAG, "response: " + response);
                            }
                            Gson gson = new Gson();
                            Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {
                            }.getType();
                            FeedBackModel<CreditModel> feedBack = null;
                            try {
                                feedBack = gson.fromJson(response, collectionType);
                            } catch (JsonSyntaxException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                            // Only status 1 updates the drawer. A parse failure or any other
                            // status leaves the debt and credit views unchanged.
                            if (feedBack != null) {
                                if (feedBack.getStatus() == 1) {
                                    CreditModel creditModel = feedBack.getValue();
                                    TextView lbl_debt = (TextView) findViewById(R.id.navDebt);
                                    // The debt goes through Constants.formatPrice and then
                                    // Constants.persianNumbers before display. The same happens to
                                    // the credit below.
                                    lbl_debt.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getDebt() + "")));
                                    lbl_debt.setTypeface(AppController.LightFontiran);
                                    // Debt, credit and their titles only become visible when the
                                    // returned credit is not -1. The texts are filled in either
                                    // way.
                                    if (creditModel.getCredit() != -1)
                                        lbl_debt.setVisibility(View.VISIBLE);
                                    TextView debtTitle = (TextView) findViewById(R.id.navDebtTitle);
                                    debtTitle.setTypeface(AppController.LightFontiran);
                                    if (creditModel.getCredit() != -1)
                                        debtTitle.setVisibility(View.VISIBLE);
                                    TextView lbl_credit = (TextView) findViewById(R.id.navCredit);
                                    lbl_credit.setText("سقف خرید : ");
                                    lbl_credit.setTypeface(AppController.LightFontiran);
                                    TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
                                    navCreditamount.setTypeface(AppController.LightFontiran);
                                    navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getCredit() + "")));
                                    if (creditModel.getCredit() != -1) {
                                        lbl_credit.setVisibility(View.VISIBLE);
                                        navCreditamount.setVisibility(View.VISIBLE);
                                    }
                                    // The sign of the debt picks the colour. For example, -5000
                                    // shows in red with the layout's title, while 0 or 2000 shows
                                    // in green and the title is replaced with the fixed label set
                                    // here.
                                    if (creditModel.getDebt() < 0) {
                                        lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                    } else if (creditModel.getDebt() >= 0) {
                                        lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                        debtTitle.setText("بستانکاری : ");
                                    }


                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    // Volley waits 25000 ms for the first attempt and allows one retry. The
                    // retry's timeout is grown by timeout × 1.0, to 50000 ms.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(
                            25000,
                            1,
                            1.0f)
                    );
                    // When offline the request is never queued and no message is shown, so the
                    // credit views keep whatever they showed before.
                    if (Snippets.isOnline(AhanyabProductListActivity.this)) {
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    }
                } catch (Throwable e) {

                }
            }
        }
// set navbar icons color:
        int iColor = getResources().getColor(R.color.navbaricons);

        // Takes the red, green and blue parts of the nav icon colour by masking and dividing, and
        // feeds them to the colour matrix below.
        int red = (iColor & 0xFF0000) / 0xFFFF;
        int green = (iColor & 0xFF00) / 0xFF;
        int blue = iColor & 0xFF;

        // A 4×5 colour matrix. The first four columns are zero for the colour rows, so every
        // pixel's RGB is replaced by the constant offsets in the fifth column. Row four keeps
        // alpha (factor 1), so each icon becomes a solid silhouette of the nav colour with its own
        // shape.
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        navigationView = findViewById(R.id.navigation);
        // Captured before the logged-in branch below swaps the image, so it holds the layout's
        // default icon even if the first call happens while logged in.
        if (navItem1DefaultIcon == null)
            navItem1DefaultIcon = ((ImageView) navigationView.findViewById(R.id.nav_item_1_img)).getDrawable();

        //checking login situation to change texts:
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            TextView textView;
            // textView is reused: first for item 1's label, then the header email view that the
            // email block further down fills.
            textView = (TextView) navigationView.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.log_out));
            textView = (TextView) navigationView.findViewById(R.id.navHeaderEmail);
            // Once hidden here, the change-password row is not shown again by the logged-out
            // branch within this activity.
            findViewById(R.id.nav_item_change_pass_lay).setVisibility(View.GONE);
            findViewById(R.id.change_password_line).setVisibility(View.GONE);

            findViewById(R.id.nav_item_pro_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.profile_line).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_tracking_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.tracking_line).setVisibility(View.VISIBLE);


            final Gson gson = new Gson();
            final Type collectionType = new TypeToken<UserModel>() {
            }.getType();
            // This branch relies on USER_INFO being stored whenever the login flag is TRUE,
            // because it parses that JSON to read the credit.
            UserModel userModel = gson.fromJson(Snippets.getSP(Constants.USER_INFO), collectionType);
            // The wallet entry appears only for users whose stored credit is not -1.
            if (userModel.getCredit() != -1) {
                findViewById(R.id.nav_item_increase_credit_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.wallet_line).setVisibility(View.VISIBLE);
            }


            findViewById(R.id.nav_item_pro_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent prointent = new Intent(AhanyabProductListActivity.this, OrderedProfileActivity.class);
                    startActivity(prointent);
                }
            });
            //filters
            findViewById(R.id.nav_item_change_pass_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent change_pass_intent = new Intent(AhanyabProductListActivity.this, FiltersActivity.class);
                    startActivity(change_pass_intent);
                }
            });
            findViewById(R.id.nav_item_increase_credit_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AhanyabProductListActivity.this, WalletActivity.class);
                    startActivity(intent);
                }
            });
            findViewById(R.id.nav_tracking_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AhanyabProductListActivity.this, OrderListActivity.class);
                    startActivity(i);
                }
            });

            //Show email:
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE))
                textView.setText(Snippets.getSP(Constants.USER_EMAIL));
            else
                textView.setVisibility(View.GONE);
            textView = (TextView) navigationView.findViewById(R.id.navHeaderName);
            //Show name:
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE))
                textView.setText(Snippets.getSP(Constants.USER_NAME));
            else
                textView.setVisibility(View.GONE);
            ImageView imageView = (ImageView) navigationView.findViewById(R.id.nav_item_1_img);
            // Item 1 becomes the logout entry with its own icon, and the sign-up item (item 2) is
            // hidden for logged-in users.
            imageView.setImageResource(R.drawable.nav_logout);
            navigationView.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        } else {
            // Logged out: header, credit figures and all account-only entries are hidden, and item
            // 1 gets its default icon back from the saved drawable.
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);
            findViewById(R.id.navCredit).setVisibility(View.GONE);
            findViewById(R.id.navDebt).setVisibility(View.GONE);
            findViewById(R.id.navDebtTitle).setVisibility(View.GONE);
            findViewById(R.id.navCreditamount).setVisibility(View.GONE);

            findViewById(R.id.nav_tracking_lay).setVisibility(View.GONE);
            findViewById(R.id.tracking_line).setVisibility(View.GONE);
            findViewById(R.id.nav_item_pro_lay).setVisibility(View.GONE);
            findViewById(R.id.profile_line).setVisibility(View.GONE);
            findViewById(R.id.nav_item_increase_credit_lay).setVisibility(View.GONE);
            findViewById(R.id.wallet_line).setVisibility(View.GONE);
            ((ImageView) navigationView.findViewById(R.id.nav_item_1_img)).setImageDrawable(navItem1DefaultIcon);
            TextView textView;
            textView = (TextView) navigationView.findViewById(R.id.nav_item_1_txt);
            // Item 1 becomes the sign-in entry. Sign-up (item 2) is offered only when ForceLogin
            // is off.
            textView.setText(getString(R.string.action_sign_in));
            if (!Constants.ForceLogin)
                findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            textView = (TextView) navigationView.findViewById(R.id.nav_item_2_txt);

            textView = (TextView) navigationView.findViewById(R.id.nav_item_0_txt);
            // The header email and name views end up visible with empty text, because these lines
            // run after the GONE calls earlier in this branch.
            textView = (TextView) navigationView.findViewById(R.id.navHeaderEmail);
            textView.setText("");
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) navigationView.findViewById(R.id.navHeaderName);
            textView.setText("");
            textView.setVisibility(View.VISIBLE);

        }
        // The tint is applied to the icons of items 1, 2 and 0 after the login branch, so a
        // swapped-in logout icon is tinted as well. Any exception, such as an ImageView with no
        // drawable, is ignored.
        ImageView imageView;
        //Handle item 1 icon:
        imageView = (ImageView) navigationView.findViewById(R.id.nav_item_1_img);
        try {
            imageView.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable e) {

        }
        //Handle item 2 icon:
        imageView = (ImageView) navigationView.findViewById(R.id.nav_item_2_img);
        try {
            imageView.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable e) {

        }

        //Handle item 0 icon:
        imageView = (ImageView) navigationView.findViewById(R.id.nav_item_0_img);
        try {
            imageView.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable e) {

        }


        //Handle item 1 click:
        navigationView.findViewById(R.id.nav_item_1_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(1);
            }
        });
        //Handle item 2 click:
        navigationView.findViewById(R.id.nav_item_2_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(2);
            }
        });
        //Handle item 0 click:
        navigationView.findViewById(R.id.nav_item_0_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(0);
            }
        });


        // The font is set last so it also covers the texts changed above.
        Snippets.setFontForActivity(navigationView);
    }

    /**
     * Handles drawer entries by number. Item 1 logs out when logged in and opens login otherwise.
     * Item 2 opens sign-up only when logged out. Item 0 goes back to the main screen. Any other
     * number does nothing.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 1:
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {//if user is logged in
                    // Logout overwrites the login flag, user info, cart contents and cart size
                    // with FALSE, so showShoppingCartIcon then shows the empty cart.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    showShoppingCartIcon();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The Handler is created on the UI thread, so the Runnable runs there 200 ms
                    // later, after closeDrawer has started. With ForceLogin the login screen opens
                    // and this activity finishes. initNavigationView still runs and redraws the
                    // drawer in its logged-out state.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Constants.ForceLogin) {
                                Intent i = new Intent(AhanyabProductListActivity.this, SelectPhoneOrEmailActivity.class);
                                startActivity(i);
                                finish();
                            }
                            initNavigationView();

                        }
                    }, 200);

                } else {//user is not logged in

                    Intent intent = new Intent(AhanyabProductListActivity.this, SelectPhoneOrEmailActivity.class);
                    // Request codes 100 and 101 are not handled by onActivityResult. The drawer
                    // reflects a new login because onResume calls initNavigationView on return.
                    startActivityForResult(intent, 100);
                }
                break;
            case 2:
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    Intent intent = new Intent(AhanyabProductListActivity.this, SignUpActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;
            case 0:
                // CLEAR_TOP brings back an existing MainActivity in the task and removes the
                // activities above it. The extras ask for the root level (parent id 0) as if
                // arriving from the splash screen.
                Intent intent = new Intent(AhanyabProductListActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The drawer is anchored to the right (RTL layout), so back first closes it when open and
        // only then leaves the activity.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds one drawer row per page from the MAIN_MENU_PAGES JSON in preferences. Each row gets a
     * title, a tinted icon and a click that opens MenuPageActivity, and the loading indicator is
     * hidden at the end. The caller only invokes it when that JSON exists.
     */
    private void populateMainMenu() {

// set navbar icons color:
        int iColor = getResources().getColor(R.color.navbaricons);

        int red = (iColor & 0xFF0000) / 0xFFFF;
        int green = (iColor & 0xFF00) / 0xFF;
        int blue = iColor & 0xFF;

        // Same silhouette matrix as in initNavigationView: RGB comes only from the offset column
        // and alpha is kept.
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        final Gson gson = new Gson();
        final Type listType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        List<MainMenuPageModel> modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        baseLinear.removeAllViews();
        for (final MainMenuPageModel model : modelList) {
            View row = LayoutInflater.from(AhanyabProductListActivity.this).inflate(R.layout.item_navdra_page, baseLinear, false);
            TextView textView = (TextView) row.findViewById(R.id.navItemTxt);
            textView.setText(model.getTitle());
            ImageView imageView = (ImageView) row.findViewById(R.id.navItemImg);
            // An image path longer than 5 characters is loaded from the web server by Picasso. A
            // null or shorter path falls back to the about icon.
            if (model.getImage() != null && model.getImage().length() > 5)
                Picasso.with(AhanyabProductListActivity.this).load(Constants.WEB_SERVER + model.getImage()).into(imageView);
            else
                imageView.setImageResource(R.drawable.nav_about);
            // The filter goes on whatever drawable the view holds at this moment. Failures are
            // ignored.
            try {
                imageView.getDrawable().setColorFilter(colorFilter);
            } catch (Throwable e) {

            }
            //setting onclick:
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Lanching MenuPage Activity:

                    Intent intent = new Intent(AhanyabProductListActivity.this, MenuPageActivity.class);
                    // The page link is relative, so the server address is prefixed and the API key
                    // appended with "&", as the link already has a query.
                    intent.putExtra(Constants.LINK, Constants.WEB_SERVER + model.getLink() + "&apikey=" + Constants.API_KEY);
                    intent.putExtra(Constants.TITLE, model.getTitle());
                    startActivity(intent);
                }
            });
            baseLinear.addView(row);
        }
        Snippets.setFontForActivity(baseLinear);

        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }


    /**
     * Requests the product list for url and handles the outcomes. Status 1 caches the list, builds
     * the adapter and reveals the list. Status 11 shows the no-data view. Any other status,
     * unparsable JSON, a Volley error or being offline goes to networkError, which offers a retry
     * of this same url.
     */
    private void downloadProductList(final String url) {
        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<GroupWithTechSpecProductList>>() {
                }.getType();
                FeedBackModel<GroupWithTechSpecProductList> feedBack = null;
                // JsonSyntaxException and IllegalStateException from Gson leave feedBack null,
                // which is then treated like a network error.
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        rlt_date.setVisibility(View.VISIBLE);
                        // Requires the value list to hold at least one group; only the first
                        // group's products are shown.
                        modelList = feedBack.getValueList().get(0).getListKala();
                        //save as json
                        modelListJson = gson.toJson(modelList);
                        // The preference key is the request URL itself, so each group id keeps its
                        // own cached JSON, overwritten by every successful load.
                        Snippets.setSP(url, modelListJson);
                        rv.setHasFixedSize(true);
                        // A new layout manager and adapter are created on each successful
                        // response, so a retry replaces the list rather than adding to it.
                        layoutManager = new LinearLayoutManager(AhanyabProductListActivity.this);
                        rv.setLayoutManager(layoutManager);
                        Type grouparray = new TypeToken<List<ProductListModel>>() {
                        }.getType();
                        adapter = new AhanyabProductListAdapter(modelList, AhanyabProductListActivity.this, AhanyabProductListActivity.this, lbl_update);
                        rv.setAdapter(adapter);
                        Snippets.showSlideUp(rv, true, AhanyabProductListActivity.this);
                        Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                    } else if (feedBack.getStatus() == 11) {

                        // Status 11 is the only non-success status that shows the empty view
                        // instead of the retry Snackbar.
                        Snippets.showFade(findViewById(R.id.nodata), true, 500);
                        Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                    } else {
                        //ToDo: server error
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
        // One retry after a 25000 ms timeout, as for the credit request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                1.0f)
        );
        // When offline the request is never queued and the error Snackbar appears at once.
        if (Snippets.isOnline(AhanyabProductListActivity.this) == true) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(0, url);
        }
    }

    /**
     * Hides the progress bar and shows a Snackbar that stays until dismissed, with a retry action.
     * type and url are kept so the retry repeats the same request. Each failure shows a new
     * Snackbar.
     */
    private void networkError(final int type, final String url) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * Only type 0 is handled. Any other type makes the retry action do nothing.
     */
    private void retryDownload(int type, String url) {
        // type 0 is the product list download
        if (type == 0) {
            downloadProductList(url);
        }
    }

    /**
     * Runs on every return to the screen. It resets the toolbar, refreshes the cart badge from
     * preferences and requests the credit figures again, then rebuilds the drawer. This is how
     * changes made in the login, cart or wallet screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        countPage = 1;
        toolbar.getBackground().setAlpha(255);
        showShoppingCartIcon();

        //initiate userModel if exist:
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        // Same credit request and drawer update as at the start of initNavigationView, which is
        // called at the end of this method.
        if (!UserInfo.equals(Constants.FALSE)) {
            final Gson gson1 = new Gson();
            final Type collectionType1 = new TypeToken<UserModel>() {
            }.getType();
            UserModel userModel = gson1.fromJson(UserInfo, collectionType1);

            String credit_url = Constants.CREDIT_LINK + "&membershipId=" + userModel.getMembershipId();
            if (userModel.getCredit() != -1) {
                if (Constants.DEBUG) {
                    Log.e(Constants.LOG_TAG, "url: " + credit_url);
                }
                try {
                    StringRequest strReq = new StringRequest(Request.Method.GET,
                            credit_url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            if (Constants.DEBUG) {
                                Log.e(Constants.LOG_TAG, "response: " + response);
                            }
                            Gson gson = new Gson();
                            Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {
                            }.getType();
                            FeedBackModel<CreditModel> feedBack = null;
                            try {
                                feedBack = gson.fromJson(response, collectionType);
                            } catch (JsonSyntaxException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                            if (feedBack != null) {
                                if (feedBack.getStatus() == 1) {
                                    CreditModel creditModel = feedBack.getValue();
                                    TextView lbl_debt = (TextView) findViewById(R.id.navDebt);
                                    lbl_debt.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getDebt() + "")));
                                    lbl_debt.setTypeface(AppController.LightFontiran);
                                    if (creditModel.getCredit() != -1)
                                        lbl_debt.setVisibility(View.VISIBLE);
                                    TextView debtTitle = (TextView) findViewById(R.id.navDebtTitle);
                                    debtTitle.setTypeface(AppController.LightFontiran);
                                    if (creditModel.getCredit() != -1)
                                        debtTitle.setVisibility(View.VISIBLE);
                                    TextView lbl_credit = (TextView) findViewById(R.id.navCredit);
                                    lbl_credit.setText("سقف خرید : ");
                                    lbl_credit.setTypeface(AppController.LightFontiran);
                                    TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
                                    navCreditamount.setTypeface(AppController.LightFontiran);
                                    navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getCredit() + "")));
                                    if (creditModel.getCredit() != -1) {
                                        lbl_credit.setVisibility(View.VISIBLE);
                                        navCreditamount.setVisibility(View.VISIBLE);
                                    }
                                    // Negative debt is shown in red. Zero or positive debt is
                                    // shown in green, with the fixed title label replacing the
                                    // layout's title.
                                    if (creditModel.getDebt() < 0) {
                                        lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                    } else if (creditModel.getDebt() >= 0) {
                                        lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                        debtTitle.setText("بستانکاری : ");
                                    }


                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    strReq.setRetryPolicy(new DefaultRetryPolicy(
                            25000,
                            1,
                            1.0f)
                    );
                    // Queued only when online. Otherwise the credit views keep their previous
                    // values.
                    if (Snippets.isOnline(AhanyabProductListActivity.this)) {
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    }
                } catch (Throwable e) {

                }
            }
        }

        // Called last so the drawer reflects the current login state after the preference reads
        // above.
        initNavigationView();
    }

    /**
     * Shared handler for the two toolbar icons registered in onCreate. Other view ids fall through
     * without action.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.toolbarShoppingCart:
                intent = new Intent(AhanyabProductListActivity.this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbarSearch:
                intent = new Intent(AhanyabProductListActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only forwards to the superclass. Results from the login (100) and sign-up (101) screens are
     * not read here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Paints the toolbar with a horizontal gradient from color2 on the left to color1 on the
     * right. On Lollipop and later it also sets the status bar to color1. Color.parseColor throws
     * IllegalArgumentException if either setting string is not a valid colour.
     */
    private void changeStatusBarColor_ToolbarColor() {
        //change toolbar color:
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()),
                Color.parseColor(AppController.settingModel.getColor1())
        };
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor only takes effect when the translucent-status flag is cleared and
            // the window is allowed to draw system bar backgrounds, hence these two flag changes
            // first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

}
