/*
 * The storefront's home or category screen: onCreate inflates the layout, wires the toolbar,
 * drawer and a horizontal strip of child groups, and fills the drawer header from saved
 * preferences. When stored user info exists it parses it, sends a Volley request whose reply fills
 * the drawer's credit and debt labels, and copies the profile into the shared default address.
 * parentId from the launching intent decides whether groups are downloaded or read from cache,
 * whether the slider shows, and what the title says. The sections are then reordered and chainView
 * is called with the shared order list, again on every pull-to-refresh. The class implements the
 * network and adapter listener interfaces itself, so replies and item actions come back into it.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.CoworkerProductItemsAdapter;
import com.obvitor.storeapp.adapters.GridGroupWithProductAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.adapters.SuperMarketGridGroupListAdapter;
import com.obvitor.storeapp.adapters.TopGridGroupListAdapter;
import com.obvitor.storeapp.adapters.TopHorizontalGroupListAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.ArticleListModel;
import com.obvitor.storeapp.model.CountPriceResponseModel;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.HomeSlideModel;
import com.obvitor.storeapp.model.ListProductModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.NewsListModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductSpecialListModel;
import com.obvitor.storeapp.model.SentModelForCheckCount;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.ShoppingCartSendModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.model.UpdateCountPriceModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ConfigShoppingCart;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NestedRcyclerView;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.NotifyingParallaxScrollView;
import com.obvitor.storeapp.utilities.ShamsiDate;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;

import im.crisp.sdk.Crisp;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements click, slider, page-change, network and two adapter callback interfaces, so every one
 * of these events is handled by this activity instance, which also owns the list fields those
 * handlers fill.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, Interfaces.NetworkListeners, ProductShoppingCartDrawerAdapter.ShowAlertInterface, SuperMaketGridProductAdapter.SelectedProdctFunctions {

    /**
     * Replaced either by the server's value list or by the cached JSON parsed offline;
     * populateSpecialOfferList reads its size to decide whether the section is shown and scrolled.
     */
    /**
     * Source lists for the home rows. Each card built from one of them stores its index, and
     * onClick reads that index back into the same list.
     */
    /**
     * Each list starts empty and is read by its push_ method, so it must be filled before that
     * method runs. An empty list gives an empty row, except specialOfferList, see push_offer_list.
     */
    List<ProductSpecialListModel> specialOfferList = new ArrayList<>();
    List<ProductListModel> newItemsList = new ArrayList<>();
    /**
     * Sized from AppController.selected_group when the activity object is created, giving one slot
     * per selected group. A group added to that list later has no slot here.
     */
    /**
     * Both arrays get their length from AppController.selected_group.size() when the activity
     * object is built, so every numOfView passed later must be below that size or the array writes
     * throw.
     */
    /**
     * Raw array because Java cannot create generic arrays. Its length is fixed when the activity
     * is constructed, from AppController.selected_group's size at that moment. Slot n holds the
     * products for group row n, and group_products_row holds the matching row view at the same
     * index.
     */
    ArrayList<ProductListModel>[] groupProductsItemsList = new ArrayList[AppController.selected_group.size()];
    List<ProductListModel> pishnahadiItemList = new ArrayList<>();
    List<ProductListModel> topItemsList = new ArrayList<>();
    List<GroupModel> coworkerItemList = new ArrayList<>();
    /**
     * Replaced by the value list of each successful downloadProductList response, so it holds the
     * list of the most recent group to answer.
     */
    List<ProductListModel> coworkerProductList = new ArrayList<>();
    /**
     * Replaced on each successful parse or cache read; the populate step also reads it to decide
     * whether to show the article block.
     */
    List<ArticleListModel> articlesList = new ArrayList<>();
    /**
     * Same role as articlesList, but for the news section; populateNewsList checks its size, not
     * the list passed in.
     */
    List<NewsListModel> newsList = new ArrayList<>();
    /**
     * Rebuilt by GroupModel.getGroupListByParentId(parentId) after the group data has been stored
     * or found under SP_GROUPS.
     */
    /**
     * Indexed by the tags on the cv1 and cv2 group cards, so it must match the order those cards
     * were created in.
     */
    List<GroupModel> groupList = new ArrayList<>();
    List<HomeSlideModel> homeSlides = new ArrayList<>();
    List<ListProductModel> homeLists = new ArrayList<>();
    /**
     * Rebuilt from the stored user profile on every resume and published as
     * AppController.selected_address.
     */
    AddressModel defualt_address = new AddressModel();
    /**
     * Holds the same list object as AppController.order_app, not a copy, so changes made on either
     * side are seen by both.
     */
    /**
     * Holds the same list object as AppController.order_app rather than a copy, so changes made
     * through either reference are seen by both.
     */
    ArrayList<Integer> orders = AppController.order_app;
    /**
     * Inflated group rows in the order downloadProductOfGroup appended them, so position numOfView
     * holds the row for that call.
     */
    /**
     * Row views for the per-group product rows, indexed by the same numOfRow used for
     * groupProductsItemsList.
     */
    ArrayList<View> group_products_row = new ArrayList<>();
    /**
     * Counter shared with section builders elsewhere in the class; chainView sets it back to 0 on
     * every pass.
     */
    /**
     * Next index into AppController.selected_group. Each coworker row or group download uses the
     * current value and then adds one, so calls must go in the order the groups are meant to
     * appear.
     */
    int part_eight_counter = 0;
    ArrayList<CountPriceResponseModel> responseForChechCountPrice = new ArrayList<>();
    ArrayList<UpdateCountPriceModel> return_list = new ArrayList<>();
    ArrayList<SentModelForCheckCount> sentModelForCheckCounts = new ArrayList<>();
    ArrayList<Integer> return_list_2 = new ArrayList<>();
    /**
     * Last cart size seen by onPrepareOptionsMenu; comparing against it decides whether the badge
     * animation runs. It starts empty, so the first non-"FALSE" size always counts as a change.
     */
    String prevCartCount = "";
    /**
     * Stays null unless onResume finds the user logged in.
     */
    ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = null;
    /**
     * Parallel to groupProductsItemsList and sized the same way, so index i of the adapter array
     * belongs to index i of the product-list array.
     */
    /**
     * Sized once, when the activity object is built, from AppController.selected_group; later
     * changes to that list do not resize the array, and null slots are skipped when refreshing.
     */
    SuperMaketGridProductAdapter[] GroupProductsItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter[AppController.selected_group.size()];
    /**
     * Request codes for the login and signup screens, used to tell their results apart when they
     * return.
     */
    public static final int LOGIN_REQUEST_CODE = 100;
    public static final int SIGNUP_REQUEST_CODE = 101;
    SliderLayout slider;
    LinearLayout specialOfferLay;
    LinearLayout newItemsLay;
    LinearLayout topItemsLay;
    LinearLayout articlesLay;
    LinearLayout newsLay;
    SwipeRefreshLayout swipe_refresh;
    RecyclerView list_top_horizontal_group;
    TopHorizontalGroupListAdapter topHorizontalGroupListAdapter;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    /**
     * Chat button that the drawer listener hides while the drawer is open and shows again on
     * close.
     */
    /**
     * Hidden while either drawer is opened and shown again on close only when the settings hold a
     * non-empty chat token.
     */
    TextView fab_crisp;
    ProgressView shopBtnProgress;
    RecyclerView list_drawer_cart_button;
    TextView toolbar_title;
    /**
     * Row views inflated on demand and appended to the base linear layout. For example, list_row
     * is created in downloadHomeLists and banner_row in downloadHomeBanner.
     */
    /**
     * Inflated container for the article section, added to the base layout at the start of
     * downloadArticleList; later lookups of articleLay go through this view.
     */
    /**
     * News counterpart of article_row, inflated and attached at the start of downloadNewsList.
     */
    /**
     * Assigned when a download method inflates its section; the request callbacks later look up
     * that section's progress bar and container through these references.
     */
    /**
     * Outer row holding the factory spinner and scroll view. populateFactoryList(LinearLayout)
     * updates it only when it is non-null.
     */
    /**
     * Holds the most recently inflated group row; push_horizontal_group and push_grid_group both
     * overwrite it.
     */
    /**
     * Rows referenced by the push_ methods. All but coworker_row must already be inflated when
     * their method is called, because those methods only look up children in them.
     */
    View article_row, banner_row, list_row, factory_row, new_row, grid_group_with_product_row, top_row, horizontal_group_row, coworker_row, news_row,
            offer_row, pishnahadi_row;
    /**
     * Stays 0 until it is read from the intent extras partway through onCreate, and 0 is treated
     * as the root level.
     */
    /**
     * Group whose slides and groups are requested; left at the int default of 0, it is sent to the
     * slider endpoint as groupId=-1.
     */
    /**
     * Group id sent with the pishnahadi and top requests; as an int field it is 0 unless assigned
     * before those downloads run.
     */
    /**
     * Group id for this screen. onClick appends it as the groupid query parameter and passes it on
     * to the group list screen. For articles and news, 0 means no filter is added.
     */
    /**
     * Group level being shown; 0 enables the home-only sections (home lists, special offers,
     * articles, news, banner) in chainView, and both group builders pass it to
     * GroupModel.getGroupListByParentId.
     */
    /**
     * Group id whose direct subgroups fill the grid rows built by push_grid_group_for_supermarket
     * and push_grid_group_List_with_product.
     */
    int parentId;
    /**
     * Assigned inside initNavigationView, so navigationItemClick and onActivityResult can open or
     * close it only after that method has run at least once.
     */
    /**
     * Drawer that holds the cart list; the snackbar's show-cart button opens it from the end side.
     */
    DrawerLayout drawerLayout;

    private Toolbar toolbar;
    /**
     * These four JSON strings are written to the saved instance state under the matching SP_*
     * keys.
     */
    String newItemsJson;
    String specialOfferJson;
    String topItemsJson;
    String groupProductItemsJson;
    String articlesJson;

    /**
     * Holds seconds, not milliseconds: setTimerValues multiplies it by 1000 to get the countdown
     * length, and each tick overwrites it with the remaining whole seconds.
     */
    /**
     * Sent as the IS_SPECIAL_OFFER_REMAINING extra whenever a special-offer product is opened; it
     * stays 0 until some other code assigns it.
     */
    /**
     * Parsed from the first special offer's end date and handed to setTimerValues for the
     * countdown.
     */
    long specialOfferEndTimeMS;
    /**
     * Assigned only in the quick-cart branch of push_offer_list. Otherwise it stays null, as do
     * the two adapter fields below.
     */
    SuperMaketGridProductAdapter specialOfferItemSuperMaketGridProductAdapter;
    SuperMaketGridProductAdapter newstItemSuperMaketGridProductAdapter;
    SuperMaketGridProductAdapter pishnahadiItemSuperMaketGridProductAdapter;
    SuperMaketGridProductAdapter topItemSuperMaketGridProductAdapter;

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so the layout inflated next already uses
        // the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),
                getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        fab_crisp = findViewById(R.id.fab_crisp);
        try {
            Color.parseColor(AppController.settingModel.getStatusBarColor());
        } catch (Exception e) {
        }
        // The chat button always opens CrispActivity. Whether it is shown at all is decided later
        // from the chat token.
        fab_crisp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, CrispActivity.class);
                MainActivity.this.startActivity(i);
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        // Other code that reads AppController.applicationContext after this point gets this
        // activity.
        AppController.applicationContext = this;
        // Alpha 255 makes the toolbar background fully opaque.
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        list_top_horizontal_group = (RecyclerView) findViewById(R.id.list_top_horizontal_group);
        // parentId has not been read from the intent yet, so this first fill of the strip uses the
        // default 0. For a nonzero parentId the strip is rebuilt further down.
        groupList = GroupModel.getGroupListByParentId(parentId);
        topHorizontalGroupListAdapter = new TopHorizontalGroupListAdapter(groupList, MainActivity.this);
        list_top_horizontal_group.setAdapter(topHorizontalGroupListAdapter);
        list_top_horizontal_group.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        AppController.setToolbarTitle(toolbar_title);
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        // Links the drawer to the toolbar's navigation button. syncState makes the indicator match
        // the drawer's current open or closed state. Both string arguments are the open and close
        // descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar, R.string.app_name,
                R.string.app_name);
        toggle.syncState();

        // Each preference is compared against Constants.FALSE below, and the code treats that
        // value as meaning nothing is stored.
        String Username = Snippets.getSP(Constants.USER_NAME);
        String UserEmail = Snippets.getSP(Constants.USER_EMAIL);
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        if (!UserInfo.equals(Constants.FALSE)) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<UserModel>() {
            }.getType();
            // The stored user JSON is parsed into a UserModel. Its membershipId goes into the
            // credit request, and its contact fields go into the default address.
            UserModel userModel = gson.fromJson(UserInfo, collectionType);
            // The membership id is appended as an extra query parameter to the base credit link.
            String credit_url = Constants.CREDIT_LINK + "&membershipId=" + userModel.getMembershipId();

            // get credit
            if (userModel.getCredit() != -1) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "url: " + credit_url);
                try {
                    // Volley runs the listener on the main thread, which is why the callback can
                    // look up and change drawer views directly.
                    StringRequest strReq = new StringRequest(Request.Method.GET,
                            credit_url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (Constants.DEBUG)
                                Log.e(Constants.LOG_TAG, "response: " + response);

                            Gson gson = new Gson();
                            Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {
                            }.getType();
                            // Only a parsed reply with status 1 changes the drawer. Any other
                            // status, or a reply that does not parse, leaves the labels as the
                            // layout defines them.
                            FeedBackModel<CreditModel> feedBack = null;
                            try {
                                feedBack = gson.fromJson(response, collectionType);
                            } catch (JsonSyntaxException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                            if (feedBack != null && feedBack.getStatus() == 1) {
                                CreditModel creditModel = feedBack.getValue();
                                TextView lbl_debt = findViewById(R.id.navDebt);

                                // The debt is formatted as a price and then turned into Persian
                                // digits before it is displayed.
                                lbl_debt.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getDebt())));
                                lbl_debt.setTypeface(AppController.LightFontiran);
                                // A credit of -1 keeps the debt value and its title hidden,
                                // because only other values switch them to VISIBLE.
                                if (creditModel.getCredit() != -1)
                                    lbl_debt.setVisibility(View.VISIBLE);


                                TextView debtTitle = findViewById(R.id.navDebtTitle);
                                debtTitle.setTypeface(AppController.LightFontiran);
                                if (creditModel.getCredit() != -1)
                                    debtTitle.setVisibility(View.VISIBLE);


                                TextView lbl_credit = findViewById(R.id.navCredit);
                                // Fixed label text for the purchase limit. The amount itself goes
                                // into the separate navCreditamount view.
                                lbl_credit.setText("سقف خرید : ");
                                lbl_credit.setTypeface(AppController.LightFontiran);
                                TextView navCreditamount = findViewById(R.id.navCreditamount);
                                navCreditamount.setTypeface(AppController.LightFontiran);
                                navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getCredit())));

                                if (creditModel.getCredit() != -1) {
                                    lbl_credit.setVisibility(View.VISIBLE);
                                    navCreditamount.setVisibility(View.VISIBLE);
                                }

                                // Debt sign picks the colour. For example, -5000 shows red, while
                                // 0 or 12000 shows green and the title label is replaced with the
                                // fixed text on the next line.
                                if (creditModel.getDebt() < 0)
                                    lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                else if (creditModel.getDebt() >= 0) {
                                    lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                    debtTitle.setText("بستانکاری :");
                                }

                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
                    );

