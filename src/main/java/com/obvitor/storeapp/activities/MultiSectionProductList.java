/*
 * Shows a product list split into sections by sub-group inside a right-to-left drawer activity,
 * and builds the side drawer's account and menu-page entries. onCreate reads the title, group id
 * and list type from the launching intent. downloadProductList then fetches the grouped products,
 * flattens them into one list with header rows and hands it to MultiSectionProductListAdapter.
 * Failed downloads go to networkError, whose snackbar retry calls downloadProductList again.
 * onResume refreshes the cart badge and, through initNavigationView, rebuilds the drawer from the
 * login state kept in shared preferences via Snippets, requesting credit figures when a user is
 * stored.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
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
import com.obvitor.storeapp.adapters.MultiSectionProductListAdapter;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.FeedBackModel2;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the toolbar cart and search icons share one handler, onClick,
 * which dispatches on the view id.
 */
public class MultiSectionProductList extends Activity implements android.view.View.OnClickListener {
    TextView toolbar_title;
    /**
     * Theme font loaded from assets in onCreate and applied only to the toolbar title.
     */
    Typeface tf;
    private List<ProductListModel> loadMoreList;
    private Toolbar toolbar;
    RecyclerView rv;
    MultiSectionProductListAdapter adapter;
    /**
     * Address handed to downloadProductList; by the end of onCreate it holds the sub-group
     * endpoint followed by groupId.
     */
    String url;
    private boolean isLoadingMore = false;
    private boolean isFinished = false;
    int skip = 0;
    int countPage = 0;
    int visibleItemCount, totalItemCount, pastVisibleItems;
    LinearLayoutManager layoutManager;
    /**
     * Group id from the launching intent; 0 hides the filter card, and the value is appended to
     * the sub-group endpoint and passed to FiltersActivity as "GroupID".
     */
    int groupId;
    TextView lbl_filter , lbl_update, lbl_update_date;
    String json = "";
    /**
     * Flattened rows given to the adapter: one header model before each group, followed by that
     * group's products; rebuilt from scratch on every successful download.
     */
    private List<ProductListWithTechSpecModel> modelList;
    Button btn_filter;
    /**
     * Drawer that opens from the right; assigned in onCreate and looked up again from the same id
     * in initNavigationView.
     */
    private DrawerLayout drawerLayout;
    CardView filter_cv;
    ImageView img_filter;
    RelativeLayout rlt_date;
    // int for category or list
    int listType;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    /**
     * Gson form of modelList, also cached in shared preferences with the request URL as the key.
     */
    private String modelListJson;

