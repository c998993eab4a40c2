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

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.adapters.TopHorizontalGroupListAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.ArticleListModel;
import com.obvitor.storeapp.model.CountPriceResponseModel;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.HomeSlideModel;
import com.obvitor.storeapp.model.ListProductModel;
import com.obvitor.storeapp.model.NewsListModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductSpecialListModel;
import com.obvitor.storeapp.model.SentModelForCheckCount;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.UpdateCountPriceModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.NotifyingParallaxScrollView;
import com.obvitor.storeapp.utilities.Snippets;

import im.crisp.sdk.Crisp;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements click, slider, page-change, network and two adapter callback interfaces, so every one
 * of these events is handled by this activity instance, which also owns the list fields those
 * handlers fill.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, Interfaces.NetworkListeners, ProductShoppingCartDrawerAdapter.ShowAlertInterface, SuperMaketGridProductAdapter.SelectedProdctFunctions {

    List<ProductSpecialListModel> specialOfferList = new ArrayList<>();
    List<ProductListModel> newItemsList = new ArrayList<>();
    /**
     * Sized from AppController.selected_group when the activity object is created, giving one slot
     * per selected group. A group added to that list later has no slot here.
     */
    ArrayList<ProductListModel>[] groupProductsItemsList = new ArrayList[AppController.selected_group.size()];
    List<ProductListModel> pishnahadiItemList = new ArrayList<>();
    List<ProductListModel> topItemsList = new ArrayList<>();
    List<GroupModel> coworkerItemList = new ArrayList<>();
    List<ProductListModel> coworkerProductList = new ArrayList<>();
    List<ArticleListModel> articlesList = new ArrayList<>();
    List<NewsListModel> newsList = new ArrayList<>();
    List<GroupModel> groupList = new ArrayList<>();
    List<HomeSlideModel> homeSlides = new ArrayList<>();
    List<ListProductModel> homeLists = new ArrayList<>();
    AddressModel defualt_address = new AddressModel();
    /**
     * Holds the same list object as AppController.order_app, not a copy, so changes made on either
     * side are seen by both.
     */
    ArrayList<Integer> orders = AppController.order_app;
    ArrayList<View> group_products_row = new ArrayList<>();
    int part_eight_counter = 0;
    ArrayList<CountPriceResponseModel> responseForChechCountPrice = new ArrayList<>();
    ArrayList<UpdateCountPriceModel> return_list = new ArrayList<>();
    ArrayList<SentModelForCheckCount> sentModelForCheckCounts = new ArrayList<>();
    ArrayList<Integer> return_list_2 = new ArrayList<>();
    String prevCartCount = "";
    ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = null;
    /**
     * Parallel to groupProductsItemsList and sized the same way, so index i of the adapter array
     * belongs to index i of the product-list array.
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
    TextView fab_crisp;
    ProgressView shopBtnProgress;
    RecyclerView list_drawer_cart_button;
    TextView toolbar_title;
    /**
     * Row views inflated on demand and appended to the base linear layout. For example, list_row
     * is created in downloadHomeLists and banner_row in downloadHomeBanner.
     */
    View article_row, banner_row, list_row, factory_row, new_row, grid_group_with_product_row, top_row, horizontal_group_row, coworker_row, news_row,
            offer_row, pishnahadi_row;
    /**
     * Stays 0 until it is read from the intent extras partway through onCreate, and 0 is treated
     * as the root level.
     */
    int parentId;
    DrawerLayout drawerLayout;

    private Toolbar toolbar;
    String newItemsJson;
    String specialOfferJson;
    String topItemsJson;
    String groupProductItemsJson;
    String articlesJson;

    long specialOfferEndTimeMS;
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
                            // status, or a null parse result, leaves the labels as the layout
                            // defines them.
                            FeedBackModel<CreditModel> feedBack = gson.fromJson(response, collectionType);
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


                                TextView t1 = findViewById(R.id.navDebtTitle);
                                t1.setTypeface(AppController.LightFontiran);
                                if (creditModel.getCredit() != -1)
                                    t1.setVisibility(View.VISIBLE);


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
                                    t1.setText("بستانکاری :");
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

            downloadHomeSlider();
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

}