//Setting retry policy for the request in order to set a timeout for request
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));

                    // The request is queued only when the device is online. Offline, nothing is
                    // sent and the credit views keep their layout state.
                    if (Snippets.isOnline(this))
                        AppController.getInstance().addToRequestQueue(strReq,
                                "request");


                } catch (Throwable ex) {
                }
            }
            // Copies the profile into a new default address. City and province are joined to an
            // empty string, so they are always stored as String values.
            defualt_address.setAddress(userModel.getAddress());
            defualt_address.setTel(userModel.getTell());
            defualt_address.setTel2(userModel.getMobile());
            defualt_address.setPostCode(userModel.getPostalCode());
            defualt_address.setCity("" + userModel.getCityName());
            defualt_address.setProvince("" + userModel.getProvinceName());
            defualt_address.setReciver(userModel.getFullName());
            defualt_address.setLon(userModel.getLon());
            defualt_address.setLat(userModel.getLat());
            defualt_address.setIs_selected(false);
            // Replaces the shared address selection. Position -1 is outside every list index, and
            // saved_addresses becomes a new empty list.
            AppController.selected_address = defualt_address;
            AppController.selected_position = -1;
            AppController.saved_addresses = new ArrayList<>();
        }

        if (!Username.equals(Constants.FALSE)) {
            TextView txt_username = (TextView) findViewById(R.id.navHeaderName);
            txt_username.setText(Username);

        }

        if (!UserEmail.equals(Constants.FALSE)) {
            TextView txt_email = (TextView) findViewById(R.id.navHeaderEmail);
            txt_email.setText(UserEmail);
        }

        // Tints both the status bar and the navigation bar with colorPrimary. Context.getColor
        // exists only from API 23, so older devices use Resources.getColor.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }

        // Forces right-to-left layout. setLayoutDirection needs API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);


        specialOfferLay = (LinearLayout) findViewById(R.id.specialOfferLinear);
        newItemsLay = (LinearLayout) findViewById(R.id.newItemsLinear);
        topItemsLay = (LinearLayout) findViewById(R.id.topItemsLinear);
        articlesLay = (LinearLayout) findViewById(R.id.articleItemsLinear);
        newsLay = (LinearLayout) findViewById(R.id.newsItemsLinear);
        slider = (SliderLayout) findViewById(R.id.slider);
        findViewById(R.id.viewAllGroupsBtn).setOnClickListener(this);
        // getExtras() is used without a null check, so the activity must be started with extras
        // that carry PARENT_ID. A missing FROM_SPLASH extra defaults to false.
        parentId = getIntent().getExtras().getInt(Constants.PARENT_ID);
        boolean fromSplash = getIntent().getExtras().getBoolean(Constants.FROM_SPLASH, false);

        // Arriving from the splash screen, or having no cached groups, means fetching groups and
        // the slider from the network. Otherwise the cached group tree is used.
        if (fromSplash || Snippets.getSP(Constants.SP_GROUPS).equals(Constants.FALSE)) {
            downloadGroups();
            downloadHomeSlider();
        } else {
            groupList = GroupModel.getGroupListByParentId(parentId);
            // Hides the view-all-groups row for a non-root parent that has no subgroups. Root 0
            // keeps it here.
            if (!GroupModel.groupHasSubgroup(parentId) && parentId != 0) {
                findViewById(R.id.viewAllGroupsLay).setVisibility(View.GONE);
            }

            // For a non-root parent whose group has no slider, the slider is hidden and its height
            // set to 0 so it takes no vertical space. findGroupById must find the parentId group.
            if (parentId != 0 && !GroupModel.findGroupById(parentId).isHasSlider()) {
                slider.setVisibility(View.GONE);
                slider.getLayoutParams().height = 0;
            } else {
                downloadHomeSlider();
            }
        }


        initNavigationView();

        // A nonzero parentId means a category screen. The title comes from the TITLE extra, the
        // button text switches to view subgroups, and the strip is rebuilt with the real parentId.
        if (parentId != 0) {
            TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getIntent().getExtras().getString(Constants.TITLE));
            TextView text = findViewById(R.id.viewAllGroupsTxt);
            text.setText(R.string.view_subgroups);
            groupList = GroupModel.getGroupListByParentId(parentId);
            topHorizontalGroupListAdapter = new TopHorizontalGroupListAdapter(groupList, MainActivity.this);
            list_top_horizontal_group.setAdapter(topHorizontalGroupListAdapter);
            list_top_horizontal_group.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
        // The layout is reordered before chainView runs, so sections are already in their final
        // order when chainView is called.
        orderMainActivityItems();

        // Unlike the earlier check, this one also applies to root 0, so the row is hidden whenever
        // the current parent has no subgroups.
        if (!GroupModel.groupHasSubgroup(parentId)) {
            findViewById(R.id.viewAllGroupsLay).setVisibility(View.GONE);
        }

        call_update();

        // From Android 13 no notification shows until the user allows it, so the home screen asks; nothing waits for the answer.
        if (parentId == 0 && Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 11);

        // savedInstanceState is captured here and again in the refresh listener below, so a
        // pull-to-refresh calls chainView with the same bundle and the same order list.
        chainView(orders, savedInstanceState);
        LinearLayout layout = findViewById(R.id.mainActivityBaseLinearLay);
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        // INVISIBLE hides the title text but keeps its space in the toolbar.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
        // Installed as the action bar only after its colours and title have been set.
        setSupportActionBar(toolbar);

        // The chat button appears only for a non-null, non-empty chat token, and that same token
        // is passed to Crisp as the website id.
        if (AppController.settingModel.getChatToken() != null && !AppController.settingModel.getChatToken().equals("")) {
            fab_crisp.setVisibility(View.VISIBLE);
            Crisp.getInstance().setWebsiteId(AppController.settingModel.getChatToken());
        } else {
            fab_crisp.setVisibility(View.GONE);
        }

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                chainView(orders, savedInstanceState);
            }
        });
        swipe_refresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // canScrollVertically(1) is false once the view can scroll no further down. At that point
        // the chat button slides down and is set to GONE, and it reappears as soon as the view is
        // scrolled away from the bottom. Both paths act only when a chat token exists.
        NotifyingParallaxScrollView mainScrollView = findViewById(R.id.mainScrollView);
        mainScrollView.setOnScrollChangedListener(
                new NotifyingParallaxScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                        // hide the chat button at the bottom of the page, show it elsewhere
                        String chatToken = AppController.settingModel.getChatToken();
                        if (!mainScrollView.canScrollVertically(1)) {
                            if (chatToken != null && !chatToken.equals("")) {
                                Animation aniFade = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_down);
                                fab_crisp.startAnimation(aniFade);
                                fab_crisp.setVisibility(View.GONE);
                            }
                        } else {
                            if (chatToken != null && !chatToken.equals(""))
                                fab_crisp.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // The return leaves onCreate early for a logged-out user. Because this is the last block,
        // the only thing skipped is getShippingMethods.
        if (AppController.settingModel.getShowFreeShippingProgressBar()) {
            if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
                return;
            getShippingMethods();

        }

    }

    /**
     * The row is inflated with attachToRoot false and then added by hand, so it is appended after
     * every row added before it. It is attached before the request is sent, so it is already in
     * the layout when a reply arrives. The same constant is passed both as the URL and as the
     * third argument.
     */
    private void downloadHomeLists() {
        list_row = LayoutInflater.from(this).inflate(R.layout.item_lists_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(list_row);
        NetworkRequests.getRequest(Constants.HOME_LISTS_LINK, MainActivity.this, Constants.HOME_LISTS_LINK);
        LinearLayout layout = findViewById(R.id.mainActivityBaseLinearLay);

    }

    /**
     * Follows the same pattern as downloadHomeLists: the banner row is appended to the base layout
     * first, then the banner request is sent with HOME_BANNER as both URL and third argument.
     */
    private void downloadHomeBanner() {
        banner_row = LayoutInflater.from(this).inflate(R.layout.item_banner_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(banner_row);
        NetworkRequests.getRequest(Constants.HOME_BANNER, MainActivity.this, Constants.HOME_BANNER);
    }

    /**
     * The locals named like fields, such as specialOfferLay and topItemsLay, shadow those fields.
     * They refer to the outer *Lay containers, not the *Linear views the fields hold.
     */
    private void orderMainActivityItems() {
        LinearLayout baseLinearLayout = findViewById(R.id.mainActivityBaseLinearLay);
        View slider = findViewById(R.id.slider);
        View sliderDivider = findViewById(R.id.sliderDivider);
        View viewAllGroupsLay = findViewById(R.id.viewAllGroupsLay);
        View specialOfferLay = findViewById(R.id.specialOfferLay);
        View newItemsLay = findViewById(R.id.newItemsLay);
        View listsLinearLay = findViewById(R.id.listsLinearLay);
        View articleLay = findViewById(R.id.articleLay);
        View topItemsLay = findViewById(R.id.topItemsLay);
        View newsLay = findViewById(R.id.newsLay);
        View banner = findViewById(R.id.banner);
        View horizontalGroup = findViewById(R.id.list_top_horizontal_group);
        // Only an exact match of the app_name string resource reorders anything. Every other value
        // keeps the order from the XML layout.
        switch (getString(R.string.app_name)) {
            case "Zehne Bartar":
                // Clearing the layout first detaches the views, because a view that still has a
                // parent cannot be added again. Views left out of the sequence below, such as
                // listsLinearLay, articleLay and the horizontal group list, stay detached.
                baseLinearLayout.removeAllViews();
                baseLinearLayout.addView(slider);
                baseLinearLayout.addView(sliderDivider);
                baseLinearLayout.addView(viewAllGroupsLay);
                baseLinearLayout.addView(specialOfferLay);
                baseLinearLayout.addView(newItemsLay);
                baseLinearLayout.addView(newsLay);
                baseLinearLayout.addView(banner);
                baseLinearLayout.addView(topItemsLay);
                break;
            default:
                break;
        }

    }

/*
 * Builds the store's home screen: a top image slider, horizontal rows of articles and news, a
 * background load of product groups, and the toolbar cart badge. Each download method builds a
 * URL, sends a Volley GET through AppController's queue when online, parses the JSON with Gson
 * into a FeedBackModel, and on status 1 caches the value list in shared preferences keyed by the
 * URL (or SP_GROUPS). On a network error or when offline, the same key is read back to rebuild the
 * list, so the screen can show the last good data. When nothing is cached, the section is hidden
 * and networkError shows a retry snackbar. The article and news rows are inflated into the base
 * layout before their requests start, so the callbacks can find their containers.
 */
/**
 * Activity that registers itself as the listener for card clicks, slider clicks and slider page
 * changes, and implements the adapter and network callback interfaces declared here. Its list
 * fields hold the most recent parsed or cached data for each home section.
 */



    /**
     * Loads the slide list for parentId, using the request URL itself as the cache key. A fresh
     * status-1 response is cached and shown. A response with another status, or an empty list,
     * hides the slider. An unparsable response changes nothing.
     */
    private void downloadHomeSlider() {
        String url;
        // Example: parentId 0 gives HOME_SLIDER + "&groupId=-1", and parentId 12 gives HOME_SLIDER
        // + "&groupId=12".
        if (parentId == 0) {
            url = Constants.HOME_SLIDER + "&groupId=-1";
        } else {
            url = Constants.HOME_SLIDER + "&groupId=" + parentId;

        }
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "url: " + url);
        // The anonymous callbacks need a final copy of the URL to use as the cache key and in log
        // lines.
        final String s = url;
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response for" + s + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<HomeSlideModel>>() {
                }.getType();
                FeedBackModel<HomeSlideModel> feedBack = null;
                try {
                    // Any parse exception is swallowed and leaves feedBack null, so the status
                    // check below is skipped and the slider keeps its current state.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (Exception e) {

                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        // Stores only the value list as JSON, not the whole envelope, under the
                        // URL key; the error and offline paths read it back in that shape.
                        Snippets.setSP(s, gson.toJson(feedBack.getValueList()));
                        homeSlides = feedBack.getValueList();
                        if (homeSlides.size() > 0)
                            populateHomeSlider(homeSlides);
                        else {
                            slider.setVisibility(View.GONE);
                        }
                    } else {
                        slider.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A stored value equal to Constants.FALSE means nothing has been cached for this
                // URL. Otherwise the cached slides are shown, and a null or empty cached list
                // leaves the slider untouched.
                if (!Snippets.getSP(s).equals(Constants.FALSE)) {
                    homeSlides = HomeSlideModel.getHomeSliderFromSP(s);
                    if (homeSlides != null) {
                        if (homeSlides.size() > 0)
                            populateHomeSlider(homeSlides);
                    }
                } else {
                    slider.setVisibility(View.GONE);
                    // Setting the height to 0 as well as hiding the slider collapses any space
                    // that populateHomeSlider may have set earlier.
                    slider.getLayoutParams().height = 0;
                    networkError();
                }
            }
        });
        // 25-second socket timeout, one retry, backoff multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Adding request to request queue
        if (Snippets.isOnline(MainActivity.this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");

        } else {
            if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                homeSlides = HomeSlideModel.getHomeSliderFromSP(url);
                populateHomeSlider(homeSlides);
            } else {
                slider.setVisibility(View.GONE);
                slider.getLayoutParams().height = 0;
                networkError();
            }
        }
    }

    /**
     * Makes the slider visible and sizes it to half the screen width. Example: a 1080 px wide
     * display gives a height of 540 px. Each slide's view is appended to the slides already in the
     * slider, and the slider's transformer, indicator, animation and auto-cycle timing are set
     * after the loop.
     */
    private void populateHomeSlider(List<HomeSlideModel> homeSlides) {
        slider.setVisibility(View.VISIBLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        slider.getLayoutParams().height = (int) size.x / 2;
        for (HomeSlideModel slide : homeSlides) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            Bundle bundle = new Bundle();
            // The image path from the model is joined to WEB_SERVER with a slash; the article and
            // news rows join without one.
            String temp = Constants.WEB_SERVER + "/" + slide.getImage();
            sliderView
                    .image(temp)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // The Bundle carries the slide's link and type on its view, so the slider click
            // callback, which receives the view, can read them.
            bundle.putString(Constants.LINK, slide.getLink());
            bundle.putInt(Constants.TYPE, slide.getType());
            sliderView.bundle(bundle);
            slider.addSlider(sliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // The slider's cycle duration, in milliseconds.
        slider.setDuration(6000);
        // Registers this activity for page changes on every call, so repeated calls add the same
        // listener again.
        slider.addOnPageChangeListener(this);
    }

    /**
     * Attaches the article section to the base layout, then downloads the article list with the
     * same cache-fallback pattern as the slider. When the app_name string equals the literal
     * checked below, no request is made and the section is hidden.
     */
    @SuppressLint("WrongViewCast")
    private void downloadArticleList() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added explicitly, so the section's view is
        // appended after any sections already in the base layout.
        article_row = mInflater.inflate(R.layout.item_articles_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(article_row);
        // The app-name comparison is an exact string match; any other value takes the download
        // path.
        if (getString(R.string.app_name).equals("Zehne Bartar")) {
            if (article_row.findViewById(R.id.articleLay) != null) {
                article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
            }
        } else {


            String url = Constants.HOME_ARTICLES + "?apikey=" + Constants.API_KEY;
            if (Constants.DEBUG)
                Log.w(Constants.LOG_TAG, "url: " + url);

            // Final copy for the callbacks; this URL, including the apikey query, is the cache
            // key.
            final String url2 = url;
            StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    if (Constants.DEBUG)
                        Log.e(Constants.LOG_TAG, "response for" + url2 + " = " + response);
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<FeedBackModel<ArticleListModel>>() {
                    }.getType();
                    FeedBackModel<ArticleListModel> feedBack = null;
                    try {
                        // Only JsonSyntaxException is caught here; the trace is printed and
                        // feedBack stays null, which takes the hide branch below.
                        feedBack = gson.fromJson(response, collectionType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Combined check: a null feedBack or a non-1 status both hide the article
                    // block, unlike the slider, which does nothing on null.
                    if (feedBack != null && feedBack.getStatus() == 1) {
                        Snippets.setSP(url2, gson.toJson(feedBack.getValueList()));
                        articlesList = feedBack.getValueList();
                        if (articlesList.size() > 0) {
                            push_articles();
                        } else {
                            article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
                        }
                    } else {
                        article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
                    }


                }
            }, new Response.ErrorListener() {

                @SuppressLint("WrongViewCast")
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error, cached articles are pushed if the cache is non-empty. With no
                    // cache, the block is hidden, its height is set to 0, and the retry snackbar
                    // is shown.
                    if (!Snippets.getSP(url2).equals(Constants.FALSE)) {
                        articlesList = ArticleListModel.getArticlesFromSP(url2);
                        if (articlesList != null) {
                            if (articlesList.size() > 0)
                                push_articles();
                        }
                    } else {
                        article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
                        article_row.findViewById(R.id.articleLay).getLayoutParams().height = 0;
                        networkError();
                    }
                }
            });
            // Same retry policy as the other requests: 25 s timeout and a single retry.
            strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
            // Adding request to request queue
            if (Snippets.isOnline(MainActivity.this)) {
                AppController.getInstance().addToRequestQueue(strReq, "request");

            } else {
                // Offline path mirrors the error listener and uses the same url value as the cache
                // key.
                if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                    articlesList = ArticleListModel.getArticlesFromSP(url);
                    if (articlesList != null) {
                        if (articlesList.size() > 0)
                            push_articles();
                    }
                } else {
                    article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
                    article_row.findViewById(R.id.articleLay).getLayoutParams().height = 0;
                    networkError();
                }
            }
        }
    }

    /**
     * Adds one card per model to layOut, each as wide as the screen minus a margin, so a
     * horizontal scroll view shows them side by side. It then applies the app font, shows the
     * article block and scrolls to the right end. The same app-name check as in
     * downloadArticleList suppresses all of this.
     */
    private void populateArticleList(List<ArticleListModel> modelList, LinearLayout layOut) {
        if (getString(R.string.app_name).equals("Zehne Bartar")) {
            // This lookup is made from the activity root, while the rest of the method looks up
            // articleLay and the scroll view through article_row.
            if (findViewById(R.id.articleLay) != null) {
                findViewById(R.id.articleLay).setVisibility(View.GONE);
            }
        } else {

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = (int) size.x;
            // Card width is the screen width minus the margin as converted by Snippets.dpToPixels.
            // Example: a 1080 px screen and a 48 px converted margin give cards 1032 px wide.
            width = width - Snippets.dpToPixels(this, this.getResources().getDimension(R.dimen.activity_vertical_margin));
            for (int i = 0; i < modelList.size(); i++) {

                LayoutInflater mInflater = LayoutInflater.from(this);
                // Inflated against layOut so the root's layout params can be built; attachToRoot
                // is false because addView is called below with custom params.
                View row = mInflater.inflate(R.layout.item_article_list, layOut, false);

                ArticleListModel model = modelList.get(i);


                ImageView image = (ImageView) row.findViewById(R.id.image);
                Picasso.with(MainActivity.this)
                        .load(Constants.WEB_SERVER + model.getImage())
                        .into(image);
                // The image and the card are both tagged with the model's position i in modelList.
                image.setTag(i);


                TextView title = (TextView) row.findViewById(R.id.title);
                title.setText(model.getTitle());

                TextView caption = (TextView) row.findViewById(R.id.date);
                // A date of "0" hides the caption with INVISIBLE, which keeps its space so the
                // cards stay the same height.
                if (model.getDate().equals("0")) {
                    caption.setVisibility(View.INVISIBLE);
                } else {
                    caption.setText(Constants.persianNumbers(model.getDate()));
                }


                CardView cardView = (CardView) row.findViewById(R.id.articleCV);
                cardView.setTag(i);

                // Every card shares this activity as its click listener; the position tag is what
                // tells the cards apart.
                cardView.setOnClickListener(this);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = Snippets.dpToPixels(this, this.getResources().getDimension(R.dimen.item_list_margin));
                // Only a right margin is set, creating the gap between neighbouring cards in the
                // horizontal row.
                layoutParams.setMargins(0, 0, margin, 0);
                layOut.addView(row, layoutParams);
            }
            // Fonts are applied once, after all rows are added, so the new TextViews are included.
            Snippets.setFontForActivity(layOut);
            // Visibility is decided from the articlesList field rather than the modelList
            // argument.
            if (articlesList.size() > 0)
                article_row.findViewById(R.id.articleLay).setVisibility(View.VISIBLE);


            if (articlesList.size() > 0) {
                final HorizontalScrollView scrollview = (HorizontalScrollView) article_row.findViewById(R.id.articleItemsHorizontalScrollView);
                // The scroll is posted so that it runs after the new rows have been laid out;
                // fullScroll(FOCUS_RIGHT) then lands on the right end of the full width.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        }
    }

    /**
     * Attaches the news section, then downloads and caches the news list in the same way as the
     * articles, without an app-name check.
     */
    @SuppressLint("WrongViewCast")
    private void downloadNewsList() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        news_row = mInflater.inflate(R.layout.item_news_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        LinearLayout tmpLay = (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay);
        tmpLay.addView(news_row);
        String url = Constants.HOME_NEWS + "?apikey=" + Constants.API_KEY;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "url for news: " + url);
        final String url2 = url;
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response for" + url2 + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<NewsListModel>>() {
                }.getType();
                FeedBackModel<NewsListModel> feedBack = null;
                try {
                    // Any exception leaves feedBack null, and then nothing in this section
                    // changes.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (Exception e) {

                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        Snippets.setSP(url2, gson.toJson(feedBack.getValueList()));
                        newsList = feedBack.getValueList();
                        if (newsList.size() > 0) {
                            push_news();
                        } else {
                            // The success path finds newsLay from the activity root, while the
                            // error and offline paths go through news_row.
                            findViewById(R.id.newsLay).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.newsLay).setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @SuppressLint("WrongViewCast")
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses url rather than url2; both hold the same string, so the cache key matches
                // the one written on success.
                if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                    newsList = NewsListModel.getListFromSP(url);
                    if (newsList != null) {
                        if (newsList.size() > 0)
                            push_news();
                    }
                } else {
                    news_row.findViewById(R.id.newsLay).setVisibility(View.GONE);
                    news_row.findViewById(R.id.newsLay).getLayoutParams().height = 0;
                    networkError();
                }
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Adding request to request queue
        if (Snippets.isOnline(MainActivity.this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");

        } else {
            if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                newsList = NewsListModel.getListFromSP(url);
                if (newsList != null) {
                    if (newsList.size() > 0)
                        push_news();


                }
            } else {
                // With no cache, the news block is hidden, collapsed to height 0, and the retry
                // snackbar is shown.
                news_row.findViewById(R.id.newsLay).setVisibility(View.GONE);
                news_row.findViewById(R.id.newsLay).getLayoutParams().height = 0;
                networkError();
            }
        }
    }

    /**
     * Builds the news cards the same way populateArticleList builds article cards: full-width
     * cards with a right margin, tagged with their index, and this activity as the click listener.
     * Afterwards it applies the font, scrolls to the right end and shows newsLay when newsList is
     * non-empty.
     */
    private void populateNewsList(List<NewsListModel> modelList, LinearLayout layOut) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int) size.x;
        // Example: a 1080 px screen with a 48 px converted margin gives 1032 px wide news cards.
        width = width - Snippets.dpToPixels(this, this.getResources().getDimension(R.dimen.activity_vertical_margin));
        for (int i = 0; i < modelList.size(); i++) {

            LayoutInflater mInflater = LayoutInflater.from(this);
            View row = mInflater.inflate(R.layout.item_news_list, layOut, false);

            NewsListModel model = modelList.get(i);

            final ImageView image = (ImageView) row.findViewById(R.id.image);
            Picasso.with(MainActivity.this)
                    .load(Constants.WEB_SERVER + model.getImage())
                    .into(image);
            image.setTag(i);

            final TextView title = (TextView) row.findViewById(R.id.title);
            title.setText(model.getTitle());
            TextView caption = (TextView) row.findViewById(R.id.date);
            // The "0" date check uses equals on getDate, as in the article rows.
            if (model.getDate().equals("0")) {
                caption.setVisibility(View.INVISIBLE);
            } else {
                caption.setText(Constants.persianNumbers(model.getDate()));
            }


            CardView cardView = (CardView) row.findViewById(R.id.newsCV);
            cardView.setTag(i);

            cardView.setOnClickListener(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = Snippets.dpToPixels(this, this.getResources().getDimension(R.dimen.item_list_margin));
            layoutParams.setMargins(0, 0, margin, 0);
            layOut.addView(row, layoutParams);
        }
        Snippets.setFontForActivity(layOut);
        if (newsList.size() > 0) {
            final HorizontalScrollView scrollview = (HorizontalScrollView) news_row.findViewById(R.id.newsItemsHorizontalScrollView);
            // Posted for the same reason as in the article row: the new cards must be measured
            // before scrolling to the right end.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

        if (newsList.size() > 0)
            news_row.findViewById(R.id.newsLay).setVisibility(View.VISIBLE);

    }

    /**
     * Fetches all groups, stores the raw list under SP_GROUPS, and then derives groupList for the
     * current parentId. Unlike the other sections, nothing is drawn here; only the field is
     * updated.
     */
    private void downloadGroups() {
        String url = Constants.GROUPS_LINK;
        // The login flag must be exactly "TRUE" for the stored user email to be appended as a user
        // parameter.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE"))
            url += "&user=" + Uri.encode(Snippets.getSP(Constants.USER_EMAIL));
        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, " url = " + url);
        }
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<GroupModel>>() {
                }.getType();
                try {
                    // Parsing and the status check share one try block, so a null result or a
                    // parse error is swallowed and the previous groupList is kept.
                    FeedBackModel<GroupModel> feedBack = gson.fromJson(response, collectionType);
                    if (feedBack.getStatus() == 1) {
                        Snippets.setSP(Constants.SP_GROUPS, gson.toJson(feedBack.getValueList()));
                        // The raw list is stored first, because the parent-id lookup runs
                        // afterwards.
                        groupList = GroupModel.getGroupListByParentId(parentId);
                    }
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to the stored groups when a value other than the FALSE sentinel
                // exists under SP_GROUPS; otherwise it shows the retry snackbar.
                if (!Snippets.getSP(Constants.SP_GROUPS).equals(Constants.FALSE)) {
                    groupList = GroupModel.getGroupListByParentId(parentId);
                } else {
                    networkError();
                }
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Adding request to request queue
        if (Snippets.isOnline(MainActivity.this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");

        } else {
            // Offline path, identical to the error path: stored groups are used when present,
            // otherwise the snackbar is shown.
            if (!Snippets.getSP(Constants.SP_GROUPS).equals(Constants.FALSE)) {
                groupList = GroupModel.getGroupListByParentId(parentId);
            } else {
                networkError();
            }
        }
    }

    /**
     * Shows an indefinite snackbar on rootLayout with a retry action. The action re-runs only
     * downloadGroups, whichever section failed; each section that fails calls this and shows its
     * own snackbar.
     */
    private void networkError() {

        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadGroups();
                    }
                });
        // Changing action button text color
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }


    /**
     * Updates the toolbar cart from the size stored under SP_SHOPPING_CART_SIZE. Example: a stored
     * "3" sets the filled icon and badge text "3". A stored "0" or a value that cannot be parsed
     * changes nothing, and the FALSE sentinel sets the empty icon and hides the badge.
     */
    private void showShoppingCartIcon() {
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE)) {
            try {
                // parseInt throws on any value that is not an integer; the empty catch leaves the
                // icon and badge as they were.
                if (Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
                    toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
                    toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
                    toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

/*
 * Builds the store's right-side navigation drawer: it tints icons and divider lines with the
 * server color from AppController.settingModel, shows or hides account rows by the stored login
 * flag, and fills a list of content pages fetched over Volley. initNavigationView is the entry
 * point and calls downloadMainMenu, whose response caches the page list in shared preferences and
 * hands it to populateMainMenu. navigationItemClick runs the sign-in, log-out and sign-up rows.
 * Log-out rebuilds the drawer after a short delay, and onActivityResult rebuilds it when login
 * (request 100) or sign-up (request 101) returns result code 1.
 */
/**
 * Login, cart and menu state live in shared preferences behind Snippets.getSP and setSP. Flags are
 * strings compared with Constants.TRUE, and Constants.FALSE marks a cleared or unset value.
 */

    /**
     * Safe to call again: log-out and successful login or sign-up re-run it, and each run resets
     * every account row's visibility and header text for the current login flag.
     */
    private void initNavigationView() {
        initDrawerCart();
        // Fallback used when color1 is null or not parseable; the parse exception is swallowed, so
        // the drawer never fails to build over a bad color.
        int actionBarColor = getResources().getColor(R.color.colorAccent);
        try {
            // Color.parseColor takes forms such as "#FF5722" and returns an ARGB int with full
            // alpha, here 0xFFFF5722.
            actionBarColor = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {
        }
        ImageView nav_pay_debt = (ImageView) findViewById(R.id.nav_item_increase_credit_img);
        ImageView nav_tracking_img = (ImageView) findViewById(R.id.nav_tracking_img);
        ImageView nav_item_pro_img = (ImageView) findViewById(R.id.nav_item_pro_img);
        ImageView nav_send_to_other_img = (ImageView) findViewById(R.id.nav_send_to_other_img);
        Snippets.setColorFilter(actionBarColor, nav_pay_debt);
        Snippets.setColorFilter(actionBarColor, nav_tracking_img);
        Snippets.setColorFilter(actionBarColor, nav_item_pro_img);
        Snippets.setColorFilter(actionBarColor, nav_send_to_other_img);
        findViewById(R.id.wallet_line).setBackgroundColor(actionBarColor);
        findViewById(R.id.all_groups_line).setBackgroundColor(actionBarColor);
        findViewById(R.id.tracking_line).setBackgroundColor(actionBarColor);
        findViewById(R.id.change_password_line).setBackgroundColor(actionBarColor);
        findViewById(R.id.profile_line).setBackgroundColor(actionBarColor);
        findViewById(R.id.img_main_page).setBackgroundColor(actionBarColor);
        findViewById(R.id.login_line).setBackgroundColor(actionBarColor);
        findViewById(R.id.img_log_out).setBackgroundColor(actionBarColor);
        findViewById(R.id.img_share_app_line).setBackgroundColor(actionBarColor);


        RelativeLayout nav_send_to_others = (RelativeLayout) findViewById(R.id.nav_send_to_others);
        TextView view1 = (TextView) findViewById(R.id.nav_send_to_other_txt);
        ImageView img_share_app_line = (ImageView) findViewById(R.id.img_share_app_line);
        // The share row is always shown, whether or not the user is logged in.
        nav_send_to_others.setVisibility(View.VISIBLE);
        img_share_app_line.setVisibility(View.VISIBLE);
        nav_send_to_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shared_link = AppController.settingModel.getAndroidDownloadLink();
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // The message joins a fixed greeting, the app name from resources and the download
                // link from settings, each on its own line.
                share.putExtra(Intent.EXTRA_TEXT, "سلام دوست عزیز\n" +
                        "شما می توانید از طریق لینک زیر اپلیکیشن فروشگاهی " + getResources().getString(R.string.app_name) + " را دانلود کنید ." + "\n" + shared_link);
                // The chooser lets the user pick which app sends the text.
                startActivity(Intent.createChooser(share, "با چی بفرستیم؟!"));
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        View navigation = findViewById(R.id.navigation);
        ImageView img_all_groups = (ImageView) findViewById(R.id.nav_item_all_groups_img);
        Snippets.setColorFilter(actionBarColor, img_all_groups);
        findViewById(R.id.nav_item_all_groups_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, GroupListActivity.class);
                // The group list opens with PARENT_ID 0.
                intent.putExtra(Constants.PARENT_ID, 0);
                startActivity(intent);
            }
        });
        // Logged-in branch: shows profile and order tracking, hides change-password, and fills the
        // header from the stored user and email values.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            TextView textView = (TextView) navigation
                    .findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.log_out));
            TextView textView1 = (TextView) navigation
                    .findViewById(R.id.navHeaderEmail);
            findViewById(R.id.nav_item_change_pass_lay).setVisibility(View.GONE);
            findViewById(R.id.change_password_line).setVisibility(View.GONE);
            findViewById(R.id.nav_item_pro_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.profile_line).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_tracking_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.tracking_line).setVisibility(View.VISIBLE);
            Gson gson1 = new Gson();
            Type collectionType1 = new TypeToken<UserModel>() {
            }.getType();
            // USER_INFO holds the user as JSON. A credit of -1 leaves the wallet row and its line
            // as they were; any other value, including 0, shows them.
            UserModel userModel = gson1.fromJson(Snippets.getSP(Constants.USER_INFO), collectionType1);
            if (userModel.getCredit() != -1) {
                findViewById(R.id.nav_item_increase_credit_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.wallet_line).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.nav_item_pro_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent prointent = new Intent(MainActivity.this, OrderedProfileActivity.class);
                    startActivity(prointent);
                }
            });
            findViewById(R.id.nav_item_change_pass_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent change_pass_intent = new Intent(MainActivity.this, FiltersActivity.class);
                    startActivity(change_pass_intent);
                }
            });
            findViewById(R.id.nav_item_increase_credit_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, WalletActivity.class);
                    startActivity(intent);
                }
            });

            findViewById(R.id.nav_tracking_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, OrderListActivity.class);
                    startActivity(i);
                }
            });
            // An email stored as Constants.FALSE counts as absent, so the header email view is
            // hidden instead of showing that string.
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE)) {
                textView1.setText(Snippets.getSP(Constants.USER_EMAIL));
            } else {
                textView1.setVisibility(View.GONE);
            }
            // The same variable is reused for the name view, which follows the same
            // FALSE-means-absent rule.
            textView1 = (TextView) navigation
                    .findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE)) {
                textView1.setText(Snippets.getSP(Constants.USER_NAME));
            } else {
                textView1.setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView) navigation
                    .findViewById(R.id.nav_item_1_img);
            // Row 1 doubles as sign-in or log-out: here it gets the log-out text and icon, and
            // navigationItemClick checks the login flag again to choose the action.
            imageView.setImageResource(R.drawable.nav_logout);

            // Sign-up (row 2) and its divider are hidden for a logged-in user.
            navigation.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);

            navigation.findViewById(R.id.img_log_out).setVisibility(View.GONE);
        } else {
            // Logged-out branch: hides every account, wallet, debt and tracking view, so nothing
            // from a previous session remains visible after log-out.
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);
            findViewById(R.id.nav_item_pro_lay).setVisibility(View.GONE);
            findViewById(R.id.profile_line).setVisibility(View.GONE);
            findViewById(R.id.nav_item_change_pass_lay).setVisibility(View.GONE);
            findViewById(R.id.change_password_line).setVisibility(View.GONE);
            findViewById(R.id.nav_item_increase_credit_lay).setVisibility(View.GONE);
            findViewById(R.id.wallet_line).setVisibility(View.GONE);
            findViewById(R.id.navDebt).setVisibility(View.GONE);
            findViewById(R.id.navCredit).setVisibility(View.GONE);
            findViewById(R.id.navDebtTitle).setVisibility(View.GONE);
            findViewById(R.id.navCreditamount).setVisibility(View.GONE);
            findViewById(R.id.nav_tracking_lay).setVisibility(View.GONE);
            findViewById(R.id.tracking_line).setVisibility(View.GONE);

            TextView textView = (TextView) navigation
                    .findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.action_sign_in));
            // The sign-up row appears only when login is not forced. With ForceLogin set, the user
            // reaches registration only through the login screen.
            if (!Constants.ForceLogin) {
                findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.img_log_out).setVisibility(View.VISIBLE);
            }
            TextView textView1 = (TextView) navigation
                    .findViewById(R.id.navHeaderEmail);
            // Header texts are blanked but kept visible, which clears a previous user's name and
            // email when the drawer is rebuilt after log-out.
            textView1.setText("");
            textView1.setVisibility(View.VISIBLE);

            TextView textView2 = (TextView) navigation
                    .findViewById(R.id.navHeaderName);
            textView2.setText("");
            textView2.setVisibility(View.VISIBLE);

        }
        // These tints run in both branches, so the row 0 to 2 icons always match the server color.
        ImageView imageView = (ImageView) navigation
                .findViewById(R.id.nav_item_1_img);
        Snippets.setColorFilter(actionBarColor, imageView);
        imageView = (ImageView) navigation
                .findViewById(R.id.nav_item_2_img);
        Snippets.setColorFilter(actionBarColor, imageView);
        imageView = (ImageView) navigation
                .findViewById(R.id.nav_item_0_img);
        Snippets.setColorFilter(actionBarColor, imageView);

        View item = navigation.findViewById(R.id.nav_item_1_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row indexes passed here must match the cases in navigationItemClick.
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

        // Row 0 (reopen main page) and its divider are always hidden, so case 0 of
        // navigationItemClick is never reached from the drawer.
        item.setVisibility(View.GONE);
        findViewById(R.id.img_main_page).setVisibility(View.GONE);


        // The cached page list is cleared first. If the cache then reads as FALSE, the menu
        // downloads with the spinner shown. Otherwise the cached list renders at once and a
        // background download, without a spinner, refreshes it.
        Snippets.setSP(Constants.MAIN_MENU_PAGES, null);
        if (Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            downloadMainMenu(false);
        } else {
            downloadMainMenu(true);
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MainMenuPageModel>>() {
            }.getType();
            List<MainMenuPageModel> modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
            populateMainMenu(modelList);
        }


        Snippets.setFontForActivity(navigation);
          // The chat button disappears while the drawer is open. On close it returns only if
          // settings hold a non-empty chat token, so it stays hidden when chat is not configured.
          drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                fab_crisp.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (AppController.settingModel.getChatToken() != null && !AppController.settingModel.getChatToken().equalsIgnoreCase("")) {
                    fab_crisp.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }


    /**
     * Can run twice in one session, first with cached data and then with fresh data. Clearing the
     * container first keeps rows from being duplicated.
     */
    private void populateMainMenu(final List<MainMenuPageModel> modelList) {
        // Same color fallback as initNavigationView; parse errors leave the accent color.
        int actionBarColor = getResources().getColor(R.color.colorAccent);
        try {
            actionBarColor = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {

        }
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.navBodyLinLay);
        baseLinear.removeAllViews();

        for (final MainMenuPageModel model : modelList) {
            // Inflated with attachToRoot false so the container's layout params apply. The row is
            // attached later by addView, after its listeners are set.
            final View row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_navdra_page, baseLinear, false);
            ImageView line_devider = (ImageView) row.findViewById(R.id.line_devider);
            line_devider.setBackgroundColor(actionBarColor);
            TextView textView = (TextView) row.findViewById(R.id.navItemTxt);

         textView.setTextColor(getResources().getColor(R.color.dark_gray_2));
            textView.setText(model.getTitle());
            ImageView imageView = (ImageView) row.findViewById(R.id.navItemImg);
            // Image paths are relative to WEB_SERVER and are used only when longer than five
            // characters. Null or short values fall back to the bundled about icon.
            if (model.getImage() != null && model.getImage().length() > 5) {
                Picasso.with(MainActivity.this)
                        .load(Constants.WEB_SERVER + model.getImage())
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.nav_about);
            }
            Snippets.setColorFilter(actionBarColor, imageView);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page URL is built from the page id. For id 7 it is WEB_SERVER +
                    // "/stpage.aspx?pid=7", and it opens in an in-app web view titled with the
                    // page title.
                    final String PageUrl = Constants.WEB_SERVER + "/stpage.aspx?pid=" + model.getId();
                    new FinestWebView.Builder(MainActivity.this)
                            .titleDefault(model.getTitle())
                            .toolbarColorRes(R.color.colorAccent)
                            .statusBarColorRes(R.color.colorAccent)
                            .addWebViewListener(new WebViewListener() {
                                @Override
                                public void onLoadResource(String url) {
                                    super.onLoadResource(url);
                                    // PDF links are handed to an external viewer
                                    if (!url.equals(PageUrl) && url.contains("pdf")) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        startActivity(i);
                                    }
                                }
                            })
                            .show(PageUrl);
                }
            });
            baseLinear.addView(row);
        }
        Snippets.setFontForActivity(baseLinear);
        // Hides the loading spinner once rows exist. Every failure path in downloadMainMenu hides
        // it too, so it never stays visible after a finished request.
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    /**
     * The flag only decides whether the spinner appears. Success always caches the list and
     * re-renders, replacing any rows drawn from the cache.
     */
    private void downloadMainMenu(final boolean wasDownloadedBefore) {
        // The same constant serves as the request URL and as the shared-preference key for the
        // cached list.
        String url = Constants.MAIN_MENU_PAGES;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "url: " + url);
        final String finalUrl = url;
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + finalUrl + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<MainMenuPageModel>>() {
                }.getType();

                // A response that is not valid JSON for FeedBackModel leaves feedBack null and
                // only hides the spinner, so the previous rows stay.
                FeedBackModel<MainMenuPageModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (Exception e) {
                }
                if (feedBack == null) {
                    findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
                } else if (feedBack.getStatus() == 1) {
                    Snippets.setSP(Constants.MAIN_MENU_PAGES,
                            gson.toJson(feedBack.getValueList()));
                    populateMainMenu(feedBack.getValueList());
                } else {
                    findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts are handled the same way as a bad response.
                findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
            }

        });
        // A 25000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // When offline the request is never queued, and no callback runs to change the spinner or
        // the rows.
        if (Snippets.isOnline(MainActivity.this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
            if(!wasDownloadedBefore)
                findViewById(R.id.navBodyProgress).setVisibility(View.VISIBLE);
        }

    }


    /**
     * Index 0 reopens this activity with FROM_SPLASH set, 1 is sign-in or log-out, and 2 is
     * sign-up. Other values do nothing.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 0:
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1:
                // Log-out resets the login flag, user JSON, shopping cart, cart size and timer,
                // replaces the shared timer model, and hides the timer card.
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    AppController.timeSpanModel = new TimeSpanModel();
                    Snippets.setSP(Constants.SP_TIMER_DURATION, Constants.FALSE);
                    findViewById(R.id.crd_timer).setVisibility(View.GONE);
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The drawer starts closing now, and the rebuild runs 200 ms later on this
                    // thread's looper. When login is forced, the activity then gives way to the
                    // login screen and finishes, so the user cannot stay here logged out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNavigationView();
                            if (Constants.ForceLogin) {
                                Intent i = new Intent(MainActivity.this, SelectPhoneOrEmailActivity.class);
                                startActivity(i);
                                finish();
                            }

                        }
                    }, 200);
                } else {
                    // Request code 100 is handled in onActivityResult, which rebuilds the drawer
                    // when login returns 1.
                    Intent intent2 = new Intent(MainActivity.this, SelectPhoneOrEmailActivity.class);
                    startActivityForResult(intent2, 100);
                }

                break;
            case 2:
                // Sign-up does nothing for a logged-in user, although the row is hidden in that
                // state anyway.
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Without fast login, SignUpActivity opens for result 101. With fast login,
                    // the login screen opens with the "fastregister" extra via startActivity, so
                    // onActivityResult does not refresh the drawer for that path.
                    if (!AppController.settingModel.getFastLogin()) {
                        Intent intent2 = new Intent(MainActivity.this, SignUpActivity.class);
                        startActivityForResult(intent2, 101);
                    } else {
                        Intent intent2 = new Intent(MainActivity.this, SelectPhoneOrEmailActivity.class);
                        intent2.putExtra("fastregister", "fastregister");
                        startActivity(intent2);
                    }
                }
                break;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.

        savedInstanceState.putString(Constants.SP_NEW_ITEMS_MAIN, newItemsJson);
        savedInstanceState.putString(Constants.SP_TOP_ITEMS_MAIN, topItemsJson);
        savedInstanceState.putString(Constants.SP_SPECIAL_OFFER, specialOfferJson);
        savedInstanceState.putString(Constants.SP_ARTICLES_MAIN, articlesJson);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is signalled by result code 1, not Activity.RESULT_OK. Any other code leaves the
        // drawer as it was.
        switch (requestCode) {
            case 100:
                if (resultCode == 1) {
                    // After a login, the drawer is rebuilt for the logged-in state and opened,
                    // then closed 1600 ms later so the updated header shows briefly.
                    initNavigationView();
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawer(Gravity.RIGHT);

                        }
                    }, 1600);
                }
                break;

            case 101:
                if (resultCode == 1) {
                    // Sign-up success is handled the same way as login success.
                    initNavigationView();
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawer(Gravity.RIGHT);

                        }
                    }, 1600);
                }
                break;
            default:
                break;
        }
    }

/*
 * Builds the store's home screen and refreshes it on every resume. onResume reads shared
 * preferences to set the cart badge, the drawer's credit and debt labels, the default delivery
 * address, the drawer cart list and an optional timer card. The two download methods each inflate
 * a section row into the base layout and fetch a product list with Volley. They cache that list's
 * JSON in preferences and fall back to the cached copy when offline, then hand the list to
 * push_offer_list or push_new_products. The row fields and list fields are shared between the
 * request callbacks and the populating code, so a download method must inflate its row before any
 * callback reads it.
 */