    /**
     * Builds the toolbar, drawer toggle, system bar tint and request URL, then starts the product
     * download and, when menu pages are stored, fills the drawer body. The launching intent must
     * carry extras, because TITLE, GROUP_ID and LIST_TYPE are read from getExtras() without a null
     * check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the chosen language is set before any
        // layout is inflated.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_section_product_list);
        countPage = 1;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //change toolbar opacity
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);

        btn_filter = (Button) findViewById(R.id.btn_filter);
        filter_cv = (CardView) findViewById(R.id.filter_cv);
        lbl_filter = (TextView) findViewById(R.id.lbl_filter);
        rlt_date = (RelativeLayout) findViewById(R.id.rlt_date);

        lbl_filter.setTypeface(AppController.Fontiran);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        lbl_update_date = (TextView) findViewById(R.id.lbl_update_date);
        lbl_update = (TextView) findViewById(R.id.lbl_update);

        lbl_update_date.setTypeface(AppController.Fontiran);
        lbl_update.setTypeface(AppController.Fontiran);

        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);

        //init drawerLayout
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Ties the drawer to the toolbar's navigation button, and syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getExtras().getString(Constants.TITLE));
        toolbarTitle.setTypeface(tf);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        // Context.getColor(int) exists only from API 23, so older devices fall back to
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Window window = getWindow();
            // Forces a right-to-left layout on API 17 and later, which matches the Gravity.RIGHT
            // drawer checks in onBackPressed and navigationItemClick.
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        groupId = getIntent().getExtras().getInt(Constants.GROUP_ID);
        // Group 0 has no filter card; any other id keeps it visible.
        if (groupId == 0) {
            filter_cv.setVisibility(View.GONE);
        }

        listType = getIntent().getExtras().getInt(Constants.LIST_TYPE);
        rv = (RecyclerView) findViewById(R.id.listView);

        // A missing LINK extra defaults to FALSE and selects PRODUCTS_LINK, otherwise the supplied
        // link is used and the api key is joined with "&". List type 0 sorts by SortBy-2 and any
        // other type by 5.
        if (getIntent().getExtras().getString(Constants.LINK, Constants.FALSE).equals(Constants.FALSE)) {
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
        // Compares against the literal "TRUE"; when it matches, the stored email is appended as
        // the user parameter.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE")) {
            url = url + "&user=" + Snippets.getSP(Constants.USER_EMAIL);
        }
        // Spaces in the endpoint plus group id are percent-encoded, so "a b" becomes "a%20b"
        // before it is parsed as a URL.
        String encodedurl = (Constants.GET_SUB_GROUP_WITH_PRODUCT_LIST + groupId).replaceAll(" ", "%20");
        URL sourceUrl = null;
        try {
            sourceUrl = new URL(encodedurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        assert sourceUrl != null;
        url = sourceUrl.toString();
        downloadProductList(url);

        // The drawer body is filled only when a JSON list of menu pages has been stored; a FALSE
        // value leaves it untouched.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            populateMainMenu();
        }

        // Applies the app font to every view under the root layout, including views set up above.
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));


        filter_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MultiSectionProductList.this, FiltersActivity.class);

                // Request code 1; onActivityResult passes the result only to the superclass.
                i.putExtra("GroupID", groupId);
                startActivityForResult(i, 1);
            }
        });
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        // INVISIBLE hides the title text but keeps its space in the toolbar, leaving room for a
        // logo.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the filled cart icon and badge when the stored cart size is a number above 0, and the
     * empty icon with no badge otherwise. The FALSE check comes first so parseInt never sees
     * FALSE; for example a stored "3" shows badge "3", while "0" or FALSE hides it. Any other
     * non-numeric value would make parseInt throw.
     */
    private void showShoppingCartIcon() {
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) && Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
            //if shopping cart items > 0
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every drawer section from shared preferences, so it is called again after sign-out
     * and on every resume. It requests the user's credit when a stored user has credit other than
     * -1. It then tints the fixed item icons, toggles the views for the logged-in or logged-out
     * state and binds the item clicks to navigationItemClick.
     */
    private void initNavigationView() {
        findViewById(R.id.nav_item_all_groups_lay).setVisibility(View.GONE);

        //request for credit
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        // USER_INFO holds a Gson-serialized UserModel, or FALSE when nobody is stored; only a
        // stored user triggers the credit request.
        if (!UserInfo.equals(Constants.FALSE)) {
            Gson gson1 = new Gson();
            Type collectionType1 = new TypeToken<UserModel>() {
            }.getType();
            final UserModel userModel = gson1.fromJson(UserInfo, collectionType1);

            String credit_url = Constants.CREDIT_LINK + "&membershipId=" + userModel.getMembershipId();
            // A credit of -1 skips the request, so the credit and debt views keep whatever
            // visibility they already had.
            if (userModel.getCredit() != -1) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "url: " + credit_url);

                try {
                    // Request a string response from the provided URL.
                    StringRequest strReq = new StringRequest(Request.Method.GET, credit_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (Constants.DEBUG)
                                Log.e(Constants.LOG_TAG, "response: " + response);
                            Gson gson = new Gson();
                            Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {
                            }.getType();
                            FeedBackModel<CreditModel> feedBack = null;
                            try {
                                // A malformed body leaves feedBack null, and the status check
                                // below then ignores the response.
                                feedBack = gson.fromJson(response, collectionType);
                            } catch (JsonSyntaxException jse) {
                                jse.printStackTrace();
                            } catch (IllegalStateException ise) {
                                ise.printStackTrace();
                            }
                            // Only status 1 fills the drawer; any other status and the empty error
                            // listener both leave the views unchanged.
                            if (feedBack != null && feedBack.getStatus() == 1) {
                                final CreditModel creditModel = feedBack.getValue();

                                TextView lbl_debt = (TextView) findViewById(R.id.navDebt);
                                // The debt is turned into a string, formatted as a price, then
                                // converted to Persian digits before display.
                                lbl_debt.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getDebt() + "")));
                                lbl_debt.setTypeface(AppController.LightFontiran);
                                // Each credit and debt view is shown only when the returned credit
                                // is not -1.
                                if (creditModel.getCredit() != -1)
                                    lbl_debt.setVisibility(View.VISIBLE);

                                TextView debtTitle = (TextView) findViewById(R.id.navDebtTitle);
                                debtTitle.setTypeface(AppController.LightFontiran);
                                if (creditModel.getCredit() != -1)
                                    debtTitle.setVisibility(View.VISIBLE);
                                TextView lbl_credit = (TextView) findViewById(R.id.navCredit);
                                lbl_credit.setText("\u0633\u0642\u0641 \u062e\u0631\u06cc\u062f : ");
                                lbl_credit.setTypeface(AppController.LightFontiran);

                                final TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
                                navCreditamount.setTypeface(AppController.LightFontiran);
                                navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getCredit() + "")));
                                if (creditModel.getCredit() != -1) {
                                    lbl_credit.setVisibility(View.VISIBLE);
                                    navCreditamount.setVisibility(View.VISIBLE);
                                }
                                // A negative debt is shown in red; zero or positive is shown in
                                // green, and the title label is replaced with a second fixed text.
                                if (creditModel.getDebt() < 0) //debt
                                    lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                else if (creditModel.getDebt() >= 0) {
                                    //credit
                                    lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                    debtTitle.setText("\u0628\u0633\u062a\u0627\u0646\u06a9\u0627\u0631\u06cc : ");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    // Add the request to the RequestQueue.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // When offline the request is never queued and nothing is reported, so the
                    // credit views keep their previous state.
                    if (Snippets.isOnline(this)) {
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    }
                } catch (Throwable ex) {
                }
            }
        }


        // Splits the navbaricons color into channels. Dividing by 0xFFFF roughly shifts the red
        // byte down: a red byte of 0x80 gives 0x800000 / 0xFFFF = 128. The blue byte is masked
        // directly.
        int iColor = getResources().getColor(R.color.navbaricons);
        int cr = iColor & 0xFF0000;
        cr /= 0xFFFF;
        int cg = iColor & 0xFF00;
        cg /= 0xFF;
        int cb = iColor & 0xFF;
        ColorFilter colorFilter;
        // A 4x5 color matrix whose color columns are all zero and whose offsets are the channel
        // values, so every pixel becomes that solid color while the last row keeps the source
        // alpha, tinting the icon shape.
        float[] matrix = {
                0, 0, 0, 0, cr
                , 0, 0, 0, 0, cg
                , 0, 0, 0, 0, cb
                , 0, 0, 0, 1, 0};

        colorFilter = new ColorMatrixColorFilter(matrix);

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        View navigation = findViewById(R.id.navigation);

        // The logged-in branch parses USER_INFO without a FALSE check, relying on a user JSON
        // being stored whenever IS_LOGGED_IN is TRUE; sign-out clears both together.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            TextView textView = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.log_out));

            TextView textView1 = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            findViewById(R.id.nav_item_change_pass_lay).setVisibility(View.GONE);
            findViewById(R.id.change_password_line).setVisibility(View.GONE);

            findViewById(R.id.nav_item_pro_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.profile_line).setVisibility(View.VISIBLE);

            findViewById(R.id.nav_tracking_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.tracking_line).setVisibility(View.VISIBLE);
            Gson gson1 = new Gson();
            Type collectionType1 = new TypeToken<UserModel>() {
            }.getType();
            UserModel userModel = gson1.fromJson(Snippets.getSP(Constants.USER_INFO), collectionType1);

            // The wallet entry appears only for users whose stored credit is not -1.
            if (userModel.getCredit() != -1) {
                findViewById(R.id.nav_item_increase_credit_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.wallet_line).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.nav_item_pro_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent prointent = new Intent(MultiSectionProductList.this, OrderedProfileActivity.class);
                    startActivity(prointent);
                }
            });

            findViewById(R.id.nav_item_change_pass_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent change_pass_intent;
                    change_pass_intent = new Intent(MultiSectionProductList.this, FiltersActivity.class);
                    startActivity(change_pass_intent);
                }
            });


            findViewById(R.id.nav_item_increase_credit_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MultiSectionProductList.this, WalletActivity.class);
                    startActivity(intent);
                }
            });

            findViewById(R.id.nav_tracking_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MultiSectionProductList.this, OrderListActivity.class);
                    startActivity(i);
                }
            });

            // The email and name headers show stored values, or are hidden when the stored value
            // is FALSE.
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE)) {
                textView1.setText(Snippets.getSP(Constants.USER_EMAIL));
            } else {
                textView1.setVisibility(View.GONE);
            }
            textView1 = (TextView) navigation.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE)) {
                textView1.setText(Snippets.getSP(Constants.USER_NAME));
            } else {
                textView1.setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView) navigation.findViewById(R.id.nav_item_1_img);
            imageView.setImageResource(R.drawable.nav_logout);

            // Sign-up has no meaning for a logged-in user, so item 2 is hidden;
            // navigationItemClick also ignores item 2 in that state.
            navigation.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);

        } else {
            // Logged out: the header, credit and debt views, tracking and profile are hidden, and
            // item 1 becomes sign-in.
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

            final TextView textView = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.action_sign_in));

            // With forced login, the sign-up entry is not made visible here.
            if (!Constants.ForceLogin)
                findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);

            final TextView view1 = (TextView) navigation.findViewById(R.id.nav_item_2_txt);
            final TextView view2 = (TextView) navigation.findViewById(R.id.nav_item_0_txt);

            //initialise the username email when user is not logged in
            final TextView textView1 = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            // Clears any name or email left from an earlier logged-in build of the drawer while
            // keeping the views visible.
            textView1.setText("");
            textView1.setVisibility(View.VISIBLE);

            TextView textView2 = (TextView) navigation.findViewById(R.id.navHeaderName);
            textView2.setText("");
            textView2.setVisibility(View.VISIBLE);

        }
        ImageView view1 = (ImageView) navigation.findViewById(R.id.nav_item_1_img);
        // Each icon tint is wrapped on its own so a missing drawable on one item doesn't stop the
        // others.
        try {
            view1.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable th) {
        }

        view1 = (ImageView) navigation.findViewById(R.id.nav_item_2_img);
        try {
            view1.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable th) {
        }


        view1 = (ImageView) navigation.findViewById(R.id.nav_item_0_img);
        try {
            view1.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable th) {
        }

        // Items 0, 1 and 2 map to home, sign-in or sign-out, and sign-up in navigationItemClick.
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
        // Applies the app font again because the texts above were set after the font pass in
        // onCreate.
        Snippets.setFontForActivity(navigation);
    }

    /**
     * Item 0 returns home. Item 1 signs out when logged in, otherwise opens sign-in with request
     * code 100. Item 2 opens sign-up with request code 101, and only when logged out.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 0://home
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity, and FROM_SPLASH
                // with PARENT_ID 0 is passed along to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1:

                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
//          signout
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    showShoppingCartIcon();

                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The rebuild waits 200 ms after the drawer is asked to close.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With forced login the user is sent to the sign-in choice screen and
                            // this activity finishes; the drawer is still rebuilt afterwards in
                            // either case.
                            if (Constants.ForceLogin) {
                                //move to select phone or email form
                                Intent i = new Intent(MultiSectionProductList.this, SelectPhoneOrEmailActivity.class);
                                startActivity(i);
                                finish();
                            }
                            initNavigationView();
                        }
                    }, 200);

                } else {
//            signin
                    intent = new Intent(this, SelectPhoneOrEmailActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case 2:
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
//            signup
                    intent = new Intent(this, SignUpActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;

        }
    }

    /**
     * Back first closes an open right-side drawer, and only leaves the activity when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else
            super.onBackPressed();
    }

    /**
     * Replaces the drawer body with one row per stored menu page. Each row shows the page title
     * and an icon, and opens MenuPageActivity with the page link and title. It uses the same
     * navbaricons tint as initNavigationView and hides the body's progress view when done.
     */
    private void populateMainMenu() {

        int iColor = getResources().getColor(R.color.navbaricons);
        int cr = iColor & 0xFF0000;
        cr /= 0xFFFF;
        int cg = iColor & 0xFF00;
        cg /= 0xFF;
        int cb = iColor & 0xFF;
        ColorFilter colorFilter;
        float[] matrix = {
                0, 0, 0, 0, cr
                , 0, 0, 0, 0, cg
                , 0, 0, 0, 0, cb
                , 0, 0, 0, 1, 0};

        colorFilter = new ColorMatrixColorFilter(matrix);

        Gson gson = new Gson();
        Type listType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        // MAIN_MENU_PAGES must hold a JSON array; onCreate calls this only when the value is not
        // FALSE.
        final List<MainMenuPageModel> modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Clearing first means a repeated call never leaves duplicate rows.
        baseLinear.removeAllViews();
        for (final MainMenuPageModel model : modelList) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, baseLinear, false);
            TextView textView = (TextView) row.findViewById(R.id.navItemTxt);
            textView.setText(model.getTitle());
            ImageView imageView = (ImageView) row.findViewById(R.id.navItemImg);
            // An image path of six or more characters is loaded by Picasso from WEB_SERVER plus
            // the path; null or shorter paths use the bundled icon.
            if (model.getImage() != null && model.getImage().length() > 5) {
                Picasso.with(this).load(Constants.WEB_SERVER + model.getImage()).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.nav_about); //default image when admin didnt select image
            }
            // Any throwable here, such as the view having no drawable yet, is ignored so one row
            // cannot stop the menu build.
            try {
                imageView.getDrawable().setColorFilter(colorFilter);
            } catch (Throwable th) {
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MultiSectionProductList.this, MenuPageActivity.class);
                    // The page link is treated as already holding a query string, so the api key
                    // is joined with "&".
                    intent.putExtra(Constants.LINK, Constants.WEB_SERVER + model.getLink() + "&apikey=" + Constants.API_KEY);
                    intent.putExtra(Constants.TITLE, model.getTitle());
                    startActivity(intent);
                }
            });
            baseLinear.addView(row);
        }
        Snippets.setFontForActivity(baseLinear);
        // Hidden only after every row is added, so the progress view stays up while the menu is
        // built.
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    /**
     * Sends a GET for the grouped product list. Status 1 flattens the groups into modelList and
     * shows them; status 11 shows the no-data view. Any other status, a parse failure, a Volley
     * error or being offline goes to networkError with this same URL, so retrying repeats the
     * identical request.
     */
    private void downloadProductList(final String url) {
        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);
        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel2<GroupWithTechSpecProductList, String>>() {
                }.getType();
                FeedBackModel2<GroupWithTechSpecProductList, String> feedBack = null;
                try {
                    // A body that isn't valid JSON for this type leaves feedBack null, which falls
                    // through to networkError.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException jse) {
                    jse.printStackTrace();
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
                if (feedBack != null && feedBack.getStatus() == 1) {
                    //successful
                    rlt_date.setVisibility(View.VISIBLE);
                    // Header rows are placed in front of each group's products. For example, group
                    // A with 3 products and group B with 2 give 7 rows: header A, 3 products,
                    // header B, 2 products.
                    modelList = new ArrayList<>();
                    for (int i = 0; i < feedBack.getValueList().size(); i++) {
                        ProductListWithTechSpecModel m = new ProductListWithTechSpecModel();
                        m.setkName(feedBack.getValueList().get(i).getgName()); //it will insert the group name in modelList
                        m.setkGroup(-1); //marks this item as a group header
                        modelList.add(m);
                        modelList.addAll(feedBack.getValueList().get(i).getListKala());
                    }
                    modelListJson = gson.toJson(modelList);
                    // Caches the flattened list as JSON, using the full request URL as the
                    // preference key.
                    Snippets.setSP(url, modelListJson);

                    rv.setHasFixedSize(true);

                    layoutManager = new LinearLayoutManager(MultiSectionProductList.this);
                    rv.setLayoutManager(layoutManager);

                    Type listType = new TypeToken<List<ProductListModel>>() {
                    }.getType();

                    // The adapter also receives this activity twice, once as context and once as
                    // the activity, along with lbl_update.
                    adapter = new MultiSectionProductListAdapter(modelList, MultiSectionProductList.this, MultiSectionProductList.this, lbl_update);
                    rv.setAdapter(adapter);
                    Snippets.showSlideUp(rv, true, MultiSectionProductList.this);
                    // The list slides up while the progress bar fades out over 500 ms.
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                } else if (feedBack != null && feedBack.getStatus() == 11) {

                    // Status 11 shows the no-data view instead of an error snackbar.
                    Snippets.showFade(findViewById(R.id.nodata), true, 500);
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);


                } else {
                    //error
                    networkError(0, url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors arrive after the retry policy is used up, and take the same path
                // as bad responses.
                networkError(0, url);

            }
        });
        // Add the request to the RequestQueue.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // When offline the request is never queued and the error snackbar appears at once.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError(0, url);
        }

    }

    /**
     * Hides the progress bar and shows a snackbar that stays until dismissed, whose retry action
     * calls retryDownload with the same type and URL. Every caller passes type 0.
     */
    private void networkError(final int type, final String url) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures the failing type and URL, so each retry repeats the exact
                        // request that failed.
                        retryDownload(type, url);
                    }
                });
        // Changing action button text color
        snackbar.setActionTextColor(Color.RED);
        // Changing message text color
        View sbView = snackbar.getView();
        // Looks up the snackbar's own message view by the support library id to recolor its text.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Only type 0 is handled, and it reruns downloadProductList; any other type does nothing.
     */
    private void retryDownload(int type, String url) {
        if (type == 0) downloadProductList(url);
    }

    /**
     * Runs on every return to the activity: restores toolbar opacity, refreshes the cart badge,
     * requests credit figures and rebuilds the drawer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // countPage is reset to 1 here as in onCreate.
        countPage = 1;
        //change toolbar opacity
        toolbar.getBackground().setAlpha(255);
        showShoppingCartIcon();


        //request for credit
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        // Same credit request and view updates as in initNavigationView, which is also called at
        // the end of this method and sends its own request.
        if (!UserInfo.equals(Constants.FALSE)) {
            Gson gson1 = new Gson();
            Type collectionType1 = new TypeToken<UserModel>() {
            }.getType();
            final UserModel userModel = gson1.fromJson(UserInfo, collectionType1);

            String credit_url = Constants.CREDIT_LINK + "&membershipId=" + userModel.getMembershipId();
            if (userModel.getCredit() != -1) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "url: " + credit_url);

                try {
                    // Request a string response from the provided URL.
                    StringRequest strReq = new StringRequest(Request.Method.GET, credit_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (Constants.DEBUG)
                                Log.e(Constants.LOG_TAG, "response: " + response);
                            Gson gson = new Gson();
                            Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {
                            }.getType();
                            FeedBackModel<CreditModel> feedBack = null;
                            try {
                                feedBack = gson.fromJson(response, collectionType);
                            } catch (JsonSyntaxException jse) {
                                jse.printStackTrace();
                            } catch (IllegalStateException ise) {
                                ise.printStackTrace();
                            }
                            if (feedBack != null && feedBack.getStatus() == 1) {
                                final CreditModel creditModel = feedBack.getValue();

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
                                lbl_credit.setText("\u0633\u0642\u0641 \u062e\u0631\u06cc\u062f : ");
                                lbl_credit.setTypeface(AppController.LightFontiran);

                                final TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
                                navCreditamount.setTypeface(AppController.LightFontiran);
                                navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getCredit() + "")));
                                if (creditModel.getCredit() != -1) {
                                    lbl_credit.setVisibility(View.VISIBLE);
                                    navCreditamount.setVisibility(View.VISIBLE);
                                }
                                if (creditModel.getDebt() < 0) //debt
                                    lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                else if (creditModel.getDebt() >= 0) {
                                    //credit
                                    lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                    debtTitle.setText("\u0628\u0633\u062a\u0627\u0646\u06a9\u0627\u0631\u06cc : ");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    // Add the request to the RequestQueue.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    if (Snippets.isOnline(this)) {
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    }
                } catch (Throwable ex) {
                }
            }
        }


        // Rebuilding here picks up logins, sign-outs and cart changes made in other activities.
        initNavigationView();
    }

    /**
     * Cart and search icons each open their own activity; any other id is ignored.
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

    /**
     * Results from the filter (1), sign-in (100) and sign-up (101) screens are passed only to the
     * superclass; the drawer is rebuilt by onResume when this activity comes back to the front.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);

        toolbar.setBackground(gd);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
