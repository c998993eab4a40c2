/*
 * Shows an HTML page in a WebView; the page address comes from the intent's LINK extra. The
 * toolbar shows a title from the TITLE extra, a cart button with an item-count badge, and a close
 * button. downloadPage fetches the page with Volley, parses a FeedBackModel<MainMenuPageModel>,
 * caches the content in shared preferences under the URL itself and renders it through showPage.
 * Offline, the cached copy is shown instead. When nothing is cached, or the request or parsing
 * fails, networkError offers an open-ended retry that calls downloadPage again. The cart badge is
 * refreshed from the stored cart size at creation and on every resume.
 */
package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;

public class MenuPageActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;

    TextView toolbar_title;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is set before super.onCreate and setContentView so that the layout inflates
        // with the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        findViewById(R.id.toolbarSearch).setVisibility(View.GONE);
        findViewById(R.id.toolbarClose).setOnClickListener(this);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbarShoppingCart.setOnClickListener(this);

        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/theme.ttf");
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        // getExtras is dereferenced directly, so the launching intent must carry extras; a missing
        // TITLE falls back to the app_name_persian string.
        title.setText(getIntent().getExtras().getString(Constants.TITLE, getString(R.string.app_name_persian)));

        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);

        // The status and navigation bars are tinted with colorPrimary. Context.getColor(int)
        // exists only from API 23, so older releases go through Resources.getColor.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        if (Build.VERSION.SDK_INT >= 23) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }
        // The progress bar stays visible until showPage fades it out; on errors it is left
        // showing.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        downloadPage();
        showShoppingCartIcon();

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Alpha is set back to 255 (opaque) on each resume. The cart badge is then re-read, so a
        // count changed on another screen is shown here.
        toolbar.getBackground().setAlpha(255);
        showShoppingCartIcon();
    }

    private void showShoppingCartIcon() {
        // The stored size is either the Constants.FALSE marker, meaning nothing stored, or a
        // number string. For example, "3" gives the filled icon with badge 3, while "0" or the
        // marker gives the empty icon and hides the badge.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) && Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

    private void downloadPage() {
        // An absent LINK yields an empty URL. The same string serves as both the request address
        // and the cache key.
        final String url = getIntent().getExtras().getString(Constants.LINK, "");
        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "url: " + url);
        }
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) {
                    Log.e(Constants.LOG_TAG, "response: " + response);
                }
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<MainMenuPageModel>>() {
                }.getType();
                FeedBackModel<MainMenuPageModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }

                // Success requires a parsed body with status 1; any other status, or a body Gson
                // could not read, leads to the retry prompt.
                if (feedBack != null && feedBack.getStatus() == 1) {
                    MainMenuPageModel model = feedBack.getValue();
                    // The content is cached under the URL before display, so a later offline visit
                    // to the same link can show it.
                    Snippets.setSP(url, model.getContent());
                    showPage(model.getContent());
                } else {
                    // Error
                    networkError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError();
            }
        });
        // Each try waits up to 25 seconds, using Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            // Offline, the last cached HTML for this URL is shown; getSP returns the FALSE marker
            // when nothing was stored for it.
            String html = Snippets.getSP(url);
            if (!html.equals(Constants.FALSE)) {
                showPage(html);
            } else {
                networkError();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showPage(String html) {
        WebView webView = (WebView) findViewById(R.id.webView);
        String mime = "text/html";
        String encoding = "utf-8";
        // JavaScript is enabled and may open windows without a user gesture. The plain
        // WebViewClient keeps link navigation inside this WebView instead of handing it to a
        // browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient());
        // A null base URL loads the HTML with no origin, so relative links in the content do not
        // resolve against the server.
        webView.loadDataWithBaseURL(null, html, mime, encoding, null);

        // The spinner fades out over 400 ms while the WebView slides up into view.
        Snippets.showFade(findViewById(R.id.progressBar), false, 400);
        Snippets.showSlideUp(webView, true, this);
    }

    private void networkError() {
        // The Snackbar stays until it is dismissed or its action is used. Each retry repeats the
        // whole online-or-cached decision in downloadPage.
        Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadPage();
            }
        }).setActionTextColor(Color.YELLOW).show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches the three toolbar buttons registered in onCreate. Cart and search open their
        // screens on top of this one, while close only finishes it.
        switch (view.getId()) {
            case R.id.toolbarShoppingCart: {
                Intent intent = new Intent(MenuPageActivity.this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.toolbarSearch: {
                Intent intent = new Intent(MenuPageActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.toolbarClose: {
                MenuPageActivity.this.finish();
                break;
            }
        }
    }

    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = new int[]{
                Color.parseColor(AppController.settingModel.getColor2()),
                Color.parseColor(AppController.settingModel.getColor1())
        };

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0);
        toolbar.setBackground(gd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