/**
 * Acts as the click listener for every special-offer card and as the callback target for the
 * drawer adapter and the grid adapter, so those adapters report back into this activity.
 */
    /**
     * Filled by initDrawerCart from the stored JSON and handed to ConfigShoppingCart on checkout
     * and to callAdapter.
     */
    /**
     * Cart items shown in the drawer; onSelect passes it to a new drawer adapter on each call.
     */
    ArrayList<ShoppingCartProductModel> cartList;
    @Override
    protected void onResume() {
        super.onResume();
        // Caches the stored cart size string before the badge logic below reads it again.
        prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);
        invalidateOptionsMenu();
        supportInvalidateOptionsMenu();
        initDrawerCart();
        // Reset on every return to this screen.
        part_eight_counter=0;

        // Saved filters are discarded each time the home screen is shown again.
        AppController.saved_filter1=new ArrayList<>();
        // Alpha 255 makes the toolbar background fully opaque again.
        toolbar.getBackground().setAlpha(255);

        // A stored value equal to Constants.FALSE counts as having no cart size, which is drawn
        // the same way as an empty cart.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE)) {
            try {
                // For example "3" shows the filled icon with badge text "3", and "0" shows the
                // empty icon and hides the badge. A negative number matches neither branch. A
                // non-numeric value throws, and the empty catch leaves the toolbar unchanged.
                if (Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
                    toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
                    toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
                    toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
                } else if (Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) == 0) {
                    toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
                    toolbarShoppingCartBadge.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }


        // The credit request and the default address are only built when user JSON is stored.
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        if (!UserInfo.equals(Constants.FALSE)) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<UserModel>() {
            }.getType();
            UserModel userModel = gson.fromJson(UserInfo, collectionType);
            // The user's membership id is appended as a query parameter to the credit endpoint.
            String credit_url = Constants.CREDIT_LINK + "&membershipId=" + userModel.getMembershipId();

            // A stored credit of -1 skips the credit request entirely, so the drawer labels keep
            // their layout defaults.
            if (userModel.getCredit() != -1) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "url: " + credit_url);
                try {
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
                            } catch (JsonSyntaxException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                            // Only status 1 fills the labels; a null or other status leaves them
                            // untouched.
                            if (feedBack != null && feedBack.getStatus() == 1) {
                                CreditModel creditModel = feedBack.getValue();
                                TextView lbl_debt = (TextView) findViewById(R.id.navDebt);
                                // The debt is formatted as a price first, then its digits are
                                // passed through persianNumbers.
                                lbl_debt.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getDebt())));
                                lbl_debt.setTypeface(AppController.LightFontiran);
                                // The debt label and its title only become visible when the
                                // returned credit is not -1.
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
                                navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getCredit())));
                                if (creditModel.getCredit() != -1) {
                                    lbl_credit.setVisibility(View.VISIBLE);
                                    navCreditamount.setVisibility(View.VISIBLE);
                                }

                                // A negative debt is drawn in red. Zero or a positive value is
                                // drawn in green, and the title text is swapped as well.
                                if (creditModel.getDebt() < 0)
                                    lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                else if (creditModel.getDebt() >= 0) {
                                    lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                    debtTitle.setText("بستانکاری :");
                                }

                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

                    // 25-second timeout, one retry, backoff multiplier 1.0.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
                    // When offline no request is queued, and the drawer labels stay as they were.
                    if (Snippets.isOnline(this))
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                } catch (Throwable t) {
                }
            }

            // Copies the profile's address, phones, postal code, names and coordinates into the
            // default address; city and province are turned into strings by concatenation.
            defualt_address.setAddress(userModel.getAddress());
            defualt_address.setTel(userModel.getTell());
            defualt_address.setTel2(userModel.getMobile());
            defualt_address.setPostCode(userModel.getPostalCode());

            defualt_address.setCity(userModel.getCityName() + "");
            defualt_address.setProvince(userModel.getProvinceName() + "");
            defualt_address.setReciver(userModel.getFullName());
            defualt_address.setLat(userModel.getLat());
            defualt_address.setLon(userModel.getLon());
            defualt_address.setIs_selected(false);

            // Publishing the default address with position -1 and an emptied saved-address list
            // makes it the current selection until another address is chosen.
            AppController.selected_address = defualt_address;
            AppController.selected_position = -1;
            AppController.saved_addresses = new ArrayList<>();

        }


        // Runs right after the credit request is queued, so the credit labels may be filled after
        // the drawer is set up.
        initNavigationView();

        // The third constructor argument is 0. The drawer cart list gets an adapter and layout
        // manager only for a logged-in user.
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.FALSE)) {
            productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(cartList, this, 0);
            list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));

        }


        // The timer card is shown only when a duration is stored. parseInt is not guarded here, so
        // a non-numeric stored value throws out of onResume.
        if (!Snippets.getSP(Constants.SP_TIMER_DURATION).equals(Constants.FALSE)) {
            showTimer(Integer.parseInt(Snippets.getSP(Constants.SP_TIMER_DURATION)));
            findViewById(R.id.crd_timer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.crd_timer).setVisibility(View.GONE);
        }


    }

    CountDownTimer timerCountDown;

    @Override
    protected void onPause() {
        super.onPause();
        if (timerCountDown != null)
            timerCountDown.cancel();
    }

    /**
     * Back first closes whichever drawer is open; the activity only handles back normally once
     * both drawers are closed.
     */
    @Override
    public void onBackPressed() {


        if (drawerLayout.isDrawerOpen(Gravity.RIGHT) || drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
            // The chat button is shown again only when the settings hold a non-empty chat token.
            if (AppController.settingModel.getChatToken() != null && !AppController.settingModel.getChatToken().equals("")) {
                fab_crisp.setVisibility(View.VISIBLE);
            }
        } else
            super.onBackPressed();
    }


    /**
     * Each call inflates and appends a new offer section, so calling it twice adds two sections.
     * Inflating with attachToRoot false gives the layout params of the parent, and the row is then
     * added explicitly.
     */
    public void downloadSpecialOfferList() {
        offer_row = LayoutInflater.from(this).inflate(R.layout.item_offer_list_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(offer_row);
        //downloading special offer products
        String url = Constants.HOME_SPECIAL_OFFER;
        // The URL is only logged in debug builds.
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "special offer url= " + url);


        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ProductSpecialListModel>>() {
                }.getType();
                FeedBackModel<ProductSpecialListModel> feedBack = null;
                try {
                    // A malformed body is caught and leaves feedBack null, which falls through to
                    // hiding the section.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack != null && feedBack.getStatus() == 1) {
                    // On success the list is re-serialised and cached under the URL itself, so the
                    // offline path below can read it back with the same key.
                    specialOfferList = feedBack.getValueList();
                    specialOfferJson = gson.toJson(specialOfferList);
                    Snippets.setSP(url, specialOfferJson);
                    // A non-empty list is pushed and its progress bar hidden; an empty list hides
                    // the whole offer section.
                    if (specialOfferList.size() > 0) {
                        push_offer_list();
                        offer_row.findViewById(R.id.specialOfferPb).setVisibility(View.GONE);
                    } else
                        offer_row.findViewById(R.id.specialOfferLay).setVisibility(View.GONE);
                } else
                    offer_row.findViewById(R.id.specialOfferLay).setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network error hides the section rather than leaving the progress bar
                // spinning.
                offer_row.findViewById(R.id.specialOfferLay).setVisibility(View.GONE);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Offline with a cached copy, the JSON is parsed with fastjson instead of Gson. A parse
        // failure keeps whatever list was already held. With no cache at all, networkError is
        // called.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else if(!Snippets.getSP(url).equals(Constants.FALSE)){
            try {
                specialOfferList = JSON.parseArray(Snippets.getSP(url), ProductSpecialListModel.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            // An empty cached list pushes nothing.
            if (specialOfferList != null && specialOfferList.size() > 0)
                push_offer_list();
        }else{
            networkError();
        }

    }

    /**
     * Needs a non-empty list, because the title and the countdown end both come from element 0.
     * Each model becomes one card in rv, and row1 is the section holding the title, decorative
     * lines and timer.
     */
    private void populateSpecialOfferList(final List<ProductSpecialListModel> modelList, LinearLayout rv, View row1) {
        //set offer title
        TextView title = (TextView) row1.findViewById(R.id.specialOfferTitle);
        title.setText(modelList.get(0).getOfferTitle());

        // If the configured color string cannot be parsed, the default value stays in iColor.
        int iColor = getResources().getColor(R.color.colorAccent);
        try {
            iColor = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception ex) {
        }
        ImageView img_offer_middle_line = (ImageView) row1.findViewById(R.id.img_offer_middle_line);
        ImageView img_offer_upper_line = (ImageView) row1.findViewById(R.id.img_offer_upper_line);

        Snippets.setColorFilter(iColor, img_offer_middle_line);
        Snippets.setColorFilter(iColor, img_offer_upper_line);

        //set timer
        TextView day = (TextView) row1.findViewById(R.id.specialOfferDay);
        TextView hour = (TextView) row1.findViewById(R.id.specialOfferHour);
        TextView minute = (TextView) row1.findViewById(R.id.specialOfferMinute);
        TextView second = (TextView) row1.findViewById(R.id.specialOfferSecond);
        // The end date string is parsed as a double and truncated, so "3600.0" gives 3600, which
        // setTimerValues turns into a one-hour countdown.
        specialOfferEndTimeMS = (long) Double.parseDouble(modelList.get(0).getEndDateMS());
        // The view looked up here from the activity is hidden when the countdown drops below 1.5
        // seconds.
        setTimerValues(specialOfferEndTimeMS, day, hour, minute, second, findViewById(R.id.specialOfferLay));

        if (modelList != null) {
            for (int i = 0; i < modelList.size(); i++) {
                final View row = LayoutInflater.from(this).inflate(R.layout.item_product_vertical_special_offer, rv, false);
                ProductListModel model = modelList.get(i);
                final ImageView image = (ImageView) row.findViewById(R.id.image);
                // Thumbnails are loaded relative to WEB_SERVER; a missing or empty path shows the
                // default product image directly.
                if (model.getThumbnail() != null && !model.getThumbnail().equals(""))
                    Picasso.with(this)
                            .load(Constants.WEB_SERVER + model.getThumbnail())
                            .placeholder(R.drawable.default_product)
                            .error(R.drawable.default_product)
                            .into(image);
                else
                    image.setImageResource(R.drawable.default_product);
                // The image and the card both carry the list index as their tag, so a click can be
                // mapped back to the model at that position.
                image.setTag(i);
                TextView title1 = (TextView) row.findViewById(R.id.title);
                title1.setText(model.getTitle());

                TextView prevPrice = (TextView) row.findViewById(R.id.prevPrice);
                // A previous price of "0" hides the struck-through label but keeps its space,
                // because INVISIBLE still takes part in layout.
                if (model.getPrevPrice().equals("0"))
                    prevPrice.setVisibility(View.INVISIBLE);
                else {
                    // Both prices are parsed as int; for example prev "12000" and price "10000"
                    // show "12000" struck through followed by the rial string. A non-numeric price
                    // throws here.
                    int prvprice = Integer.parseInt(model.getPrevPrice());
                    int cprice = Integer.parseInt(model.getPrice());
                    if (cprice < prvprice) {
                        prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())) + getString(R.string.rial));
                        prevPrice.setPaintFlags(prevPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        prevPrice.setVisibility(View.VISIBLE);

                    } else if (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime")) {
                        // these apps show the consumer price struck through instead
                        if (model.getConsumerPrice() != null && !model.getConsumerPrice().equals("")) {

                            // Shows the consumer price struck through when one is present; an
                            // absent or empty one hides the label.
                            prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getConsumerPrice())) + getString(R.string.rial));
                            prevPrice.setPaintFlags(prevPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            prevPrice.setVisibility(View.VISIBLE);
                        } else {
                            prevPrice.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        prevPrice.setVisibility(View.INVISIBLE);
                    }
                }


                TextView price = (TextView) row.findViewById(R.id.price);
                // A price of "0" hides the price label.
                if (model.getPrice().equals("0"))
                    price.setVisibility(View.INVISIBLE);
                else
                    price.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrice())) + getString(R.string.rial));
                CardView cardView = (CardView) row.findViewById(R.id.productSpecialCV);
                cardView.setTag(i);
                // Clicks on every card go to this activity's onClick.
                cardView.setOnClickListener(this);
                rv.addView(row);
            }
        }

        // The font is applied after all cards are added so the new views are included.
        Snippets.setFontForActivity(row1);

        if (specialOfferList.size() > 0)
            offer_row.findViewById(R.id.specialOfferLay).setVisibility(View.VISIBLE);

        // fullScroll is posted so it runs after the scroll view has been laid out; called earlier,
        // there would be no measured width to scroll to the right end.
        if (specialOfferList.size() > 0) {
            final HorizontalScrollView scrollview = ((HorizontalScrollView) offer_row.findViewById(R.id.specialOfferHorizontalScrollView));
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

    }

    /**
     * endTimeMS is in seconds and is multiplied by 1000 for a one-second tick. For example
     * 90061000 ms remaining displays "01" days, "01" hours, "01" minutes and "01" seconds.
     */
    private void setTimerValues(long endTimeMS, final TextView day, final TextView hour, final TextView minute, final TextView second, final View view) {
        new CountDownTimer(endTimeMS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the shared field equal to the remaining whole seconds as the countdown
                // runs.
                specialOfferEndTimeMS = millisUntilFinished / 1000;
                // Below 1500 ms the section is hidden instead of showing a final zero reading.
                if (millisUntilFinished < 1500)
                    view.setVisibility(View.GONE);
                else {
                    long temp = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                    String tempString;
                    // Single digits are zero-padded, and day counts above 99 are capped at "99" to
                    // fit two characters.
                    if (temp < 10)
                        tempString = "0" + temp;
                    else if (temp > 99)
                        tempString = "99";
                    else
                        tempString = String.valueOf(temp);
                    day.setText(tempString);

                    // Subtracting the whole days expressed in hours leaves the hours within the
                    // current day, from 0 to 23; the minute and second lines below reduce the
                    // value the same way.
                    temp = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                    if (temp < 10)
                        tempString = "0" + temp;
                    else
                        tempString = String.valueOf(temp);
                    hour.setText(tempString);

                    temp = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                    if (temp < 10)
                        tempString = "0" + temp;
                    else
                        tempString = String.valueOf(temp);
                    minute.setText(tempString);

                    temp = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                    if (temp < 10)
                        tempString = "0" + temp;
                    else
                        tempString = String.valueOf(temp);
                    second.setText(tempString);
                }
            }

            @Override
            public void onFinish() {


            }
        }.start();

    }

    /**
     * Works like the offer download but builds a new-items section. The query asks for sort order
     * 2, MAIN_SLIDERS_COUNT items and the group parentId.
     */
    public void downloadNewItemsList() {
        new_row = LayoutInflater.from(this).inflate(R.layout.item_new_product_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(new_row);
        String url = Constants.HOME_NEW_ITEMS + "&sortby=2&count=" + Constants.MAIN_SLIDERS_COUNT + "&groupId=" + parentId;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "new items url= " + url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack != null && feedBack.getStatus() == 1) {
                    newItemsList = feedBack.getValueList();
                    newItemsJson = gson.toJson(newItemsList);
                    // Cached under the fixed key SP_NEW_ITEMS_MAIN rather than the URL, so the
                    // offline copy is whichever list was last saved, whatever group it was fetched
                    // for.
                    Snippets.setSP(Constants.SP_NEW_ITEMS_MAIN, newItemsJson);
                    // A non-empty list is pushed and its progress bar hidden; an empty list, a bad
                    // status or a parse failure hides the whole section.
                    if (newItemsList.size() > 0) {
                        push_new_products();
                        new_row.findViewById(R.id.newItemsPb).setVisibility(View.GONE);
                    }else
                        new_row.findViewById(R.id.newItemsLay).setVisibility(View.GONE);

                } else
                    new_row.findViewById(R.id.newItemsLay).setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hides the new-items section.
                new_row.findViewById(R.id.newItemsLay).setVisibility(View.GONE);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Offline, the cached JSON is parsed with fastjson; a parse failure keeps the previous
        // list, and with no cache networkError is called.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");

        } else if(!Snippets.getSP(Constants.SP_NEW_ITEMS_MAIN).equals(Constants.FALSE)){
            try {
                newItemsList = JSON.parseArray(Snippets.getSP(Constants.SP_NEW_ITEMS_MAIN), ProductListModel.class);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (newItemsList != null && newItemsList.size() > 0)
                push_new_products();
        }else{
            networkError();
        }


    }

