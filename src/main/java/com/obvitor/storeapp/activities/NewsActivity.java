/*
 * Shows one news item in an activity. It reads the title, a header image path and a content link
 * from the launching intent's extras. It fetches the item as JSON with Volley, caches it in shared
 * preferences under the request URL, and falls back to that cache when offline. It then renders
 * the item's image and its HTML body in a WebView. It also builds a right-side navigation drawer
 * from the stored login state and a cached list of menu pages. The model field is null until a
 * load succeeds, and onResume, the header image click and the share button all read it.
 */
package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.NewsModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView toolbarToggle, toolbarShare, toolbarSearch, headerImage, toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    String thumbnail;
    /**
     * Stays null until a server response with status 1 is parsed or cached JSON is read back, so
     * every reader must check it or run only after showDownloadedInfo.
     */
    private NewsModel model;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Kept as a field because retryDownload requests the same address again; it is assigned in
     * onCreate before the first download starts.
     */
    String url;
    SliderLayout slider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored language is applied before super.onCreate and before the layout is inflated,
        // so that strings and layout direction resolve in the chosen locale.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        setSupportActionBar(toolbar);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/themebold.ttf");
        toolbarToggle = (ImageView) findViewById(R.id.toolbarToggle);
        toolbarToggle.setOnClickListener(this);
        toolbarSearch = (ImageView) findViewById(R.id.toolbarSearch);
        toolbarSearch.setOnClickListener(this);
        toolbarShare = (ImageView) findViewById(R.id.toolbarShare);
        toolbarShare.setOnClickListener(this);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCart.setOnClickListener(this);
        toolbarShoppingCartBadge = findViewById(R.id.toolbarShoppingCartBadge);
        slider = (SliderLayout) findViewById(R.id.headerSlider);
        TextView title = (TextView) findViewById(R.id.title);
        // Assumes the intent carries an extras bundle with a title; a missing bundle would throw a
        // NullPointerException here.
        String titleStr = getIntent().getExtras().getString(Constants.TITLE);
        title.setText(titleStr);
        title.setTypeface(tf);

        showShoppingCartIcon();

        setTitle(getIntent().getExtras().getString(Constants.TITLE));

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // From API 23 on, the Context.getColor overload is used; older devices go through the
        // Resources lookup, which takes no theme.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }

        // get screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        @SuppressWarnings("deprecation") int x = size.x;

        headerImage = (ImageView) findViewById(R.id.headerImage);
        thumbnail = getIntent().getExtras().getString(Constants.HEADER_IMAGE);
        // A null path, the stored false marker, or a path of three characters or fewer all count
        // as no image, and the image container is hidden until showDownloadedInfo may show it
        // again.
        if (thumbnail == null || thumbnail.equals(Constants.FALSE) || thumbnail.length() <= 3) {
            findViewById(R.id.imageLay).setVisibility(View.GONE);
        } else {
            // Resizing to the screen width with a height of 0 lets Picasso keep the aspect ratio,
            // so on a 1080-pixel-wide screen the image is scaled to 1080 wide at its own
            // proportions.
            Picasso.with(this).load(Constants.WEB_SERVER + thumbnail).resize(size.x, 0).into(headerImage);
        }

        // An absent LINK extra falls back to the false marker, so the request still goes out with
        // that text in the path; the API key is appended as a query parameter after the stored
        // link.
        url = Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE)
                + "&apikey=" + Constants.API_KEY;
        downloadModelInfo(url);

        initNavigationView();
        // The drawer body is filled only when a menu-page list has been cached; otherwise the
        // layout stays as inflated, including its progress view.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE))
            populateMainMenu();
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    private void showShoppingCartIcon() {
        // The stored cart size is either the false marker or a number string, and the left operand
        // short-circuits so the marker is never parsed. For example "3" shows the filled icon with
        // badge "3", while "0" shows the empty icon with no badge.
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
     * Rebuilds the drawer header and its three fixed items from the login flag. It is called from
     * onCreate, 200 ms after a logout, and when the login or sign-up screen returns, so each
     * branch sets every view it touches back to a known state.
     */
    private void initNavigationView() {
        int iColor = getResources().getColor(R.color.colorAccent);
        // These channel values feed only the offset column of the color matrix below.
        int red = (iColor & 0xFF0000) / 0xFFFF;
        int green = (iColor & 0xFF00) / 0xFF;
        int blue = iColor & 0xFF;

        // Each RGB row has zero weights and only an offset, so every pixel's color is replaced by
        // a constant while the fourth row passes alpha through unchanged; an icon keeps its shape
        // and takes a single tint.
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};

        final ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

        drawerLayout = findViewById(R.id.drawerLayout);
        View navigation = findViewById(R.id.navigation);
        // Logged in, item 1 becomes a log-out entry with the log-out icon, the sign-up item is
        // hidden, and the name or email line is hidden whenever its stored value is the false
        // marker.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            TextView textView = navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.log_out));
            TextView textView1 = navigation.findViewById(R.id.navHeaderEmail);
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE))
                textView1.setText(Snippets.getSP(Constants.USER_EMAIL));
            else
                textView1.setVisibility(View.GONE);
            textView1 = navigation.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE))
                textView1.setText(Snippets.getSP(Constants.USER_NAME));
            else
                textView1.setVisibility(View.GONE);
            ImageView imageView = navigation.findViewById(R.id.nav_item_1_img);
            imageView.setImageResource(R.drawable.nav_logout);
            navigation.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);
            TextView textView = navigation.findViewById(R.id.nav_item_1_txt);
            textView.setText(getString(R.string.action_sign_in));
            findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            textView = navigation.findViewById(R.id.nav_item_2_txt);
            textView = navigation.findViewById(R.id.nav_item_0_txt);
            TextView textView1 = navigation.findViewById(R.id.navHeaderEmail);
            textView1.setText("");
            textView1.setVisibility(View.VISIBLE);
            textView1 = navigation.findViewById(R.id.navHeaderName);
            textView1.setText("");
            textView1.setVisibility(View.VISIBLE);
        }
        ImageView imageview = navigation.findViewById(R.id.nav_item_1_img);
        // An ImageView with no drawable returns null here, and the catch swallows the resulting
        // exception so one missing icon does not stop the rest of the drawer setup.
        try {
            imageview.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable ignored) {
        }
        imageview = navigation.findViewById(R.id.nav_item_2_img);
        try {
            imageview.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable ignored) {
        }
        imageview = navigation.findViewById(R.id.nav_item_0_img);
        try {
            imageview.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable ignored) {
        }

        // Item indexes 0, 1 and 2 are the cases navigationItemClick switches on; changing a number
        // here must match a case there.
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
     * Inflates one drawer row per cached menu page. Malformed JSON leaves the list null, which
     * yields an empty menu, but the progress view is still hidden at the end.
     */
    private void populateMainMenu() {
        int iColor = getResources().getColor(R.color.colorAccent);
        int red = (iColor & 0xFF0000) / 0xFFFF;
        int green = (iColor & 0xFF00) / 0xFF;
        int blue = iColor & 0xFF;

        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};

        final ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        List<MainMenuPageModel> modelList = null;
        try {
            modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
        } catch (Exception ignored) {
        }
        LinearLayout baseLinear = findViewById(R.id.navBodyLinLay);
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        baseLinear.removeAllViews();
        if (modelList != null)
            for (final MainMenuPageModel model : modelList) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, baseLinear, false);
                TextView textView = row.findViewById(R.id.navItemTxt);
                textView.setText(model.getTitle());
                textView.setTypeface(tf);
                ImageView imageView = row.findViewById(R.id.navItemImg);
                // An image path of five characters or fewer gets the built-in icon instead of a
                // network load.
                if (model.getImage() == null || model.getImage().length() <= 5) {
                    imageView.setImageResource(R.drawable.nav_about);
                } else {
                    Picasso.with(this)
                            .load(Constants.WEB_SERVER + model.getImage())
                            .into(imageView);
                }
                try {
                    // The filter is applied to whatever drawable the view holds at this moment; it
                    // is either the built-in icon or whatever Picasso has already put in place.
                    imageView.getDrawable().setColorFilter(colorFilter);
                } catch (Throwable ignored) {
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewsActivity.this, MenuPageActivity.class);
                        // The menu page receives a complete URL with the API key already appended,
                        // plus the page title for its own header.
                        intent.putExtra(Constants.LINK, Constants.WEB_SERVER + model.getLink()
                                + "&apikey=" + Constants.API_KEY);
                        intent.putExtra(Constants.TITLE, model.getTitle());
                        startActivity(intent);
                    }
                });
                baseLinear.addView(row);
            }
        Snippets.setFontForActivity(baseLinear);
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    private void navigationItemClick(int item) {
        switch (item) {
            case 0:
                // CLEAR_TOP finishes the activities above an existing MainActivity in the back
                // stack. The extras ask for the root category (parent 0) and mark the start as
                // coming from the splash screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1:
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Logging out resets the login flag, the user info and both cart entries to
                    // the false marker, so the following showShoppingCartIcon call falls into its
                    // empty-cart branch.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    showShoppingCartIcon();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            initNavigationView();
                        }
                    }, 200);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    // Request codes 100 for login and 101 for sign-up are the two that
                    // onActivityResult reacts to.
                    startActivityForResult(intent, 100);
                }
                break;
            case 2:
                // Sign-up opens only when nobody is logged in; in the logged-in layout this item
                // is hidden anyway.
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    intent = new Intent(this, SignUpActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer opens from the right edge, so the back key first closes it and only leaves
        // the activity when it is already closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
            drawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }

    private void downloadModelInfo(final String url) {
        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, " url = " + url);
        Log.d(Constants.LOG_TAG, url);
        // On success the body must parse as a FeedBackModel wrapping a NewsModel. A parse failure
        // leaves feedBack null, and both that and any status other than 1 go to networkError.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, " response = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<NewsModel>>() {
                }.getType();
                FeedBackModel<NewsModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack == null || feedBack.getStatus() != 1) {
                    networkError();
                    return;
                }
                model = feedBack.getValue();
                // Only the inner NewsModel is cached, keyed by the full request URL, which is why
                // the offline branch below parses the cached text straight into NewsModel rather
                // than into the wrapper.
                Snippets.setSP(url, gson.toJson(model));
                showDownloadedInfo();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError();
            }
        });
        // 25 000 ms timeout per attempt, one retry, and Volley's default backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else {
            String offlineData = Snippets.getSP(url);
            // Offline with nothing cached for this URL shows the retry snackbar; cached text that
            // parses to null shows nothing and raises no error.
            if (offlineData.equals(Constants.FALSE)) {
                networkError();
            } else {
                Gson gson = new Gson();
                model = gson.fromJson(offlineData, NewsModel.class);
                if (model != null)
                    showDownloadedInfo();
            }
        }
    }

    private void networkError() {
        // The snackbar stays until its action is pressed, and each press starts a fresh download
        // of the same URL, which can raise another snackbar if it fails again.
        Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryDownload();
            }
        }).setActionTextColor(Color.YELLOW).show();
    }

    private void retryDownload() {
        downloadModelInfo(url);
    }


    @SuppressLint("WrongViewCast")
    private void showDownloadedInfo() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        Typeface tfBold = Typeface.createFromAsset(getAssets(), "fonts/themebold.ttf");
        // The same length rule as in onCreate decides whether there is an image. The current
        // drawable, usually the thumbnail loaded in onCreate, serves as the placeholder while the
        // full image loads.
        if (model.getImage() != null && model.getImage().length() > 3) {
            findViewById(R.id.imageLay).setVisibility(View.VISIBLE);
            Picasso.with(this).load(Constants.WEB_SERVER + model.getImage())
                    .centerInside()
                    .resize(headerImage.getMaxWidth(), headerImage.getMaxHeight())
                    .placeholder(headerImage.getDrawable())
                    .into(headerImage);
            // The click listener is attached only here, so the gallery branch in onClick runs only
            // once model holds an image path.
            headerImage.setOnClickListener(this);
        } else {
            // Without an image the container stays invisible but keeps a 60 dp height rather than
            // collapsing.
            findViewById(R.id.imageLay).setVisibility(View.INVISIBLE);
            findViewById(R.id.imageLay).getLayoutParams().height =
                    (int) Snippets.dpToPixels(this, 60);
        }

        WebView webView = findViewById(R.id.longDescription);

        if (model.getFullText() != null && model.getFullText().length() > 0) {
            String mime = "text/html";
            String encoding = "utf-8";

            String htmlText = model.getFullText();

            // The item body is wrapped in a right-to-left HTML page that links a stylesheet from
            // the app's assets. A null base URL is passed to loadDataWithBaseURL along with the
            // text/html MIME type and UTF-8 encoding.
            String htmlStr = "<html dir=\"rtl\" lang=\"\">" +
                    "<head>\n" +
                    "  <link rel=\"stylesheet\" href=\"file:///android_asset/CSS/demo.css\">\n" +
                    "</head>" +
                    "<body>";
            htmlStr += htmlText;
            htmlStr += "</body></html>";
            webView.loadDataWithBaseURL(null, htmlStr, mime, encoding, null);

        } else {
            // A null or empty body hides the WebView entirely.
            findViewById(R.id.longDescription).setVisibility(View.GONE);
        }
    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either return from login or sign-up rebuilds the drawer, whatever the result code,
        // because the login flag may have changed.
        if (requestCode == 100 || requestCode == 101)
            initNavigationView();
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
        // model is only set after a successful load, so on the first resume, before the request
        // returns, this is skipped, and so is an item without an image.
        if (model != null && model.getImage() != null && model.getImage().length() > 3) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Picasso.with(this).load(Constants.WEB_SERVER + model.getImage())
                    .resize(size.x, 0)
                    .into((ImageView) findViewById(R.id.headerImage));
        }
        // The cart count is read from preferences again on each resume, so changes made on other
        // screens appear here.
        showShoppingCartIcon();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headerImage:
                // The gallery is opened with a count of 1 and a single image stored under the key
                // suffixed "0".
                Intent intent = new Intent(this, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", Constants.WEB_SERVER + model.getImage());
                startActivity(intent);
                break;
            case R.id.toolbarToggle:
                // Matches the right-edge gravity that onBackPressed checks.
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
                // Sharing needs a loaded model and a share link longer than five characters;
                // otherwise the button does nothing.
                if (model != null && model.getShareLink() != null && model.getShareLink().length() > 5) {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    // The subject joins the item title, a fixed phrase and the app name, and the
                    // shared text is the link made absolute with the server prefix.
                    share.putExtra(Intent.EXTRA_SUBJECT, model.getTitle() + " در " + getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, Constants.WEB_SERVER + model.getShareLink());
                    startActivity(Intent.createChooser(share, "با چی بفرستیم؟!"));
                }
                break;
        }
    }

    private void changeStatusBarColor_ToolbarColor() {
        //change statusbar color and toolbar color
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()),
                Color.parseColor(AppController.settingModel.getColor1())};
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
