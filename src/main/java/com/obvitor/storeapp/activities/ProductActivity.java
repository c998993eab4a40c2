package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Spinner;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ColorSpinnerAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.CommentModel;
import com.obvitor.storeapp.model.CountPriceResponseModel;
import com.obvitor.storeapp.model.ImageGalleryModel;
import com.obvitor.storeapp.model.MaterialModel;
import com.obvitor.storeapp.model.PriceModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.SentModelForCheckCount;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.model.UpdateCountPriceModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.NotifyingParallaxScrollView;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductActivity extends AppCompatActivity
        implements View.OnClickListener,
                   BaseSliderView.OnSliderClickListener,
                   ProductShoppingCartDrawerAdapter.ShowAlertInterface {
    ColorFilter colorFilter;
    // Toolbar
    private Toolbar toolbar;
    TextView toolbarTitle;
    ImageView toolbarToggle;
    ImageView toolbarSearch;
    ImageView toolbarShare;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    ImageView headerImage;
    SliderLayout slider;
    RecyclerView list_drawer_cart_button;
    TextView btn_f_1;
    TextView lbl_status_sentence;
    Spinner MaterialSpinner;
    // NavigationDrawer
    private DrawerLayout drawerLayout;

    // Ui references
    ColorSpinnerAdapter Coloradapter;
    TextView AddToCartPriceValue;
    Spinner colorSpinner;
    Spinner sizeSpinner;
    View selectedColorRing;
    int ColorSpinnerPosision = 0;
    int SizeSpinnerPosision = 0;
    int MaterialSpinnerPosision = 0;
    boolean ColorUsed = false;
    boolean SizeUsed = false;
    boolean Materialused = false;
    boolean changedToolbar = false;
    int newColor = 94;
    int newColorInverse = 255;
    int newAlpha = 0;

    // Comments
    List<CommentModel> commentsList = new LinkedList<>();

    private ProductModel model;
    ProgressView progressBar;
    ProgressView shopBtnProgress;
    LayoutInflater inflater;
    Activity CurrentAct;
    BottomSheetDialog bottomSheetDialog;
    CardView affiliate_cv;
    ProgressDialog progressDialog;
    AlertDialog dialog = null;

    //Vars
    String url;
    String thumbnail;
    String setting;
    private boolean colorSelected;
    private boolean sizeNeeded = false;
    /**
     * This holds a placeholder price until a real selection is made, so code reading it never sees
     * null.
     */
    private PriceModel selectedPrice = new PriceModel("", 0, "");
    private ColorModel selectedColor = null;
    private SizeModel selectedSize = null;
    private MaterialModel selectedmaterial = null;

    // Shopping cart drawer
    ArrayList<ShoppingCartProductModel> cartList;
    /**
     * -1 stands for inventory not yet known.
     */
    double InventoryCount = -1;
    double Extra_Inventory = 0;
    boolean SpecialOffer = false;
    double orderCount = 1;
    ArrayList<CountPriceResponseModel> responseForChechCountPrice = new ArrayList<>();
    ArrayList<UpdateCountPriceModel> return_list = new ArrayList<>();
    ArrayList<SentModelForCheckCount> sentModelForCheckCounts = new ArrayList<>();
    ArrayList<Integer> return_list_2 = new ArrayList<>();
    String prevCartCount = "";
    // Drawable callback for < api 17
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    };
    private NotifyingParallaxScrollView.OnScrollChangedListener mOnScrollChangedListener =
            new NotifyingParallaxScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(
                        ScrollView who, int l, int t, int oldl, int oldt) {
                    // Marks that colorFilter and newColorInverse now hold values, so
                    // showShoppingCartIcon can reapply them when the cart icon is reloaded.
                    changedToolbar = true;
                    final int headerHeight = headerImage.getHeight() + toolbar.getHeight();
                    // Scroll offset is clamped to 0..headerHeight before dividing, so ratio stays
                    // in 0..1 and overscroll or a negative offset never pushes alpha outside
                    // 0..255. A zero headerHeight before layout would make this 0/0.
                    final float ratio = (float) Math.min(Math.max(t, 0), headerHeight)
                            / headerHeight;
                    // Alpha follows the ratio: halfway down a 400px header plus toolbar (t = 200)
                    // gives ratio 0.5 and alpha 127.
                    newAlpha = (int) (ratio * 255);
                    toolbar.getBackground().setAlpha(newAlpha);
                    // Title grey runs from 94 at the top (alpha 0) to 254 when fully scrolled
                    // (alpha 255): 127 * 160 / 255 = 79, plus 94 gives 173. The integer division
                    // keeps the result within 0..160.
                    newColor = (newAlpha * 160 / 255);
                    newColor = newColor + 94;
                    toolbarTitle.setTextColor(Color.rgb(newColor, newColor, newColor));
                    int colorNew =
                            Color.rgb(newColor, newColor, newColor);
                    // These divisors shift each channel down by dividing rather than by shifting
                    // bits. Green and blue come out as the channel values (0..255), but red is
                    // divided by 0xffff rather than 0x10000, so it is slightly larger than the red
                    // channel.
                    int redNew = (colorNew & 0xff0000) / 0xffff;
                    int greenNew = (colorNew & 0xff00) / 0xff;
                    int blueNew = colorNew & 0xff;
                    // The matrix zeroes the multiply terms and puts each channel in the offset
                    // column, so every icon pixel takes this flat grey while its own alpha is
                    // kept.
                    float[] matrixNew = {0, 0, 0, 0, redNew
                            , 0, 0, 0, 0,
                            greenNew, 0, 0, 0, 0,
                            blueNew, 0, 0, 0, 1, 0};
                    colorFilter = new ColorMatrixColorFilter(matrixNew);
                    toolbarShoppingCart.getDrawable().setColorFilter(colorFilter);
                    toolbarToggle.getDrawable().setColorFilter(colorFilter);
                    toolbarSearch.getDrawable().setColorFilter(colorFilter);
                    toolbarShare.getDrawable().setColorFilter(colorFilter);
                    // The badge takes roughly the inverse grey so it stays readable against the
                    // icons: newColor 94 gives 251, newColor 254 gives 91.
                    if (toolbarShoppingCartBadge.getVisibility() == View.VISIBLE) {
                        newColorInverse = 255 - newColor + 90;
                        toolbarShoppingCartBadge.setTextColor(
                                Color.rgb(newColorInverse, newColorInverse, newColorInverse));
                    }
                }
            };

    @Override
    @SuppressLint("ObsoleteSdkInt")
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(
                AppController.settingModel.getLanguage(), this.getApplicationContext());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product);

        inflater = this.getLayoutInflater();
        CurrentAct = this;

        bottomSheetDialog = new BottomSheetDialog(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_product);
        AppController.applicationContext = this;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        progressBar = (ProgressView) findViewById(R.id.progressBar);
        lbl_status_sentence = (TextView) findViewById(R.id.lbl_status_sentence);

        // The toolbar starts fully transparent over the header image, and the scroll listener
        // fades it in.
        toolbar.getBackground().setAlpha(0);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getExtras().getString(Constants.TITLE));

        // toolbar icons
        toolbarToggle = (ImageView) findViewById(R.id.toolbarToggle);
        toolbarToggle.setOnClickListener(this);
        toolbarSearch = (ImageView) findViewById(R.id.toolbarSearch);
        toolbarSearch.setOnClickListener(this);
        toolbarShare = (ImageView) findViewById(R.id.toolbarShare);
        toolbarShare.setOnClickListener(this);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCart.setOnClickListener(this);

        toolbarShoppingCartBadge =
                (TextView) findViewById(R.id.toolbarShoppingCartBadge);

        slider = (SliderLayout) findViewById(R.id.headerSlider);

        list_drawer_cart_button = (RecyclerView) findViewById(R.id.list_drawer_cart_button);
        btn_f_1 = (TextView) findViewById(R.id.btn_f_1);
        showShoppingCartIcon();
        setTitle(getIntent().getExtras().getString(Constants.TITLE));
        setSupportActionBar(toolbar);
        shopBtnProgress = (ProgressView) findViewById(R.id.shopBtnProgress);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        // A missing or malformed colour string makes parseColor throw. The status bar then keeps
        // its default tint.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tintManager.setTintColor(
                        Color.parseColor(AppController.settingModel.getStatusBarColor()));
            } else {
                tintManager.setTintColor(Color.parseColor(
                        AppController.settingModel.getStatusBarColor()));
            }
        } catch (Exception e) {
        }

        // initialize image size parameters
        LinearLayout layout = (LinearLayout) findViewById(R.id.productDetailsLay);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        headerImage = (ImageView) findViewById(R.id.headerImage);

        // setHeaderImage
        thumbnail = getIntent().getExtras().getString(Constants.HEADER_IMAGE);
        // A target height of 0 lets Picasso keep the aspect ratio while fitting the image to the
        // screen width.
        Picasso.with(this)
                .load(Constants.WEB_SERVER + thumbnail)
                .resize(size.x, 0)
                .into(headerImage);
        // Without a LINK extra the product is loaded by PRODUCT_ID. A LINK extra is assumed to
        // already carry a query string, because apikey is added with '&'.
        if (getIntent().getExtras().getString(Constants.LINK, Constants.FALSE).equals(Constants.FALSE)) {
            url = Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + Constants.API_KEY
                    + "&productId=" + getIntent().getExtras().getInt(Constants.PRODUCT_ID);
        } else {
            url = Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE)
                    + "&apikey=" + Constants.API_KEY;
        }
        // When logged in, the user email is appended so the server can give a per-user response.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE")) {
            url = url + "&user=" + Snippets.getSP(Constants.USER_EMAIL);
        }

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        // Product deep link: /product/gi-<group>/pi-<product>; without a link data the regular url is used
        try {
            if (appLinkData.getPathSegments().get(0).equals("product")) {
                String utm_source = appLinkData.getQueryParameter("utm_source");
                String utm_campaign = appLinkData.getQueryParameter("utm_campaign");
                List<String> segments = appLinkData.getPathSegments();
                // Segment 2 holds "pi-<id>" and segment 1 holds "gi-<id>". The prefixes are
                // stripped before parsing.
                int product_id = Integer.parseInt(segments.get(2).replace("pi-", ""));
                int group_id = Integer.parseInt(segments.get(1).replace("gi-", ""));
                // The campaign is stored so a later order can be credited to it. utm_source is
                // read but not used.
                Snippets.setSP(Constants.SP_UTM_CAMPAIGN, utm_campaign);
                String external_url = Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" +
                        Constants.API_KEY
                        + "&productId=" + product_id;
                downloadModelInfo(external_url);
            }
        } catch (Exception e) {

            downloadModelInfo(url);
        }

        // Setting values of Shop
        SettingInfo();
        NotifyingParallaxScrollView scrollView =
                (NotifyingParallaxScrollView) findViewById(R.id.scrollView);
        scrollView.setOnScrollChangedListener(mOnScrollChangedListener);

        // Configure the toolbar drawable callbacks
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            toolbar.getBackground().setCallback(mDrawableCallback);
        }
        initNavigationView();

        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            populateMainMenu();
        } else {
            findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
        }
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
            findViewById(R.id.img_toolbar_logo).setVisibility(View.GONE);
        }

        affiliate_cv = (CardView) findViewById(R.id.affiliate_cv);
        if (AppController.settingModel.getAffiliatePlan()) {
            affiliate_cv.setVisibility(View.VISIBLE);
        } else {
            affiliate_cv.setVisibility(View.GONE);
        }
        affiliate_cv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // A share link of 5 or fewer characters is treated as absent, so no share is
                    // offered.
                    if (model != null && model.getShareLink() != null &&
                            model.getShareLink().length() > 5) {
                        // The link is built in the same /product/gi-/pi- form that the deep-link
                        // parser above reads back. The user id is carried in utm_campaign so the
                        // referral can be credited.
                        String shared_link = Constants.WEB_SERVER +
                                "product/gi-" + model.getGroupId() + "/" +
                                "pi-" + model.getId() + "/" +
                                model.getTitle().replaceAll(" ", "-") + "?utm_source=affilate&utm_campaign=" +
                                Snippets.getSP(Constants.USER_ID);
                        Intent share = new Intent(
                                android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        // Add data to the intent, the receiving app will decide
                        // what to do with it.
                        share.putExtra(Intent.EXTRA_TEXT,
                                " سلام \nبرو این لینک رو ببین\n" +
                                shared_link);

                        startActivity(Intent.createChooser(share,
                                "با چی بفرستیم؟!"));
                    }
                } else {
                    loginPrompt();
                }
            }
        });
        Snippets.setFontForActivity(findViewById(R.id.cart));

        // check free shipping
        if (AppController.minimumFreeShippingLimit == -1 &&
                AppController.settingModel.getShowFreeShippingProgressBar() &&
                Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            getShippingMethods();
        }
        if (AppController.settingModel.getLtr()) {
            Constants.setLtr(findViewById(R.id.infoLay));
        } else {
            Constants.setRtl(findViewById(R.id.infoLay));
        }
    }

    private void showShoppingCartIcon() {
        // The stored size is either the FALSE marker or a number. Any other string makes parseInt
        // throw here.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) &&
                Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty);
            // The badge is hidden when the cart is empty, but the other branch never makes it
            // visible again, so it depends on the layout's initial visibility.
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
        // setImageResource loads a fresh drawable with no filter, so the last scroll tint is
        // reapplied here. colorFilter is only set once a scroll has happened, which this flag
        // guards.
        if (changedToolbar) {
            toolbarShoppingCart.getDrawable().setColorFilter(colorFilter);
            toolbarShoppingCartBadge.setTextColor(
                    Color.rgb(newColorInverse, newColorInverse, newColorInverse));
        }
    }

    List<ImageGalleryModel> imageGallery;

}
