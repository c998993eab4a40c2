/*
 * Shows one product and lets a logged-in user add one of its variants to a cart that is stored as
 * JSON in shared preferences. onCreate builds the product URL from the extras or from a product
 * deep link, then starts downloadModelInfo and SettingInfo in parallel and wires the toolbar,
 * navigation drawer and cart drawer. When the product arrives, showDownloadedInfo fills the page,
 * and the scroll listener fades the toolbar in as the header scrolls away. The add-to-cart bottom
 * sheet drives a chain of color, size and material spinners; their handlers update the selected*
 * fields, the *Used flags and the spinner positions that addToCart, getprice and CheckExistModel
 * read later. The setting string from SettingInfo decides whether stock limits are enforced. After
 * each change, initDrawerCart re-reads the stored cart to refresh the drawer totals, the drawer
 * list and the options-menu badge.
 */
package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Spinner;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ColorSpinnerAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.CallMeModel;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.CommentModel;
import com.obvitor.storeapp.model.CountPriceResponseModel;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ImageGalleryModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.MaterialModel;
import com.obvitor.storeapp.model.PriceModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.SentModelForCheckCount;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.ShoppingCartSendModel;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.model.UpdateCountPriceModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ConfigShoppingCart;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.FormatHelper;
import com.obvitor.storeapp.utilities.NotifyingParallaxScrollView;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

import static com.obvitor.storeapp.utilities.Constants.ADD_COMMENT_LINK;
import static com.obvitor.storeapp.utilities.Constants.CALL_LINK;
import static com.obvitor.storeapp.utilities.Constants.DEBUG;
import static com.obvitor.storeapp.utilities.Constants.HEADER_IMAGE;
import static com.obvitor.storeapp.utilities.Constants.IMAGE;
import static com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN;
import static com.obvitor.storeapp.utilities.Constants.LINK;
import static com.obvitor.storeapp.utilities.Constants.LOG_TAG;
import static com.obvitor.storeapp.utilities.Constants.MAX_NUMBER;
import static com.obvitor.storeapp.utilities.Constants.PRODUCT_ID;
import static com.obvitor.storeapp.utilities.Constants.ShowPrvPrice;
import static com.obvitor.storeapp.utilities.Constants.TITLE;
import static com.obvitor.storeapp.utilities.Constants.TRUE;
import static com.obvitor.storeapp.utilities.Constants.USER_ID;
import static com.obvitor.storeapp.utilities.Constants.WEB_SERVER;
import static com.obvitor.storeapp.utilities.Constants.formatPrice;
import static com.obvitor.storeapp.utilities.Constants.persianNumbers;
import static com.obvitor.storeapp.utilities.Snippets.isOnline;
import static com.obvitor.storeapp.utilities.Snippets.showFade;

/**
 * Handles clicks for the toolbar icons, the header image, the add-to-cart bar and the
 * related-product cards, dispatching them by view id in onClick. It also handles slider clicks,
 * which open the gallery, and implements the cart drawer adapter's ShowAlertInterface. Most state
 * lives in fields shared by the download callbacks, the spinner handlers and addToCart. Those
 * methods therefore depend on each other's side effects rather than on return values, so the order
 * in which they run matters.
 */
