/*
 * Builds the store's right-side navigation drawer: it tints icons and divider lines with the
 * server color from AppController.settingModel, shows or hides account rows by the stored login
 * flag, and fills a list of content pages fetched over Volley. initNavigationView is the entry
 * point and calls downloadMainMenu, whose response caches the page list in shared preferences and
 * hands it to populateMainMenu. navigationItemClick runs the sign-in, log-out and sign-up rows.
 * Log-out rebuilds the drawer after a short delay, and onActivityResult rebuilds it when login
 * (request 100) or sign-up (request 101) returns result code 1.
 */
package com.obvitor.storeapp.activities;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Login, cart and menu state live in shared preferences behind Snippets.getSP and setSP. Flags are
 * strings compared with Constants.TRUE, and Constants.FALSE marks a cleared or unset value.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, Interfaces.NetworkListeners,
        ProductShoppingCartDrawerAdapter.ShowAlertInterface , SuperMaketGridProductAdapter.SelectedProdctFunctions  {
    /**
     * Assigned inside initNavigationView, so navigationItemClick and onActivityResult can open or
     * close it only after that method has run at least once.
     */
    DrawerLayout drawerLayout;
    /**
     * Chat button that the drawer listener hides while the drawer is open and shows again on
     * close.
     */
    TextView fab_crisp;
    /**
     * These four JSON strings are written to the saved instance state under the matching SP_*
     * keys.
     */
    String newItemsJson;
    String topItemsJson;
    String specialOfferJson;
    String articlesJson;

    /**
     * Safe to call again: log-out and successful login or sign-up re-run it, and each run resets
     * every account row's visibility and header text for the current login flag.
     */
    private void initNavigationView() {
        initDrawerCart();
        // Fallback used when color1 is null or not parseable; the parse exception is swallowed, so
        // the drawer never fails to build over a bad color.
        int actionBarColor = R.color.colorAccent;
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
        // Same color fallback as initNavigationView; parse errors leave the accent resource value.
        int actionBarColor = R.color.colorAccent;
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

}