/*
 * Builds the home screen's product rows. Each download method first inflates a row layout and
 * appends it to the base linear layout. It then sends a Volley GET request for a product list and
 * fills or hides that row when the reply arrives. Replies are parsed with Gson into FeedBackModel,
 * and a row stays visible only when the status is 1 and the list is not empty. Group rows share
 * the index numOfView across group_products_row and two arrays. When offline, group and top rows
 * read JSON saved in shared preferences, while the pishnahadi row calls networkError.
 */
/**
 * Home screen. Among others, downloads the group, pishnahadi and top product lists
 * and shows them in their rows.
 */
    /**
     * Adds one group row and fills it asynchronously; numOfView must equal the number of rows
     * added before this call (0, 1, 2 and so on), because the callbacks look the row up by that
     * index.
     */
    private void downloadProductOfGroup(final int groupId, final int numOfView){
         // Inflating with the base layout as parent but attachToRoot false gives correct layout
         // params; the explicit addView below then places the row after all earlier rows.
         group_products_row.add( LayoutInflater.from(MainActivity.this).inflate(R.layout.item_group_product_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false));
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(group_products_row.get(numOfView));
        // For groupId 12 this yields HOME_NEW_ITEMS followed by "&sortby=2&count=", the
        // MAIN_SLIDERS_COUNT value and "&groupId=12".
        final String url = Constants.HOME_NEW_ITEMS + "&sortby=2" + "&count=" + Constants.MAIN_SLIDERS_COUNT +
                "&groupId=" + groupId;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "new items url= " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            // Volley delivers this on the main thread, so the row views can be changed directly.
            @Override
            public void onResponse(final String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument ProductListModel,
                // which erasure would otherwise drop, so Gson can build the typed value list.
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                // A malformed or unexpected reply leaves feedBack null, which takes the branch
                // below that hides the row.
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (com.google.gson.JsonSyntaxException | java.lang.IllegalStateException e1) {
                    e1.printStackTrace();
                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        groupProductsItemsList[numOfView] = (ArrayList<ProductListModel>) feedBack.getValueList();
                        // The whole array is serialized and saved under one key on every reply, so
                        // the stored value holds every slot filled so far, with null for groups
                        // whose reply has not yet arrived.
                        groupProductItemsJson = gson.toJson(groupProductsItemsList);
                        Snippets.setSP(Constants.SP_GROUP_PRODUCT_ITEMS, groupProductItemsJson);
                        if (groupProductsItemsList[numOfView].size() > 0) {
                            // The quick-cart setting picks the display: a horizontal RecyclerView
                            // with the grid adapter, or the HorizontalScrollView filled by
                            // populateHorizontalList; the unused one is set to GONE.
                            if (AppController.settingModel.getAddToQuickCart()) {
                                GroupProductsItemSuperMaketGridProductAdapter[numOfView] = new SuperMaketGridProductAdapter(groupProductsItemsList[numOfView], MainActivity.this, MainActivity.this, true, "False");
                                ((RecyclerView) group_products_row.get(numOfView).findViewById(R.id.lst_groupProductItems)).setAdapter(GroupProductsItemSuperMaketGridProductAdapter[numOfView]);
                                ((RecyclerView) group_products_row.get(numOfView).findViewById(R.id.lst_groupProductItems)).setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                ((RecyclerView) group_products_row.get(numOfView).findViewById(R.id.lst_groupProductItems)).setVisibility(View.VISIBLE);
                                ((HorizontalScrollView) group_products_row.get(numOfView).findViewById(R.id.groupProducsItemsHorizontalScrollView)).setVisibility(View.GONE);
                            } else {
                                ((RecyclerView) group_products_row.get(numOfView).findViewById(R.id.lst_groupProductItems)).setVisibility(View.GONE);
                                ((HorizontalScrollView) group_products_row.get(numOfView).findViewById(R.id.groupProducsItemsHorizontalScrollView)).setVisibility(View.VISIBLE);
                                populateHorizontalList(groupProductsItemsList[numOfView], (LinearLayout) group_products_row.get(numOfView).findViewById(R.id.groupProductItemsLinear), numOfView);
                            }
                            // Title colour, title text and the full-list button colour are applied
                            // only in this branch, after the list is known to have items.
                            AppController.setTextviewTextColor(((TextView) group_products_row.get(numOfView).findViewById(R.id.groupProductItemsTitle)));
                            ((TextView) group_products_row.get(numOfView).findViewById(R.id.groupProductItemsTitle)).setText(GroupModel.findGroupById(groupId).getTitle());
                            AppController.setTextViewBackgroundColor((TextView) group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsFullList));
                            Snippets.setFontForActivity(group_products_row.get(numOfView));
                            // The progress bar is hidden only when items are shown; every failure
                            // branch hides the whole groupProductsItemsLay instead.
                            group_products_row.get(numOfView).findViewById(R.id.groupProductItemsPb).setVisibility(View.GONE);
                            group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsFullList).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For groupId 7 the link becomes PRODUCTS_LINK followed by
                                    // "?groupid=7", passed along with the group's title.
                                    String url = Constants.PRODUCTS_LINK + "?groupid=" + groupId;
                                    openProductListWithGroupActivity(0, GroupModel.findGroupById(groupId).getTitle(), 0, url,groupId);
                                }
                            });
                        } else
                            (group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsLay)).setVisibility(View.GONE);
                    } else
                        group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsLay).setVisibility(View.GONE);
                } else
                    group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsLay).setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            // A timeout or HTTP failure, reached after the retry, hides the whole group row.
            @Override
            public void onErrorResponse(VolleyError error) {
                group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsLay).setVisibility(View.GONE);
            }
        });
        // Each attempt waits up to 25000 ms, and one retry is allowed, with its timeout grown by
        // Volley's default backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under the tag "request" only when Snippets reports a connection;
        // otherwise the saved copy is used.
        if (Snippets.isOnline(MainActivity.this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else {
            // Constants.FALSE is compared as the marker value meaning nothing was saved; in that
            // case networkError runs and the row keeps its progress bar.
            if (!Snippets.getSP(Constants.SP_GROUP_PRODUCT_ITEMS).equals(Constants.FALSE)) {
                // fastjson parses this row's slot of the saved array; a parse exception is printed and
                // the slot keeps whatever it held.
                try {
                    groupProductsItemsList[numOfView] = (ArrayList<ProductListModel>) JSON.parseArray(JSON.parseArray(Snippets.getSP(Constants.SP_GROUP_PRODUCT_ITEMS)).getString(numOfView), ProductListModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (groupProductsItemsList != null && groupProductsItemsList.length > 0) {
                    populateHorizontalList(groupProductsItemsList[numOfView], (LinearLayout) group_products_row.get(numOfView).findViewById(R.id.groupProductItemsLinear), numOfView);
                    // Unlike the online branch, these lookups go through the activity, so they
                    // style the first matching view in the whole layout.
                    AppController.setTextviewTextColor(((TextView) findViewById(R.id.groupProductItemsTitle)));
                    AppController.setTextViewBackgroundColor((TextView) findViewById(R.id.groupProductsItemsFullList));
                    Snippets.setFontForActivity(group_products_row.get(numOfView));
                    group_products_row.get(numOfView).findViewById(R.id.groupProductItemsPb).setVisibility(View.GONE);
                }
            } else
                networkError();
        }
    }
    /**
     * Adds the pishnahadi row and requests its list with sortby=4 for parentId; unlike the other
     * rows it saves nothing and has no offline copy.
     */
    public void downloadPishnahadiItemsList() {
         pishnahadi_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_pishnahadi_product_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(pishnahadi_row);
        final String url = Constants.HOME_NEW_ITEMS + "&sortby=4" + "&count=" + Constants.MAIN_SLIDERS_COUNT +
                "&groupId=" + parentId;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "new items url= " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (com.google.gson.JsonSyntaxException | java.lang.IllegalStateException e) {
                    e.printStackTrace();
                }
                // Null feedback, a status other than 1, or an empty list all hide
                // pishnahadItemsLay, so the row disappears instead of showing a spinner forever.
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        pishnahadiItemList = (List<ProductListModel>) feedBack.getValueList();
                        if (pishnahadiItemList.size() > 0) {
                            // push_pishnahadi runs only when pishnahadiItemList, the field it was
                            // just assigned to, holds at least one product.
                            push_pishnahadi() ;
                            pishnahadi_row.findViewById(R.id.pishnahadItemsPb).setVisibility(View.GONE);
                        } else
                            pishnahadi_row.findViewById(R.id.pishnahadItemsLay).setVisibility(View.GONE);
                    } else
                        pishnahadi_row.findViewById(R.id.pishnahadItemsLay).setVisibility(View.GONE);
                } else
                    pishnahadi_row.findViewById(R.id.pishnahadItemsLay).setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pishnahadi_row.findViewById(R.id.pishnahadItemsLay).setVisibility(View.GONE);
            }
        });
        // Same limits as the group request: 25000 ms per attempt and one retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (Snippets.isOnline(MainActivity.this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else {
            // Offline, no request is queued and the inflated row keeps its progress bar while
            // networkError handles the message.
            networkError();
        }
    }
    /**
     * Adds the top-products row and requests HOME_TOP_ITEMS with sortby=5 for parentId, then fills
     * the row through push_top_products.
     */
    public void downloadTopItemsList() {
         top_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_top_product_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(top_row);
        final String url = Constants.HOME_TOP_ITEMS + "&sortby=5" + "&count=" + Constants.MAIN_SLIDERS_COUNT +
                "&groupId=" + parentId;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "top items url= " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (com.google.gson.JsonSyntaxException | java.lang.IllegalStateException e1) {
                    e1.printStackTrace();
                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        // topItemsList is replaced, not appended to, so push_top_products always
                        // sees only the latest reply.
                        topItemsList = (List<ProductListModel>) feedBack.getValueList();
                        topItemsJson = gson.toJson(topItemsList);
                        // Saved under SP_TOP_ITEMS_MAIN, the key the offline path reads back.
                        Snippets.setSP(Constants.SP_TOP_ITEMS_MAIN, topItemsJson);
                        // Empty replies hide topItemsLay; the progress bar is hidden only after
                        // push_top_products has run.
                        if (topItemsList.size() > 0) {
                            push_top_products() ;
                            top_row.findViewById(R.id.topItemsPb).setVisibility(View.GONE);
                        } else
                            top_row.findViewById(R.id.topItemsLay).setVisibility(View.GONE);
                    } else
                        top_row.findViewById(R.id.topItemsLay).setVisibility(View.GONE);
                } else
                    top_row.findViewById(R.id.topItemsLay).setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                top_row.findViewById(R.id.topItemsLay).setVisibility(View.GONE);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (Snippets.isOnline(MainActivity.this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else {
            // The offline path reads the list saved under Constants.SP_TOP_ITEMS_MAIN, and
            // networkError runs only when that entry equals the Constants.FALSE marker.
            if (!Snippets.getSP(Constants.SP_TOP_ITEMS_MAIN).equals(Constants.FALSE)) {
                try {
                    // If fastjson throws, the exception is printed and topItemsList keeps its
                    // earlier contents, which the size check below then uses.
                    topItemsList = (List<ProductListModel>) JSON.parseArray(Snippets.getSP(Constants.SP_TOP_ITEMS_MAIN), ProductListModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When offline, the top row's progress bar is not hidden, because only the online
                // success branch hides topItemsPb.
                if (topItemsList != null && topItemsList.size() > 0)
                    push_top_products();
            } else
                networkError();
        }
    }

/*
 * Builds the home screen's scrolling rows and sends the user to the right screen when something on
 * it is tapped. Product lists held in fields are inflated into horizontal rows by
 * populateHorizontalList, and group rows are built from the group tree by populateCoworkerList and
 * populateFactoryList. Each product card gets two tags: a position index, and a keyed tag naming
 * its source list. The shared onClick reads both tags to look the item up again in the matching
 * field list. Those lists must still hold the same items, in the same order, as when the cards
 * were built.
 */
/**
 * Home screen activity: populates the home screen lists (horizontal product rows,
 * coworker and factory group rows) and routes clicks from the home screen to the
 * other activities.
 */
    /**
     * Inflates one card per model into layOut, then hides spinners and schedules a scroll for the
     * row. numOfRow is used only for group product rows, to pick both the data slot and the row
     * view.
     */
    private void populateHorizontalList(List<ProductListModel> modelList, LinearLayout layOut, int numOfRow) {
        for (int i = 0; i < modelList.size(); i++) {
            View row;
            // The condition short-circuits, so prices are parsed only when the flag is on and the
            // model asks to show its previous price. Both prices must then be integer strings, or
            // Integer.parseInt throws. The struck-through layout is used only for an available
            // item (availability 0) whose current price is below a nonzero previous price, for
            // example 900 against 1200.
            if (Constants.ShowPrvPriceMainPage
                    && modelList.get(i).getShowPrevPrice()
                    && Integer.parseInt(modelList.get(i).getPrice()) <
                    Integer.parseInt(modelList.get(i).getPrevPrice())
                    && modelList.get(i).getAvailability() == 0
                    && !modelList.get(i).getPrevPrice().equals("0"))
                row = LayoutInflater.from(this).inflate(R.layout.item_product_vertical, layOut, false);
            else
                row = LayoutInflater.from(this).inflate(R.layout.item_product_vertical_without_prvprice, layOut, false);

            ProductListModel model = modelList.get(i);


            ImageView image = (ImageView) row.findViewById(R.id.image);
            if (model.getThumbnail() != null && !model.getThumbnail().equals("")) {

                Picasso.with(this)
                        .load(Constants.WEB_SERVER + model.getThumbnail())
                        .placeholder(R.drawable.default_product)
                        .error(R.drawable.default_product)

                        .into(image);
            } else
                image.setImageResource(R.drawable.default_product);

            // The image's tag is set to the same position index as the card's.
            image.setTag(i);

            TextView title = (TextView) row.findViewById(R.id.title);
            title.setText(model.getTitle());

            TextView caption = (TextView) row.findViewById(R.id.price);
            // A price of "0" hides the price label. The availability switch below may still change
            // its text, but it never makes the label visible again.
            if (model.getPrice().equals("0"))
                caption.setVisibility(View.INVISIBLE);
            else
                caption.setText(
                        Constants.persianNumbers(Constants.formatPrice(model.getPrice())) +
                                getString(R.string.rial));
            // This is the layout test above without the nonzero previous-price check, so a
            // previous price of "0" reaches the inner branch and is hidden there.
            if (Constants.ShowPrvPriceMainPage
                    && modelList.get(i).getShowPrevPrice()
                    && Integer.parseInt(modelList.get(i).getPrice()) <
                    Integer.parseInt(modelList.get(i).getPrevPrice())
                    && modelList.get(i).getAvailability() == 0) {
                TextView preprice = (TextView) row.findViewById(R.id.preprice);
                if (model.getPrevPrice().equals("0"))
                    preprice.setVisibility(View.INVISIBLE);
                else {
                    int prvprice = Integer.parseInt(model.getPrevPrice());
                    int cprice = Integer.parseInt(model.getPrice());

                    // Repeats the comparison already guaranteed by the outer condition, so in
                    // practice the else branch only runs if the prices change between the two
                    // checks.
                    if (cprice < prvprice) {

                        preprice.setText(
                                Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())) +
                                        getString(R.string.rial));
                        // OR-ing the flag keeps whatever paint flags the view already has and adds
                        // strike-through.
                        preprice.setPaintFlags(preprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        preprice.setVisibility(View.VISIBLE);
                    } else {
                        preprice.setVisibility(View.INVISIBLE);

                    }
                }
            }
            // Availability 0 keeps the price text. Codes 1 to 3 replace the price with a fixed
            // status label and colour. Any other code leaves the label as set above.
            switch (model.getAvailability()) {
                case 0:
                    break;
                case 1:
                    caption.setText("ناموجود");
                    caption.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 2:
                    caption.setText("به زودی");
                    caption.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case 3:
                    caption.setText("توقف تولید");
                    caption.setTextColor(getResources().getColor(R.color.gray));
                    break;
            }


            CardView cardView = (CardView) row.findViewById(R.id.productCV);
            // Position index read back by onClick, and by the group-row listener below, to find
            // the model.
            cardView.setTag(i);

            // the keyed tag tells onClick which list the card belongs to
            if (layOut.getId() == R.id.newItemsLinear) {
                cardView.setTag(R.id.productCV, 0);
                cardView.setOnClickListener(this);

            } else if (layOut.getId() == R.id.topItemsLinear) {
                cardView.setTag(R.id.productCV, 1);
                cardView.setOnClickListener(this);

            } else if (layOut.getId() == R.id.pishnahadItemsLinear) {
                cardView.setTag(R.id.productCV, 2);
                cardView.setOnClickListener(this);

            } else if (layOut.getId() == R.id.groupProductItemsLinear) {
                // Group rows are never handled by the shared onClick, because its productCV case
                // checks only 0 to 2. So these cards get their own listener.
                cardView.setTag(R.id.productCV, 3);

                // The listener captures the card and numOfRow. When tapped, it reads the card's
                // index tag to look up the product in this row's slot of groupProductsItemsList.
                CardView finalCardView = cardView;
                cardView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        openProductActivity(
                                groupProductsItemsList[numOfRow]
                                        .get((Integer) finalCardView.getTag()).getId(),
                                groupProductsItemsList[numOfRow]
                                        .get((Integer) finalCardView.getTag()).getTitle(),
                                groupProductsItemsList[numOfRow]
                                        .get((Integer) finalCardView.getTag()).getThumbnail(),
                                groupProductsItemsList[numOfRow]
                                        .get((Integer) finalCardView.getTag()).getLink(), false
                        );
                    }
                });
            }


            // The row is inflated with attachToRoot false, so it is added here explicitly, in list
            // order.
            layOut.addView(row);

        }
        // Applied after every row is added, so the newly inflated cards get the font too.
        Snippets.setFontForActivity(layOut);
        // Each call hides the spinner of every row whose list is already non-empty, not just the
        // row that was filled. A later call can therefore clear spinners for rows filled earlier.
        if (topItemsList.size() > 0)
            top_row.findViewById(R.id.topItemsPb).setVisibility(View.GONE);
        if (newItemsList.size() > 0)
            new_row.findViewById(R.id.newItemsPb).setVisibility(View.GONE);
        if (pishnahadiItemList.size() > 0)
            pishnahadi_row.findViewById(R.id.pishnahadItemsPb).setVisibility(View.GONE);
        if (coworkerItemList.size() > 0)
            coworker_row.findViewById(R.id.coworkerItemsPb).setVisibility(View.GONE);

        // Tests only the array length, not this row's list, so group row numOfRow loses its
        // spinner whenever any group slot exists, once that row view is in the list.
        if (groupProductsItemsList.length > 0 && numOfRow < group_products_row.size())
            group_products_row.get(numOfRow).findViewById(R.id.groupProductItemsPb).setVisibility(View.GONE);

        if (layOut.getId() == R.id.newItemsLinear) {

            if (newItemsList.size() > 0) {
                final HorizontalScrollView scrollview = (HorizontalScrollView) new_row.findViewById(R.id.newItemsHorizontalScrollView);
                // The scroll is posted rather than done at once, so it runs after the just-added
                // cards have been laid out and the scroll view knows its full width. It then jumps
                // to the right edge.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
            }
        } else if (layOut.getId() == R.id.topItemsLinear) {
            if (topItemsList.size() > 0) {

                final HorizontalScrollView scrollview = (HorizontalScrollView) top_row.findViewById(R.id.topItemsHorizontalScrollView);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });

            }
        } else if (layOut.getId() == R.id.coworkerItemsLinear) {
            if (coworkerItemList.size() > 0) {
                final HorizontalScrollView scrollview = (HorizontalScrollView) coworker_row.findViewById(R.id.coworkerItemsHorizontalScrollView);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
            }
        } else if (layOut.getId() == R.id.pishnahadItemsLinear) {
            if (pishnahadiItemList.size() > 0) {

                final HorizontalScrollView scrollview = (HorizontalScrollView) pishnahadi_row.findViewById(R.id.pishnahadItemsHorizontalScrollView);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
            }
        } else if (layOut.getId() == R.id.groupProductItemsLinear) {
            if (groupProductsItemsList.length > 0) {

                final HorizontalScrollView scrollview = (HorizontalScrollView) group_products_row.get(numOfRow).findViewById(R.id.groupProducsItemsHorizontalScrollView);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                    }
                });
            }
        }
    }

    /**
     * Builds one row for every leaf group under groupid, tinted with the configured accent colour.
     * Each row hands its list, spinner and date label to downloadProductList to fill.
     */
    private void populateCoworkerList(LinearLayout layOut, int groupid) {
        int iColor;
        try {
            // If anything goes wrong parsing the configured colour, such as a malformed or missing
            // string, colorAccent is used instead.
            iColor = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {
            iColor = getResources().getColor(R.color.colorAccent);
        }
        List<GroupModel> groupList;
        List<GroupModel> withoutSubGroupList = new ArrayList<>();
        // This result is replaced on the next line before it is read.
        groupList = JSON.parseArray(Snippets.getSP(Constants.SP_GROUPS), GroupModel.class);
        groupList = GroupModel.getGroupListByParentId(groupid);
        // size() is re-read on every pass, so children appended here are visited too, and the list
        // grows level by level into every descendant. For example, [A, B] where A has child A1
        // becomes [A, B, A1], and then A1's children are appended as well.
        for (int k = 0; k < groupList.size(); k++)
            groupList.addAll(GroupModel.getGroupListByParentId(groupList.get(k).getId()));

        // Keeps only groups with no children. In the example above, B and A1 would get rows, but A
        // would not.
        for (int j = 0; j < groupList.size(); j++) {

            int count = GroupModel.getGroupListByParentId(groupList.get(j).getId()).size();
            if (count == 0) {
                withoutSubGroupList.add(groupList.get(j));
            }
        }
        for (int i = 0; i < withoutSubGroupList.size(); i++) {

            View row = LayoutInflater.from(this).inflate(R.layout.item_coworker_vertical, layOut, false);

            GroupModel model = withoutSubGroupList.get(i);
            RelativeLayout Rltcoworker = (RelativeLayout) row.findViewById(R.id.Rltcoworker);
            CardView coworkerCV = (CardView) row.findViewById(R.id.coworkerCV);
            Rltcoworker.setBackgroundColor(iColor);
            coworkerCV.setBackgroundColor(iColor);

            TextView lbl_coworker_title = (TextView) row.findViewById(R.id.lbl_coworker_title);
            TextView lbl_coworker_date = (TextView) row.findViewById(R.id.lbl_coworker_date);
            RecyclerView list_coworker = (RecyclerView) row.findViewById(R.id.list_coworker);
            ProgressBar pb_coworker_loading = (ProgressBar) row.findViewById(R.id.pb_coworker_loading);
            pb_coworker_loading.setBackgroundColor(iColor);
            Button btn_all_products = (Button) row.findViewById(R.id.btn_all_products);
            btn_all_products.setBackgroundColor(iColor);
            lbl_coworker_date.setTypeface(AppController.BoldFontiran);
            lbl_coworker_title.setText(model.getTitle());
            downloadProductList(withoutSubGroupList.get(i).getId(), list_coworker, pb_coworker_loading, lbl_coworker_date, withoutSubGroupList.get(i));

            // Copied into an effectively final local so the click listener can capture the index.
            int finalI22 = i;
            btn_all_products.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProductListActivity2(0,
                            withoutSubGroupList.get(finalI22).getTitle(),
                            withoutSubGroupList.get(finalI22).getKalaCount(),
                            withoutSubGroupList.get(finalI22).getLink(),
                            withoutSubGroupList.get(finalI22).getId());
                }
            });


            layOut.addView(row);

        }


        Snippets.setFontForActivity(layOut);
        // The outer coworker row may not have been inflated, in which case its spinner and scroll
        // steps are skipped.
        if (coworker_row != null) {
            coworker_row.findViewById(R.id.coworkerItemsPb).setVisibility(View.GONE);

            final HorizontalScrollView scrollview = (HorizontalScrollView) coworker_row.findViewById(R.id.coworkerItemsHorizontalScrollView);
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Does the same descendant walk and leaf filter as populateCoworkerList, but starts from the
     * fixed parent id 23493 and applies no colour tinting.
     */
    private void populateFactoryList(LinearLayout layOut) {
        List<GroupModel> withoutSubGroupList = new ArrayList<>();
        List<GroupModel> groupList;
        // Unlike the coworker version, this does not use the stored group list, only
        // GroupModel.getGroupListByParentId.
        groupList = GroupModel.getGroupListByParentId(23493);
        for (int k = 0; k < groupList.size(); k++)
            groupList.addAll(GroupModel.getGroupListByParentId(groupList.get(k).getId()));

        for (int j = 0; j < groupList.size(); j++) {

            int count = GroupModel.getGroupListByParentId(groupList.get(j).getId()).size();
            if (count == 0) {
                withoutSubGroupList.add(groupList.get(j));
            }
        }
        for (int i = 0; i < withoutSubGroupList.size(); i++) {

            View row = LayoutInflater.from(this).inflate(R.layout.item_coworker_vertical, layOut, false);
            GroupModel model = withoutSubGroupList.get(i);
            TextView lbl_coworker_title = (TextView) row.findViewById(R.id.lbl_coworker_title);
            TextView lbl_coworker_date = (TextView) row.findViewById(R.id.lbl_coworker_date);
            RecyclerView list_coworker = (RecyclerView) row.findViewById(R.id.list_coworker);
            ProgressBar pb_coworker_loading = (ProgressBar) row.findViewById(R.id.pb_coworker_loading);
            Button btn_all_products = (Button) row.findViewById(R.id.btn_all_products);
            lbl_coworker_date.setTypeface(AppController.BoldFontiran);
            lbl_coworker_title.setText(model.getTitle());
            downloadProductList(withoutSubGroupList.get(i).getId(), list_coworker, pb_coworker_loading, lbl_coworker_date, withoutSubGroupList.get(i));
            int finalI1 = i;
            btn_all_products.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProductListActivity2(0,
                            withoutSubGroupList.get(finalI1).getTitle(),
                            withoutSubGroupList.get(finalI1).getKalaCount(),
                            withoutSubGroupList.get(finalI1).getLink(),
                            withoutSubGroupList.get(finalI1).getId());
                }
            });


            layOut.addView(row);

        }


        Snippets.setFontForActivity(layOut);
        // Skipped while factory_row is unset. The rows are still added to layOut.
        if (factory_row != null) {
            factory_row.findViewById(R.id.factoryItemsPb).setVisibility(View.GONE);

            final HorizontalScrollView scrollview = (HorizontalScrollView) factory_row.findViewById(R.id.factoryItemsHorizontalScrollView);
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_RIGHT);
                }
            });
        }
    }

    private void populateFactoryList() {

    }

    /**
     * Shared click handler for toolbar buttons, the "full list" buttons and cards. Cards rely on
     * their integer tags being valid indexes into the field lists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarShoppingCart:

                Intent intent = new Intent(MainActivity.this, ProductShoppingCartActivity.class);
                startActivity(intent);

                break;


            case R.id.newItemsFullList:
                // groupid is always appended here, even when parentId is 0. For example, parentId
                // 12 gives PRODUCTS_LINK + "?groupid=12". The first argument, 0, 1 or 2, matches
                // the list kind used by the card tags.
                String new_list_url = Constants.PRODUCTS_LINK + "?groupid=" + parentId;

                openProductListActivity(
                        0,
                        getString(R.string.new_products),
                        0,
                        new_list_url
                );
                break;

            case R.id.topItemsFullList:
                String top_list_url = Constants.PRODUCTS_LINK + "?groupid=" + parentId;
                openProductListActivity(
                        1,
                        getString(R.string.top_selling_products),
                        0,
                        top_list_url
                );
                break;
            case R.id.pishnahadItemsFullList:
                String pishnahadi_list_url = Constants.PRODUCTS_LINK + "?groupid=" + parentId;
                openProductListActivity(
                        2,
                        "پیشنهاد " + getResources().getString(R.string.commercial_name),
                        0,
                        pishnahadi_list_url
                );
                break;

            case R.id.articleItemsFullList:
                String url;
                // The groupid filter is added only for a nonzero parentId. The root screen uses
                // the bare article endpoint.
                if (parentId != 0)
                    url = Constants.HOME_ARTICLES + "?groupid=" + parentId;
                else
                    url = Constants.HOME_ARTICLES;
                openArticleListActivity(
                        0,
                        getString(R.string.latest_articles),
                        0,
                        url);
                break;

            case R.id.newsItemsFullList:
                String url2;
                if (parentId != 0)
                    url2 = Constants.HOME_NEWS + "?groupid=" + parentId;
                else
                    url2 = Constants.HOME_NEWS;

                openNewsListActivity(
                        0,
                        getString(R.string.latest_news),
                        0,
                        url2);
                break;

            case R.id.viewAllGroupsBtn:

                Intent i = new Intent(this, GroupListActivity.class);
                // The group list screen opens under this screen's parent group.
                i.putExtra(Constants.PARENT_ID, parentId);
                startActivity(i);
                break;
            case R.id.articleCV:
                // When APP_ID has that exact value, the article opens in its own activity.
                // Otherwise its document id is put into a DocsPage URL and shown in a
                // FinestWebView with accent-coloured bars.
                if (Constants.APP_ID.equals("monotell")) {
                    openArticleActivity(articlesList.get((Integer) v.getTag()));
                } else {


                    String PageUrl = Constants.WEB_SERVER + "/DocsPage.aspx?dId=" + articlesList.get((Integer) v.getTag()).getDocumentId();

                    new FinestWebView.Builder(this)
                            .titleDefault(articlesList.get((Integer) v.getTag()).getTitle())
                            .toolbarColorRes(R.color.colorAccent)
                            .statusBarColorRes(R.color.colorAccent)

                            .show(PageUrl);
                }
                break;
            case R.id.newsCV:
                openNewsActivity(newsList.get((Integer) v.getTag()));
                break;
            case R.id.cv1:
            case R.id.cv2:
                // A group with subgroups opens another MainActivity with that group as parent, so
                // nested home screens stack up as the user drills down. Leaf groups open a product
                // list in the style chosen by PRODUCT_LIST_TYPE. Values other than 1 or 2 do
                // nothing.
                if (GroupModel.groupHasSubgroup(groupList.get((Integer) v.getTag()).getId())) {
                    Intent j = new Intent(this, MainActivity.class);
                    j.putExtra(Constants.PARENT_ID, groupList.get((Integer) v.getTag()).getId());
                    j.putExtra(Constants.TITLE, groupList.get((Integer) v.getTag()).getTitle());
                    startActivity(j);
                } else {
                    if (Constants.PRODUCT_LIST_TYPE == 2)
                        openProductListActivity(
                                0,
                                groupList.get((Integer) v.getTag()).getTitle(),
                                groupList.get((Integer) v.getTag()).getKalaCount(),
                                groupList.get((Integer) v.getTag()).getLink()
                        );
                    else if (Constants.PRODUCT_LIST_TYPE == 1)
                        openProductListActivity2(
                                0,
                                groupList.get((Integer) v.getTag()).getTitle(),
                                groupList.get((Integer) v.getTag()).getKalaCount(),
                                groupList.get((Integer) v.getTag()).getLink(), groupList.get((Integer) v.getTag()).getId()
                        );

                }
                break;
            case R.id.productCV:
                // The keyed tag picks the source list: 0 for new items, 1 for top sellers and 2
                // for the suggested items. Group-row cards, tagged 3, have their own listener and
                // never reach this case.
                if ((Integer) v.getTag(R.id.productCV) == 0) {
                    openProductActivity(
                            newItemsList.get((Integer) v.getTag()).getId(),
                            newItemsList.get((Integer) v.getTag()).getTitle(),
                            newItemsList.get((Integer) v.getTag()).getThumbnail(),
                            newItemsList.get((Integer) v.getTag()).getLink(),
                            false
                    );
                } else if ((Integer) v.getTag(R.id.productCV) == 1) {
                    openProductActivity(
                            topItemsList.get((Integer) v.getTag()).getId(),
                            topItemsList.get((Integer) v.getTag()).getTitle(),
                            topItemsList.get((Integer) v.getTag()).getThumbnail(),
                            topItemsList.get((Integer) v.getTag()).getLink(),
                            false
                    );
                } else if ((Integer) v.getTag(R.id.productCV) == 2) {
                    openProductActivity(
                            pishnahadiItemList.get((Integer) v.getTag()).getId(),
                            pishnahadiItemList.get((Integer) v.getTag()).getTitle(),
                            pishnahadiItemList.get((Integer) v.getTag()).getThumbnail(),
                            pishnahadiItemList.get((Integer) v.getTag()).getLink(),
                            false
                    );
                }
                break;


            case R.id.productSpecialCV:
                // Special-offer cards are the only path that passes true as the last argument to
                // openProductActivity.
                openProductActivity(
                        specialOfferList.get((Integer) v.getTag()).getId(),
                        specialOfferList.get((Integer) v.getTag()).getTitle(),
                        specialOfferList.get((Integer) v.getTag()).getThumbnail(),
                        specialOfferList.get((Integer) v.getTag()).getLink(),
                        true
                );
                break;
            case R.id.toolbarSearch:
                Intent in = new Intent(this, SearchActivity.class);
                startActivity(in);
                break;
        }
    }

/*
 * Builds the store's home screen as a vertical stack of sections inside mainActivityBaseLinearLay,
 * in the sequence given by the order codes in AppController.order_app. chainView clears any
 * earlier sections and then, for each code, either starts a download or inflates a section
 * directly. Network replies come back through onResponse, which routes them by request tag to
 * parsers that fill fields such as homeLists before rows are inflated. Taps on slider pages, the
 * banner and list cards become Intents for the product, list, article or news screens, with ids
 * and links passed as extras. parentId selects the group level shown, and several sections appear
 * only when it is 0.
 */