public class ProductActivity extends AppCompatActivity
        implements View.OnClickListener,
                   BaseSliderView.OnSliderClickListener,
                   ProductShoppingCartDrawerAdapter.ShowAlertInterface {
    /**
     * Solid-color tint built by the scroll listener. It stays null until the first scroll event.
     * onResume passes it to setColorFilter on every toolbar icon, and a null filter removes any
     * tint, so on an unscrolled screen the icons keep their own colors.
     */
    ColorFilter colorFilter;
    // Toolbar
    private Toolbar toolbar;
    TextView toolbarTitle;
    ImageView toolbarToggle;
    ImageView toolbarSearch;
    ImageView toolbarShare;
    ImageView toolbarShoppingCart;
    /**
     * Shows the stored cart size and is visible only when that value parses to a positive count
     * (see showShoppingCartIcon). Its text color moves opposite to the icon gray so it stays
     * readable while the toolbar fades in.
     */
    TextView toolbarShoppingCartBadge;
    ImageView headerImage;
    /**
     * Image carousel over the header. It is filled and made visible only when the product has a
     * gallery; otherwise it stays hidden and headerImage alone shows the picture.
     */
    SliderLayout slider;
    RecyclerView list_drawer_cart_button;
    TextView btn_f_1;
    TextView lbl_status_sentence;
    /**
     * Third-level spinner in the add-to-cart sheet. initSpiners binds it to the freshly inflated
     * sheet view, and FillMaterialSpiner fills it for the chosen size.
     */
    Spinner MaterialSpinner;
    // NavigationDrawer
    private DrawerLayout drawerLayout;

    // Ui references
    ColorSpinnerAdapter Coloradapter;
    TextView AddToCartPriceValue;
    Spinner colorSpinner;
    Spinner sizeSpinner;
    View selectedColorRing;
    /**
     * Index of the chosen color in model.getColorList(). sizeSpinner_ItemClick and
     * materialspinner_itemclick use it to reach the current color's sizes, so it must match the
     * color spinner's selection before either of them runs. FillColorSpiner resets it to 0 along
     * with the spinner.
     */
    int ColorSpinnerPosision = 0;
    /**
     * Index of the chosen size within the current color's sizes. It is reset to 0 whenever a color
     * change refills the size spinner, and materialspinner_itemclick uses it to find the size
     * whose materials are listed.
     */
    int SizeSpinnerPosision = 0;
    /**
     * Index of the chosen material. It is reset to 0 whenever a size change refills the material
     * spinner.
     */
    int MaterialSpinnerPosision = 0;
    /**
     * Together, ColorUsed, SizeUsed and Materialused tell getprice and addToCart which variant
     * level supplies the price, stock and order count. For example, color and size used with no
     * material means selectedSize's price, quantity and order count apply.
     */
    boolean ColorUsed = false;
    boolean SizeUsed = false;
    boolean Materialused = false;
    /**
     * Set on the first scroll. From then on, showShoppingCartIcon re-applies colorFilter after
     * swapping the cart image, because a newly set image resource has no filter on it.
     */
    boolean changedToolbar = false;
    /**
     * Gray level for the toolbar title and the icon tint. It is 94 while the header is fully shown
     * and reaches 254 once the header has scrolled away.
     */
    int newColor = 94;
    /**
     * Gray level for the badge text, moving opposite to newColor: 255 minus newColor plus 90. For
     * example, newColor 94 gives 251 and newColor 254 gives 91. It starts at 255 before any
     * scroll.
     */
    int newColorInverse = 255;
    /**
     * Toolbar background alpha (0 to 255) from the last scroll. onResume restores it so the
     * toolbar keeps its faded state after another screen returns here.
     */
    int newAlpha = 0;

    // Comments
    List<CommentModel> commentsList = new LinkedList<>();

    /**
     * Product parsed from the server response or from the offline cache. It is null until one of
     * them succeeds, and the click handlers and the whole add-to-cart flow read it.
     */
    private ProductModel model;
    ProgressView progressBar;
    ProgressView shopBtnProgress;
    LayoutInflater inflater;
    Activity CurrentAct;
    BottomSheetDialog bottomSheetDialog;
    CardView affiliate_cv;
    /**
     * Created only when comments are requested while online; both callbacks of the comments
     * request dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the last dialog created for the comment list or the new-comment form; the form's
     * dialog is passed to postComment so a successful post can close it.
     */
    AlertDialog dialog = null;
    /**
     * Kept so onDestroy can cancel the special-offer countdown, which would otherwise keep ticking
     * and updating this activity's views.
     */
    CountDownTimer specialOfferCountDownTimer;

    //Vars
    String url;
    String thumbnail;
    /**
     * Text of the message field from the settings request, or the cached copy when offline. Call
     * sites compare it with True (some case-sensitive, some after lowercasing); when it matches,
     * variants can be ordered whatever their stock. showDownloadedInfo reads a still-null value as
     * False.
     */
    String setting;
    private boolean colorSelected;
    private boolean sizeNeeded = false;
    /**
     * Price option stored into each new cart line next to the selected material, color and size.
     */
    private PriceModel selectedPrice = new PriceModel("", 0, "");
    /**
     * Variant choices made in the add-to-cart sheet; null means that level was never chosen.
     * CheckExistModel compares these three with a stored cart line to decide whether the line is
     * the same item.
     */
    private ColorModel selectedColor = null;
    private SizeModel selectedSize = null;
    private MaterialModel selectedmaterial = null;

    // Shopping cart drawer
    ArrayList<ShoppingCartProductModel> cartList;
    /**
     * Stock for the chosen variant, computed at the start of addToCart. The value -1 marks
     * unlimited stock and is what gets stored when setting is True. showColorOptions also puts
     * here the total of a placeholder color it removes.
     */
    double InventoryCount = -1;
    /**
     * Stock not tied to any listed size or named color, computed in showDownloadedInfo. addToCart
     * falls back to it when the selected variant reports a quantity of 0, or when no variant is
     * used.
     */
    double Extra_Inventory = 0;
    /**
     * Alternative to the ShowPrvPrice setting: when true, previous prices are shown both on the
     * page and on the related-product cards.
     */
    boolean SpecialOffer = false;
    /**
     * Units added per tap. It comes from the selected variant's order count, or is 1 when that
     * count is 0 or no variant is used. Each add subtracts it from the stock counters.
     */
    double orderCount = 1;
    ArrayList<CountPriceResponseModel> responseForChechCountPrice = new ArrayList<>();
    ArrayList<UpdateCountPriceModel> return_list = new ArrayList<>();
    ArrayList<SentModelForCheckCount> sentModelForCheckCounts = new ArrayList<>();
    ArrayList<Integer> return_list_2 = new ArrayList<>();
    /**
     * Cart size last seen by onPrepareOptionsMenu. When the stored size differs from it, the badge
     * shake animation plays once and this value catches up.
     */
    String prevCartCount = "";
    // Drawable callback for < api 17
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            // Registered in onCreate only below API 17. Invalidating the toolbar each time its
            // background drawable asks for a redraw makes the alpha set by the scroll listener
            // show up. Schedule and unschedule requests are ignored.
            toolbar.invalidate();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    };
    /**
     * Runs on every scroll-position change of the parallax scroll view; t is the new vertical
     * offset and the other arguments are not read.
     */
    private NotifyingParallaxScrollView.OnScrollChangedListener mOnScrollChangedListener =
            new NotifyingParallaxScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(
                        ScrollView who, int l, int t, int oldl, int oldt) {
                    changedToolbar = true;
                    // The fade distance is the header image height plus the toolbar height, so the
                    // toolbar is fully opaque once both have scrolled past.
                    final int headerHeight = headerImage.getHeight() + toolbar.getHeight();
                    // The offset is clamped to 0..headerHeight and scaled to 0..1. Example: header
                    // 600 px, toolbar 150 px and t = 375 give ratio 0.5, alpha 127, and gray 94 +
                    // 127 * 160 / 255 = 173. If both heights are 0, the float division gives NaN
                    // and the int cast turns the alpha into 0.
                    final float ratio = (float) Math.min(Math.max(t, 0), headerHeight)
                            / headerHeight;
                    // Background alpha follows the scroll ratio, so the toolbar is transparent at
                    // the top and opaque once the header is gone.
                    newAlpha = (int) (ratio * 255);
                    toolbar.getBackground().setAlpha(newAlpha);
                    // Integer arithmetic maps alpha 0..255 onto 0..160, which the next line shifts
                    // into the 94..254 gray range.
                    newColor = (newAlpha * 160 / 255);
                    newColor = newColor + 94;
                    toolbarTitle.setTextColor(Color.rgb(newColor, newColor, newColor));
                    int colorNew =
                            Color.rgb(newColor, newColor, newColor);
                    // Dividing by 0xffff and 0xff instead of shifting still gives the channel
                    // value for 0..255. For example, 173 * 65536 / 65535 truncates to 173, and 173
                    // * 256 / 255 truncates to 173.
                    int redNew = (colorNew & 0xff0000) / 0xffff;
                    int greenNew = (colorNew & 0xff00) / 0xff;
                    int blueNew = colorNew & 0xff;
                    // The matrix rows set red, green and blue to constant offsets and keep each
                    // pixel's alpha, so every opaque icon pixel becomes the same gray.
                    float[] matrixNew = {0, 0, 0, 0, redNew
                            , 0, 0, 0, 0,
                            greenNew, 0, 0, 0, 0,
                            blueNew, 0, 0, 0, 1, 0};
                    colorFilter = new ColorMatrixColorFilter(matrixNew);
                    // All four icons share one filter instance. An icon whose drawable is replaced
                    // later, such as the cart icon in showShoppingCartIcon, needs the filter
                    // applied again.
                    toolbarShoppingCart.getDrawable().setColorFilter(colorFilter);
                    toolbarToggle.getDrawable().setColorFilter(colorFilter);
                    toolbarSearch.getDrawable().setColorFilter(colorFilter);
                    toolbarShare.getDrawable().setColorFilter(colorFilter);
                    // Badge color is updated only while the badge is visible; showShoppingCartIcon
                    // applies the stored inverse gray when the badge reappears.
                    if (toolbarShoppingCartBadge.getVisibility() == View.VISIBLE) {
                        // Example: at gray 173 the badge gets 255 - 173 + 90 = 172, so the badge
                        // gray falls as the icon gray rises.
                        newColorInverse = 255 - newColor + 90;
                        toolbarShoppingCartBadge.setTextColor(
                                Color.rgb(newColorInverse, newColorInverse, newColorInverse));
                    }
                }
            };

    @Override
    @SuppressLint("ObsoleteSdkInt")
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the configured language before super.onCreate and setContentView, so the layout and
        // strings are resolved after the locale change.
        AppController.setLocaleToActivity(
                AppController.settingModel.getLanguage(), this.getApplicationContext());
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature before setContentView and throws otherwise,
        // so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product);
        // A deep link (/product/gi-G/pi-P) brings no extras; every extra read below then takes its default.
        if (getIntent().getExtras() == null) getIntent().putExtras(new Bundle());

        // The inflater is kept for addToCartPrompt, which inflates the sheet with it; CurrentAct
        // is the context for the sign-in intent in loginPrompt.
        inflater = this.getLayoutInflater();
        CurrentAct = this;

        // Placeholder sheet, so onBackPressed and addToCart can call isShowing, hide and dismiss
        // before any sheet was built. showBuyOptions replaces it each time.
        bottomSheetDialog = new BottomSheetDialog(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_product);
        // Points the shared context at this activity. loginPrompt and postComment's success alert
        // build their dialogs on it, and onResume sets it again after another screen has changed
        // it.
        AppController.applicationContext = this;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        progressBar = (ProgressView) findViewById(R.id.progressBar);
        lbl_status_sentence = (TextView) findViewById(R.id.lbl_status_sentence);

        // The toolbar starts fully transparent; the scroll listener raises its alpha as the header
        // scrolls away.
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
        // Picks the full or empty cart icon from the stored cart size before the product has
        // arrived.
        showShoppingCartIcon();
        setTitle(getIntent().getExtras().getString(Constants.TITLE));
        setSupportActionBar(toolbar);
        shopBtnProgress = (ProgressView) findViewById(R.id.shopBtnProgress);

        // Tints the status and navigation bars. Both SDK branches apply the same configured color,
        // and a color string that Color.parseColor rejects is silently skipped, leaving the
        // default tint.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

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
        // Screen width in pixels, used to scale the header thumbnail. A target height of 0 tells
        // Picasso to keep the aspect ratio.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        headerImage = (ImageView) findViewById(R.id.headerImage);

        // setHeaderImage
        thumbnail = getIntent().getExtras().getString(Constants.HEADER_IMAGE);
        // The thumbnail passed in the extras is shown at once as a preview, until the full product
        // image replaces it.
        Picasso.with(this)
                .load(Constants.WEB_SERVER + thumbnail)
                .resize(size.x, 0)
                .into(headerImage);
        // Without a LINK extra, the URL is built from PRODUCT_ID; a missing id reads as 0.
        // Otherwise the LINK value is a path that already carries a query string, so only the API
        // key is appended. Example: product 12 gives PRODUCTS_LINK?apikey=…&productId=12.
        if (getIntent().getExtras().getString(Constants.LINK, Constants.FALSE).equals(Constants.FALSE)) {
            url = Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + Constants.API_KEY
                    + "&productId=" + getIntent().getExtras().getInt(Constants.PRODUCT_ID);
        } else {
            url = Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE)
                    + "&apikey=" + Constants.API_KEY;
        }
        // Logged-in users get their URL-encoded email appended. The same URL is the offline cache
        // key in downloadModelInfo, so a cached product is tied to the user and link it was
        // fetched with.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE")) {
            url = url + "&user=" + Uri.encode(Snippets.getSP(Constants.USER_EMAIL));
        }

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        // Product deep link: /product/gi-<group>/pi-<product>; without a link data the regular url is used
        try {
            // getData is null for ordinary launches, so getPathSegments throws and the catch below
            // is reached. A path whose segments or ids cannot be read ends up in the catch as
            // well.
            if (appLinkData.getPathSegments().get(0).equals("product")) {
                String utm_source = appLinkData.getQueryParameter("utm_source");
                String utm_campaign = appLinkData.getQueryParameter("utm_campaign");
                List<String> segments = appLinkData.getPathSegments();
                // The ids come from stripping the prefixes: gi-3 and pi-12 give group 3 and
                // product 12. Only the product id goes into the request URL. The campaign
                // parameter is saved in preferences; the source parameter is read but not stored.
                int product_id = Integer.parseInt(segments.get(2).replace("pi-", ""));
                int group_id = Integer.parseInt(segments.get(1).replace("gi-", ""));
                Snippets.setSP(Constants.SP_UTM_CAMPAIGN, utm_campaign);
                String external_url = Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" +
                        Constants.API_KEY
                        + "&productId=" + product_id;
                // The url field is replaced so that retryDownload, tech specs and compare all use
                // the linked product rather than the extras.
                url = external_url;
                downloadModelInfo(external_url);
            }
        } catch (Exception e) {

            // Normal launch: downloads the product from the URL built from the extras, with the
            // user's email appended when logged in.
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
        // Builds the left drawer; it also loads the cart drawer through initDrawerCart.
        initNavigationView();

        // The drawer's page list comes from a JSON array cached in preferences. With none cached,
        // only the drawer body's progress spinner is hidden.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            populateMainMenu();
        } else {
            findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
        }
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // With the logo option on, the title text becomes invisible (keeping its space) and the
        // logo image is removed from the layout.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
            findViewById(R.id.img_toolbar_logo).setVisibility(View.GONE);
        }

        affiliate_cv = (CardView) findViewById(R.id.affiliate_cv);
        // The affiliate card shows only when the shop's affiliate plan is enabled.
        if (AppController.settingModel.getAffiliatePlan()) {
            affiliate_cv.setVisibility(View.VISIBLE);
        } else {
            affiliate_cv.setVisibility(View.GONE);
        }
        affiliate_cv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Shares only when the product has a share link longer than 5 characters. The
                    // link actually sent is rebuilt from group id, product id and title, and
                    // carries the user id as campaign.
                    if (model != null && model.getShareLink() != null &&
                            model.getShareLink().length() > 5) {
                        String shared_link = Constants.WEB_SERVER +
                                "/product/gi-" + model.getGroupId() + "/" +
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
        // Lays out the info section left-to-right or right-to-left according to the shop setting.
        if (AppController.settingModel.getLtr()) {
            Constants.setLtr(findViewById(R.id.infoLay));
        } else {
            Constants.setRtl(findViewById(R.id.infoLay));
        }
    }

    private void showShoppingCartIcon() {
        // FALSE, or a count that is not positive, selects the empty icon. The && short-circuits,
        // so FALSE is never parsed as a number.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) &&
                Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
        // setImageResource installed a drawable without a filter. Once scrolling has tinted the
        // toolbar, the tint and badge color are therefore applied again.
        if (changedToolbar) {
            toolbarShoppingCart.getDrawable().setColorFilter(colorFilter);
            toolbarShoppingCartBadge.setTextColor(
                    Color.rgb(newColorInverse, newColorInverse, newColorInverse));
        }
    }

    /**
     * Slides for the header slider: the main image first, then variant pictures. It stays null
     * when the product has no gallery, and onClick uses that to choose the gallery start index.
     */
    List<ImageGalleryModel> imageGallery;


    /**
     * Only forwards to the superclass; getIntent and the product shown stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and only with both drawers closed does the press leave
        // the screen. A showing add-to-cart sheet is hidden and dismissed either way.
        if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else super.onBackPressed();
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.hide();
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Fetches the product as a FeedBackModel envelope and shows it when the status is 1. Online,
     * the parsed product is also cached under the request URL. Offline, that cache is the only
     * source, and a missing entry shows the error dialog that closes the screen.
     */
    private void downloadModelInfo(String url) {
        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, url);
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) {
                    Log.d(Constants.LOG_TAG, " response = " + response);
                }
                // Parse failures are swallowed and leave feedBack null, which the branch below
                // treats as a network error.
                Gson gson = new Gson();
                Type collectionType =
                        new TypeToken<FeedBackModel<ProductModel>>() {
                        }.getType();
                FeedBackModel<ProductModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {

                }
                if (feedBack != null) {
                    // A reply with any status other than 1 changes nothing on screen.
                    if (feedBack.getStatus() == 1) {
                        ProductModel tempmodel = feedBack.getValue();
                        // The value is serialized and parsed again into a plain ProductModel; that
                        // JSON is also exactly what the offline cache stores.
                        String jsonstr = gson.toJson(tempmodel);
                        model = gson.fromJson(jsonstr, ProductModel.class);
                        // cache the product for offline use, keyed by its url
                        Snippets.setSP(url, gson.toJson(model));
                        showDownloadedInfo();
                    }
                } else {
                    networkError();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a Volley error such as a timeout, the progress animation stops and the error
                // dialog offers only closing the screen.
                progressBar.stop();
                networkError();
            }

        });
        // 25 s timeout with Volley's default single retry. Volley grows the timeout by timeout ×
        // multiplier per retry, so with a multiplier of 1 the retry waits 50 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1F));

        if (Snippets.isOnline(this)) {
            progressBar.start();

            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            // Offline, the product cached by an earlier online visit under the same URL is shown
            // instead; a stored FALSE means nothing was cached.
            String offlineData = Snippets.getSP(url);
            if (offlineData.equals(Constants.FALSE)) {
                networkError();

            } else {
                Gson gson = new Gson();
                try {
                    model = gson.fromJson(offlineData, ProductModel.class);
                } catch (Exception e) {
                    networkError();
                }

                showDownloadedInfo();
            }
        }
    }

    /**
     * Rebuilds the drawer's page rows from the cached menu JSON, tinting dividers and icons with
     * the shop's first color. Each row opens MenuPageActivity with the page link plus the API key
     * and the page title.
     */
    private void populateMainMenu() {

        // The accent color is the fallback when the configured color string cannot be parsed.
        int colorcode = getResources().getColor(R.color.colorAccent);
        try {
            colorcode = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {

        }
        // Channel split for the tint matrix. Example: 0xFF3366CC gives red 51, green 102 and blue
        // 204.
        int red = (colorcode & 0xFF0000) / 0xFFFF;
        int green = (colorcode & 0xFF00) / 0xFF;
        int blue = colorcode & 0xFF;
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        // A parse failure leaves the list null; the drawer body then ends up empty, with its
        // spinner hidden.
        List<MainMenuPageModel> modelList = null;
        try {
            modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
        } catch (Exception e) {

        }
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Existing rows are removed first, so calling this again does not duplicate pages.
        baseLinear.removeAllViews();
        if (modelList != null) {
            for (final MainMenuPageModel model : modelList) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, baseLinear, false);
                ((ImageView) row.findViewById(R.id.line_devider)).setBackgroundColor(colorcode);
                TextView textView = (TextView) row.findViewById(R.id.navItemTxt);
                textView.setText(model.getTitle());
                textView.setTextColor(getResources().getColor(R.color.dark_gray_2));
                ImageView imageView = (ImageView) row.findViewById(R.id.navItemImg);
                // Image paths of 5 characters or fewer count as absent, and the bundled page icon
                // is used instead.
                if (model.getImage() != null && model.getImage().length() > 5) {
                    Picasso.with(this).load(Constants.WEB_SERVER + model.getImage()).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.nav_about);
                }
                // getDrawable may still be null while Picasso loads, so the throwable is ignored.
                // Snippets.setColorFilter on the next line is applied to the view either way.
                try {
                    imageView.getDrawable().setColorFilter(colorFilter);
                } catch (Throwable t) {

                }
                Snippets.setColorFilter(colorcode, imageView);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductActivity.this, MenuPageActivity.class);
                        intent.putExtra(Constants.LINK, Constants.WEB_SERVER + model.getLink() + "&apikey=" + Constants.API_KEY);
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
     * Rebuilds the left drawer for the current login state: credit and debt for users with credit
     * enabled, profile, tracking and wallet rows for logged-in users, and sign-in or sign-up rows
     * otherwise. Called from onCreate, onResume and 200 ms after logout.
     */
    private void initNavigationView() {
        // The cart drawer is refreshed first, so its totals match the stored cart each time the
        // drawer is rebuilt.
        initDrawerCart();

        // USER_INFO holds the logged-in user as JSON; FALSE means nobody is stored.
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        if (!UserInfo.equals(Constants.FALSE)) {
            Gson gson = new Gson();
            Type collectionType =
                    new TypeToken<UserModel>() {
                    }.getType();
            UserModel userModel = gson.fromJson(UserInfo, collectionType);
            final String credit_url = Constants.CREDIT_LINK + "&membershipId=" + userModel.getMembershipId();
            // A credit of -1 marks a user without the credit feature; only other users trigger the
            // credit request.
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
                            Type collectionType =
                                    new TypeToken<FeedBackModel<CreditModel>>() {
                                    }.getType();

                            FeedBackModel<CreditModel> feedBack = null;
                            try {
                                feedBack = gson.fromJson(response, collectionType);
                            } catch (JsonSyntaxException | IllegalStateException e) {
                                e.printStackTrace();
                            }

                            // Each credit and debt label becomes visible only when the returned
                            // credit is not -1. Values are formatted and converted by Constants
                            // before display.
                            if (feedBack != null && feedBack.getStatus() == 1) {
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

                                // Negative debt is shown in red. Zero or positive debt is shown in
                                // green with the title relabelled; the else-if covers every
                                // remaining value.
                                if (creditModel.getDebt() < 0) {
                                    lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                } else if (creditModel.getDebt() >= 0) {
                                    lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                    debtTitle.setText("بستانکاری : ");
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                    });
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1F));
                    // Offline, the credit request is not queued and the labels keep whatever state
                    // they had.
                    if (Snippets.isOnline(this)) {
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    }
                } catch (Throwable t) {

                }


            }
        }

        int colorcode = getResources().getColor(R.color.colorAccent);
        try {
            colorcode = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {

        }
        // Same channel split and solid-color matrix as in populateMainMenu, applied further down
        // to the three fixed item icons.
        int red = (colorcode & 0xFF0000) / 0xFFFF;
        int green = (colorcode & 0xFF00) / 0xFF;
        int blue = colorcode & 0xFF;
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

        ImageView nav_pay_debt = (ImageView) findViewById(R.id.nav_item_increase_credit_img);
        ImageView nav_tracking_img = (ImageView) findViewById(R.id.nav_tracking_img);
        ImageView nav_item_pro_img = (ImageView) findViewById(R.id.nav_item_pro_img);
        ImageView nav_send_to_other_img = (ImageView) findViewById(R.id.nav_send_to_other_img);

        Snippets.setColorFilter(colorcode, nav_pay_debt);
        Snippets.setColorFilter(colorcode, nav_tracking_img);
        Snippets.setColorFilter(colorcode, nav_item_pro_img);
        Snippets.setColorFilter(colorcode, nav_send_to_other_img);

        // Divider lines and separators take the shop color.
        findViewById(R.id.wallet_line).setBackgroundColor(colorcode);
        findViewById(R.id.all_groups_line).setBackgroundColor(colorcode);
        findViewById(R.id.tracking_line).setBackgroundColor(colorcode);
        findViewById(R.id.change_password_line).setBackgroundColor(colorcode);
        findViewById(R.id.profile_line).setBackgroundColor(colorcode);
        findViewById(R.id.img_main_page).setBackgroundColor(colorcode);
        findViewById(R.id.login_line).setBackgroundColor(colorcode);
        findViewById(R.id.img_log_out).setBackgroundColor(colorcode);
        findViewById(R.id.img_share_app_line).setBackgroundColor(colorcode);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        View navigation = findViewById(R.id.navigation);

        ImageView img_all_groups = (ImageView) findViewById(R.id.nav_item_all_groups_img);
        Snippets.setColorFilter(colorcode, img_all_groups);

        findViewById(R.id.nav_item_all_groups_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivity.this, GroupListActivity.class);
                intent.putExtra(Constants.PARENT_ID, 0);
                startActivity(intent);
            }
        });

        // Logged in: item 1 becomes log-out, the profile and tracking rows appear, change-password
        // is hidden, and the sign-up item (item 2) is removed.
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

            Gson gson = new Gson();
            Type collectionType =
                    new TypeToken<UserModel>() {
                    }.getType();
            UserModel user = gson.fromJson(Snippets.getSP(Constants.USER_INFO), collectionType);
            // The wallet row appears only for users whose stored credit is not -1, matching the
            // credit request condition above.
            if (user.getCredit() != -1) {
                findViewById(R.id.nav_item_increase_credit_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.wallet_line).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.nav_item_pro_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent prointent = new Intent(ProductActivity.this, OrderedProfileActivity.class);
                    startActivity(prointent);

                }
            });
            findViewById(R.id.nav_item_change_pass_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent change_pass_intent = new Intent(ProductActivity.this, FiltersActivity.class);
                    startActivity(change_pass_intent);

                }
            });

            findViewById(R.id.nav_item_increase_credit_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ProductActivity.this, WalletActivity.class);
                    startActivity(intent);
                }
            });
            findViewById(R.id.nav_tracking_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ProductActivity.this, OrderListActivity.class);
                    startActivity(i);
                }
            });


            // The email and name labels show the stored values and are hidden when FALSE is
            // stored.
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
            navigation.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
            navigation.findViewById(R.id.img_log_out).setVisibility(View.GONE);

        } else {

            // Logged out: user, credit, tracking and profile rows are hidden and item 1 becomes
            // sign-in. The sign-up row is shown only when login is not forced.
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


            TextView textView = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.action_sign_in));
            if (!Constants.ForceLogin) {
                findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.img_log_out).setVisibility(View.VISIBLE);
            }
            textView = (TextView) navigation.findViewById(R.id.nav_item_2_txt);

            textView = (TextView) navigation.findViewById(R.id.nav_item_0_txt);

            TextView textView1 = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            textView1.setText("");
            textView1.setVisibility(View.VISIBLE);

            textView1 = (TextView) navigation.findViewById(R.id.navHeaderName);
            textView1.setText("");
            textView1.setVisibility(View.VISIBLE);

        }
        // Items 0, 1 and 2 share the tint. A missing drawable makes setColorFilter throw on null,
        // and that is ignored.
        ImageView view1 = (ImageView) navigation.findViewById(R.id.nav_item_1_img);
        try {
            view1.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }
        view1 = (ImageView) navigation.findViewById(R.id.nav_item_2_img);
        try {
            view1.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }
        view1 = (ImageView) navigation.findViewById(R.id.nav_item_0_img);
        try {
            view1.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }

        // The item numbers match the cases in navigationItemClick: 0 goes home, 1 signs in or logs
        // out, 2 signs up.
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
     * Handles the three fixed drawer items. Item 1 logs out when logged in, or else starts login
     * with request code 100. Item 2 does something only when logged out: it starts sign-up (101)
     * or fast registration, depending on the settings.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 0: {
                // CLEAR_TOP brings back an existing MainActivity lower in the stack and closes the
                // screens above it; FROM_SPLASH is passed as true.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
            }
            break;
            case 1: {
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Log-out clears the login flag, user, cart, cart size and timer entries in
                    // preferences, and resets the shared time span model.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    AppController.timeSpanModel = new TimeSpanModel();
                    Snippets.setSP(Constants.SP_TIMER_DURATION, Constants.FALSE);
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The drawer close starts first, and the rebuild runs 200 ms later. With
                    // forced login, the user is sent to the login screen and this activity
                    // finishes before the rebuild.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Constants.ForceLogin) {
                                Intent i = new Intent(ProductActivity.this, SelectPhoneOrEmailActivity.class);
                                startActivity(i);
                                finish();
                            }
                            initNavigationView();
                        }
                    }, 200);

                } else {
                    Intent intent = new Intent(this, SelectPhoneOrEmailActivity.class);
                    startActivityForResult(intent, 100);
                }

            }
            break;
            case 2: {
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    if (!AppController.settingModel.getFastLogin()) {
                        Intent intent = new Intent(this, SignUpActivity.class);
                        startActivityForResult(intent, 101);
                    } else {
                        Intent intent = new Intent(this, SelectPhoneOrEmailActivity.class);
                        intent.putExtra("fastregister", "fastregister");
                        startActivity(intent);
                    }
                }
            }
            break;

        }
    }

    /**
     * Loads the shop setting string (the message field of the JSON reply) into setting and caches
     * it under the settings URL. Offline, the cached copy is used, and with none cached the error
     * dialog is shown.
     */
    private void SettingInfo() {
        String url = Constants.SETTING;
        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, " url = " + url);
        }

        Log.d("TAG",url);

        // Request a JSON response from the provided URL.
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,
                url,null ,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject result) {
                JSONObject response = result;

                try {
                    setting = response.getString("message");
                    Snippets.setSP(url, setting);

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "Error: " + error.getMessage());

            }
        });

        // 25 s timeout with one retry; a multiplier of 1 doubles the retry's timeout to 50 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        if (Snippets.isOnline(this)) {
            // The shared progress view starts here too; showDownloadedInfo and the product error
            // listener are where it stops.
            progressBar.start();
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            String offlineData = Snippets.getSP(url);

            if (offlineData.equals(Constants.FALSE))
                networkError();
            else {
                Gson gson = new Gson();
                setting = offlineData;
            }


        }

    }

    /**
     * Sums getQty over the sizes, and null or empty gives 0. Example: sizes with 2 and 3 give 5.
     */
    private int Calculatequantity(List<SizeModel> sizesArray){
        int quantityofsize=0;

        if (sizesArray != null && sizesArray.size() > 0) {

            for (SizeModel Model : sizesArray) {

                quantityofsize+=Model.getQty();


            }
        }
        return quantityofsize;
    }
    /**
     * Shows an alert in case of any networking error.
     */
    private void networkError() {
        // Confirming closes the activity, so every path that calls this ends the screen once the
        // user taps the button.
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.connection_error))
                .setContentText(getString(R.string.please_try_again_later))
                .setConfirmText(getString(R.string.close))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Re-downloads the model calling downloadModelInfo method again.
     */
    private void retryDownload() {
        // Uses the url field, which a product deep link may have replaced in onCreate.
        downloadModelInfo(url);
    }


    // Fills the product screen with the downloaded product data: images, titles, prices, availability and related items.
    private void showDownloadedInfo() {
        // Each flag records whether a card received content. The block near the end turns them
        // into card visibility, and when none is set the info section and the add-to-cart bar are
        // not revealed.
        boolean isLongDesc = false;
        boolean isBrandInfo = false;
        boolean isPriceHeader = false;
        boolean isFields = false;

        // Becomes the first color's sumQty when colors exist. The price block treats 0 as out of
        // stock unless setting is True.
        int quantity = 0 ;

        // The extra link button appears only for one APP_ID value and only when both F1 (label)
        // and F2 (target URL) are present. Its listener is attached in every case.
        if(model.getF2() != null && model.getF1() != null && Constants.APP_ID.equals("tantoshop")) {
            btn_f_1.setText(model.getF1());
            btn_f_1.setVisibility(View.VISIBLE);
            btn_f_1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }

        btn_f_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                String finalurl = model.getF2();
                if (Constants.DEBUG) Log.w(Constants.LOG_TAG, "url: " + finalurl);
                browserIntent.setData(Uri.parse(finalurl));
                startActivity(browserIntent);
            }
        });

        // With a gallery, the main image is inserted at index 0. Variant pictures are then
        // appended from the deepest level that has entries: materials when colors, sizes and
        // materials all exist, else sizes, else colors.
        if (model.getImageGallery() != null && model.getImageGallery().size() > 0) {
            imageGallery = model.getImageGallery();
            imageGallery.add(0, new ImageGalleryModel(model.getImage()));
            // Any exception in these lookups ends the appending; pictures added before it stay in
            // the gallery.
            try {
                if (model.getColorList().size() > 0) {
                    if (model.getAllSizes().size() > 0) {
                        if (model.getMaterialsAvailable().size() > 0) {
                            for (int i = 0; i < model.getMaterialsAvailable().size(); i++) {
                                if (!model.getMaterialsAvailable().get(i).getPicture().equals("") &&
                                        model.getMaterialsAvailable().get(i).getPicture() != null)
                                    imageGallery.add(new ImageGalleryModel(model.getMaterialsAvailable().get(i).getPicture()));
                            }
                        } else {
                            for (int j = 0; j < model.getAllSizes().size(); j++) {
                                if (!model.getAllSizes().get(j).getPicture().equals("") &&
                                        model.getAllSizes().get(j).getPicture() != null)
                                    imageGallery.add(new ImageGalleryModel(model.getAllSizes().get(j).getPicture()));
                            }
                        }
                    } else {
                        for (int k = 0; k < model.getColorList().size(); k++) {
                            if (!model.getColorList().get(k).getPicture().equals("") &&
                                    model.getColorList().get(k).getPicture() != null)
                                imageGallery.add(new ImageGalleryModel(model.getColorList().get(k).getPicture()));
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            // Each slide carries its image path and index in a bundle, and slide taps go to
            // onSliderClick.
            for (int i = 0; i < imageGallery.size(); i++) {
                ImageGalleryModel slide = imageGallery.get(i);
                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView
                        .image(Constants.WEB_SERVER + slide.getImage())
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .setOnSliderClickListener(this);

                //add your extra information
                Bundle bundle = new Bundle();
                bundle.putString(Constants.LINK, slide.getImage());
                bundle.putInt(Constants.POSITION, i);
                sliderView.bundle(bundle);

                slider.addSlider(sliderView);
            }

            slider.setPresetTransformer(SliderLayout.Transformer.Default);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setDuration(6000);
            // Auto-cycling is given a 10 s delay and an 8 s period, and resumes after the user
            // touches the slider.
            slider.startAutoCycle(10000, 8000, true);
            slider.setVisibility(View.VISIBLE);
            // headerImage is brought above the slider so the already loaded thumbnail covers it
            // while slides load. After 3 s the slider returns to the first slide, and 1.5 s later
            // it comes to the front while the header fades out.
            headerImage.bringToFront();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    //TO RUN FIRST IMAGE
                    slider.setCurrentPosition(0);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            slider.bringToFront();
                            Snippets.showFade(headerImage, false, 200);
                        }
                    }, 1500);
                }
            }, 3000);
        } else {
            // Without a gallery, the full image is loaded into headerImage at the view's current
            // size. If the view is not measured yet, Picasso rejects a 0 × 0 resize, and the
            // unsized load in the catch runs instead.
            try {
                Picasso.with(this)
                        .load(Constants.WEB_SERVER + model.getImage())
                        .resize(headerImage.getWidth(), headerImage.getHeight())
                        .centerInside()
                        .placeholder(headerImage.getDrawable())
                        .into(headerImage);
            } catch (Exception e) {
                Picasso.with(this)
                        .load(Constants.WEB_SERVER + model.getImage())
                        .placeholder(headerImage.getDrawable())
                        .into(headerImage);
            }

            // Only in this branch does tapping the header open the gallery; with a slider, taps go
            // to onSliderClick.
            headerImage.setOnClickListener(this);
        }
        // Starts the countdown when the launching intent marks a special offer.
        checkIfSpecialOffer();

        setIconColors();


        // Brand image paths of 10 characters or fewer are skipped. The height is 80 dp, and
        // Picasso scales the width to match.
        if (model.getMarkImage() != null && model.getMarkImage().length() > 10) {
            Picasso.with(this)
                    .load(Constants.WEB_SERVER + model.getMarkImage())
                    .resize(0, Snippets.dpToPixels(this, 80))
                    .noPlaceholder()
                    .into((ImageView) findViewById(R.id.brandImage));
            isBrandInfo = true;
        }
        TextView textView = (TextView) findViewById(R.id.brandValue);
        if (model.getMark() != null && model.getMark().length() > 0) {
            textView.setText(model.getMark());
            textView = (TextView) findViewById(R.id.brandTitle);
            // Two APP_ID values replace the brand caption with their own fixed label.
            if (Constants.APP_ID.equals("donyayemive")) textView.setText("برند :");
            if (Constants.APP_ID.equals("adabsara")) textView.setText("ناشر :");
            isBrandInfo = true;
        } else {
            (findViewById(R.id.brandTitleLay)).setVisibility(View.GONE);
        }
        textView = (TextView) findViewById(R.id.title);
        if (model.getTitle() != null && model.getTitle().length() > 0) {
            textView.setText(model.getTitle());
            isPriceHeader = true;
        } else {
            textView.setVisibility(View.GONE);
        }
        textView = (TextView) findViewById(R.id.englishName);
        if (model.getEnglishTitle() != null && model.getEnglishTitle().length() > 0) {
            textView.setText(model.getEnglishTitle());
            isPriceHeader = true;
        } else {
            textView.setVisibility(View.GONE);
        }
        // The status sentence shows only when the model has a non-empty status.
        if (!model.getStatus().equals("") && model.getStatus().length() > 0) {
            lbl_status_sentence.setVisibility(View.VISIBLE);
            lbl_status_sentence.setText(model.getStatus());
        } else {
            lbl_status_sentence.setVisibility(View.GONE);
        }


        Boolean ColorAndSize;

        ColorAndSize = false ;

        // ColorAndSize marks a product with variants. The price block then also needs stock in
        // quantity, or setting True, before it shows an orderable price.
        if(model.getColorList() != null){
            if(model.getColorList().size() > 0){
                ColorAndSize = true ;
                quantity = model.getColorList().get(0).getsumQty() ;
            }
        }


        // Builds the on-page variant rows; the add-to-cart sheet builds its own spinners
        // separately.
        if (model.getColorList() != null && model.getColorList().size() > 0) {
            showColorOptions();
        }


        textView = (TextView) findViewById(R.id.shortDescription);
        if (model.getDesc() != null && model.getDesc().length() > 0) {
            // CRLF line breaks become <br/> so Html.fromHtml keeps them as line breaks.
            model.setDesc(model.getDesc().replace("\r\n", "<br/>"));
            textView.setText(Html.fromHtml(model.getDesc()));
            isPriceHeader = true;
        } else {
            textView.setVisibility(View.GONE);
        }
        WebView webView = (WebView) findViewById(R.id.longDescription);
        if (model.getLongDesc() != null && model.getLongDesc().length() > 0) {
            // The long description is wrapped into a full HTML page by FormatHelper and loaded
            // with an empty base URL.
            String html = FormatHelper.MakeHtmlFile(model.getLongDesc());
            webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
            isLongDesc = true;
        } else {
            (findViewById(R.id.longDescCV)).setVisibility(View.GONE);
        }
        textView = (TextView) findViewById(R.id.priceValue);
        // A missing price hides the price and disables ordering. A price containing not-price
        // shows a contact text. Otherwise price, stock and availability decide between an
        // orderable price and a disabled bar that gives the reason.
        if (model.getPrice() != null && model.getPrice().length() > 0) {
            if (!model.getPrice().contains("not-price")) {
                // Extra_Inventory becomes the first color's total minus the stock held by sizes
                // and by named colors without sizes. Example: sumQty 10, sizes with 3 and 2, and
                // one sizeless named color with 1 give 10 − 6 = 4.
                Extra_Inventory = Calculatequantity(model.getAllSizes());
                if (model.getColorList() != null) {
                    for (ColorModel colorModel : model.getColorList()) {
                        if (colorModel.getSize() == null && !colorModel.getColorName().equals("false"))
                            Extra_Inventory += (double) colorModel.getQty();
                    }
                }
                if(model.getColorList() != null && model.getColorList().size() > 0)
                Extra_Inventory = model.getColorList().get(0).getsumQty() - Extra_Inventory ;


                // The settings request may still be pending, so a null setting is read as False,
                // which means stock is enforced.
                if(setting == null) setting = "False" ;
                // Operator precedence makes this: price > 0, availability 0, and either no
                // variants, or variants with stock in quantity or setting True. Example: a colored
                // product with sumQty 0 and setting False fails here and falls to the disabled
                // branch.
                if (Integer.parseInt(model.getPrice()) > 0 && model.getAvailability() == 0 && ((quantity != 0 || setting.equals("True")) && ColorAndSize || !ColorAndSize)) {
                    textView.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrice())) + getString(R.string.rial));
                    (((TextView) findViewById(R.id.priceBottom))).setText(R.string.order);
                    textView = (TextView) findViewById(R.id.prevPrice);
                    TextView lbl_consumer_price = (TextView) findViewById(R.id.lbl_cunsomer_price);
                    // A consumer price other than 0 is shown struck through. Otherwise the
                    // previous price is shown only when enabled and strictly higher than the
                    // current one, for example 1200 over a price of 1000.
                    if (!model.getConsumerPrice().equals("0") && model.getConsumerPrice() != null) {
                        lbl_consumer_price.setText(R.string.consumer_price);
                        lbl_consumer_price.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(Constants.persianNumbers(Constants.formatPrice(model.getConsumerPrice())) + getString(R.string.rial));
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    else if (Constants.ShowPrvPrice && model.getShowPrevPrice() || SpecialOffer) {
                        if (model.getPrevPrice() != null && model.getPrevPrice().length() > 0
                                && !model.getPrevPrice().equals("0") && !model.getPrevPrice().equals(model.getPrice()) &&
                                Integer.parseInt(model.getPrice()) < Integer.parseInt(model.getPrevPrice())) {
                            lbl_consumer_price.setText("قیمت قبلی:");
                            lbl_consumer_price.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())) + getString(R.string.rial));
                            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            lbl_consumer_price.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);
                        }
                    }
                    TextView textView2 = (TextView) findViewById(R.id.priceTitle);
                    textView2.setVisibility(View.VISIBLE);

                    isPriceHeader = true;
                } else {
                    // Reasons for a disabled bar: availability 0 with a positive price (reached
                    // only when variant stock was missing), 1 unavailable, 2 coming soon, 3 out of
                    // production.
                    if (model.getAvailability() == 0 && Integer.parseInt(model.getPrice()) > 0) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText("این کالا در حال حاضر در انبار " + getString(R.string.unavailabe) + " است");
                        priceBottom.setClickable(false);
                    } else if ((model.getAvailability() == 1)) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText("این کالا " + getString(R.string.unavailabe) + " است");
                        priceBottom.setClickable(false);
                    }
                    else if (model.getAvailability() == 2) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText(getString(R.string.coming_soon));
                        priceBottom.setClickable(false);
                    } else if (model.getAvailability() == 3) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText(getString(R.string.out_production));
                        priceBottom.setClickable(false);
                    }
                    textView.setVisibility(View.GONE);
                    (findViewById(R.id.priceTitle)).setVisibility(View.GONE);
                    (findViewById(R.id.prevPrice)).setVisibility(View.GONE);
                    (findViewById(R.id.addToCart)).setEnabled(false);
                    findViewById(R.id.addToCart).setBackgroundColor(getResources().getColor(R.color.gray));

                    // Call-for-price products re-enable the bar with a contact text; onClick then
                    // opens the store's contact page instead of the cart.
                    if (model.getcallForPrice()) {
                        TextView txtname = (TextView) findViewById(R.id.priceBottom);
                        txtname.setVisibility(View.VISIBLE);
                        txtname.setText("تماس بگیرید");
                        txtname.setTextColor(Color.parseColor("#ffffff"));

                        ((RelativeLayout) findViewById(R.id.addToCart)).setEnabled(true);
                        findViewById(R.id.addToCart).setBackgroundColor(getResources().getColor(R.color.articlecolor));
                    }
                    // Availability 4 keeps the bar enabled for a notify-me request, which onClick
                    // sends through call_me_on_available.
                    if (model.getAvailability() == 4) {
                        TextView priceBottom = (TextView) findViewById(R.id.priceBottom);
                        priceBottom.setVisibility(View.VISIBLE);
                        priceBottom.setText("به من اطلاع بده");
                        findViewById(R.id.addToCart).setBackgroundColor(getResources().getColor(R.color.blue));
                        priceBottom.setClickable(true);
                        (((RelativeLayout) findViewById(R.id.addToCart))).setEnabled(true);
                    }
                    // Two APP_ID values still show the price and the old or consumer price even
                    // though ordering is disabled.
                    if (Constants.APP_ID.equals("arshacatalog")||Constants.APP_ID.equals("hypertime")){
                        TextView lbl_priceTitle = ((TextView) findViewById(R.id.priceTitle));
                        TextView lbl_priceVlue = ((TextView) findViewById(R.id.priceValue));
                        lbl_priceVlue.setVisibility(View.VISIBLE);
                        lbl_priceTitle.setVisibility(View.VISIBLE);
                        lbl_priceVlue.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrice())) + getString(R.string.rial));
                        TextView lbl_prevPrice = ((TextView) findViewById(R.id.prevPrice));
                        TextView lbl_consumer_price = ((TextView) findViewById(R.id.lbl_cunsomer_price));
                        if (!model.getConsumerPrice().equals("0") && model.getConsumerPrice() != null) {
                            lbl_consumer_price.setText(R.string.consumer_price);
                            lbl_consumer_price.setVisibility(View.VISIBLE);
                            lbl_prevPrice.setVisibility(View.VISIBLE);
                            lbl_prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getConsumerPrice())) + getString(R.string.rial));
                            lbl_prevPrice.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        else if (Constants.ShowPrvPrice && model.getShowPrevPrice() || SpecialOffer) {
                            if (model.getPrevPrice() != null && model.getPrevPrice().length() > 0
                                    && !model.getPrevPrice().equals("0") && !model.getPrevPrice().equals(model.getPrice()) &&
                                    Integer.parseInt(model.getPrice()) < Integer.parseInt(model.getPrevPrice())) {
                                lbl_consumer_price.setText("قیمت قبلی:");
                                lbl_consumer_price.setVisibility(View.VISIBLE);
                                lbl_prevPrice.setVisibility(View.VISIBLE);
                                lbl_prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())) + getString(R.string.rial));
                                lbl_prevPrice.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                lbl_consumer_price.setVisibility(View.GONE);
                                lbl_prevPrice.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                (findViewById(R.id.prevPrice)).setVisibility(View.GONE);
                textView.setText("تماس بگیرید");
            }
        } else {
            textView.setVisibility(View.GONE);
            (findViewById(R.id.priceTitle)).setVisibility(View.GONE);
            (findViewById(R.id.prevPrice)).setVisibility(View.GONE);
            (findViewById(R.id.addToCart)).setEnabled(false);
            findViewById(R.id.addToCart).setBackgroundColor(getResources().getColor(R.color.gray));
        }
        textView = (TextView) findViewById(R.id.availability);
        // Availability label: 0 available, 1 unavailable (red), 2 coming soon (red), 3 out of
        // production (gray), 4 notify-me (blue). Any other value leaves the layout's text.
        switch (model.getAvailability()) {
            case 0:
                textView.setText(getString(R.string.availabe));
                break;
            case 1:
                textView.setText(getString(R.string.unavailabe));
                if (Build.VERSION.SDK_INT >= 23)
                    textView.setTextColor(getColor(R.color.red));
                else
                    textView.setTextColor(getResources().getColor(R.color.red));
                break;
            case 2:
                textView.setText(getString(R.string.coming_soon));
                if (Build.VERSION.SDK_INT >= 23)
                    textView.setTextColor(getColor(R.color.red));
                else
                    textView.setTextColor(getResources().getColor(R.color.red));
                break;
            case 3:
                textView.setText(getString(R.string.out_production));
                if (Build.VERSION.SDK_INT >= 23)
                    textView.setTextColor(getColor(R.color.gray));
                else
                    textView.setTextColor(getResources().getColor(R.color.gray));


                break;
            case 4:
                textView.setText("به من اطلاع بده");
                if (Build.VERSION.SDK_INT >= 23)
                    textView.setTextColor(getColor(R.color.blue));
                else
                    textView.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
        (findViewById(R.id.techSpecs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One APP_ID value opens a fixed page instead of the specs. Other apps open
                // TechnicalSpecsActivity with the product URL plus do=technicalspecifications, or
                // show a toast when the product has no specs.
                if (Constants.APP_ID.equals("matisa")) {
                    Intent i = new Intent(ProductActivity.this, MenuPageActivity.class);
                    i.putExtra(Constants.LINK, "http://shop.example/api/pages.ashx?do=get&pageid=8886&apikey=YOUR_API_KEY");
                    i.putExtra(Constants.TITLE, model.getTitle());
                    startActivity(i);


                } else if (model.hasTechSpec()) {


                    Intent i = new Intent(ProductActivity.this, TechnicalSpecsActivity.class);
                    i.putExtra(Constants.LINK, url + "&do=technicalspecifications");
                    startActivity(i);
                } else
                    Toast.makeText(ProductActivity.this, "این کالا مشخصات فنی ندارد", Toast.LENGTH_SHORT).show();
            }
        });

        (findViewById(R.id.comments)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadComments();
            }
        });

        // Comparison needs technical specs; without them the compare button is removed.
        if (model.hasTechSpec()) {
            (findViewById(R.id.compare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    compare();
                }
            });
        } else
            (findViewById(R.id.compare)).setVisibility(View.GONE);

        // Two app names clear the old-price text and drop the brand card.
        if (getString(R.string.app_name).equals("فروشگاه ایران فلای شاپ") || getString(R.string.app_name).equals("Zehne Bartar")) {
            isBrandInfo = false;
            TextView textView2 = (TextView) findViewById(R.id.prevPrice);
            textView2.setText("");
        }


        if(Constants.APP_ID.equals("matisa"))
        {

            TextView textView2 = (TextView) findViewById(R.id.techSpecsTxt);
            textView2.setText("راهنمای سایز ها");

        }

        // Card visibility is set both ways, so each card depends only on the flags gathered above.
        if (isPriceHeader) {
            (findViewById(R.id.priceCV)).setVisibility(View.VISIBLE);
        } else
            (findViewById(R.id.priceCV)).setVisibility(View.GONE);

        if (isBrandInfo) {
            (findViewById(R.id.brandCV)).setVisibility(View.VISIBLE);
        } else
            (findViewById(R.id.brandCV)).setVisibility(View.GONE);

        if (isFields) {
            (findViewById(R.id.fieldsCV)).setVisibility(View.VISIBLE);
        } else
            (findViewById(R.id.fieldsCV)).setVisibility(View.GONE);

        if (isLongDesc) {
            (findViewById(R.id.longDescCV)).setVisibility(View.VISIBLE);
        } else
            (findViewById(R.id.longDescCV)).setVisibility(View.GONE);

        // The info section slides in and the add-to-cart bar fades in only when at least one card
        // has content; the bar's click listener is attached only then.
        if (isLongDesc || isFields || isBrandInfo || isPriceHeader) {
            Snippets.showSlideUp(findViewById(R.id.infoLay), true, this);
            Snippets.showFade(findViewById(R.id.addToCart), true, 400);
            findViewById(R.id.addToCart).setOnClickListener(this);
        }

        // Related products fill a horizontal row; with none, the whole section is removed.
        if (model.getRelatedProducts() != null && model.getRelatedProducts().size() > 0) {

            populateHorizontalList(model.getRelatedProducts(), (LinearLayout) findViewById(R.id.relatedItemsLinear));
        } else
            findViewById(R.id.relatedItemsLay).setVisibility(View.GONE);

        // Stops the progress animation started by downloadModelInfo and SettingInfo.
        progressBar.stop();
    }


	/**
	 * Posts a notify-when-available request for product kid with the stored membership id. Without
	 * login, the login dialog shows instead. Offline, nothing is sent and no message appears.
	 */
	private void call_me_on_available(final int kid) {

		if(Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {

			String url = Constants.CALL_ME_ON_AVAILABLE;

			if (Constants.DEBUG) {
				Log.w("call me", "url: " + url);
			}
			CallMeModel callMeModel = new CallMeModel();

			callMeModel.setKid(kid);
			callMeModel.setUid(Snippets.getSP("USER_MEMBERSHIP_ID"));

			//Converting normal classes to json
			Gson gson = new Gson();
			final String jsonData = gson.toJson(callMeModel);

			if (Constants.DEBUG)
				Log.w(Constants.LOG_TAG, "json post data: " + jsonData);


			StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (Constants.DEBUG)
						Log.e(Constants.LOG_TAG, "response: " + response);
					// Replies "1" and "0" both show the same confirmation; any other reply shows
					// the connection error.
					if (response.equals("1")) {
						Snackbar.make(findViewById(R.id.rootLayout), "ارسال شد موجود شدن این کالا از طریق ایمیل یا پیامک به اطلاع شما خواهد رسید", Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).show();
				} else if(response.equals("0"))
					Snackbar.make(findViewById(R.id.rootLayout), "ارسال شد موجود شدن این کالا از طریق ایمیل یا پیامک به اطلاع شما خواهد رسید", Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).show();
				else
					Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// The retry action repeats the whole call, including the login check.
				Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_LONG).
						setAction(getString(R.string.retry), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								call_me_on_available(kid);
							}
						}).setActionTextColor(Color.YELLOW).show();
			}
		}) {

			@Override
			public String getBodyContentType() {
				// The body is the JSON built above. Because getBody is overridden, the getParams
				// map is not what Volley sends as the body.
				return "application/json; charset=" + getParamsEncoding();
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return jsonData.getBytes(getParamsEncoding());
				} catch (UnsupportedEncodingException uee) {
					uee.printStackTrace();
					return null;
				}
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("text", "2");
				return params;
			}
		};
		// With the default multiplier of 1, the single default retry waits 50 s.
		strReq.setRetryPolicy(new DefaultRetryPolicy(25000,//time out
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//try one time
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			if (Snippets.isOnline(this)) {
				AppController.getInstance().addToRequestQueue(strReq, "request");
			}

		}else {
			loginPrompt();
		}
	}

	/**
	 * Builds the read-only variant row on the page: swatches for colors with a hex code, text
	 * chips for named colors. Placeholder colors are dropped first, and then the size and material
	 * rows are built.
	 */
	private void showColorOptions() {
		final LinearLayout colorLinLay = (LinearLayout) findViewById(R.id.colorsLinLay);
		final View colorLay = findViewById(R.id.colorLay);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));

		// Placeholder colors are named false, have no sizes, and are removed when their quantity
		// is 0 or they are the only color; their sumQty goes into InventoryCount. The iterator's
		// own remove keeps the loop valid while the list shrinks.
		Iterator<ColorModel> iterator = model.getColorList().iterator();
		while (iterator.hasNext()) {
			ColorModel colorModel = iterator.next();
			if (colorModel.getColorName().equals("false")&&colorModel.getSize()==null&&(colorModel.getQty()==0||(model.getColorList().size()==1))) {
				iterator.remove();
				InventoryCount = colorModel.getsumQty();
				model.getColorList().remove(colorModel);
			}
		}

		for (final ColorModel colorModel : model.getColorList()) {

			// Codes longer than 6 characters, such as #FF0000, count as hex colors; a string
			// parseColor rejects leaves the swatch untinted.
			if (colorModel.getColorCode() != null && colorModel.getColorCode().length() > 6) {//check to see if it is a valid hex code
				final View row = LayoutInflater.from(this).inflate(R.layout.item_color_option, colorLinLay, false);
				try {
					Snippets.setColorFilter(Color.parseColor(colorModel.getColorCode()), (ImageView) row.findViewById(R.id.colorOption));
				} catch (Exception e) {
				}
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Tapping a swatch tags its ring with the color id and lists that color's
						// sizes; the ring's visibility is not changed here.
						selectedColorRing = row.findViewById(R.id.colorSelectedRing);
						selectedColorRing.setTag(colorModel.getColorId());
						showSizeOptionsForSelectedColor(colorModel.getSize());
					}
				});
				colorLinLay.addView(row);

				final TextView lbl_variant_one = (TextView) findViewById(R.id.lbl_variant_one);
				lbl_variant_one.setText(model.getkVariant1() + " : ");
				lbl_variant_one.setTypeface(AppController.LightFontiran);
				lbl_variant_one.setVisibility(View.VISIBLE);
				findViewById(R.id.colorLay).setVisibility(View.VISIBLE);
			} else if (colorModel.getColorName() != null && !colorModel.getColorName().equals("false")) {//not a color code but a color name

				// If the row is already fully visible, only the chip is added. Otherwise the label
				// and row are shown as well. Both branches build the same chip.
				if (colorLay.getVisibility() == View.VISIBLE && colorLay.getAlpha() == 1f) { //options row already shown

					final TextView colorTextView = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						colorTextView.setTextAppearance(R.style.sizeOptionStyle);
					else
						colorTextView.setTextAppearance(this, R.style.sizeOptionStyle);
					colorTextView.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					colorTextView.setBackgroundColor(getResources().getColor(R.color.silver_light));
					colorTextView.setText(colorModel.getColorName());
					colorTextView.setTextSize(16f);
					colorTextView.setLayoutParams(lp);

					colorLinLay.addView(colorTextView);


				} else {
					final TextView colorTextView = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						colorTextView.setTextAppearance(R.style.sizeOptionStyle);
					else
						colorTextView.setTextAppearance(this, R.style.sizeOptionStyle);
					colorTextView.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					colorTextView.setBackgroundColor(getResources().getColor(R.color.silver_light));
					colorTextView.setText(colorModel.getColorName());
					colorTextView.setTextSize(16f);
					colorTextView.setLayoutParams(lp);

					colorLinLay.addView(colorTextView);
					final TextView lbl_variant_one = (TextView) findViewById(R.id.lbl_variant_one);
					lbl_variant_one.setTypeface(AppController.LightFontiran);
					lbl_variant_one.setText(model.getkVariant1() + " : ");
					lbl_variant_one.setVisibility(View.VISIBLE);
					colorLay.setVisibility(View.VISIBLE);
				}
			}
		}
		try {
			// A single color named like the product is no real choice, so its label and row are
			// hidden.
			if (model.getColorList().size() == 1) {
				if (model.getColorList().get(0).getColorName().equals(model.getTitle())) {
					findViewById(R.id.lbl_variant_one).setVisibility(View.GONE);
					findViewById(R.id.colorLay).setVisibility(View.GONE);
				}
			}
		}catch (Exception e){

		}
		// The first size list shown is the model-wide sizes, not the sizes of any particular
		// color.
		showSizeOptionsForSelectedColor(model.getSizesAvailable());

	}

	/**
	 * Replaces the size chips with one chip per entry, or hides the size row when there are none.
	 * The label is set only when the row was not yet fully visible. The materials listed
	 * afterwards always come from the model, whatever sizes were passed.
	 */
	private void showSizeOptionsForSelectedColor(List<SizeModel> sizeModels) {
		final View sizeLay = findViewById(R.id.sizeLay);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));

		if (sizeModels != null && sizeModels.size() > 0) {
			final LinearLayout sizeLinLay = (LinearLayout) findViewById(R.id.sizeLinLay);
			// An alpha of 1 means any fade-in has finished. A row still fading counts as hidden,
			// so it gets its label and visibility set again.
			if (sizeLay.getVisibility() == View.VISIBLE && sizeLay.getAlpha() == 1f) {
				sizeLinLay.removeAllViews();

				for (final SizeModel sizeModel : sizeModels) {
					final TextView sizeOption = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						sizeOption.setTextAppearance(R.style.sizeOptionStyle);
					else
						sizeOption.setTextAppearance(this, R.style.sizeOptionStyle);
					sizeOption.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					sizeOption.setBackgroundColor(getResources().getColor(R.color.silver_light));
					sizeOption.setText(sizeModel.getTitle());
					sizeOption.setTextSize(16f);
					sizeOption.setLayoutParams(lp);

					sizeLinLay.addView(sizeOption);

				}
			} else {
				sizeLinLay.removeAllViews();
				for (final SizeModel sizeModel : sizeModels) {
					final TextView sizeOption = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						sizeOption.setTextAppearance(R.style.sizeOptionStyle);
					else
						sizeOption.setTextAppearance(this, R.style.sizeOptionStyle);
					sizeOption.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					sizeOption.setBackgroundColor(getResources().getColor(R.color.silver_light));
					sizeOption.setText(sizeModel.getTitle());
					sizeOption.setTextSize(16f);
					sizeOption.setLayoutParams(lp);

					sizeLinLay.addView(sizeOption);

				}

				final TextView lbl_variant_two = (TextView) findViewById(R.id.lbl_variant_two);
				lbl_variant_two.setTypeface(AppController.LightFontiran);
				lbl_variant_two.setText(model.getkVariant2() + " : ");
				lbl_variant_two.setVisibility(View.VISIBLE);
				sizeLay.setVisibility(View.VISIBLE);

			}
		} else {
			findViewById(R.id.sizeLay).setVisibility(View.GONE);
		}
		showMaterialOptionsForSelectedSize(model.getMaterialsAvailable());
	}

	/**
	 * Same pattern for materials: the chips are replaced, the label and row are shown if not yet
	 * visible, and the row is hidden when the list is null or empty.
	 */
	private void showMaterialOptionsForSelectedSize(List<MaterialModel> materialModels) {
		final View materialLay = findViewById(R.id.materialLay);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));

		if (materialModels != null && materialModels.size() > 0) {
			final LinearLayout materialLinLay = (LinearLayout) findViewById(R.id.materialLinLay);

			if (materialLay.getVisibility() == View.VISIBLE && materialLay.getAlpha() == 1f) { //options row already shown
				materialLinLay.removeAllViews();
				for (final MaterialModel materialModel : materialModels) {
					final TextView sizeOption = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						sizeOption.setTextAppearance(R.style.sizeOptionStyle);
					else
						sizeOption.setTextAppearance(this, R.style.sizeOptionStyle);
					sizeOption.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					sizeOption.setBackgroundColor(getResources().getColor(R.color.silver_light));
					sizeOption.setText(materialModel.Gettitle());
					sizeOption.setTextSize(16f);
					sizeOption.setLayoutParams(lp);

					materialLinLay.addView(sizeOption);

				}
			} else {
				materialLinLay.removeAllViews();
				for (final MaterialModel materialModel : materialModels) {
					final TextView sizeOption = new TextView(this);
					if (Build.VERSION.SDK_INT >= 23)
						sizeOption.setTextAppearance(R.style.sizeOptionStyle);
					else
						sizeOption.setTextAppearance(this, R.style.sizeOptionStyle);
					sizeOption.setPadding(Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2), Snippets.dpToPixels(this, 4), Snippets.dpToPixels(this, 2));
					sizeOption.setBackgroundColor(getResources().getColor(R.color.silver_light));
					sizeOption.setText(materialModel.Gettitle());
					sizeOption.setTextSize(16f);
					sizeOption.setLayoutParams(lp);

					materialLinLay.addView(sizeOption);

				}

				final TextView lbl_variant_three = (TextView) findViewById(R.id.lbl_variant_three);
				lbl_variant_three.setTypeface(AppController.LightFontiran);
				lbl_variant_three.setText(model.getkVariant3() + " : ");
				lbl_variant_three.setVisibility(View.VISIBLE);
				materialLay.setVisibility(View.VISIBLE);

			}
		} else {
			findViewById(R.id.materialLay).setVisibility(View.GONE);
		}
	}

	/**
	 * Tints the comments, specs and compare icons with the accent color.
	 */
	private void setIconColors() {
		int iColor = getResources().getColor(R.color.colorAccent);

		ImageView imgView = (ImageView) findViewById(R.id.commentsIcon);
		Snippets.setColorFilter(iColor, imgView);

		ImageView imgView2 = (ImageView) findViewById(R.id.techSpecsIcon);
		Snippets.setColorFilter(iColor, imgView2);

		ImageView imgView3 = (ImageView) findViewById(R.id.compareIcon);
		Snippets.setColorFilter(iColor, imgView3);
	}

	/**
	 * Opens the comparison screen with the title, the full image URL, the group id and the specs
	 * URL derived from the current product URL.
	 */
	private void compare() {

		Intent intent = new Intent(this, CompareProductActivity.class);
		intent.putExtra(Constants.TITLE, model.getTitle());
		intent.putExtra(Constants.IMAGE, Constants.WEB_SERVER + model.getImage());
		intent.putExtra(Constants.GROUP_ID, model.getGroupId());
		intent.putExtra(Constants.LINK, url + "&do=technicalspecifications");
		startActivity(intent);
	}

	/**
	 * Shows the countdown only when the intent marks a special offer. The remaining time comes
	 * from the intent in seconds and defaults to 0.
	 */
	private void checkIfSpecialOffer() {
		boolean isOffer = getIntent().getExtras().getBoolean(Constants.IS_SPECIAL_OFFER, false);

		if (isOffer) {
			findViewById(R.id.specialOfferTimer).setVisibility(View.VISIBLE);

			TextView dayTV = (TextView) findViewById(R.id.specialOfferDay);
			TextView hourTV = (TextView) findViewById(R.id.specialOfferHour);
			TextView minuteTV = (TextView) findViewById(R.id.specialOfferMinute);
			TextView secondTV = (TextView) findViewById(R.id.specialOfferSecond);

			long remaining = getIntent().getExtras().getLong(Constants.IS_SPECIAL_OFFER_REMAINING, 0);

			setTimerValues(remaining, dayTV, hourTV, minuteTV, secondTV, findViewById(R.id.specialOfferTimer));
		} else {
			findViewById(R.id.specialOfferTimer).setVisibility(View.GONE);
		}
	}

	/**
	 * The duration arrives in seconds (multiplied by 1000 here) and is counted down in 1 s ticks.
	 * Each tick splits the remainder into days, hours, minutes and seconds, two digits each, with
	 * days capped at 99. Example: 90061 s shows 01, 01, 01, 01.
	 */
	private void setTimerValues(long endTimeMS, final TextView day, final TextView hour, final TextView minute, final TextView second, final View timerLay) {
		CountDownTimer aCountDownTimer = new CountDownTimer(endTimeMS * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				// With under 1.5 s left, the row is hidden rather than showing zeros. onFinish
				// does nothing, so a duration of 0 leaves the row visible with its layout text.
				if (millisUntilFinished < 1500) {
					timerLay.setVisibility(View.GONE);
				} else {
					long temp = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
					String tempString;
					if (temp < 10)
						tempString = "0" + temp;
					else if (temp > 99)
						tempString = "99";
					else
						tempString = String.valueOf(temp);
					day.setText(tempString);

					// Hours within the current day are total hours minus whole days in hours;
					// minutes and seconds below are found the same way.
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

			public void onFinish() {
			}
		};
		aCountDownTimer.start();
		specialOfferCountDownTimer = aCountDownTimer;
	}

    /**
     * Restores shared state on return: the free-shipping limit if still unloaded, the cart size
     * for the badge animation, the shared context, the header image, the toolbar tint and alpha,
     * the credit labels, the drawer and the cart drawer list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(AppController.minimumFreeShippingLimit == -1 && AppController.settingModel.getShowFreeShippingProgressBar()) {
            if(Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
                getShippingMethods();
        }
        // Recording the size here means onPrepareOptionsMenu animates only changes made while this
        // screen is showing.
        prevCartCount  = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);
        CurrentAct = this;
        AppController.applicationContext = this;

        // set product image
        if(model != null) {
            // Reloads the full product image at screen width; skipped before the product has
            // arrived.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Picasso.with(this).load(Constants.WEB_SERVER + model.getImage()).resize(size.x,0).into((ImageView) findViewById(R.id.headerImage));
        }

        showShoppingCartIcon();
        // Scroll-derived toolbar state is applied again. Before any scroll colorFilter is null,
        // which clears the icon filters.
        toolbar.getBackground().setAlpha(newAlpha);
        toolbarShoppingCart.getDrawable().setColorFilter(colorFilter);
        toolbarToggle.getDrawable().setColorFilter(colorFilter);
        toolbarSearch.getDrawable().setColorFilter(colorFilter);
        toolbarShare.getDrawable().setColorFilter(colorFilter);
        toolbarShoppingCartBadge.setTextColor(Color.rgb(newColorInverse, newColorInverse, newColorInverse));

        // SetCredit
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        // Same credit request as in initNavigationView, which is also called just below.
        if (!UserInfo.equals(Constants.FALSE)) {
            Gson gson = new Gson();
            Type userType = new TypeToken<UserModel>() {}.getType();
            final UserModel userModel =  gson.fromJson(UserInfo, userType);
            String credit_url = Constants.CREDIT_LINK + "&membershipId=" +userModel.getMembershipId();
            if(userModel.getCredit()!= -1) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "url: " + credit_url);

                try {
                    StringRequest strReq = new StringRequest(Request.Method.GET, credit_url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (Constants.DEBUG)
                                        Log.e(Constants.LOG_TAG, "response: " + response);
                                    Gson gson = new Gson();
                                    Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {}.getType();
                                    FeedBackModel<CreditModel> feedBack = null;
                                    try {
                                        feedBack = gson.fromJson(response, collectionType);
                                    } catch (JsonSyntaxException | IllegalStateException e) {
                                        e.printStackTrace();
                                    }

                                    if (feedBack != null && feedBack.getStatus() == 1) {
                                        CreditModel creditModel= feedBack.getValue();
                                        TextView lbl_debt = (TextView) findViewById(R.id.navDebt);
                                        lbl_debt.setText(persianNumbers(formatPrice("" + creditModel.getDebt())));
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
                                        navCreditamount.setText(persianNumbers(formatPrice("" + creditModel.getCredit())));

                                        if (creditModel.getCredit() != -1) {
                                            lbl_credit.setVisibility(View.VISIBLE);
                                            navCreditamount.setVisibility(View.VISIBLE);
                                        }

                                        if(creditModel.getDebt() <0)
                                            lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                        else if (creditModel.getDebt() >= 0){
                                            lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                            debtTitle.setText("بستانکاری : ");
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    if (isOnline(this)) {
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    }
                } catch (Throwable e) {

                }
            }
        }

        initNavigationView();

        // show shopping cart in drawer
        if(!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.FALSE)){
            // Any stored login value other than FALSE binds the drawer list to cartList as last
            // parsed by initDrawerCart.
            ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(cartList,this,1);
            list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
        }

    }

    /**
     * Appends one card per related product. Each card's tag is its index, which onClick uses to
     * find the product again in model.getRelatedProducts(). A row that throws while being built is
     * skipped.
     */
    private void populateHorizontalList(List<ProductListModel> modelList, LinearLayout layOut) {

        for (int i = 0; i < modelList.size(); i++) {
            try {
                View row = LayoutInflater.from(this).inflate(R.layout.item_product_vertical, layOut, false);
                final ProductListModel model = modelList.get(i);

                // product Image
                final ImageView image = (ImageView) row.findViewById(R.id.image);
                Picasso.with(this).load(Constants.WEB_SERVER + model.getThumbnail()).into(image);
                image.setTag(i);

                // product title
                TextView title = (TextView) row.findViewById(R.id.title);
                title.setText(model.getTitle());

                // product Price
                TextView caption = (TextView) row.findViewById(R.id.price);
                // A price of 0 hides the label, a not-price marker shows a contact text, and any
                // other value is formatted with the rial suffix.
                if(model.getPrice().equals("0")){
                    caption.setVisibility(View.INVISIBLE);
                }else if(model.getPrice().contains("not-price")){
                    caption.setText("تماس بگیرید");
                }else {
                    caption.setText(persianNumbers(formatPrice(model.getPrice())) + getString(R.string.rial));
                }

                TextView prevPrice = (TextView) row.findViewById(R.id.preprice);
                // The old price shows struck through only when it is not 0 and either the setting
                // and product allow it or SpecialOffer is set.
                if(model.getPrevPrice().equals("0")){
                    prevPrice.setVisibility(View.INVISIBLE);
                }else if((ShowPrvPrice && model.getShowPrevPrice())|| SpecialOffer) {
                    prevPrice.setText(persianNumbers(formatPrice(model.getPrevPrice())) + getString(R.string.rial));
                    prevPrice.setPaintFlags(prevPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    prevPrice.setVisibility(View.INVISIBLE);
                }

                // CardView
                final CardView cardView = (CardView) row.findViewById(R.id.productCV);
                cardView.setTag(i);
                cardView.setOnClickListener(this);

                layOut.addView(row);
            } catch (Exception e) {
            }
        }

        Snippets.setFontForActivity(layOut);

        final HorizontalScrollView scrollview = (HorizontalScrollView) findViewById(R.id.relatedItemsHorizontalScrollView);
        // The scroll is posted so it runs after layout has measured the row, then scrolls to the
        // row's right end.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }
    /**
     * Loads the product's comments and shows them in a dialog. Online replies are cached under the
     * comments URL and reused when offline; with no cache and no connection, a toast appears.
     */
    private void downloadComments() {
                    String url = Constants.PRODUCT_COMMENT_LIST_LINK + "&objid=" + model.getId();
                    if(Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE")) {
                        url += "&user=" + Uri.encode(Snippets.getSP(Constants.USER_EMAIL));
                    }
                    if (Constants.DEBUG)
                        Log.d(Constants.LOG_TAG, " url = " + url);
                    final String commentsUrl = url;
                    final Gson gson = new Gson();
                    Type collectionType = new TypeToken<FeedBackModel<CommentModel>>() {
                    }.getType();

                    StringRequest strReq = new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    if (Constants.DEBUG)
                                        Log.d(Constants.LOG_TAG, " response = " + response);
                                    // The progress dialog exists only for online requests, and
                                    // only those reach these callbacks.
                                    progressDialog.dismiss();
                                    FeedBackModel<CommentModel> feedBack = null;
                                    try {
                                        feedBack = gson.fromJson(response, collectionType);
                                    } catch (JsonSyntaxException | IllegalStateException e) {
                                        e.printStackTrace();
                                    }

                                    if (feedBack == null) {
                                        networkError();
                                    } else {
                                        // show the downloaded comments
                                        Snippets.setSP(commentsUrl, response);
                                        // The raw reply is cached rather than the parsed list, so
                                        // the offline path parses it exactly the same way.
                                        commentsList = feedBack.getValueList();
                                        showComments();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(ProductActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // One retry, with the timeout doubled to 50 s for it.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1));
                    if (isOnline(this)) {
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage(getString(R.string.downloading));
                        progressDialog.show();
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    } else if (!Snippets.getSP(url).equals(Constants.FALSE)) {
        // offline: use the cached comments
        try {
            // The cached reply is parsed again; a parse error is only logged and nothing is shown.
            FeedBackModel<CommentModel> feedBack = gson.fromJson(Snippets.getSP(url), collectionType);
            commentsList = feedBack.getValueList();
            showComments();
        } catch (JsonSyntaxException | IllegalStateException ex) {
            ex.printStackTrace();
        }
    } else {
        Toast.makeText(ProductActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }
    }

    /**
     * Builds the list dialog, with each comment row followed by its sub-review rows. With none, a
     * no-comments notice replaces the list. The positive button leads to the new-comment form.
     */
    private void showComments() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View convertView = (View) getLayoutInflater().inflate(R.layout.activity_comment_list, null);
        alertDialog.setView(convertView);
        alertDialog.setPositiveButton(R.string.add_new_comment , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showNewCommentDialog();
            }
        });

        alertDialog.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final LinearLayout baseLinear = (LinearLayout) convertView.findViewById(R.id.baseLinLay);


        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(getString(R.string.user_comments));
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (commentsList != null && commentsList.size() > 0) {
            for (CommentModel comment : commentsList) {

                View row = LayoutInflater.from(this).inflate(R.layout.item_comment_main_list, baseLinear, false);

                // comment title
                TextView commentTitle = (TextView) row
                        .findViewById(R.id.title);
                TextView text = (TextView) row
                        .findViewById(R.id.text);
                TextView Txtauthor = (TextView) row
                        .findViewById(R.id.Txtauthor);

                Txtauthor.setText(comment.getAuthor());
                commentTitle.setText(comment.getTitle());
                // Server line breaks written as <br /> become newlines for the TextView.
                text.setText(comment.getText().replace("<br />", "\n"));

                baseLinear.addView(row);
                if (comment.getSubReviews() != null && comment.getSubReviews().size() > 0) {
                    for (CommentModel subComment : comment.getSubReviews()) {
                        View subRow = LayoutInflater.from(this).inflate(R.layout.item_comment_sub_list, baseLinear, false);

                        // comment title
                        TextView subCommentTitle = (TextView) subRow.findViewById(R.id.title);
                        TextView subCommentText = (TextView) subRow.findViewById(R.id.text);


                        subCommentTitle.setText(subComment.getTitle());
                        subCommentText.setText(subComment.getText());

                        baseLinear.addView(subRow);
                    }
                }
            }

        } else {
            convertView.findViewById(R.id.noComments).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.commentsHorizantalList).setVisibility(View.GONE);
        }

        Snippets.setFontForActivity(convertView);
        dialog = alertDialog.create();
        alertDialog.show();
    }

    /**
     * Form dialog for a new comment. Sending requires non-empty text; an overlay with a progress
     * view then covers the form until postComment reports back.
     */
    private void showNewCommentDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final View convertView = (View) getLayoutInflater().inflate(R.layout.activity_new_comment, null);
        alertDialog.setView(convertView);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        Snippets.setFontForActivity(convertView);
        dialog = alertDialog.create();
        dialog.show();
        convertView.findViewById(R.id.addComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditText) convertView.findViewById(R.id.cmText)).getText().length() > 0) {
                    // The overlay consumes taps, so the form cannot be edited or sent again while
                    // the request runs.
                    convertView.findViewById(R.id.overLay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing to prevent override click
                        }
                    });
                    showFade(convertView.findViewById(R.id.overLay), true, 500);
                    ((ProgressView) convertView.findViewById(R.id.progressBar)).start();
                    postComment(
                            ((EditText) convertView.findViewById(R.id.email)).getText().toString(),
                            ((EditText) convertView.findViewById(R.id.author)).getText().toString(),
                            ((EditText) convertView.findViewById(R.id.cmTitle)).getText().toString(),
                            ((EditText) convertView.findViewById(R.id.cmText)).getText().toString(),
                            (ProgressView) convertView.findViewById(R.id.progressBar),
                            convertView.findViewById(R.id.overLay),
                            dialog);
                } else {
                    // show error hint

                    Toast.makeText(ProductActivity.this, R.string.check_your_inputs, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the comment as JSON tied to the current product id. An email under 3 characters or an
     * author under 2 characters is replaced with a fixed default.
     */
    private void postComment(String email, String author, String title, final String text, final ProgressView progressBar, final View overLay, final DialogInterface dialog) {
        if (email == null || email.length() < 3) email = "appclient@shop.example";
        if (author == null || author.length() < 2) author = "کاربر اپلیکیشن";
        final CommentModel commentModel = new CommentModel(author, title, text, email, model.getId());

        // prepare the Request
        String url = ADD_COMMENT_LINK;
        if (DEBUG) Log.w(LOG_TAG, "url: " + url);

        Gson gson = new Gson();

        final String jsonData = gson.toJson(commentModel);
        if (DEBUG)
            Log.w(LOG_TAG, "json post data: " + jsonData);

        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<FeedBackModel<CommentModel>>() {
                        }.getType();

                        // Status 1 shows a success alert built on the shared context; any other
                        // status restores the form so the user can try again.
                        FeedBackModel<CommentModel> feedBack = gson.fromJson(response, collectionType);
                        if (feedBack.getStatus() == 1) {
                            new SweetAlertDialog(AppController.applicationContext, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("ثبت نظر")
                                    .setContentText(getString(R.string.comment_registered_successfully)).
                                    show();
                            // Only the success path closes the form. On a network error the
                            // error listener clears the overlay instead.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(ProductActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
                            progressBar.stop();
                            overLay.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProductActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
                progressBar.stop();
                overLay.setVisibility(View.GONE);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = null;
                try {
                    body = jsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            /**
             * Request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("text", "2");
                return params;
            }

        };

        // One retry with the timeout doubled to 50 s; the request is queued only when online.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1));
        // check internet connection
        if (isOnline(this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching this activity's views after it is
        // destroyed.
        if (specialOfferCountDownTimer != null) specialOfferCountDownTimer.cancel();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login (100) and sign-up (101) results are judged from the stored login flag, not from
        // resultCode, and reported in a short snackbar.
        switch (requestCode) {
            case 100:
                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .type(SnackbarType.SINGLE_LINE)
                                    .textTypeface(AppController.Fontiran)
                                    .textColor(Color.GREEN)
                                    .text(getString(R.string.login_successful))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false), this);
                } else {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .type(SnackbarType.SINGLE_LINE)
                                    .textTypeface(AppController.Fontiran)
                                    .textColor(Color.YELLOW)
                                    .text(getString(R.string.login_unsuccessful))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false), this);
                }
                break;
            case 101:
                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .type(SnackbarType.SINGLE_LINE)
                                    .textTypeface(AppController.Fontiran)
                                    .textColor(Color.GREEN)
                                    .text(getString(R.string.signup_successful))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false), this);
                } else {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .type(SnackbarType.SINGLE_LINE)
                                    .textTypeface(AppController.Fontiran)
                                    .textColor(Color.YELLOW)
                                    .text(getString(R.string.signup_unsuccessful))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false), this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the gallery for the main image alone. The start index is the slider position
            // when a gallery exists, else 0.
            case R.id.headerImage:
                Intent intent = new Intent(this, ImageGalleryActivity.class);
                intent.putExtra(MAX_NUMBER, 1);
                if (imageGallery != null) {
                    intent.putExtra("sliderNumber", slider.getCurrentPosition());
                } else {
                    intent.putExtra("sliderNumber", 0);
                }
                intent.putExtra(IMAGE + 0, WEB_SERVER + model.getImage());
                startActivity(intent);
                break;
            case R.id.addToCart:
                // Availability 4 sends a notify-me request. Otherwise, call-for-price products
                // open the contact page and all others open the add-to-cart sheet. Taps before the
                // product loads do nothing.
                if ((view.getId() == R.id.addToCart) && (model != null && model.getAvailability() != 4)) {
                    if (!model.getcallForPrice()) {
                        addToCartPrompt();
                    } else {
                        call_store();
                    }
                } else if ((view.getId() == R.id.addToCart) && (model != null && model.getAvailability() == 4)) {
                    call_me_on_available(model.getId());
                }
                break;
            case R.id.productCV:
                // The card's tag is the index stored by populateHorizontalList.
                openProductActivity(model.getRelatedProducts().get((Integer) view.getTag()).getId(), model.getRelatedProducts().get((Integer) view.getTag()).getTitle(), model.getRelatedProducts().get((Integer) view.getTag()).getThumbnail(), model.getRelatedProducts().get((Integer) view.getTag()).getLink());
                break;
            case R.id.toolbarToggle:
                // The toggle opens the drawer on the right edge.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.toolbarShoppingCart:
                intent = new Intent(this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbarSearch:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbarShare:
                // Sharing requires login and a share link longer than 5 characters; with the
                // affiliate plan on, the link also carries the user id as campaign.
                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                    if (model != null && model.getShareLink() != null && model.getShareLink().length() > 5) {
                        if (AppController.settingModel.getAffiliatePlan()) {
                            // Spaces in the title become hyphens to form the URL path. For
                            // example, group 3, id 12 and title "Red Cup" give
                            // "/product/gi-3/pi-12/Red-Cup" under the web server.
                            String shared_link = WEB_SERVER + "/product/gi-" + model.getGroupId() + "/pi-" + model.getId() + "/" + model.getTitle().replaceAll(" ", "-") + "?utm_source=affilate&utm_campaign=" + Snippets.getSP(USER_ID);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            share.putExtra(Intent.EXTRA_TEXT, " سلام \n"
                                    + "برو این لینک رو ببین" + "\n" + shared_link);
                            startActivity(Intent.createChooser(share, "با چی بفرستیم؟!"));
                        } else {
                            String shared_link = WEB_SERVER + "/product/gi-" + model.getGroupId() + "/pi-" + model.getId() + "/" + model.getTitle().replaceAll(" ", "-");
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            share.putExtra(Intent.EXTRA_TEXT, " سلام \n"
                                    + "برو این لینک رو ببین" + "\n" + shared_link);
                            startActivity(Intent.createChooser(share, "با چی بفرستیم؟!"));
                        }
                    }
                } else {
                    loginPrompt();
                }
                break;
        }
    }


    /**
     * Opens the store's contact page in an in-app web view with accent-colored toolbar and status
     * bar.
     */
    private void call_store() {
        String PageUrl = WEB_SERVER + CALL_LINK;
        new FinestWebView.Builder(this).toolbarColorRes(R.color.colorAccent).statusBarColorRes(R.color.colorAccent).show(PageUrl);
    }

    /**
     * Starts another instance of this activity for a related product. It passes the LINK, so
     * onCreate builds the URL from it instead of from the id.
     */
    private void openProductActivity(int id, String title, String thumbnail, String link) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(PRODUCT_ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(HEADER_IMAGE, thumbnail);
        intent.putExtra(LINK, link);
        startActivity(intent);
    }

    /**
     * Opens the gallery with every gallery image, starting at the current slide.
     */
    @Override
    public void onSliderClick(BaseSliderView sliderview) {
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        intent.putExtra(MAX_NUMBER, model.getImageGallery().size());
        for (int i = 0; i < model.getImageGallery().size(); i++) {
            intent.putExtra(IMAGE + i, WEB_SERVER + model.getImageGallery().get(i).getImage());
        }
        intent.putExtra("sliderNumber", slider.getCurrentPosition());
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    private void addToCartPrompt() {
        // Builds the add-to-cart sheet for a logged-in user and preselects the first color, its
        // first size and that size's first material, with the matching picture, price and stock
        // state. Without colors only the product price is shown. When not logged in, the login
        // dialog appears instead.
        if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
            final View convertView = inflater.inflate(R.layout.dialog_add_to_cart, null);
            AddToCartPriceValue = ((TextView) convertView.findViewById(R.id.priceValue));
            ((TextView) convertView.findViewById(R.id.title)).setText(model.getTitle().replace("<br />", ""));
            ((TextView) convertView.findViewById(R.id.desc)).setText(model.getDesc().replace("<br />", ""));
            Picasso.with(this).load(WEB_SERVER + model.getImage()).into(((ImageView) convertView.findViewById(R.id.image)));
            final RelativeLayout addToCartly = ((RelativeLayout) convertView.findViewById(R.id.addToCart));
            final TextView btnkharid = ((TextView) convertView.findViewById(R.id.priceBottom2));
            final ImageView img = ((ImageView) convertView.findViewById(R.id.image));

            initSpiners(convertView);
            // No variants: all spinners are hidden, the plain product price is shown and
            // sizeNeeded is false.
            if (model.getColorListSize() == 0) {
                ShowOrHideSpinners(convertView, false, false, false);
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice(model.getPrice())) + getString(R.string.rial));
                sizeNeeded = false;
                showBuyOptions(convertView);
            } else {
                FillColorSpiner(convertView);
                // The first color is preselected; its picture replaces the product image, and
                // tapping it opens that picture in the gallery.
                ColorModel NowColor = model.getColorList().get(0);
                Picasso.with(this).load(WEB_SERVER + NowColor.getPicture()).into(((ImageView) convertView.findViewById(R.id.image)));
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                        intent.putExtra(Constants.MAX_NUMBER, 1);
                        intent.putExtra(Constants.IMAGE + 0, Constants.WEB_SERVER + model.getColorList().get(0).getPicture());
                        startActivity(intent);

                    }
                });
                ColorUsed = true;
                selectedColor = NowColor;
                // A color with sizes preselects its first size and shows the color and size
                // spinners.
                if (NowColor.GetSizeCount() > 0) {
                    ShowOrHideSpinners(convertView, true, true, false);
                    FillSizeSpiner(convertView, NowColor);
                    SizeModel FirstSize = NowColor.getSize().get(0);

                    Picasso.with(this).load(WEB_SERVER + FirstSize.getPicture()).into(((ImageView) convertView.findViewById(R.id.image)));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                            intent.putExtra(Constants.MAX_NUMBER, 1);
                            intent.putExtra(Constants.IMAGE + 0, Constants.WEB_SERVER + model.getColorList().get(0).getSize().get(0).getPicture());
                            startActivity(intent);

                        }
                    });
                    selectedSize = FirstSize;
                    SizeUsed = true;
                    // With materials, the first material sets the price and picture and all three
                    // spinners show. FillMaterialSpiner decides the buttons' stock state.
                    if (FirstSize.getMaterialsCount() > 0) {
                        FillMaterialSpiner(convertView, FirstSize);
                        MaterialModel firstmaterial = FirstSize.getMaterials().get(0);


                        Picasso.with(this).load(WEB_SERVER + firstmaterial.getPicture()).into(((ImageView) convertView.findViewById(R.id.image)));
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                                intent.putExtra(Constants.MAX_NUMBER, 1);
                                intent.putExtra(Constants.IMAGE + 0, Constants.WEB_SERVER + model.getColorList().get(0).getSize().get(0).getMaterials().get(0).getPicture());
                                startActivity(intent);

                            }
                        });
                        Materialused = true;
                        selectedmaterial = firstmaterial;
                        ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + firstmaterial.GetPrice())) + getString(R.string.rial));
                        ShowOrHideSpinners(convertView, true, true, true);
                    } else {
                        // A setting of true ignores stock. Otherwise a quantity of 0 shows an
                        // unavailable text and disables both buttons in gray.
                        if (setting.toLowerCase().equals("true")) {
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + FirstSize.Getprice())) + getString(R.string.rial));
                            addToCartly.setEnabled(true);
                            btnkharid.setEnabled(true);
                            addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                        } else {
                            if (FirstSize.getQty() > 0) {
                                ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + FirstSize.Getprice())) + getString(R.string.rial));
                                addToCartly.setEnabled(true);
                                btnkharid.setEnabled(true);
                                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                            } else {
                                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                                addToCartly.setEnabled(false);
                                btnkharid.setEnabled(false);
                                addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));
                            }
                        }
                    }
                } else {
                    // Sizeless color: the same stock rule applies to the color's own quantity, and
                    // only the color spinner shows.
                    if (setting.toLowerCase().equals("true")) {
                        ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + NowColor.getPrice())) + getString(R.string.rial));
                        addToCartly.setEnabled(true);
                        btnkharid.setEnabled(true);
                        addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                    } else {
                        if (NowColor.getQty() > 0) {
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText(persianNumbers(Constants.formatPrice("" + NowColor.getPrice())) + getString(R.string.rial));
                            addToCartly.setEnabled(true);
                            btnkharid.setEnabled(true);
                            addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                        } else {
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                            addToCartly.setEnabled(false);
                            btnkharid.setEnabled(false);
                            addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));
                        }
                    }

                    ShowOrHideSpinners(convertView, true, false, false);
                }
                showBuyOptions(convertView);
            }
            //just hide the colorspinner if no color extra avaliable to show and the prodect image is the same as color image
            try {
                // One color, no sizes, named like the product: the color spinner is hidden and the
                // product image is shown.
                if (model.getColorList().size() == 1 && model.getAllSizes().size() == 0) {
                    if (model.getColorList().get(0).getColorName().equals(model.getTitle())) {
                        colorSpinner.setVisibility(View.GONE);
                        Picasso.with(this).load(WEB_SERVER + model.getImage()).into(img);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            loginPrompt();
        }

    }

    @SuppressLint("ResourceType")
    private void initSpiners(final View convertView) {
        colorSpinner = (Spinner) convertView.findViewById(R.id.colorSpinner);
        sizeSpinner = (Spinner) convertView.findViewById(R.id.sizeSpinner);
        MaterialSpinner = (Spinner) convertView.findViewById(R.id.priceSpinner);

        TextView lbl_spin_color = (TextView) convertView.findViewById(R.id.lbl_spin_color);
        TextView lbl_spin_size = (TextView) convertView.findViewById(R.id.lbl_spin_size);
        TextView lbl_spin_material = (TextView) convertView.findViewById(R.id.lbl_spin_material);

        //Color
        if (!model.getkVariant1().equals("")){
            lbl_spin_color.setVisibility(View.VISIBLE);
            lbl_spin_color.setText(lbl_spin_color.getText().toString().replace("رنگ",model.getkVariant1()));
        }
        //Size
        if (!model.getkVariant2().equals("")){
            lbl_spin_size.setVisibility(View.VISIBLE);
            lbl_spin_size.setText(lbl_spin_size.getText().toString().replace("سایز",model.getkVariant2()));
        }
        //Material
        if (!model.getkVariant3().equals("")){
            lbl_spin_material.setVisibility(View.VISIBLE);
            lbl_spin_material.setText(lbl_spin_material.getText().toString().replace("نوع کالای",model.getkVariant3()));
        }
        colorSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                colorSpinner_ItemClick(convertView, parent, view, position, id);
                colorSpinner.setSelection(position);
                return false;
            }
        });

        sizeSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                // The position is recorded before the handler runs; sizeSpinner_ItemClick records
                // it again.
                SizeSpinnerPosision = position;
                sizeSpinner_ItemClick(convertView, parent, view, position, id);
                sizeSpinner.setSelection(position);
                return false;
            }
        });

        MaterialSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                MaterialSpinnerPosision = position;
                materialspinner_itemclick(convertView, parent, view, position, id);
                MaterialSpinner.setSelection(position);
                return false;
            }
        });

    }

    //shows or hides the color, size and material spinners of the add-to-cart view
    private void ShowOrHideSpinners(View convertView, boolean ShowcolorSpinner, boolean ShowsizeSpinner, boolean ShowpriceSpinner) {
        Spinner colorSpinner = (Spinner) convertView.findViewById(R.id.colorSpinner);
        Spinner sizeSpinner = (Spinner) convertView.findViewById(R.id.sizeSpinner);
        Spinner priceSpinner = (Spinner) convertView.findViewById(R.id.priceSpinner);
        if (ShowcolorSpinner) {
            colorSpinner.setVisibility(View.VISIBLE);
        } else {
            colorSpinner.setVisibility(View.GONE);
        }
        if (ShowsizeSpinner) {
            sizeSpinner.setVisibility(View.VISIBLE);
        } else {
            sizeSpinner.setVisibility(View.GONE);
        }
        if (ShowpriceSpinner) {
            priceSpinner.setVisibility(View.VISIBLE);
        } else {
            priceSpinner.setVisibility(View.GONE);
        }
    }


    /**
     * Dialog with sign-in (request 100), cancel and sign-up choices; sign-up opens SignUpActivity
     * (101) or fast registration, per settings. It is built on the shared context, which onCreate
     * and onResume point at this activity.
     */
    private void loginPrompt() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AppController.applicationContext,R.style.dialogStyle);
        builder.setTitle(getString(R.string.do_loagin));
        builder.setMessage(getString(R.string.you_need_to_login_msg));
        builder.setPositiveButton(getString(R.string.action_sign_in), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(CurrentAct, SelectPhoneOrEmailActivity.class);
                    startActivityForResult(intent, 100);
                } catch (Throwable ignored) {
                }
            }
        });

        builder.setNeutralButton(getString(R.string.cancel), null);

        builder.setNegativeButton(getString(R.string.action_sign_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (AppController.settingModel.getFastLogin() == false) {
                        Intent intent = new Intent(ProductActivity.this, SignUpActivity.class);
                        startActivityForResult(intent, 101);
                    } else {
                        Intent intent = new Intent(ProductActivity.this, SelectPhoneOrEmailActivity.class);
                        intent.putExtra("fastregister", "fastregister");
                        startActivity(intent);
                    }
                } catch (Throwable ignored) {
                }
            }
        });

        builder.show();
    }

    /**
     * Adds the selected variant to the stored cart, or increases a matching line, enforcing stock
     * unless setting is True. It then saves the cart, updates the badge and drawer, and closes the
     * sheet.
     */
    private void addToCart() {

        // Type 2 products under two APP_ID values use the model's own quantity as stock.
        if (model.getType() == 2 
                && (Constants.APP_ID.equals("arshacatalog")
                ||Constants.APP_ID.equals("hypertime")
        )) {
            InventoryCount = model.getModelQty();
        } else if (!ColorUsed && (!SizeUsed && !Materialused)) {
            orderCount = 1;
            InventoryCount = Extra_Inventory;
        } else if (ColorUsed && (!SizeUsed && !Materialused)) {
            // Color only: the order count comes from the color, with 0 meaning 1, and a color
            // quantity of 0 falls back to Extra_Inventory.
            orderCount = selectedColor.getOrderCount();
            if (selectedColor.getOrderCount() == 0) {
                orderCount = 1;
            }

            if (selectedColor.getQty() == 0) {
                InventoryCount = Extra_Inventory;
            } else {
                InventoryCount = selectedColor.getQty();
            }
        } else if (ColorUsed && (SizeUsed && !Materialused)) {
            // Color and size: the same rule, applied to the size's order count and quantity.
            orderCount = selectedSize.getOrderCount();
            if (selectedSize.getOrderCount() == 0) {
                orderCount = 1;
            }
            if (selectedSize.getQty() == 0) {
                InventoryCount = Extra_Inventory;
            } else {
                InventoryCount = selectedSize.getQty();
            }
        } else if (ColorUsed && (SizeUsed && Materialused)) {
            // All three levels: the same rule, applied to the material's order count and quantity.
            orderCount = selectedmaterial.getOrderCount();
            if (selectedmaterial.getOrderCount() == 0) {
                orderCount = 1;
            }
            if (selectedmaterial.GetQty() == 0) {
                InventoryCount = Extra_Inventory;
            } else {
                InventoryCount = selectedmaterial.GetQty();
            }
        }

        Gson gson = new Gson();
        List<ShoppingCartProductModel> shoppingCart;
        // The cart is a JSON list in preferences; FALSE or the text null starts an empty list.
        String CartNotEncode = Snippets.getSP(Constants.SP_SHOPPING_CART);
        if (CartNotEncode.equals(Constants.FALSE) || CartNotEncode.equals("null"))
            shoppingCart = new ArrayList<>();
        else {
            Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            shoppingCart = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
        }

        boolean isAlreadyInShoppingCart = false;
        if (shoppingCart.size() > 0) {
            for (ShoppingCartProductModel SCPM : shoppingCart) {
                // Changes to SCPM are saved because this same list is serialized below. The loop
                // does not stop at a match, so every matching line is updated.
                if (CheckExistModel(SCPM)) {
                    isAlreadyInShoppingCart = true;

                    // Stock ignored: the line grows and its stock is marked unlimited (-1).
                    if (setting.equals("True")) {
                        SCPM.increaseCount();
                        SCPM.setInventoryCount(-1.0);
                        try {
                            if (AppController.settingModel.getShowFreeShippingProgressBar() 
                                    &&
                                    AppController.minimumFreeShippingLimit > 0) {
                                showAddToCartMessage(Integer.parseInt(getprice()));
                            } else {
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .text(getString(R.string.item_added_to_your_cart))
                                        .actionLabel(getString(R.string.show_cart))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW)
                                        .actionListener(new ActionClickListener() {
                                            @Override
                                            public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                                drawerLayout.openDrawer(GravityCompat.END);
                                            }
                                        }), ProductActivity.this);
                            }
                            initDrawerCart();
                            ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(cartList,  
                            ProductActivity.this, 1);
                            list_drawer_cart_button.setAdapter(mAdapter);
                            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                        } catch (Throwable ignored) {

                        }

                        bottomSheetDialog.hide();
                        bottomSheetDialog.dismiss();
                    } else if (SCPM.getInventoryCount() < 0) {
                        SCPM.increaseCount();
                        InventoryCount = InventoryCount - orderCount;
                        SCPM.setInventoryCount(SCPM.getInventoryCount() - orderCount);

                        try {
                            if (AppController.settingModel.getShowFreeShippingProgressBar() 
                                    &&
                                    AppController.minimumFreeShippingLimit > 0) {
                                showAddToCartMessage(Integer.parseInt(getprice()));
                            } else {
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .text(getString(R.string.item_added_to_your_cart))
                                        .actionLabel(getString(R.string.show_cart))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW)
                                        .actionListener(new ActionClickListener() {
                                            @Override
                                            public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                                drawerLayout.openDrawer(GravityCompat.END);
                                            }
                                        }), ProductActivity.this);
                            }
                            initDrawerCart();
                            ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                                    cartList, 
                                    ProductActivity.this,
                                    1);
                            list_drawer_cart_button.setAdapter(mAdapter);
                            list_drawer_cart_button.setLayoutManager(
                                    new LinearLayoutManager(this)
                            );
                        } catch (Throwable ignored) {

                        }

                        bottomSheetDialog.hide();
                        bottomSheetDialog.dismiss();
                    } else if (SCPM.getInventoryCount() > 0 && orderCount <= SCPM.getInventoryCount()) {
                        SCPM.increaseCount();
                        InventoryCount = InventoryCount - orderCount;
                        SCPM.setInventoryCount(SCPM.getInventoryCount() - orderCount);

                        try {
                            if (AppController.settingModel.getShowFreeShippingProgressBar() 
                                    &&
                                    AppController.minimumFreeShippingLimit > 0) {
                                showAddToCartMessage(Integer.parseInt(getprice()));
                            } else {
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .text(getString(R.string.item_added_to_your_cart))
                                        .actionLabel(getString(R.string.show_cart))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW)
                                        .actionListener(new ActionClickListener() {
                                            @Override
                                            public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                                drawerLayout.openDrawer(GravityCompat.END);
                                            }
                                        }), ProductActivity.this);
                            }
                            initDrawerCart();
                            ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                                    cartList,
                                    ProductActivity.this,
                                    1);
                            list_drawer_cart_button.setAdapter(mAdapter);
                            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                        } catch (Throwable ignored) {

                        }

                        bottomSheetDialog.hide();
                        bottomSheetDialog.dismiss();

                    } else {
                        SnackbarManager.show(
                                com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .type(SnackbarType.SINGLE_LINE)
                                        .textTypeface(AppController.Fontiran)
                                        .textColor(Color.YELLOW)
                                        .text(getString(R.string.Inventory_count))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                        .animation(false), ProductActivity.this);
                        // The insufficient-stock path closes the sheet and returns before saving,
                        // so the stored cart stays unchanged.
                        bottomSheetDialog.dismiss();
                        return;
                    }
                }
            }
        }
        // New line: stock is -1 when setting is True. For two APP_ID values, stock of 0 or less is
        // refused with a message. Otherwise orderCount is subtracted from the stock and the line
        // is added.
        if (isAlreadyInShoppingCart == false) {
            if (setting.equals("True")) {
                InventoryCount = -1;
                shoppingCart.add(new ShoppingCartProductModel(model.getId(), orderCount, model.getTitle(), getprice(), thumbnail, model.getEnglishTitle(), model.getDesc(), selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, model.getConsumerPrice()));
            } else {
                if (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime")) {
                    if (InventoryCount <= 0) {
                        SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext()).text("موجودی کافی وجود ندارد.")
                                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                .textTypeface(AppController.Fontiran)
                                .actionLabelTypeface(AppController.Fontiran)
                                .actionColor(Color.YELLOW), ProductActivity.this);
                    } else {
                        InventoryCount = InventoryCount - orderCount;
                        shoppingCart.add(new ShoppingCartProductModel(model.getId(), orderCount, model.getTitle(), getprice(), thumbnail, model.getEnglishTitle(), model.getDesc(), selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, model.getConsumerPrice()));
                        try {
                            if (AppController.settingModel.getShowFreeShippingProgressBar() &&
                                    AppController.minimumFreeShippingLimit > 0) {
                                showAddToCartMessage(Integer.parseInt(getprice()));
                            } else {
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                        .text(getString(R.string.item_added_to_your_cart))
                                        .actionLabel(getString(R.string.show_cart))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW)
                                        .actionListener(new ActionClickListener() {
                                            @Override
                                            public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                                drawerLayout.openDrawer(GravityCompat.END);
                                            }
                                        }), ProductActivity.this);
                            }
                        } catch (Throwable ignored) {

                        }
                        initDrawerCart();
                        ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                                cartList,
                                ProductActivity.this,
                                1
                        );
                        list_drawer_cart_button.setAdapter(mAdapter);
                        list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                        bottomSheetDialog.hide();
                        bottomSheetDialog.dismiss();
                    }
                } else {
                    InventoryCount = InventoryCount - orderCount;
                    shoppingCart.add(new ShoppingCartProductModel(model.getId(), orderCount, model.getTitle(), getprice(), thumbnail, model.getEnglishTitle(), model.getDesc(), selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, model.getConsumerPrice()));
                    try {
                        if (AppController.settingModel.getShowFreeShippingProgressBar() &&
                                AppController.minimumFreeShippingLimit > 0) {
                            showAddToCartMessage(Integer.parseInt(getprice()));
                        } else {
                            SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .text(getString(R.string.item_added_to_your_cart))
                                    .actionLabel(getString(R.string.show_cart))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                    .textTypeface(AppController.Fontiran)
                                    .actionLabelTypeface(AppController.Fontiran)
                                    .actionColor(Color.YELLOW)
                                    .actionListener(new ActionClickListener() {
                                        @Override
                                        public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                            drawerLayout.openDrawer(GravityCompat.END);
                                        }
                                    }), ProductActivity.this);
                        }
                    } catch (Throwable ignored) {

                    }


                    initDrawerCart();
                    ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                            cartList,
                            ProductActivity.this,
                            1
                    );
                    list_drawer_cart_button.setAdapter(mAdapter);
                    list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                    bottomSheetDialog.hide();
                    bottomSheetDialog.dismiss();
                }
            }
        }


        // For the two APP_ID values, the cart is saved only while InventoryCount is 0 or more; in
        // all other apps it is always saved and the badge refreshed.
        if ((Constants.APP_ID.equals("arshacatalog") ||
                Constants.APP_ID.equals("hypertime"))) {
            if (InventoryCount >= 0) {
                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCart));
                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCart.size()));
                showShoppingCartIcon();

                bottomSheetDialog.hide();
                bottomSheetDialog.dismiss();

                try {
                    if (AppController.settingModel.getShowFreeShippingProgressBar() &&
                            AppController.minimumFreeShippingLimit > 0) {
                        showAddToCartMessage(Integer.parseInt(getprice()));
                    } else {
                        SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                .text(getString(R.string.item_added_to_your_cart))
                                .actionLabel(getString(R.string.show_cart))
                                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                .textTypeface(AppController.Fontiran)
                                .actionLabelTypeface(AppController.Fontiran)
                                .actionColor(Color.YELLOW)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                        drawerLayout.openDrawer(GravityCompat.END);
                                    }
                                }), ProductActivity.this);
                    }
                } catch (Throwable ignored) {

                }

            }
        } else {
            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCart));
            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCart.size()));
            showShoppingCartIcon();
            bottomSheetDialog.hide();
            bottomSheetDialog.dismiss();

            try {
                if (AppController.settingModel.getShowFreeShippingProgressBar() &&
                        AppController.minimumFreeShippingLimit > 0) {
                    showAddToCartMessage(Integer.parseInt(getprice()));
                } else {
                    SnackbarManager.show(com.nispok.snackbar.Snackbar.with(getApplicationContext())
                            .text(getString(R.string.item_added_to_your_cart))
                            .actionLabel(getString(R.string.show_cart))
                            .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                            .textTypeface(AppController.Fontiran)
                            .actionLabelTypeface(AppController.Fontiran)
                            .actionColor(Color.YELLOW)
                            .actionListener(new ActionClickListener() {
                                @Override
                                public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                    drawerLayout.openDrawer(GravityCompat.END);
                                }
                            }), ProductActivity.this);
                }
            } catch (Throwable ignored) {

            }

        }

        // Unless a matching line lacked stock, the drawer list is rebuilt from cartList and the
        // sheet is closed at the end.
        initDrawerCart();
        ProductShoppingCartDrawerAdapter mAdapter = new ProductShoppingCartDrawerAdapter(
                cartList,
                ProductActivity.this,
                1
        );
        list_drawer_cart_button.setAdapter(mAdapter);
        list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
        bottomSheetDialog.hide();
        bottomSheetDialog.dismiss();
    }

    /**
     * Decides whether a stored line is the same item: same product id and, at each level where
     * both sides have a choice, the same id. Example: color 7 with size 3 against a line with
     * color 7 and size 4 gives false. A product with nothing selected matches any line of that
     * product.
     */
    private boolean CheckExistModel(ShoppingCartProductModel SCPM) {
        boolean SizeResualt = false;
        boolean MaterialResualt = false;
        boolean TotalResualt = false;
        if (SCPM.getProductId() == model.getId()) {

            if (selectedColor == null && selectedSize == null && selectedmaterial == null)
                TotalResualt = true;

            // A selected color against a line with no color leaves the result false.
            if (selectedColor != null && SCPM.getSelectedColor() != null) {
                if (selectedColor.getColorId() == SCPM.getSelectedColor().getColorId())
                    TotalResualt = true;
                else
                    TotalResualt = false;
            }

            if (selectedSize != null && SCPM.getSelectedSize() != null) {
                if (selectedSize.getId() == SCPM.getSelectedSize().getId())
                    SizeResualt = true;
                else SizeResualt = false;

                // The size check can only keep or clear the color result, never set it.
                if (SizeResualt && TotalResualt)
                    TotalResualt = true;
                else
                    TotalResualt = false;
            }

            if (selectedmaterial != null && SCPM.getSelectedMaterial() != null) {
                if (selectedmaterial.GetID() == SCPM.getSelectedMaterial().GetID())
                    MaterialResualt = true;
                else MaterialResualt = false;

                if (MaterialResualt && TotalResualt)
                    TotalResualt = true;
                else
                    TotalResualt = false;
            }
        } else
            TotalResualt = false;
        return TotalResualt;
    }

    /**
     * Returns the price text of the deepest used level; any other flag combination, including none
     * used, falls back to the product price.
     */
    private String getprice() {
        String Price;
        if (ColorUsed && SizeUsed && Materialused)
            Price = String.valueOf(selectedmaterial.GetPrice());
        else if (ColorUsed && !SizeUsed && !Materialused) {
            Price = String.valueOf(selectedColor.getPrice());
        } else if (ColorUsed && SizeUsed && !Materialused) {
            Price = String.valueOf(selectedSize.Getprice());
        } else
            Price = String.valueOf(model.getPrice());
        return Price;
    }

    private void showBuyOptions(View convertView) {
        // Both the price text and the bar run the same add.
        convertView.findViewById(R.id.priceBottom2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
        convertView.findViewById(R.id.addToCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
        Snippets.setFontForActivity(convertView);
        // A fresh sheet each time: the last one was hidden (its view left GONE) and dismissed after adding.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(convertView);
        bottomSheetDialog.show();
    }

    /**
     * Lists the size's materials, selects the first, and updates the price and button state by the
     * stock rule. From API 17 the spinner is laid out right to left.
     */
    private void FillMaterialSpiner(final View convertView, SizeModel size) {
        List<String> Items = new ArrayList<>();
        if (size != null) {
            for (MaterialModel MValue : size.getMaterials()) {
                Items.add(MValue.Gettitle());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_spn, Items);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            MaterialSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        MaterialSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Snippets.setFontForActivity(convertView);
        MaterialSpinner.setSelection(0);

        assert size != null;
        // The first material is the default choice. Every caller passes a size with at least one
        // material.
        selectedmaterial = size.getMaterials().get(0);

        RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        if (setting.toLowerCase().equals("true")) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice(selectedmaterial.GetPrice() + "")) + getString(R.string.rial));
            addToCartly.setEnabled(true);
            btnkharid.setEnabled(true);
            addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            if (selectedmaterial.GetQty() > 0) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice(selectedmaterial.GetPrice() + "")) + getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
            } else {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                addToCartly.setEnabled(false);
                btnkharid.setEnabled(false);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void FillSizeSpiner(final View convertView, ColorModel color) {
        List<String> Items = new ArrayList<>();
        for (SizeModel SValue : color.getSize()) {
            Items.add(SValue.getTitle());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_spn, Items);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sizeSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        sizeSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Snippets.setFontForActivity(convertView);
        sizeSpinner.setSelection(0);
        selectedSize = color.getSize().get(0);
        RelativeLayout addToCartly = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        TextView btnkharid = (TextView) convertView.findViewById(R.id.priceBottom2);
        if (selectedSize.getMaterialsCount() == 0) {
            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice(selectedSize.Getprice() + "")) + getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
            } else {
                if (selectedSize.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice(selectedSize.Getprice() + "")) + getString(R.string.rial));
                    addToCartly.setEnabled(true);
                    btnkharid.setEnabled(true);
                    addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCartly.setEnabled(false);
                    btnkharid.setEnabled(false);
                    addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }
        } else {
            FillMaterialSpiner(convertView, selectedSize);
            MaterialSpinnerPosision = 0;
        }
    }



    //region private void FillColorSpiner(View convertView)
    private void FillColorSpiner(View convertView) {

        // ColorSpinnerAdapter shows model.getColorList() itself, so spinner positions index that
        // list directly, as colorSpinner_ItemClick expects.
        sizeNeeded = true;
        Coloradapter = new ColorSpinnerAdapter(ProductActivity.this, model.getColorList());


        // Right-to-left layout for the spinner
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            colorSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }
        colorSpinner.setAdapter(Coloradapter);
        Coloradapter.notifyDataSetChanged();
        ColorSpinnerPosision = 0;
    }
