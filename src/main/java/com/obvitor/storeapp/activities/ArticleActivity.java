/*
 * Shows one article fetched from the server. onCreate reads the title, header image path and link
 * from the launching intent's extras, adds the API key to build the request URL, and passes it to
 * downloadModelInfo. That method parses the JSON reply into model and caches it in shared
 * preferences under the URL. It then calls download_gallery when the full text holds a gallery
 * tag, or goes straight to showDownloadedInfo, which fills the header image and a WebView. When
 * offline the cached copy is read instead, and failures show a retry Snackbar. The right-hand
 * drawer is built from the login state and a cached menu list.
 */
package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.ArticleGalleryModel;
import com.obvitor.storeapp.model.ArticleModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the toolbar icons and, once an article image is
 * known, the header image. model stays null until a reply or cached copy has been parsed, so code
 * that reads it runs only after downloadModelInfo has set it.
 */
public class ArticleActivity extends AppCompatActivity implements View.OnClickListener {


    private DrawerLayout drawerLayout;

    private Toolbar toolbar;
    ImageView toolbarToggle;
    ImageView toolbarShare;
    ImageView toolbarSearch;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;

    /**
     * Set from the network reply or the offline cache. download_gallery rewrites its full text in
     * place before the article is shown.
     */
    private ArticleModel model;
    ImageView headerImage;
    /**
     * Full article URL including the API key. It is both the request address and the shared
     * preferences key of the cached copy, and retryDownload reuses it.
     */
    String url;
    /**
     * Header image path from the intent extras. It is loaded before the article arrives, so
     * something is shown while the request runs.
     */
    String thumbnail;
    //gallery part
    SliderLayout slider;
    /**
     * Starts empty and is replaced by each parsed gallery reply. If a parse throws, it keeps its
     * previous contents.
     */
    ArrayList<ArticleGalleryModel> gallery_list = new ArrayList<ArticleGalleryModel>();
    /**
     * Passes each invalidation of a drawable on to the action bar background. Scheduling and
     * unscheduling are ignored.
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }
        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {}
        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the language from the settings applies
        // before any layout or string resource is loaded.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        setSupportActionBar(toolbar);
        toolbarToggle = (ImageView) findViewById(R.id.toolbarToggle);
        toolbarToggle.setOnClickListener(this);
        toolbarSearch = (ImageView) findViewById(R.id.toolbarSearch);
        toolbarSearch.setOnClickListener(this);
        toolbarShare = (ImageView) findViewById(R.id.toolbarShare);
        toolbarShare.setOnClickListener(this);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCart.setOnClickListener(this);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        slider = (SliderLayout) findViewById(R.id.headerSlider);

        TextView title = (TextView) findViewById(R.id.title);
        // getExtras() must return non-null here and below; an intent without extras throws a
        // NullPointerException in onCreate.
        title.setText(getIntent().getExtras().getString(Constants.TITLE));

        showShoppingCartIcon();

        setTitle(getIntent().getExtras().getString(Constants.TITLE));
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        // Context.getColor(int) only exists from API 23, so older devices go through
        // Resources.getColor instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        else
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        headerImage = (ImageView) findViewById(R.id.headerImage);
        thumbnail = getIntent().getExtras().getString(Constants.HEADER_IMAGE);
        // A header is only loaded for a path longer than three characters that is not the FALSE
        // marker. Otherwise the whole image container is removed from the layout.
        if (thumbnail != null && !thumbnail.equals(Constants.FALSE) && thumbnail.length() > 3) {
            Picasso.with(this)
                    .load(Constants.WEB_SERVER + thumbnail)
                    .resize(size.x, 0)
                    .into(headerImage);
        } else {
            findViewById(R.id.imageLay).setVisibility(View.GONE);
        }
        // If the intent has no LINK extra, the FALSE marker is put into the URL in its place, and
        // the server reply decides whether networkError is shown.
        url = Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "&apikey=" + Constants.API_KEY;
        downloadModelInfo(url);


        initNavigationView();
        // The drawer menu is only built when a page list has been cached. Otherwise
        // navBodyProgress is never hidden, because only populateMainMenu hides it.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            populateMainMenu();
        }

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

    }

    /**
     * Reads the cart size from shared preferences. A positive count swaps in the filled cart icon
     * and shows the count as a badge. The FALSE marker or zero shows the empty icon with no badge.
     * A stored value that is neither FALSE nor a number makes Integer.parseInt throw.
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
     * Builds the fixed drawer entries (home, login or logout, register) from the current login
     * state. It is called again after login, sign-up and logout, so every text and visibility it
     * touches is set again on each call.
     */
    private void initNavigationView() {
        int primaryColor = getResources().getColor(R.color.colorAccent);
        // The red, green and blue parts of the accent colour are cut out with masks and turned
        // into small integers by integer division. These become the colour matrix offsets.
        int red = (int) ((primaryColor & 0xFF0000) / 65535);
        int green = (int) ((primaryColor & 0xFF00) / 255);
        int blue = (int) (primaryColor & 0xFF);

        // The first four columns of the RGB rows are zero, so every pixel's red, green and blue
        // become the fixed offsets while its alpha is kept. Any icon filtered with this is painted
        // in one flat colour along its original shape.
        float[] matrix =
                {0, 0, 0, 0, red,
                        0, 0, 0, 0, green,
                        0, 0, 0, 0, blue,
                        0, 0, 0, 1, 0};

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);