/**
 * The activity is its own callback for slider clicks, page changes, network replies and the two
 * adapter interfaces, so the same instance is handed to all of them.
 */

    private void openArticleActivity(ArticleListModel articleListModel) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, articleListModel.getDocumentId());
        intent.putExtra(Constants.TITLE, articleListModel.getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, articleListModel.getImage());
        intent.putExtra(Constants.LINK, articleListModel.getLink());
        startActivity(intent);
    }

    private void openNewsActivity(NewsListModel newsListModel) {
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, newsListModel.getNewsId());
        intent.putExtra(Constants.TITLE, newsListModel.getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, newsListModel.getImage());
        intent.putExtra(Constants.LINK, newsListModel.getLink());
        startActivity(intent);
    }

    /**
     * The is_super_market extra is read from AppController.settingModel each time a list is
     * opened, so the list screen always gets the current quick-cart setting.
     */
    private void openProductListActivity(int viewResId, String s, int maxGroupRows, String link) {
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra("is_super_market", AppController.settingModel.getAddToQuickCart());
        startActivity(intent);
    }

    private void openProductListWithGroupActivity(int viewResId, String s, int maxGroupRows, String link, int groupId) {
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.GROUP_ID, groupId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra("is_super_market", AppController.settingModel.getAddToQuickCart());
        startActivity(intent);
    }

    /**
     * Unlike the other list launchers, this one targets AhanyabProductListActivity and sends a
     * group id but no is_super_market flag.
     */
    private void openProductListActivity2(int viewResId, String s, int maxGroupRows, String link, int group_id) {
        Intent intent = new Intent(this, AhanyabProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra(Constants.GROUP_ID, group_id);
        startActivity(intent);
    }

    private void openArticleListActivity(int viewResId, String s, int maxGroupRows, String link) {
        Intent intent = new Intent(this, ArticleListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        startActivity(intent);
    }

    private void openNewsListActivity(int viewResId, String s, int maxGroupRows, String link) {
        Intent intent = new Intent(this, NewsListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, viewResId);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.MAX_NUMBER, maxGroupRows);
        intent.putExtra(Constants.LINK, link);
        startActivity(intent);
    }

    /**
     * Link-driven callers pass id 0 and empty title and image, leaving the product screen to rely
     * on the link; the remaining-time extra is added only for special offers.
     */
    private void openProductActivity(int id, String s, String thumbnail, String link, boolean isSpecialOffer) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, id);
        intent.putExtra(Constants.TITLE, s);
        intent.putExtra(Constants.HEADER_IMAGE, thumbnail);
        intent.putExtra(Constants.IS_SPECIAL_OFFER, isSpecialOffer);
        if (isSpecialOffer) {
            intent.putExtra(Constants.IS_SPECIAL_OFFER_REMAINING, specialOfferEndTimeMS);
        }
        intent.putExtra(Constants.LINK, link);
        startActivity(intent);
    }

    /**
     * Same launch as the private overload, but every extra comes from the model; isSpecialOffer
     * decides whether specialOfferEndTimeMS is attached.
     */
    public void openProductActivity(ProductListModel productListModel) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, productListModel.getId());
        intent.putExtra(Constants.TITLE, productListModel.getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, productListModel.getThumbnail());
        intent.putExtra(Constants.IS_SPECIAL_OFFER, productListModel.isSpecialOffer);
        if (productListModel.isSpecialOffer) {
            intent.putExtra(Constants.IS_SPECIAL_OFFER_REMAINING, specialOfferEndTimeMS);
        }
        intent.putExtra(Constants.LINK, productListModel.getLink());
        startActivity(intent);

    }

    /**
     * Page-change events need no handling here; these three empty bodies only satisfy
     * ViewPagerEx.OnPageChangeListener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Bundle bundle = slider.getBundle();
        // Slides whose link is missing or shorter than 8 characters are ignored, so a tap on them
        // does nothing.
        if (bundle.getString(Constants.LINK, Constants.FALSE).length() >= 8) {
            // Types 1, 3 and 4 all open the generic product list with only the link, type 0 opens
            // a single product, and type 2 hands a URL to an external viewer; any other type does
            // nothing.
            switch (bundle.getInt(Constants.TYPE)) {
                case 0:
                    openProductActivity(0, "", "", bundle.getString(Constants.LINK), false);
                    break;
                case 1:
                    openProductListActivity(0, "", 0, bundle.getString(Constants.LINK));

                    break;
                case 2: {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    String url = bundle.getString("LINK");
                    if (url != null) {
                        // relative links are resolved against the web server
                        Character firstChar = url.charAt(0);
                        Character Two = url.charAt(1);
                        if (firstChar == '/') {
                            if (Two != 'w' && Two != 'h')
                                url = Constants.WEB_SERVER + url;
                            else
                                url = url.substring(1);
                        }
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }

                    break;
                }
                case 3:
                    openProductListActivity(0, "", 0, bundle.getString(Constants.LINK));
                    break;
                case 4:
                    openProductListActivity(0, "", 0, bundle.getString(Constants.LINK));
                    break;
            }
        }

    }

    @Override
    public void onResponse(String response, String tag) {
        // Replies whose tag matches neither constant are dropped.
        if (tag.equals(Constants.HOME_LISTS_LINK))
            parseHomeLists(response);
        else if (tag.equals(Constants.HOME_BANNER))
            push_banner(response);
    }

    /**
     * A reply with status other than 1 leaves the previous homeLists untouched and builds no rows;
     * malformed JSON is only logged.
     */
    private void parseHomeLists(String response) {
        Gson gson = new Gson();

        Type collectionType = new TypeToken<FeedBackModel<ListProductModel>>() {
        }.getType();
        try {
            FeedBackModel<ListProductModel> feedBackModel = gson.fromJson(response, collectionType);
            if (feedBackModel.getStatus() == 1) {
                homeLists = feedBackModel.getValueList();
                push_lists();
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner only after the image loads; if parsing yields no banner or the image fails,
     * the banner view is hidden instead.
     */
    private void populateHomeBanner(String response, final ImageView image) {
        Gson gson = new Gson();

        Type collectionType = new TypeToken<FeedBackModel<HomeSlideModel>>() {
        }.getType();
        HomeSlideModel homeBanner = null;
        try {
            FeedBackModel<HomeSlideModel> feedBackModel = gson.fromJson(response, collectionType);
            if (feedBackModel.getStatus() == 1 && feedBackModel.getValueList().size() > 0) {
                // Only the first element of the value list is used; any other entries are ignored.
                homeBanner = feedBackModel.getValueList().get(0);
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (homeBanner != null) {
            // The image is scaled to the full screen width with a 4:1 ratio, for example 1080 px
            // wide gives 1080 x 270.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            final HomeSlideModel finalBanner = homeBanner;
            String temp = Constants.WEB_SERVER + "/" + homeBanner.getImage();
            Picasso
                    .with(this)
                    .load(temp)
                    .resize(width, width / 4)
                    .into(image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // Visibility and the click handler are set only on success, so an
                            // image that never loads leaves no clickable banner.
                            banner_row.findViewById(R.id.banner).setVisibility(View.VISIBLE);
                            banner_row.findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onBannerClick(finalBanner);
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            // The error path looks up the banner through the activity's own view
                            // tree rather than through banner_row.
                            findViewById(R.id.banner).setVisibility(View.GONE);
                        }
                    });
        } else {
            findViewById(R.id.banner).setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the slider type handling, but without the 8-character link check, and link and type
     * come from the banner model.
     */
    private void onBannerClick(HomeSlideModel banner) {
        String url = banner.getLink();
        switch (banner.getType()) {
            case 0:
                openProductActivity(0, "", "", url, false);
                break;
            case 1:
                openProductListActivity(0, "", 0, url);
                break;
            case 2: {
                Intent i = new Intent(Intent.ACTION_VIEW);
                if (url != null) {
                    Character firstChar = url.charAt(0);
                    Character Two = url.charAt(1);
                    if (firstChar == '/') {
                        if (Two != 'w' && Two != 'h')
                            url = Constants.WEB_SERVER + url;
                        else
                            url = url.substring(1);
                    }
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }

                break;
            }
            case 3:
                openProductListActivity(0, "", 0, url);
                break;
            case 4:
                openProductListActivity(0, "", 0, url);
                break;
        }
    }

    /**
     * Lays out the home lists as rows of two square cards, each card half of the screen width
     * minus 28 dp of margins.
     */
    private void populateHomeLists(List<ListProductModel> homeLists, LinearLayout baseLinear) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Example: a 1080 px wide screen where 28 dp is 84 px gives (1080 - 84) / 2 = 498 px per
        // card side.
        width = (width - Snippets.dpToPixels(this, 28)) / 2;
        // A null or empty list hides the whole container, so no empty section shows.
        if (homeLists == null || homeLists.size() == 0)
            baseLinear.setVisibility(View.GONE);
        else {
            int listCount = 0;
            // two lists per row, at most four rows
            for (int i = 0; i < homeLists.size() && listCount < 4; i++) {
                listCount++;
                View row = LayoutInflater.from(this).inflate(R.layout.item_home_lists_double, baseLinear, false);
                CardView cardView = (CardView) row.findViewById(R.id.cv1);
                ImageView image = (ImageView) row.findViewById(R.id.image1);
                try {
                    Picasso.with(this).load(Constants.WEB_SERVER + homeLists.get(i).getMobilePic())
                            .resize(width, width)
                            .placeholder(R.drawable.ic_no_image)
                            .error(R.drawable.ic_no_image)
                            .into(image);
                } catch (Exception e) {

                }
                cardView.getLayoutParams().width = width;
                cardView.getLayoutParams().height = width;
                cardView.setTag(i);
                // The loop index is copied into a final local because the click listener runs
                // later and needs the value it had for this card.
                final int finalI = i;
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProductListActivity(0, homeLists.get(finalI).getName(), 0, homeLists.get(finalI).getLink());
                    }
                });
                // When a second list exists, i is advanced inside the loop so the pair is consumed
                // together; with 5 lists, rows hold 0-1, 2-3 and 4 alone.
                if (i + 1 < homeLists.size()) {
                    i++;
                    ImageView image2 = (ImageView) row.findViewById(R.id.image2);
                    final CardView cv2 = (CardView) row.findViewById(R.id.cv2);
                    try {
                        Picasso.with(this).load(Constants.WEB_SERVER + homeLists.get(i).getMobilePic())
                                .resize(width, width)
                                .placeholder(R.drawable.ic_no_image)
                                .error(R.drawable.ic_no_image)
                                .into(image2);
                    } catch (Exception e) {

                    }
                    cv2.getLayoutParams().width = width;
                    cv2.getLayoutParams().height = width;
                    cv2.setTag(i);
                    final int finalII = i;
                    cv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openProductListActivity(0, homeLists.get(finalII).getName(), 0, homeLists.get(finalII).getLink());
                        }
                    });
                } else {
                    // An odd last list leaves the second card invisible but still sized, so the
                    // first card keeps its half-width position instead of stretching.
                    CardView cv2 = (CardView) row.findViewById(R.id.cv2);
                    cv2.setVisibility(View.INVISIBLE);
                    ImageView image2 = (ImageView) row.findViewById(R.id.image2);
                    Picasso
                            .with(this)
                            .load(R.drawable.add_to_shopping_cart)
                            .resize(width, width)
                            .centerCrop()
                            .into(image2);
                    cv2.getLayoutParams().width = width;
                    cv2.getLayoutParams().height = width;
                    row.findViewById(R.id.image2).setVisibility(View.INVISIBLE);
                }
                // Each row is appended after the existing children, so rows appear in list order.
                baseLinear.addView(row);
            }
            baseLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Failures and offline notices cause no UI change; sections whose download fails simply never
     * appear.
     */
    @Override
    public void onError(VolleyError error, String tag) {

    }

    @Override
    public void onOffline(String tag) {

    }

    /**
     * Rebuilds every section from the order codes; codes are handled in list order, so the order
     * list alone decides the screen's layout.
     */
    private void chainView(ArrayList<Integer> orders, Bundle savedInstanceState) {
        swipe_refresh.setRefreshing(false);
        // After the counter reset, every child of the base layout except the first is removed, so
        // refreshing does not stack duplicate sections.
        part_eight_counter = 0;
        group_products_row.clear();
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).
                removeViews(1,
                        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).getChildCount() - 1);
        for (int i = 0; i < orders.size(); i++) {
            // On a fresh start every known code is dispatched; codes not listed in the switch are
            // skipped.
            if (savedInstanceState == null) {
                switch (orders.get(i)) {
                    case 1:
                        downloadNewItemsList();
                        break;
                    case 7:
                        if (parentId == 0)
                            downloadHomeLists();
                        break;
                    case 9:
                        push_horizontal_group();
                        break;
                    // Code 11 picks the supermarket grid when Constants.AddToQuickCart is set,
                    // otherwise a grid with products for a sub-group or the plain group grid at
                    // the top level.
                    case 11: {
                        if (Constants.AddToQuickCart)
                            push_grid_group_for_supermarket();
                        else
                        if (parentId != 0)
                            push_grid_group_List_with_product();
                        else
                            push_grid_group();
                        break;
                    }
                    // The display type setting decides which product-group builder runs; value 1
                    // uses push_coworker_products and any other value uses pushProductsGroup.
                    case 8:
                        if (AppController.settingModel.getListDisplayType() == 1)
                            push_coworker_products();
                        else
                            pushProductsGroup();
                        break;
                    case 2:
                        downloadTopItemsList();
                        break;
                    case 4:
                        if (parentId == 0)
                            downloadSpecialOfferList();
                        break;
                    case 5:
                        if (parentId == 0)
                            downloadArticleList();
                        break;
                    case 6:
                        if (parentId == 0)
                            downloadNewsList();
                        break;
                    case 3:
                        if (parentId == 0)
                            downloadHomeBanner();
                        break;
                    case 0:
                        downloadPishnahadiItemsList();
                        break;
                }
            } else {
                new Gson();

                // When state is restored, the saved JSON strings are put back into the fields
                // before the section calls below run; codes 3, 6, 7 and 11 are not dispatched in
                // this path.
                newItemsJson = savedInstanceState.getString(Constants.SP_NEW_ITEMS_MAIN);
                topItemsJson = savedInstanceState.getString(Constants.SP_TOP_ITEMS_MAIN);
                specialOfferJson = savedInstanceState.getString(Constants.SP_SPECIAL_OFFER);
                articlesJson = savedInstanceState.getString(Constants.SP_ARTICLES_MAIN);
                // Special offers and articles are reloaded only at the top level, matching the
                // fresh-start rules.
                if (parentId == 0) {
                    if (orders.get(i) == 4)
                        downloadSpecialOfferList();
                    if (orders.get(i) == 5)
                        downloadArticleList();
                }
                if (orders.get(i) == 1)
                    downloadNewItemsList();
                if (orders.get(i) == 2)
                    downloadTopItemsList();
                if (orders.get(i) == 8) {
                    if (AppController.settingModel.getListDisplayType() == 1)
                        push_coworker_products();
                    else
                        pushProductsGroup();
                }

                if (orders.get(i) == 9)
                    push_horizontal_group();
                if (orders.get(i) == 0)
                    downloadPishnahadiItemsList();

            }

        }
    }

    /**
     * Fills the newest-items row, which must already be inflated into new_row, from newItemsList.
     */
    private void push_new_products() {
        // With quick cart on, items go into a horizontal RecyclerView with the supermarket
        // adapter; otherwise the scroll view is filled by populateHorizontalList. Only one of the
        // two stays visible.
        if (AppController.settingModel.getAddToQuickCart() == true) {
            newstItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter(newItemsList, this, this, true, "False");
            ((RecyclerView) new_row.findViewById(R.id.lst_newestItems)).setAdapter(newstItemSuperMaketGridProductAdapter);
            ((RecyclerView) new_row.findViewById(R.id.lst_newestItems)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) new_row.findViewById(R.id.lst_newestItems)).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) new_row.findViewById(R.id.newItemsHorizontalScrollView)).setVisibility(View.GONE);
        } else {
            ((RecyclerView) new_row.findViewById(R.id.lst_newestItems)).setVisibility(View.GONE);
            ((HorizontalScrollView) new_row.findViewById(R.id.newItemsHorizontalScrollView)).setVisibility(View.VISIBLE);
            populateHorizontalList(newItemsList, (LinearLayout) new_row.findViewById(R.id.newItemsLinear), 0);
        }
        // The title and full-list views are found through the activity, so they must already be
        // attached to the window.
        AppController.setTextviewTextColor((TextView) findViewById(R.id.newItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) findViewById(R.id.newItemsFullList));
        Snippets.setFontForActivity(new_row);
        // Text direction of the whole row follows the settings' LTR flag.
        if (AppController.settingModel.getLtr())
            Constants.setLtr(new_row.findViewById(R.id.newItemsLay));
        else
            Constants.setRtl(new_row.findViewById(R.id.newItemsLay));
    }

    private void push_horizontal_group() {
        // The base layout is passed only to supply layout parameters; addView then appends the row
        // after any sections already added.
        horizontal_group_row = LayoutInflater.from(this).inflate(R.layout.item_horizontal_group_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(horizontal_group_row);
        // groupList is replaced with the groups under parentId each time a group section is built.
        groupList = GroupModel.getGroupListByParentId(parentId);
        topHorizontalGroupListAdapter = new TopHorizontalGroupListAdapter(groupList, this);
        new TopGridGroupListAdapter(groupList, this);
        RecyclerView list = (RecyclerView) horizontal_group_row.findViewById(R.id.list_top_horizontal_group);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(topHorizontalGroupListAdapter);
    }

    private void push_grid_group() {
        horizontal_group_row = LayoutInflater.from(this).inflate(R.layout.item_horizontal_group_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(horizontal_group_row);
        groupList = GroupModel.getGroupListByParentId(parentId);
        TopGridGroupListAdapter topGridGroupListAdapter = new TopGridGroupListAdapter(groupList, this);
        RecyclerView list = (RecyclerView) horizontal_group_row.findViewById(R.id.list_top_horizontal_group);
        // Same groups and layout as the horizontal version, but shown in a three-column grid.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(topGridGroupListAdapter);
    }

/*
 * Builds the home screen's sections and checks for an app update. Most push_ methods fill a row
 * view held in a field (top_row, offer_row, pishnahadi_row, article_row, news_row, list_row,
 * banner_row) from a matching list field, so both must be set before the call. The product rows
 * show either a horizontal RecyclerView with a SuperMaketGridProductAdapter or a
 * HorizontalScrollView filled by a helper, depending on settingModel.getAddToQuickCart(). The
 * group rows are inflated here and appended to mainActivityBaseLinearLay, and every section takes
 * its LTR or RTL direction from settingModel.getLtr(). part_eight_counter is shared by
 * push_coworker_products and pushProductsGroup as the next index into
 * AppController.selected_group.
 */
/**
 * The activity passes itself twice to every SuperMaketGridProductAdapter it builds and once to
 * each group adapter, so callbacks from those adapters come back to this class through the
 * interfaces it implements.
 */

    private void push_grid_group_for_supermarket() {
        // Inflating against the base layout with attachToRoot false gives the row that parent's
        // layout params without attaching it, which is why addView follows explicitly.
        horizontal_group_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_horizontal_group_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(horizontal_group_row);
        // Replaces the groupList field with the subgroups of parentId rather than adding to it.
        groupList=GroupModel.getGroupListByParentId(parentId);
     final SuperMarketGridGroupListAdapter superMarketGridGroupListAdapter=new SuperMarketGridGroupListAdapter(groupList,MainActivity.this);
     RecyclerView list= (RecyclerView) horizontal_group_row.findViewById(R.id.list_top_horizontal_group);
     // A three-column grid, so groups wrap into rows of three. Compare the two-column grid in
     // push_grid_group_List_with_product.
     list.setLayoutManager(new GridLayoutManager(MainActivity.this,3));
     list.setAdapter(superMarketGridGroupListAdapter);
        // The direction goes on the inner items layout, not on the whole inflated row.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(horizontal_group_row.findViewById(R.id.horzontalGroupItemsLay));
        }else{
            Constants.setRtl(horizontal_group_row.findViewById(R.id.horzontalGroupItemsLay));

        }
    }

    private void push_coworker_products() {
        // A new row is inflated and appended on every call, so each call adds one more section at
        // the bottom of the base layout.
        coworker_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_coworker_product_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(coworker_row);
        // Reads selected_group at part_eight_counter with no bounds check. Unlike
        // pushProductsGroup, the caller must make sure the counter is below the list size.
        populateCoworkerList((LinearLayout) coworker_row.findViewById(R.id.coworkerItemsLinear),AppController.selected_group.get(part_eight_counter));

        AppController.setTextviewTextColor((TextView) coworker_row.findViewById(R.id.coworkerItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) coworker_row.findViewById(R.id.coworkerItemsFullList));
        TextView t = (TextView) coworker_row.findViewById(R.id.coworkerItemsTitle);
        // The same group id is looked up again just below. Both lookups happen before
        // part_eight_counter is advanced at the end, so they refer to the same group as the list
        // populated above.
        String ss= GroupModel.findGroupById(AppController.selected_group.get(part_eight_counter)).getTitle();
        t.setText(ss);
        final GroupModel g= GroupModel.findGroupById(AppController.selected_group.get(part_eight_counter));
        TextView m = (TextView) coworker_row.findViewById(R.id.coworkerItemsFullList);
        // A group whose parent id is 0 gets its full-list link hidden. The click listener is still
        // attached, but a GONE view receives no clicks.
        if (g.getParentId()==0)
            m.setVisibility(View.GONE);
        m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MultiSectionProductList receives the group's id and title through the GROUP_ID
                // and TITLE extras captured from g.
                Intent i = new Intent(MainActivity.this, MultiSectionProductList.class);
                i.putExtra("GROUP_ID", g.getId());
                i.putExtra("TITLE", g.getTitle());
                startActivity(i);

            }
        });
        Snippets.setFontForActivity(coworker_row);
        // Moves to the next selected group, so the next coworker row or group download uses the
        // following entry.
        part_eight_counter++;
    }

    private void pushProductsGroup() {
        try {
            // Does nothing once every selected group has been used, so extra calls are harmless
            // here.
            if (part_eight_counter < AppController.selected_group.size()) {
                // The current index is passed along with the group id so the download can tell
                // which position it belongs to.
                downloadProductOfGroup(AppController.selected_group.get(part_eight_counter), part_eight_counter);
                // If downloadProductOfGroup throws, this increment is skipped and the same group
                // is used on the next call.
                part_eight_counter++;
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failure leaves the screen without this section and
            // with no message.
            e.printStackTrace();

        }
    }

    private void push_top_products() {
        // The quick-cart setting picks the display mode. Exactly one of the RecyclerView and the
        // HorizontalScrollView is made visible in either branch.
        if (AppController.settingModel.getAddToQuickCart()) {
            topItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter(topItemsList, MainActivity.this, MainActivity.this, true,"False");
            ((RecyclerView) top_row.findViewById(R.id.lst_topItems)).setAdapter(topItemSuperMaketGridProductAdapter);
            ((RecyclerView) top_row.findViewById(R.id.lst_topItems)).setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) top_row.findViewById(R.id.lst_topItems)).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) top_row.findViewById(R.id.topItemsHorizontalScrollView)).setVisibility(View.GONE);
        } else {
            ((RecyclerView) top_row.findViewById(R.id.lst_topItems)).setVisibility(View.GONE);
            ((HorizontalScrollView) top_row.findViewById(R.id.topItemsHorizontalScrollView)).setVisibility(View.VISIBLE);
            // The non-quick-cart path builds the item views by hand into the scroll view's inner
            // LinearLayout.
            populateHorizontalList(topItemsList, (LinearLayout) top_row.findViewById(R.id.topItemsLinear), 0);

        }
        // Colour and font styling run after either branch, so both display modes get the same
        // title and full-list look.
        AppController.setTextviewTextColor((TextView) top_row.findViewById(R.id.topItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) top_row.findViewById(R.id.topItemsFullList));
        Snippets.setFontForActivity(top_row);
        // The top items layout takes the configured text direction, as every other section does.
        if (AppController.settingModel.getLtr()){
            Constants.setLtr(top_row.findViewById(R.id.topItemsLay));
        }else {
            Constants.setRtl(top_row.findViewById(R.id.topItemsLay));
        }
    }

    private void push_banner(String response) {
        // The raw response string is handed unchanged to populateHomeBanner along with the row's
        // banner ImageView.
        populateHomeBanner(response, (ImageView) banner_row.findViewById(R.id.banner));
    }

    private void push_offer_list() {
        // Every offer is flagged as special before either display path runs, so both the adapter
        // and populateSpecialOfferList see the flag.
        for (int i = 0; i < specialOfferList.size(); i++) {
            specialOfferList.get(i).setSpecialOffer(true);
        }
        if (AppController.settingModel.getAddToQuickCart()) {
            // The countdown views are looked up only in the quick-cart branch, so only that mode
            // sets the timer here.
            TextView day = (TextView) offer_row.findViewById(R.id.specialOfferDay);
            TextView hour = (TextView) offer_row.findViewById(R.id.specialOfferHour);
            TextView minute = (TextView) offer_row.findViewById(R.id.specialOfferMinute);
            TextView second = (TextView) offer_row.findViewById(R.id.specialOfferSecond);
            // Only the first offer's end date drives the timer, so an empty specialOfferList
            // throws IndexOutOfBoundsException in this branch. The value is parsed as a double and
            // truncated to a long, for example "12345.9" becomes 12345.
            specialOfferEndTimeMS = (long) Double.parseDouble(specialOfferList.get(0).getEndDateMS());
            // specialOfferLay is looked up on the whole activity rather than on offer_row and is
            // passed to setTimerValues with the four countdown fields.
            setTimerValues(specialOfferEndTimeMS, day, hour, minute, second, findViewById(R.id.specialOfferLay));
            specialOfferItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter(specialOfferList, MainActivity.this, MainActivity.this, true,"False");
            ((RecyclerView) offer_row.findViewById(R.id.lst_specialOffer)).setAdapter(specialOfferItemSuperMaketGridProductAdapter);
            ((RecyclerView) offer_row.findViewById(R.id.lst_specialOffer)).setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) offer_row.findViewById(R.id.lst_specialOffer)).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) offer_row.findViewById(R.id.specialOfferHorizontalScrollView)).setVisibility(View.GONE);
        } else {
            ((RecyclerView) offer_row.findViewById(R.id.lst_specialOffer)).setVisibility(View.GONE);
            ((HorizontalScrollView) offer_row.findViewById(R.id.specialOfferHorizontalScrollView)).setVisibility(View.VISIBLE);
            // The non-quick-cart path also receives offer_row itself, so populateSpecialOfferList
            // can reach views outside the inner LinearLayout.
            populateSpecialOfferList(specialOfferList, (LinearLayout) offer_row.findViewById(R.id.specialOfferLinear), offer_row);

        }
        // Only the title is coloured in this section. No background or font call is made for the
        // offer row here.
        AppController.setTextviewTextColor((TextView) offer_row.findViewById(R.id.specialOfferTitle));
        // The offer section's direction follows the same setting as the other sections.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(offer_row.findViewById(R.id.specialOfferLay));
        }else {
            Constants.setRtl(offer_row.findViewById(R.id.specialOfferLay));

        }
    }

    private void push_articles() {
        // Articles are always drawn by hand into the row's LinearLayout. There is no quick-cart
        // variant.
        populateArticleList(articlesList, (LinearLayout) article_row.findViewById(R.id.articleItemsLinear));
        AppController.setTextviewTextColor((TextView) article_row.findViewById(R.id.articleItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) article_row.findViewById(R.id.articleItemsFullList));
        // The font is applied after populating, so it also reaches the article views just added.
        Snippets.setFontForActivity(article_row);
        // The article layout takes the configured text direction.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(article_row.findViewById(R.id.articleLay));
        }else {
            Constants.setRtl(article_row.findViewById(R.id.articleLay));
        }
    }

    private void push_news() {
        // News works the same way as articles, with the same styling order.
        populateNewsList(newsList, (LinearLayout) news_row.findViewById(R.id.newsItemsLinear));
        AppController.setTextviewTextColor((TextView) news_row.findViewById(R.id.newsItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) news_row.findViewById(R.id.newsItemsFullList));
        Snippets.setFontForActivity(news_row);
        // The news layout takes the configured text direction.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(news_row.findViewById(R.id.newsLay));
        }else {
            Constants.setRtl(news_row.findViewById(R.id.newsLay));

        }
    }

    private void push_lists() {
        // The lists section has no styling or direction step. Everything is left to
        // populateHomeLists.
        populateHomeLists(homeLists, (LinearLayout) list_row.findViewById(R.id.listsLinearLay));

    }

    private void push_pishnahadi() {
        // Same two-mode choice as push_top_products, applied to the pishnahadi row.
        if (AppController.settingModel.getAddToQuickCart()) {
            pishnahadiItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter(pishnahadiItemList, MainActivity.this, MainActivity.this, true,"False");
            ((RecyclerView) pishnahadi_row.findViewById(R.id.lst_pishnahadiItems)).setAdapter(pishnahadiItemSuperMaketGridProductAdapter);
            ((RecyclerView) pishnahadi_row.findViewById(R.id.lst_pishnahadiItems)).setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) pishnahadi_row.findViewById(R.id.lst_pishnahadiItems)).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) pishnahadi_row.findViewById(R.id.pishnahadItemsHorizontalScrollView)).setVisibility(View.GONE);
        } else {
            ((RecyclerView) pishnahadi_row.findViewById(R.id.lst_pishnahadiItems)).setVisibility(View.GONE);
            ((HorizontalScrollView) pishnahadi_row.findViewById(R.id.pishnahadItemsHorizontalScrollView)).setVisibility(View.VISIBLE);
            // The non-quick-cart path fills pishnahadItemsLinear inside the row's scroll view.
            populateHorizontalList(pishnahadiItemList, (LinearLayout) pishnahadi_row.findViewById(R.id.pishnahadItemsLinear), 0);

        }

        // Title and full-list views are found through the activity rather than pishnahadi_row, so
        // the first view with that id in the activity's hierarchy is the one styled.
        AppController.setTextviewTextColor((TextView) findViewById(R.id.pishnahadItemsTitle));
        AppController.setTextViewBackgroundColor((TextView) findViewById(R.id.pishnahadItemsFullList));
        // For language "en" the title is commercial_name + "'s " + offer. Any other language puts
        // offer first, then a space, then commercial_name, so a new language needing another word
        // order has to be added here.
        if (AppController.settingModel.getLanguage().equals("en")) {
            ((TextView) findViewById(R.id.pishnahadItemsTitle)).setText(getResources().getString(R.string.commercial_name) + "'s " + getString(R.string.offer));
        } else {
            ((TextView) findViewById(R.id.pishnahadItemsTitle)).setText(getString(R.string.offer) + " " + getResources().getString(R.string.commercial_name));

        }
        // The font is applied to the row after the title text is set.
        Snippets.setFontForActivity(pishnahadi_row);
        // The pishnahadi layout takes the configured text direction.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(pishnahadi_row.findViewById(R.id.pishnahadItemsLay));
        }else {
            Constants.setRtl(pishnahadi_row.findViewById(R.id.pishnahadItemsLay));

        }
    }

    private void push_grid_group_List_with_product() {
        // Inflated against the base layout for its layout params. The row is appended only after
        // its adapter and layout manager are set up.
        grid_group_with_product_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_grid_group_with_product_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        List<GroupModel> parents = new ArrayList<>();
        // The subgroups of parentId become the grid's data. Each cell is built by
        // GridGroupWithProductAdapter.
        List<GroupModel> subgroups = GroupModel.getGroupListByParentId(parentId);
        final GridGroupWithProductAdapter gridGroupWithProductAdapter = new GridGroupWithProductAdapter(subgroups, MainActivity.this);
        // This grid lives in a NestedRcyclerView, not a plain RecyclerView, because it sits inside
        // the scrolling home layout.
        NestedRcyclerView list_grid_with_product_group = (NestedRcyclerView) grid_group_with_product_row.findViewById(R.id.list_grid_with_product_group);
        list_grid_with_product_group.setAdapter(gridGroupWithProductAdapter);
        // A two-column grid, so subgroups wrap into rows of two.
        list_grid_with_product_group.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(grid_group_with_product_row);
        // The direction goes on the row's inner items layout.
        if(AppController.settingModel.getLtr()){
            Constants.setLtr(grid_group_with_product_row.findViewById(R.id.gridGroupWithPoductItemsLay));
        }else {
            Constants.setRtl(grid_group_with_product_row.findViewById(R.id.gridGroupWithPoductItemsLay));
        }
    }

    // Compares the installed version with the server's version part by part and offers an update.
    private void call_update() {
        // With no server version configured, null or empty, the check is skipped and no dialog
        // appears.
        if (AppController.settingModel.getAndroidVersion() != null && !AppController.settingModel.getAndroidVersion().equals("")) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // The installed versionName must have at least three dot-separated numeric parts.
                // "1.2" throws ArrayIndexOutOfBoundsException and "1.2.b" throws
                // NumberFormatException, and both are swallowed at the catch, so no dialog
                // appears.
                String[] current_version = pInfo.versionName.toString().split("\\.");
                final String current1 = current_version[0];
                final String current2 = current_version[1];
                final String current3 = current_version[2];
                final int cur1 = Integer.parseInt(current1);
                final int cur2 = Integer.parseInt(current2);
                final int cur3 = Integer.parseInt(current3);

                // The server version string must meet the same three-numeric-part rule.
                String[] next_version = AppController.settingModel.getAndroidVersion().split("\\.");
                final String next1 = next_version[0];
                final String next2 = next_version[1];
                final String next3 = next_version[2];
                int nex1 = Integer.parseInt(next1);
                int nex2 = Integer.parseInt(next2);
                int nex3 = Integer.parseInt(next3);
                // The parts are tested in order: the first that differs decides; only a larger one asks.
                // For example, installed 2.0.5 and server 2.1.0: 2 > 2 fails, 1 > 0 holds, so the
                // second dialog appears. A fully equal version shows nothing.
                if (nex1 > cur1) {
                    // A major-part dialog. setCancelable(false) means it can only be left through
                    // its two buttons.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                    // The colour is set on the dialog's progress bar, and the same value is used
                    // in all three dialogs.
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    // Title, confirm and cancel labels are the same literals in all three dialogs.
                    // Only the content text differs, and it embeds the server version string.
                    pDialog.setTitleText("\u0627\u0637\u0644\u0627\u0639\u06cc\u0647");
                    pDialog.setContentText("\u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u062f\u0627\u0645\u0647 \u06a9\u0627\u0631 \u0628\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0628\u0647 \u0646\u0633\u062e\u0647 " + AppController.settingModel.getAndroidVersion() + "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f \u061f");
                    pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                    pDialog.setCancelText("\u0631\u062f");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            // Spaces are removed from the download link before parsing it, and the
                            // link opens in whatever app handles ACTION_VIEW. The dialog is not
                            // dismissed, so it is still there on return.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppController.settingModel.getAndroidDownloadLink().replaceAll(" ", "")));
                            startActivity(browserIntent);
                        }
                    });
                    pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Declining this update closes MainActivity.
                            finish();
                        }
                    });
                    pDialog.show();
                } else if (nex1 == cur1 && nex2 > cur2) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("\u0627\u0637\u0644\u0627\u0639\u06cc\u0647");
                    pDialog.setContentText("\u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u062f\u0627\u0645\u0647 \u06a9\u0627\u0631 \u0628\u0627 \u0627\u067e\u0644\u06cc\u06a9\u0634\u0646 \u0628\u0647 \u0646\u0633\u062e\u0647" + AppController.settingModel.getAndroidVersion() + "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f \u061f");
                    pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                    pDialog.setCancelText("\u0631\u062f");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppController.settingModel.getAndroidDownloadLink().replaceAll(" ", "")));
                            startActivity(browserIntent);
                        }
                    });
                    pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                    pDialog.show();


                } else if (nex1 == cur1 && nex2 == cur2 && nex3 > cur3) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("\u0627\u0637\u0644\u0627\u0639\u06cc\u0647");
                    pDialog.setContentText("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0646\u0633\u062e\u0647" + AppController.settingModel.getAndroidVersion() + "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f \u061f");
                    pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                    pDialog.setCancelText("\u0631\u062f");
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            // This branch parses the link as is, without removing spaces, and
                            // dismisses the dialog after starting the browser intent.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppController.settingModel.getAndroidDownloadLink()));
                            startActivity(browserIntent);
                            pDialog.dismiss();
                        }
                    });
                    pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Cancelling only dismisses the dialog, so the user stays in the
                            // activity.
                            pDialog.dismiss();
                        }
                    });
                    pDialog.show();
                }
            } catch (Exception e) {
                // Any failure in the check, such as a missing package info or a malformed version,
                // is printed and ignored, and the screen carries on without an update prompt.
                e.printStackTrace();
            }
        }
    }