//endregion

    //region private void materialspinner_itemclick(View convertView, Spinner parent, View view, final int position, long id)
    private void materialspinner_itemclick(View convertView, Spinner parent, View view, final int position, long id) {
        // The size is found through the stored color and size positions, so those must match what
        // the other spinners show; the material is the one at the clicked position.
        SizeModel CurrentSize = model.getColorList().get(ColorSpinnerPosision).getSize().get(SizeSpinnerPosision);
        RelativeLayout addToCartly = convertView.findViewById(R.id.addToCart);
        MaterialModel cmaterial = CurrentSize.getMaterials().get(position);
        selectedmaterial = cmaterial;
        TextView btnkharid = convertView.findViewById(R.id.priceBottom2);

        Picasso.with(ProductActivity.this)
                .load(Constants.WEB_SERVER + cmaterial.getPicture())
                .into(((ImageView) convertView.findViewById(R.id.image)));

        // clicking the picture opens it in the gallery
        ImageView img = ((ImageView) convertView.findViewById(R.id.image));
        final String pic = Constants.WEB_SERVER + cmaterial.getPicture();
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                startActivity(intent);
            }
        });

        // Stock rule again: a setting of true always enables the buttons; otherwise a quantity of
        // 0 shows unavailable.
        if (setting.toLowerCase().equals("true")) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + cmaterial.GetPrice())) + getString(R.string.rial));
            addToCartly.setEnabled(true);
            btnkharid.setEnabled(true);
            addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
        } else {


            if (cmaterial.GetQty() > 0) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + cmaterial.GetPrice())) + getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));

            } else {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                addToCartly.setEnabled(false);
                btnkharid.setEnabled(false);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));

            }
            ColorUsed = true;
            SizeUsed = true;
            Materialused = true;

        }


    }
    //endregion

    //region @SuppressLint("SetTextI18n") private void sizeSpinner_ItemClick(View convertView, Spinner parent, View view, final int position, long id)
    @SuppressLint("SetTextI18n")
    private void sizeSpinner_ItemClick(View convertView, Spinner parent, View view, final int position, long id) {
        // The size comes from the color at ColorSpinnerPosision.
        SizeModel CurrentSize = model.getColorList().get(ColorSpinnerPosision).getSize().get(position);
        selectedSize = CurrentSize;
        SizeSpinnerPosision = position;
        RelativeLayout addToCartly = convertView.findViewById(R.id.addToCart);
        TextView btnkharid = convertView.findViewById(R.id.priceBottom2);


        Picasso.with(ProductActivity.this)
                .load(Constants.WEB_SERVER + CurrentSize.getPicture())
                .into(((ImageView) convertView.findViewById(R.id.image)));
        // clicking the picture opens it in the gallery
        ImageView img = ((ImageView) convertView.findViewById(R.id.image));
        final String pic = Constants.WEB_SERVER + CurrentSize.getPicture();
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                startActivity(intent);
            }
        });
        if (CurrentSize.getMaterialsCount() == 0) {

            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentSize.Getprice())) + getString(R.string.rial));
                addToCartly.setEnabled(true);
                btnkharid.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
            } else {

                if (CurrentSize.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentSize.Getprice())) + getString(R.string.rial));
                    addToCartly.setEnabled(true);
                    btnkharid.setEnabled(true);
                    addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCartly.setEnabled(false);
                    btnkharid.setEnabled(false);
                    addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));
                }

            }
            ColorUsed = true;
            SizeUsed = true;
            Materialused = false;
        } else {
            // A size with materials shows the first material's price and refills the material
            // spinner, which then applies the stock rule.
            MaterialModel FirstMaterial = CurrentSize.getMaterials().get(0);
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + FirstMaterial.GetPrice())) + getString(R.string.rial));
            FillMaterialSpiner(convertView, CurrentSize);
            MaterialSpinnerPosision = 0;
        }

    }