        View navigation = findViewById(R.id.navigation);

        // Logged in: the first entry becomes log out with the logout icon, the header shows the
        // stored email and name (each hidden when stored as FALSE), and the register entry is
        // hidden.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            TextView textView = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.log_out));

            TextView headerText = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE)) {
                headerText.setText(Snippets.getSP(Constants.USER_EMAIL));
            } else headerText.setVisibility(View.GONE);
            headerText = (TextView) navigation.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE)) {
                headerText.setText(Snippets.getSP(Constants.USER_NAME));
            } else headerText.setVisibility(View.GONE);

            ((ImageView) navigation.findViewById(R.id.nav_item_1_img)).setImageResource(R.drawable.nav_logout);
            navigation.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);

        } else {
            // Logged out: the first entry becomes sign in and register is shown again. The header
            // name and email are first hidden and then made visible with empty text, so they end
            // up visible but blank, while userNameBack stays hidden.
            TextView head_text;
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);
            TextView textView = (TextView) navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.action_sign_in));
            findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            textView = (TextView) navigation.findViewById(R.id.nav_item_2_txt);
            textView = (TextView) navigation.findViewById(R.id.nav_item_0_txt);
            head_text = (TextView) navigation.findViewById(R.id.navHeaderEmail);
            head_text.setText("");
            head_text.setVisibility(View.VISIBLE);
            head_text = (TextView) navigation.findViewById(R.id.navHeaderName);
            head_text.setText("");
            head_text.setVisibility(View.VISIBLE);
        }


        // Each icon gets the flat accent filter. Filter calls inside try blocks swallow any
        // failure, such as an ImageView without a drawable.
        ImageView navImg = (ImageView) navigation.findViewById(R.id.nav_item_1_img);
        navImg.getDrawable().setColorFilter(colorFilter);
        try {
            navImg.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }

        navImg = (ImageView) navigation.findViewById(R.id.nav_item_2_img);
        try {
            navImg.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }

        navImg = (ImageView) navigation.findViewById(R.id.nav_item_0_img);
        try {
            navImg.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }

        // The listeners pass 1, 2 and 0 to navigationItemClick, matching the entry numbers in the
        // layout ids.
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
     * Fills the drawer body from the JSON page list cached under MAIN_MENU_PAGES, one inflated row
     * per page. Each row opens MenuPageActivity for that page's link.
     */
    private void populateMainMenu() {
        int primaryColor = getResources().getColor(R.color.colorAccent);
        int red = (int) ((primaryColor & 0xFF0000) / 65535);
        int green = (int) ((primaryColor & 0xFF00) / 255);
        int blue = (int) (primaryColor & 0xFF);
        float[] matrix =
                {0, 0, 0, 0, red,
                        0, 0, 0, 0, green,
                        0, 0, 0, 0, blue,
                        0, 0, 0, 1, 0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        Gson gson = new Gson();
        java.lang.reflect.Type listType;
        listType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        List<MainMenuPageModel> modelList;
        try {
            // Malformed JSON makes modelList null, which leaves the menu empty but still hides the
            // progress bar below.
            modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
        } catch (Exception e) {
            modelList = null;
        }
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Clearing first keeps rows from doubling if the menu is built again.
        baseLinear.removeAllViews();
        if (modelList != null) {
            for (final MainMenuPageModel model : modelList) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, baseLinear, false);
                TextView textView = (TextView) row.findViewById(R.id.navItemTxt);
                textView.setText(model.getTitle());
                ImageView imageView = (ImageView) row.findViewById(R.id.navItemImg);
                // Paths of five characters or fewer fall back to the built-in about icon.
                if (model.getImage() != null && model.getImage().length() > 5) {
                    Picasso.with(this)
                            .load(Constants.WEB_SERVER + model.getImage())
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.nav_about);
                }
                // For a Picasso load the drawable here is whatever the view holds before the
                // download finishes, and it may be null. The try block absorbs the resulting
                // exception.
                try {
                    imageView.getDrawable().setColorFilter(colorFilter);
                } catch (Throwable t) {
                    //do nothing
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ArticleActivity.this, MenuPageActivity.class);
                        // The child activity receives the complete URL with server prefix and API
                        // key, not the bare link.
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
     * Handles the three fixed drawer entries: 0 goes home, 1 logs in or out depending on the
     * stored state, 2 opens sign-up only while logged out.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 0:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
                // the user returns to it instead of stacking a new one on this article.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1://login & log out
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Logging out resets the login flag, the user info and both cart entries to
                    // FALSE. The toolbar cart then falls back to the empty icon in
                    // showShoppingCartIcon.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    showShoppingCartIcon();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The drawer is closed first and the entries are rebuilt 200 ms later through
                    // a Handler on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNavigationView();
                        }
                    }, 200);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    // Request codes 100 for login and 101 for sign-up are what onActivityResult
                    // checks to rebuild the drawer.
                    startActivityForResult(intent, 100);
                }
                break;
            case 2://register
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    intent = new Intent(this, SignUpActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The drawer is rebuilt for either request code whatever the result code, so a cancelled
        // login also redraws it from the stored state.
        if (requestCode == 100 || requestCode == 101) {
            initNavigationView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open right-hand drawer first and only leaves the activity when the drawer
        // is already closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Online, it queues a GET whose reply is parsed as a FeedBackModel wrapping an ArticleModel.
     * Offline, it uses the JSON cached under the same URL. Both paths end in showDownloadedInfo,
     * download_gallery or networkError.
     */
    private void downloadModelInfo(String url) {
        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, " url = " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, " response = " + response);

                Gson gson = new Gson();
                java.lang.reflect.Type collectionType = new TypeToken<FeedBackModel<ArticleModel>>() {
                }.getType();
                FeedBackModel<ArticleModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                // Only status 1 counts as success. A parse failure leaves feedBack null and is
                // handled like an error reply.
                if (feedBack != null && feedBack.getStatus() == 1) {
                    model = feedBack.getValue();
                    // The parsed article is saved as JSON under its own URL, which is what the
                    // offline branch below reads back.
                    Snippets.setSP(url, gson.toJson(model));
                    // The gallery id is the four characters right after the nine-character tag
                    // "[gallery:". For "...[gallery:1234]..." it is "1234". Fewer than four
                    // characters after the tag make substring throw.
                    if (model.getFullText() != null && model.getFullText().indexOf("[gallery:") >= 0) {
                        int galleryIndex = model.getFullText().indexOf("[gallery:");
                        String gallerry_number = model.getFullText().substring(galleryIndex + 9, galleryIndex + 13);
                        download_gallery(gallerry_number);
                    } else
                        showDownloadedInfo();
                } else {
                    networkError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError();
            }
        });

        // 25-second timeout, one retry and a backoff multiplier of 1, so the retry also waits 25
        // seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Snippets.isOnline decides between the network and the cache. A cached value equal to the
        // FALSE marker means no copy exists.
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else {
            final String offlineData = Snippets.getSP(url);
            if (offlineData.equals(Constants.FALSE)) {
                networkError();
            } else {
                Gson gson = new Gson();
                model = gson.fromJson(offlineData, ArticleModel.class);
                showDownloadedInfo();
            }
        }
    }

    private void networkError() {
        // The Snackbar stays until dismissed, and its action downloads the same URL again, so the
        // user can retry any number of times.
        Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryDownload();
            }
        }).setActionTextColor(android.graphics.Color.YELLOW).show();
    }

    private void retryDownload() {
        downloadModelInfo(url);
    }

    /**
     * Fills the header image and the WebView from model. It needs model to be set and is reached
     * from both the network and offline paths, with or without gallery images.
     */
    @SuppressLint("WrongViewCast")
    private void showDownloadedInfo() {
        Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/themebold.ttf");

        // The image already in headerImage is the placeholder while the article image loads. A
        // failed load shows ic_no_image, and only then is the header made clickable.
        if (model.getImage() != null && model.getImage().length() > 3) {
            Picasso.with(this)
                    .load(Constants.WEB_SERVER + model.getImage())
                    .centerInside()
                    .placeholder(headerImage.getDrawable())
                    .resize(headerImage.getMaxWidth(), headerImage.getMaxHeight())
                    .error(R.drawable.ic_no_image)
                    .into(headerImage);
            headerImage.setOnClickListener(this);
        } else {
            // INVISIBLE keeps the container in the layout, and its height is shrunk to 60 dp, so
            // the space stays small but reserved.
            findViewById(R.id.imageLay).setVisibility(View.INVISIBLE);
            findViewById(R.id.imageLay).getLayoutParams().height = Snippets.dpToPixels(this, 60);
        }
        WebView webView = (WebView) findViewById(R.id.longDescription);

        if (model.getFullText() != null && model.getFullText().length() > 0) {

            String mime = "text/html";
            String encoding = "utf-8";
            // The full text is wrapped in a right-to-left HTML page that links the bundled CSS
            // from the asset folder. With a null base URL, relative links in the text have no
            // server to resolve against.
            webView.loadDataWithBaseURL(null, "<html dir=\"rtl\" lang=\"\"><head>\n" +
                    "  <link rel=\"stylesheet\" href=\"file:///android_asset/CSS/demo.css\">\n" +
                    "</head><body>" + model.getFullText() + "</body></html>", mime, encoding, null);

        } else
            findViewById(R.id.longDescription).setVisibility(View.GONE);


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
    protected void onResume() {
        super.onResume();
        // The header is reloaded on each resume once an article with an image has been parsed, at
        // full screen width.
        if (model != null && model.getImage() != null && model.getImage().length() > 3) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Picasso.with(this)
                    .load(Constants.WEB_SERVER + model.getImage())
                    .resize(size.x, 0)
                    .into((ImageView) findViewById(R.id.headerImage));
        }
        // Refreshing on resume picks up any cart size change stored while another screen was in
        // front.
        showShoppingCartIcon();
    }

    @Override
    public void onClick(View view) {
        // The headerImage case reads model without a null check. That listener is only set in
        // showDownloadedInfo, after model exists.
        switch (view.getId()) {
            case R.id.headerImage:
                Intent intent = new Intent(ArticleActivity.this, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                // ImageGalleryActivity gets a count of 1 and one image under the key IMAGE
                // followed by index 0.
                intent.putExtra(Constants.IMAGE + 0, Constants.WEB_SERVER + model.getImage());
                startActivity(intent);
                break;
            case R.id.toolbarToggle:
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
                // Sharing does nothing until an article with a share link longer than five
                // characters has loaded. The subject is the title joined with a fixed phrase and
                // the app name.
                if (model != null && model.getShareLink() != null && model.getShareLink().length() > 5) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    // Add data to the intent, the receiving app will decide
                    // what to do with it.
                    share.putExtra(Intent.EXTRA_SUBJECT,
                            model.getTitle() + " در " + getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, Constants.WEB_SERVER + model.getShareLink());
                    startActivity(Intent.createChooser(share, "با چی بفرستیم؟!"));
                }
                break;
        }
    }

    private void download_gallery(String id) {

        // Fetches the list of gallery images for the given id and splices them into the article's
        // full text as img tags before display. Both success and error replies end in
        // showDownloadedInfo.
        final String galleryUrl = Constants.GET_ARTICLE_GALLEY + id;
        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, " url = " + galleryUrl);
        StringRequest strReq = new StringRequest(Request.Method.GET, galleryUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (Constants.DEBUG)
                            Log.d(Constants.LOG_TAG, " response = " + response);

                        Gson gson = new Gson();
                        java.lang.reflect.Type collectionType = new TypeToken<ArrayList<ArticleGalleryModel>>() {
                        }.getType();
                        try {
                            // A reply that parses to null is turned into an empty list below, so
                            // an empty reply shows the article without images.
                            gallery_list = gson.fromJson(response, collectionType);

                        } catch (JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                        if (gallery_list == null)
                            gallery_list = new ArrayList<ArticleGalleryModel>();

                        // insert each gallery image in front of the gallery tag
                        int tagStart = model.getFullText().indexOf("[gallery:") + 1;
                        // tagStart is computed once, so every image goes in at the same offset,
                        // just before the tag and ahead of those already added. For images A then
                        // B the text becomes "...B A [gallery:...", and the tag itself stays in
                        // the text.
                        for (int i = 0; i < gallery_list.size(); i++) {
                            String fullText = model.getFullText();
                            String beforeTag = fullText.substring(0, (tagStart - 1));
                            String fromTag = fullText.substring(tagStart - 1, fullText.length());
                            String image = "<img src=\"" + Constants.WEB_SERVER + gallery_list.get(i).getImage() + "\" style=\"display:block; margin:auto;\">";
                            model.setFullText(beforeTag + image + fromTag);
                        }
                        showDownloadedInfo();
                    }

                }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed gallery request the article is still shown, without the images.
                showDownloadedInfo();
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // The request is only queued when online. Otherwise nothing is sent, and
        // showDownloadedInfo is not called from here.
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
    }


    /**
     * Paints the toolbar with a square-cornered left-to-right gradient from color2 to color1 and,
     * from Lollipop on, sets the status bar to color1.
     */
    private void changeStatusBarColor_ToolbarColor() {
        // Color.parseColor throws IllegalArgumentException for a settings value that is not a
        // valid colour string.
        int[] colors = {android.graphics.Color.parseColor(AppController.settingModel.getColor2()),
                android.graphics.Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0F);
        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(android.graphics.Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

}