/*
 * Drives a store home screen with product lists, a start-side navigation drawer, an end-side
 * shopping cart drawer and a cart badge in the toolbar. The cart is kept as JSON in shared
 * preferences, read through Snippets.getSP. initDrawerCart parses that JSON, totals the prices,
 * applies the minimum order price and then invalidates the options menu, so onPrepareOptionsMenu
 * redraws the cart icon with the stored count and shakes it when the count differs from the last
 * pass. downloadProductList fetches up to ten products of one group with Volley and fills a given
 * list and date label when the response arrives.
 */
/**
 * Besides click and slider callbacks, the activity is the network listener, the alert target of
 * the cart drawer adapter and the selection handler of the grid product adapters, so those
 * adapters call back into it.
 */


    /**
     * Applies the shared AppController text color to the eight navigation drawer labels; it needs
     * the content view to be set already, or findViewById returns null.
     */
    private void setColors() {
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_increase_credit_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_all_groups_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_tracking_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_change_pass_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_pro_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_0_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_1_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_2_txt));

    }


    /**
     * Requests the newest products of one group and, on success, binds them to list with a
     * CoworkerProductItemsAdapter, hides pb and writes the first product's date into
     * lbl_coworker_date. groupModel is passed through to the adapter only.
     */
    private void downloadProductList(int groupId, final RecyclerView list, final ProgressBar pb, final TextView lbl_coworker_date, final GroupModel groupModel) {

        // The query asks for sort order 2 and a count of 10, so the list holds at most ten
        // products.
        final String url = Constants.WEB_SERVER + "/api/products.ashx?groupid=" + groupId +
                "&apikey=" + Constants.API_KEY + "&sortby=2&count=10";

        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // FeedBackModel whose value list holds ProductListModel items rather than raw
                // maps.
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                try {
                    // Malformed JSON leaves feedBack null, which falls into the failure branch
                    // below and only hides the progress bar.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }


                // Only status 1 counts as success; any other status or a null result hides the
                // progress bar and leaves the list untouched.
                if (feedBack != null && feedBack.getStatus() == 1) {
                    // Success
                    try {
                        coworkerProductList = feedBack.getValueList();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
                        list.setLayoutManager(layoutManager);
                        //set data and list adapter
                        CoworkerProductItemsAdapter coworkerProductItemsAdapter = new CoworkerProductItemsAdapter(coworkerProductList, MainActivity.this, groupModel);
                        list.setAdapter(coworkerProductItemsAdapter);
                        pb.setVisibility(View.GONE);

                        // The date string is expected as three space-separated tokens: a
                        // slash-separated date, a colon-separated time and a third token. The
                        // first token's parts are passed to shamsiDate in reverse order, so
                        // "a/b/c" becomes shamsiDate(c, b, a).
                        String whole_date[] = coworkerProductList.get(0).getUpdateDate().split(" ");
                        // When the update date is set, only the converted date is shown; the time
                        // tokens are split but not displayed in this branch.
                        if (whole_date != null && !coworkerProductList.get(0).getUpdateDate().equals("")) {
                            String date[] = whole_date[0].split("/");
                            String time[] = whole_date[1].split(":");
                            String shown_date;
                            String morning = whole_date[2];
                            ShamsiDate shamsiDate = new ShamsiDate();
                            shown_date = shamsiDate.shamsiDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0]));
                            lbl_coworker_date.setText(Constants.persianNumbers(shown_date));
                        } else if (coworkerProductList.get(0).getUpdateDate().equals("") && !coworkerProductList.get(0).getCreateDate().equals("")) {
                            String whole_date2[] = coworkerProductList.get(0).getCreateDate().split(" ");
                            if (whole_date2 != null && !coworkerProductList.get(0).getCreateDate().equals("")) {
                                String date[] = whole_date2[0].split("/");
                                String time[] = whole_date2[1].split(":");
                                String shown_date;
                                String morning = whole_date2[2];
                                ShamsiDate shamsiDate = new ShamsiDate();
                                shown_date = shamsiDate.shamsiDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0]));
                                // For a create date with time "h:m:s" and third token T, the label
                                // reads "T  h:m:s  " followed by the converted date, then passes
                                // through persianNumbers.
                                shown_date = morning + "  " + time[0] + ":" + time[1] + ":" + time[2] + "  " + shown_date;
                                lbl_coworker_date.setText(Constants.persianNumbers(shown_date));
                            }
                        }
                    } catch (Exception e) {

                    }
                } else // Failed
                    pb.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            // A network or server error hides pb, and the list stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
            }
        });

        // Each attempt may wait 25 seconds, with Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // When offline the request is never queued, so neither listener runs and the progress bar
        // is left showing.
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Runs again after each invalidateOptionsMenu call, such as the one at the end of
     * initDrawerCart, and it assumes the cart entry is item 0 of menu_main.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The stored size "FALSE" stands for an empty cart: the plain empty icon is shown and
        // prevCartCount is set to "FALSE", so the next non-empty size counts as a change and
        // animates.
        if (Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals("FALSE")) {
            //initialize
            menu.getItem(0).setIcon(R.drawable.toolbar_shopping_cart_empty_white);
            prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);
        } else if (!prevCartCount.equals(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE))) {
            //last size not equals cart size
            prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);

            // A changed count is shown through a temporary action view, because the shake
            // animation needs a View; the animation listener swaps it back to a normal icon
            // afterwards.
            ImageView image = new ImageView(MainActivity.this);
            image.setImageBitmap(drawTextToBitmap(MainActivity.this, R.drawable.toolbar_shopping_cart_w, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));
            menu.getItem(0).setActionView(image);
            Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the action view first lets the menu show the icon again; the badge
                    // is rebuilt from the size stored at that moment, which may differ from the
                    // one that started the animation.
                    menu.getItem(0).setActionView(null);
                    menu.getItem(0).setIcon(drawTextToBitmap2(MainActivity.this, R.drawable.toolbar_shopping_cart_w, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            menu.getItem(0).getActionView().startAnimation(anim);

        } else {
            //last size equals menu size so don't do animation;
            menu.getItem(0).setIcon(drawTextToBitmap2(this, R.drawable.toolbar_shopping_cart_w, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // action_openLeft toggles the end-side cart drawer. Any other item toggles the start-side
        // drawer, and only the path that opens it is passed on to the superclass.
        if (id == R.id.action_openLeft && !drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
            fab_crisp.setVisibility(View.GONE);
        } else if (id == R.id.action_openLeft && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);

            // The chat button returns only when a chat token is configured; a null or empty token
            // keeps it hidden after closing.
            if (AppController.settingModel.getChatToken() != null && !AppController.settingModel.getChatToken().equals("")) {
                fab_crisp.setVisibility(View.VISIBLE);
            }

        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);

            if (AppController.settingModel.getChatToken() != null && !AppController.settingModel.getChatToken().equals("")) {
                fab_crisp.setVisibility(View.VISIBLE);
            }

        } else {
            drawerLayout.openDrawer(Gravity.START);
            fab_crisp.setVisibility(View.GONE);

            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Rebuilds the cart drawer from the stored JSON: it shows the cart panel or the empty notice,
     * computes totals, enables the continue button only when the minimum order price is met, wires
     * checkout, refreshes every grid adapter and invalidates the menu so the badge updates. On
     * success it does not set the drawer list's adapter; callAdapter does that from cartList.
     */
    public void initDrawerCart() {

        TypeToken<List<ShoppingCartProductModel>> token = new TypeToken<List<ShoppingCartProductModel>>() {
        };
        Gson gson = new Gson();
        list_drawer_cart_button = (RecyclerView) findViewById(R.id.list_drawer_cart_button);
        final TextView lbl_total_discount = (TextView) findViewById(R.id.lbl_total_discount);
        final Button btn_total_cart_price = (Button) findViewById(R.id.btn_total_cart_price);
        final Button btn_continue_cart = (Button) findViewById(R.id.btn_continue_cart);
        TextView lbl_total_discount_title = (TextView) findViewById(R.id.lbl_total_discount_title);
        // Constants.FALSE marks no stored cart, which takes the empty branch below; any other
        // value is parsed as a list of ShoppingCartProductModel.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART).equals(Constants.FALSE)) {
            findViewById(R.id.rlt_drawer_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.GONE);

            try {
                cartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART),
                        token.getType());


                double totalDiscount = 0;
                double totalPrice = 0;
                if (cartList != null) {
                    for (int i = 0; i < cartList.size(); i++) {
                        // Discount per item is the consumer price times the rounded count, minus
                        // ShowPrice. Example: consumer price 1200, count 2, base price 1000 with
                        // no options gives 2400 - 2000 = 400 discount and 2000 added to the total.
                        totalDiscount += (Integer.parseInt(cartList.get(i).getConsumerPrice()) * (Math.round(cartList.get(i).getCount())) - ShowPrice(cartList.get(i)));
                        totalPrice += ShowPrice(cartList.get(i));

                    }
                }
                // A negative total discount hides the discount label and title, though their text
                // is still set on the next lines.
                if (totalDiscount < 0) {
                    lbl_total_discount.setVisibility(View.GONE);
                    lbl_total_discount_title.setVisibility(View.GONE);
                }
                lbl_total_discount.setText(Constants.persianNumbers(Constants.formatPrice(Math.round(totalDiscount) + "")) + getResources().getString(R.string.rial));
                btn_total_cart_price.setText(Constants.persianNumbers(Constants.formatPrice(Math.round(totalPrice) + "")) + getResources().getString(R.string.rial));

                TextView lbl_min_total = (TextView) findViewById(R.id.lbl_min_total);
                // The continue button is disabled and greyed while the total is below the minimum
                // order price from the settings, and a notice with that minimum is shown;
                // otherwise the notice is hidden and the button is re-enabled with the blue
                // background.
                if (totalPrice < AppController.settingModel.getMinOrderPrice()) {
                    TextView lbl_min_total1 = (TextView) findViewById(R.id.lbl_min_total);
                    lbl_min_total1.setText("مجموع سبد خرید شما باید حداقل " + Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + " تومان باشد.");
                    lbl_min_total1.setVisibility(View.VISIBLE);
                    btn_continue_cart.setEnabled(false);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_grey_background));
                } else {
                    btn_continue_cart.setEnabled(true);
                    lbl_min_total.setVisibility(View.GONE);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_blue_background));
                }

            } catch (Exception e) {
                productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(new ArrayList<ShoppingCartProductModel>(), this, 0);
                list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
                list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
                findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);
            }

        } else {
            productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(new ArrayList<ShoppingCartProductModel>(), this, 0);
            list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
            findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);

        }


        // The listener is attached on every call to initDrawerCart, replacing the previous one,
        // and it reads the cartList field at click time.
        btn_continue_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before checkout starts so a second tap cannot launch
                // another ConfigShoppingCart while the progress view runs; re-enabling is left to
                // the code that receives the button.
                btn_continue_cart.setEnabled(false);
                shopBtnProgress = (ProgressView) findViewById(R.id.shopBtnProgress);
                shopBtnProgress.start();
                ConfigShoppingCart configShoppingCart = new ConfigShoppingCart(MainActivity.this, 0, findViewById(R.id.rootLayout), shopBtnProgress, cartList, btn_continue_cart);
                configShoppingCart.configCart();
            }
        });

        // Each grid adapter is refreshed only if it was created, so calling this before the
        // product sections load is allowed.
        if (newstItemSuperMaketGridProductAdapter != null) {
            newstItemSuperMaketGridProductAdapter.notifyDataSetChanged();
        }
        if (topItemSuperMaketGridProductAdapter != null) {
            topItemSuperMaketGridProductAdapter.notifyDataSetChanged();
        }
        if (pishnahadiItemSuperMaketGridProductAdapter != null) {
            pishnahadiItemSuperMaketGridProductAdapter.notifyDataSetChanged();
        }
        if (specialOfferItemSuperMaketGridProductAdapter != null) {
            specialOfferItemSuperMaketGridProductAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < GroupProductsItemSuperMaketGridProductAdapter.length; i++) {
            if (GroupProductsItemSuperMaketGridProductAdapter[i] != null)
                GroupProductsItemSuperMaketGridProductAdapter[i].notifyDataSetChanged();
        }
        // Both calls request a new onPrepareOptionsMenu pass, which redraws the cart badge from
        // the stored size.
        invalidateOptionsMenu();
        supportInvalidateOptionsMenu();
    }


    /**
     * Binds the drawer list to the current cartList. The adapter is held in a local variable, so
     * the productShoppingCartDrawerAdapter field keeps its previous value. initDrawerCart must run
     * first, since it assigns list_drawer_cart_button and cartList.
     */
    public void callAdapter() {
        ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(cartList, this, 0);
        list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
        list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Called by the cart drawer adapter; it shows the fixed Inventory_count string as a long
     * snackbar on rootLayout, whatever message is passed.
     */
    @Override
    public void show(String message) {
        Snackbar.make(findViewById(R.id.rootLayout), R.string.Inventory_count, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Same drawing as drawTextToBitmap, but wrapped in a BitmapDrawable built with this activity's
     * resources so it can be used directly as a menu icon.
     */
    public BitmapDrawable drawTextToBitmap2(Context gContext, int gResId, String gText) {
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        // text color - white
        paint.setColor(Color.WHITE);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Text size grows with the square root of the bitmap area. Example: a 96 by 96 bitmap
        // gives sqrt(9216) = 96, and 96 / 250 * 140 = 53.76 pixels.
        double w = width * height;
        double a = Math.sqrt(w);
        double aa = a / 250.0;
        aa *= 140.0;
        paint.setTextSize((float) aa);

        paint.setTypeface(AppController.Fontiran);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // draw text near the top-right corner of the Canvas
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);


        // The text is centered horizontally at 70 percent of the width, and its baseline sits half
        // the text height below 30 percent of the width; the bitmap width is used for both
        // offsets. Example: width 96, bounds 30 by 40 gives x = (96 - 15) - 28.8 = 52 and y = 20 +
        // 28.8 = 48 after truncation.
        int x = (int) ((bitmap.getWidth() - bounds.width() / 2) - 0.3 * bitmap.getWidth());
        int y = (int) ((bounds.height() / 2) + 0.3 * bitmap.getWidth());
        canvas.drawText(gText, x, y, paint);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Decodes the drawable resource, copies it as a mutable bitmap, draws gText in white with the
     * Fontiran typeface, and returns the bitmap used in the animated action view.
     */
    public Bitmap drawTextToBitmap(Context gContext, int gResId, String gText) {
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        // text color - white
        paint.setColor(Color.WHITE);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        double w = width * height;
        double a = Math.sqrt(w);
        double aa = a / 250.0;
        aa *= 140.0;
        paint.setTextSize((float) aa);

        paint.setTypeface(AppController.Fontiran);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // draw text near the top-right corner of the Canvas
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);


        // bounds.width() / 2 is integer division, so an odd text width loses half a pixel before
        // the fractional offset is applied.
        int x = (int) ((bitmap.getWidth() - bounds.width() / 2) - 0.3 * bitmap.getWidth());
        int y = (int) ((bounds.height() / 2) + 0.3 * bitmap.getWidth());
        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }

    /**
     * Returns the line price of one cart item, the unit price times the count. The first option
     * present wins: material, then size, then color, then the base price string. Example: a
     * material priced 500 with count 3 gives 1500 even when a size or color is also set.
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
            String c = chosenProduct.getPrice();

            // A base price that does not parse as an integer, or is null, leaves the result at 0.
            try {
                int price = Integer.valueOf(c);
                totalp = (price * chosenProduct.getCount());

            } catch (Exception e) {

            }
        }

        return totalp;
    }

/*
 * Handles the main screen's shopping side: a countdown to a given hour for logged-in users,
 * loading free-shipping limits, a snackbar of cart progress after a product is chosen, and a login
 * prompt. getShippingMethods stores the smallest non-zero free-shipping limit in
 * AppController.minimumFreeShippingLimit, and onSelect later compares the cart total with it and
 * with the minimum order price. Cart contents come from a JSON list kept in shared preferences
 * through Snippets, not from this class's fields. showSnackbar builds the custom snackbar that
 * onSelect fills in and shows, and loginPrompt is the fallback when no user is logged in.
 */
/**
 * Acts as the listener for clicks, the image slider and its pages, network events, and the two
 * product adapters, so the adapters can call back into onSelect.
 */

    /**
     * Counts down to hour `time` of today, rendering h:m:s in Persian digits, and hides the timer
     * card and resets SP_TIMER_DURATION to FALSE when the user is not logged in, the hour has
     * passed or the countdown ends.
     */
    private void showTimer(int time) {
        final CardView crd_timer = (CardView) findViewById(R.id.crd_timer);
        final TextView lbl_timer_time = (TextView) findViewById(R.id.lbl_timer_time);
        if (timerCountDown != null)
            timerCountDown.cancel();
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
                timerCountDown = new CountDownTimer(timerDuration, 1000) {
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
                        if ((AppController.minimumFreeShippingLimit == 0 || ShippingMethods.get(i).getFreeShipingLimit() < AppController.minimumFreeShippingLimit) && ShippingMethods.get(i).getFreeShipingLimit() != 0) {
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