//endregion

    //region @SuppressLint("SetTextI18n") private void colorSpinner_ItemClick(View convertView, Spinner parent, View view, final int position, long id)
    @SuppressLint("SetTextI18n")
    private void colorSpinner_ItemClick(View convertView, Spinner parent, View view, final int position, long id) {
        // Stores the color and shows its picture. A sizeless color applies its own price and
        // stock. Otherwise the first size's price shows, the size spinner is refilled and the size
        // position is reset.
        ColorModel CurrentColor = model.getColorList().get(position);
        ColorSpinnerPosision = position;
        selectedColor = CurrentColor;
        RelativeLayout addToCartly = convertView.findViewById(R.id.addToCart);
        TextView btnkharid = convertView.findViewById(R.id.priceBottom2);

        Picasso.with(ProductActivity.this)
                .load(Constants.WEB_SERVER + CurrentColor.getPicture())
                .into(((ImageView) convertView.findViewById(R.id.image)));
        // clicking the picture opens it in the gallery
        ImageView img = ((ImageView) convertView.findViewById(R.id.image));
        final String pic = Constants.WEB_SERVER + CurrentColor.getPicture();
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivity.this, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                startActivity(intent);
            }
        });
        if (CurrentColor.GetSizeCount() == 0) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentColor.getPrice())) + getString(R.string.rial));
            ColorUsed = true;
            SizeUsed = false;
            Materialused = false;
            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentColor.getPrice())) + getString(R.string.rial));
                btnkharid.setEnabled(true);
                addToCartly.setEnabled(true);
                addToCartly.setBackgroundColor(getResources().getColor(R.color.green));
            } else {

                if (CurrentColor.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + CurrentColor.getPrice())) + getString(R.string.rial));

                    addToCartly.setEnabled(true);
                    btnkharid.setEnabled(true);
                    addToCartly.setBackgroundColor(getResources().getColor(R.color.green));

                } else {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCartly.setEnabled(false);
                    btnkharid.setEnabled(false);
                    addToCartly.setBackgroundColor(getResources().getColor(R.color.gray));

                }
            }
        } else {
            SizeModel FirstSize = CurrentColor.getSize().get(0);
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice("" + FirstSize.Getprice())) + getString(R.string.rial));
            ColorUsed = true;
            SizeUsed = true;
            // Materialused follows whether the first size has materials.
            Materialused = FirstSize.getMaterialsCount() > 0;
            FillSizeSpiner(convertView, CurrentColor);
            SizeSpinnerPosision = 0;
        }
    }
    //endregion

    //region private void changeStatusBarColor_ToolbarColor()
    private void changeStatusBarColor_ToolbarColor() {
        //==============change statusBar color and toolbar color==========================================
        final int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        // The gradient runs from the shop's second color on the left to its first color on the
        // right; from Lollipop on, the status bar takes the first color.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
    //endregion

    //region @Override public boolean onCreateOptionsMenu(final Menu menu)
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Item 0 of this menu is the cart icon that onPrepareOptionsMenu redraws.
        getMenuInflater().inflate(R.menu.menu_product, menu);

        return true;
    }
    //endregion

    // When OptionsMenu prepare to show
    //region  @Override public boolean onPrepareOptionsMenu(final Menu menu)
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        //1. setting icon with number

        if (Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals("FALSE")) {
            // A stored FALSE gives the empty icon. A changed count shows a badge bitmap in a
            // temporary action view that shakes; when the animation ends, the action view is
            // removed and the icon becomes the badged drawable. An unchanged count just sets the
            // badged icon.
            menu.getItem(0).setIcon(R.drawable.toolbar_shopping_cart_empty);
            prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);

        } else if (!prevCartCount.equals(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE))) {
            prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);
            ImageView image = new ImageView(this);
            image.setImageBitmap(drawTextToBitmap(ProductActivity.this, R.drawable.toolbar_shopping_cart, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));
            menu.getItem(0).setActionView(image);

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menu.getItem(0).setActionView(null);
                    menu.getItem(0).setIcon
                            (drawTextToBitmap2(ProductActivity.this, R.drawable.toolbar_shopping_cart, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));
                }
            });
            // getActionView returns the image view set just above, and the animation starts at
            // once.
            menu.getItem(0).getActionView().startAnimation(anim);

        } else {
            menu.getItem(0).setIcon
                    (drawTextToBitmap2(ProductActivity.this, R.drawable.toolbar_shopping_cart, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));

        }
        return super.onPrepareOptionsMenu(menu);
    }
    //endregion

    //region  @Override public boolean onOptionsItemSelected(MenuItem item)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // action_openLeft toggles the end drawer. Any other item closes an open start drawer, or
        // otherwise opens it and lets the superclass handle the item.
        int id = item.getItemId();
        boolean is = true;
        if (id == R.id.action_openLeft && !drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
        } else if (id == R.id.action_openLeft && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
            is = super.onOptionsItemSelected(item);
        }
        return is;

    }
    //endregion


    //region public void initDrawerCart()
    public void initDrawerCart() {


        // Reparses the stored cart into cartList and shows the total and savings in the drawer; a
        // minimum-order check enables or disables continue. A parse failure or an empty cart shows
        // the empty notice with an empty list. The continue listener is reset and the menu
        // invalidated each time.
        final Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
        }.getType();
        Gson gson = new Gson();
        TextView lbl_total_discount = findViewById(R.id.lbl_total_discount);
        Button btn_total_cart_price = findViewById(R.id.btn_total_cart_price);
        final Button btn_continue_cart = findViewById(R.id.btn_continue_cart);


        TextView lbl_total_discount_title = findViewById(R.id.lbl_total_discount_title);

        if (!Snippets.getSP(Constants.SP_SHOPPING_CART).equals(Constants.FALSE)) {

            findViewById(R.id.rlt_drawer_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.GONE);
            try {

                cartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
                double discount = 0;
                double price = 0;
                if (cartList != null) {
                    for (int i = 0; i < cartList.size(); i++) {
                        // Per-unit consumer price. A non-numeric value throws into the catch,
                        // which shows the cart as empty.
                        long production_price = Integer.parseInt(cartList.get(i).getConsumerPrice());

                        // Savings per line are rounded count × consumer price − line total.
                        // Example: count 2, consumer price 1200 and line total 2000 give 400.
                        discount = discount + (Math.round(cartList.get(i).getCount()) * production_price - ShowPrice(cartList.get(i)));

                        price = price + ShowPrice(cartList.get(i));

                    }
                }

                // Negative total savings hide the savings label and title.
                if (discount < 0) {
                    lbl_total_discount.setVisibility(View.GONE);
                    lbl_total_discount_title.setVisibility(View.GONE);
                }
                lbl_total_discount.setText(Constants.persianNumbers(Constants.formatPrice("" + (long) Math.round(discount))) + getString(R.string.rial));
                btn_total_cart_price.setText(Constants.persianNumbers(Constants.formatPrice("" + (long) Math.round(price))) + getString(R.string.rial));


                final TextView lbl_min_total = findViewById(R.id.lbl_min_total);
                // Below the shop's minimum order, continue is disabled and a minimum-order notice
                // shows.
                if (price < AppController.settingModel.getMinOrderPrice()) {

                    lbl_min_total.setText("\u0645\u062c\u0645\u0648\u0639 \u0633\u0628\u062f \u062e\u0631\u06cc\u062f \u0634\u0645\u0627 \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 " + Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + " \u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.");
                    lbl_min_total.setVisibility(View.VISIBLE);
                    btn_continue_cart.setEnabled(false);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_grey_background));
                } else {
                    btn_continue_cart.setEnabled(true);
                    lbl_min_total.setVisibility(View.GONE);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_blue_background));
                }
            } catch (Exception e) {
                ProductShoppingCartDrawerAdapter adapter = new ProductShoppingCartDrawerAdapter(new ArrayList<ShoppingCartProductModel>(), ProductActivity.this, 0);
                list_drawer_cart_button.setAdapter(adapter);
                list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(ProductActivity.this));

                findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
                findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);
            }
        } else {
            ProductShoppingCartDrawerAdapter adapter = new ProductShoppingCartDrawerAdapter(new ArrayList<ShoppingCartProductModel>(), ProductActivity.this, 0);
            list_drawer_cart_button.setAdapter(adapter);
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(ProductActivity.this));

            findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);


        }

        // Continue disables itself and hands cartList, the root view, the progress view and the
        // button to ConfigShoppingCart, which runs the checkout step.
        btn_continue_cart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_continue_cart.setEnabled(false);
                shopBtnProgress.start();
                ConfigShoppingCart configShoppingCart = new ConfigShoppingCart(ProductActivity.this,
                        1, findViewById(R.id.rootLayout), shopBtnProgress, cartList, btn_continue_cart);
                configShoppingCart.configCart();


            }


        });
        // Invalidating the menu makes onPrepareOptionsMenu redraw the badge with the new count.
        invalidateOptionsMenu();
        supportInvalidateOptionsMenu();

    }
    //endregion


    //region public void callAdapter()
    public void callAdapter() {
        // Rebinds the drawer list to the current cartList with a new adapter.
        ProductShoppingCartDrawerAdapter adapter = new ProductShoppingCartDrawerAdapter(cartList, ProductActivity.this, 1);
        list_drawer_cart_button.setAdapter(adapter);
        list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(ProductActivity.this));
    }
    //endregion

    //region @Override public void show(String message)
    @Override
    public void show(String message) {
        // ShowAlertInterface callback: shows the message in a long Snackbar on the root layout.
        Snackbar snackbar1 = Snackbar.make(findViewById(R.id.rootLayout), message, Snackbar.LENGTH_LONG);
        snackbar1.show();
    }
    //endregion


    //region public BitmapDrawable drawTextToBitmap2(Context gContext, int gResId, String gText)
    public BitmapDrawable drawTextToBitmap2(Context gContext,
                                            int gResId,
                                            String gText) {

        // Draws the cart count in white onto a mutable copy of the icon and returns it as a
        // drawable for the menu icon.
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap =
                BitmapFactory.decodeResource(resources, gResId);

        android.graphics.Bitmap.Config bitmapConfig =
                bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        // text color

        paint.setColor(Color.WHITE);
        // Text size grows with the square root of the bitmap area: 140 × sqrt(w × h) / 250.
        // Example: a 96 × 96 icon gives 140 × 96 / 250 ≈ 53.8 px.
        double h = canvas.getWidth() * canvas.getHeight();
        h = Math.sqrt(h);
        h = h / 250;


        paint.setTextSize((float) (h * 140));
        paint.setTypeface(AppController.Fontiran);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // draw the text near the top-right corner of the Canvas
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // The text sits about 30% of the width in from the right edge and 30% down. Example: width
        // 96 and text bounds 30 × 40 give x = 96 − 15 − 28.8 → 52 and y = 20 + 28.8 → 48.
        int x = (int) (bitmap.getWidth() - bounds.width() / 2 - bitmap.getWidth() * .3);
        int y = (int) (bounds.height() / 2 + bitmap.getWidth() * .3);

        canvas.drawText(gText, x, y, paint);

        return new BitmapDrawable(getResources(), bitmap);

    }
    //endregion



    public Bitmap drawTextToBitmap(Context gContext,
                                   int gResId,
                                   String gText) {
        // Same drawing as drawTextToBitmap2 but returns the bitmap itself, for the temporary
        // action view in onPrepareOptionsMenu.
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap =
                BitmapFactory.decodeResource(resources, gResId);

        Bitmap.Config bitmapConfig =
                bitmap.getConfig();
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
        // text size in pixels
        double relation = (Math.sqrt((canvas.getWidth() * canvas.getHeight()))) / 250;
        paint.setTextSize((float) (140 * relation));
        paint.setTypeface(AppController.Fontiran);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int x = (int) (bitmap.getWidth() - bounds.width() / 2 - 0.3 * bitmap.getWidth());
        int y = (int) (bounds.height() / 2 + 0.3 * bitmap.getWidth());

        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }

    /**
     * Line total: the deepest selected variant's price × count. Plain lines parse their price
     * string, and a non-numeric one counts as 0. Example: price 1000 and count 2 give 2000.
     */
    private double ShowPrice(ShoppingCartProductModel model) {
        double totalp = 0;
        if (model.getSelectedMaterial() != null) {
            totalp = model.getSelectedMaterial().GetPrice() * model.getCount();
        } else if (model.getSelectedSize() != null) {
            totalp = model.getSelectedSize().Getprice() * model.getCount();
        } else if (model.getSelectedColor() != null) {
            totalp = model.getSelectedColor().getPrice() * model.getCount();
        } else {
            String c = model.getPrice();
            try {
                totalp = Integer.valueOf(c) * model.getCount();
            } catch (Exception ex) {

            }
        }
        return totalp;
    }

    /**
     * Posts an empty JSON list ([]) and sets the shared free-shipping limit to the smallest
     * non-zero limit among the returned methods. An empty list leaves the limit unchanged.
     */
    private void getShippingMethods() {
        final List<ShoppingCartSendModel> sendModelList = new ArrayList<>();
        String url = Constants.SHIPPING_METHOD_LINK + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "url: " + url);

        Gson gson = new Gson();
        final String jsonData = gson.toJson(sendModelList);
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "json post data: " + jsonData);

        StringRequest strReq = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);
                        Gson gson = new Gson();
                        java.lang.reflect.Type collectionType = new TypeToken<FeedBackModel<ShippingMethodModel>>() {
                        }.getType();
                        FeedBackModel<ShippingMethodModel> feedBack = gson.fromJson(response, collectionType);

                        // Replies other than 1 leave the limit unchanged, so onResume asks again
                        // while it is still -1.
                        if (feedBack.getStatus() == 1)//1 as ok
                        {
                            ArrayList<ShippingMethodModel> ShippingMethods = new ArrayList<ShippingMethodModel>();
                            ShippingMethods = (ArrayList<ShippingMethodModel>) feedBack.getValueList();
                            // The first method's limit seeds the minimum; a zero seed is replaced
                            // by the first non-zero limit, as zero limits mean no free shipping.
                            if (ShippingMethods.size() > 0)
                                AppController.minimumFreeShippingLimit = ShippingMethods.get(0).getFreeShipingLimit();
                            // Example: limits 0, 500 and 300 start from 0, skip the zero, take 500
                            // and then 300. If all limits are 0, the result is 0.
                            for (int i = 0; i < ShippingMethods.size(); i++) {
                                if ((AppController.minimumFreeShippingLimit == 0 || ShippingMethods.get(i).getFreeShipingLimit() < AppController.minimumFreeShippingLimit) && ShippingMethods.get(i).getFreeShipingLimit() != 0)
                                    AppController.minimumFreeShippingLimit = ShippingMethods.get(i).getFreeShipingLimit();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] bytes;
                try {
                    bytes = jsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    bytes = null;
                }
                return bytes;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("text", "2");

                return params;
            }
        };

        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        if (Snippets.isOnline(this)) {
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "request");
        }
    }

    /**
     * Builds a rounded Snackbar with a custom layout inserted before its own content. The cast
     * requires the parent to be a CoordinatorLayout. Margins are raw pixels: 15 at the sides and
     * bottom, 100 on top.
     */
    private Snackbar showSnackbar(CoordinatorLayout coordinatorLayout, int duration, int layout_id) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "", duration);
        int marginFromSides = 15;
        int btmMargin = marginFromSides;
        View view = getLayoutInflater().inflate(layout_id, null);
        snackbar.getView().setBackgroundColor(Color.WHITE);
        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.round_corner_darkblue_shape));
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
        CoordinatorLayout.LayoutParams parentParams =
                (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        parentParams.setMargins(marginFromSides, 100, marginFromSides, btmMargin);
        parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackBarView.setLayoutParams(parentParams);

        snackBarView.addView(view, 0);
        return snackbar;
    }

    /**
     * After an add, shows progress toward the minimum order or toward free shipping for the stored
     * cart total. When neither applies, the plain added-to-cart snackbar shows.
     */
    public void showAddToCartMessage(int kalaPrice) {
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.FALSE)) {
            int total_shopping_cart_price = 0;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
            Snackbar snackbar = showSnackbar(coordinatorLayout, 3 * 1000, R.layout.item_snackbar_progressbar_supermarket_lay);
            View view = snackbar.getView();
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

            lbl_min_amount.setText(Constants.persianNumbers("0") + getString(R.string.rial));

            Gson gson = new Gson();
            String shoppingCartJson = Snippets.getSP(Constants.SP_SHOPPING_CART);
            if (!shoppingCartJson.equals(Constants.FALSE) && !shoppingCartJson.equals("null")) {
                java.lang.reflect.Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
                }.getType();
                List<ShoppingCartProductModel> shoppingCart = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
                // items priced as "call us" are left out of the total
                for (int i = 0; i < shoppingCart.size(); i++) {
                    if (!shoppingCart.get(i).getPrice().contains("تماس بگیرید")) {
                        // Each line adds truncated count × unit price; for example, count 2 at
                        // price 1500 adds 3000.
                        int parseInt = Integer.parseInt(shoppingCart.get(i).getPrice());
                        total_shopping_cart_price += ((int) shoppingCart.get(i).getCount()) * parseInt;
                    }
                }
                btn_show_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.openDrawer(GravityCompat.END);
                    }
                });

                // Below the minimum order, the bar shows progress toward it; for example, total
                // 30000 against a minimum of 100000 gives 30. The int product total × 100 stays in
                // range only for totals up to 21,474,836.
                if (total_shopping_cart_price < AppController.settingModel.getMinOrderPrice()) {
                    lbl_txt1.setText("حداقل سفارش مبلغ " + Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + getString(R.string.rial) + " است.");
                    lbl_txt1.setTextColor(getResources().getColor(R.color.snackbar_dark_blue));
                    lbl_txt1.setVisibility(View.VISIBLE);
                    lbl_txt2.setVisibility(View.GONE);
                    lbl_txt3.setVisibility(View.GONE);
                    btn_show_cart.setBackground(getResources().getDrawable(R.drawable.sty_snackbar_blue_background_button));
                    lbl_max_amount.setText(Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + getString(R.string.rial));
                    int progress_amount = total_shopping_cart_price * 100 / AppController.settingModel.getMinOrderPrice();
                    pb_remain_time.setProgress(progress_amount);
                    snackbar.getView().setBackground(getResources().getDrawable(R.drawable.sty_snackbar_blue_background));
                    snackbar.show();

                } else if (total_shopping_cart_price < AppController.minimumFreeShippingLimit) {
                    lbl_max_amount.setText(Constants.persianNumbers(Constants.formatPrice("" + AppController.minimumFreeShippingLimit)) + getString(R.string.rial));
                    int progress_amount = total_shopping_cart_price * 100 / AppController.minimumFreeShippingLimit;
                    pb_remain_time.setProgress(progress_amount);
                    lbl_txt1.setText("در صورتی که تا " + Constants.persianNumbers(Constants.formatPrice("" + AppController.minimumFreeShippingLimit)) + " تومان خرید کنید");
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

                } else if (total_shopping_cart_price >= AppController.minimumFreeShippingLimit && (total_shopping_cart_price - kalaPrice) < AppController.minimumFreeShippingLimit) {
                    lbl_max_amount.setText(Constants.persianNumbers(Constants.formatPrice("" + AppController.minimumFreeShippingLimit)) + " تومان");
                    pb_remain_time.setProgress(total_shopping_cart_price / AppController.minimumFreeShippingLimit * 100);
                    lbl_txt1.setText("جمع سبد خرید : ");
                    lbl_txt2.setText(Constants.persianNumbers(Constants.formatPrice("" + total_shopping_cart_price)) + getString(R.string.rial));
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

                } else if (!snackbar.isShown()) {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .text(getString(R.string.item_added_to_your_cart))
                                    .actionLabel(getString(R.string.show_cart))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                    .textTypeface(AppController.Fontiran)
                                    .actionLabelTypeface(AppController.Fontiran)
                                    .actionColor(Color.YELLOW)
                                    .actionListener(new ActionClickListener() {
                                        @Override
                                        public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                            drawerLayout.openDrawer(GravityCompat.END);
                                        }
                                    }), this);
                }

            } else {
                // With no stored cart, nothing is shown.
                List<ShoppingCartProductModel> products = new ArrayList<>();
            }
        }
        else{
            // Logged-out users get the login dialog instead of a message.
            loginPrompt();
        }
    }

}
