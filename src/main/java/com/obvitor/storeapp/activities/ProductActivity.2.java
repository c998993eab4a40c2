package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Product screen with a navigation drawer (built in initNavigationView) and a shopping-cart
 * drawer; it also acts as the alert callback for ProductShoppingCartDrawerAdapter.
 */
public class ProductActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ProductShoppingCartDrawerAdapter.ShowAlertInterface {
    private DrawerLayout drawerLayout;
    private ProductModel model;
    ProgressView progressBar;
    BottomSheetDialog bottomSheetDialog;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; the activity is left only when neither side
        // is open.
        if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else super.onBackPressed();
        // This runs after super.onBackPressed() too, so bottomSheetDialog must already be created
        // by the time back can be pressed.
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.hide();
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Loads the product at url into model and shows it. Online, it fetches and caches the product;
     * offline, it reads the cached copy stored under the same url key.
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
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic argument so Gson can build a
                // FeedBackModel holding a ProductModel.
                Type collectionType =
                        new TypeToken<FeedBackModel<ProductModel>>() {
                        }.getType();
                FeedBackModel<ProductModel> feedBack = null;
                // Malformed JSON is swallowed here; feedBack then stays null and the else branch
                // reports a network error.
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {

                }
                if (feedBack != null) {
                    // Only status 1 is handled; any other status leaves the screen unchanged with
                    // no error shown.
                    if (feedBack.getStatus() == 1) {
                        ProductModel tempmodel = feedBack.getValue();
                        // Serialising the value and parsing it again as ProductModel.class turns
                        // the generically parsed value into a concrete ProductModel before it is
                        // stored in model.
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

            }

        });
        // 25 second timeout, Volley's default retry count, and a backoff multiplier of 1, so each
        // retry waits the same 25 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1F));

        if (Snippets.isOnline(this)) {
            // The progress bar starts only on the online path; the offline path never shows it.
            progressBar.start();

            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            String offlineData = Snippets.getSP(url);
            // Snippets.getSP returns Constants.FALSE when nothing is stored under the key, so this
            // means the product was never cached.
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
     * Rebuilds the drawer's page list from the cached MAIN_MENU_PAGES JSON, tinting dividers and
     * icons with the theme colour.
     */
    private void populateMainMenu() {

        // The accent colour is the fallback when color1 is missing or does not parse as a colour.
        int colorcode = getResources().getColor(R.color.colorAccent);
        try {
            colorcode = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {

        }
        // These divisions shift each channel down to a single value. For example, 0x800000 /
        // 0xFFFF = 128, and 0x8000 / 0xFF = 128.
        int red = (colorcode & 0xFF0000) / 0xFFFF;
        int green = (colorcode & 0xFF00) / 0xFF;
        int blue = colorcode & 0xFF;
        // Every RGB row of the matrix is zero except its offset, so every pixel becomes (red,
        // green, blue) while alpha passes through unchanged. The icon shape is kept and filled
        // with one flat colour.
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        List<MainMenuPageModel> modelList = null;
        try {
            // If parsing fails, modelList stays null and the list is just left empty; the progress
            // view is still hidden below.
            modelList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
        } catch (Exception e) {

        }
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.navBodyLinLay);
        baseLinear.removeAllViews();
        if (modelList != null) {
            for (final MainMenuPageModel model : modelList) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, baseLinear, false);
                ((ImageView) row.findViewById(R.id.line_devider)).setBackgroundColor(colorcode);
                TextView textView = (TextView) row.findViewById(R.id.navItemTxt);
                textView.setText(model.getTitle());
                textView.setTextColor(getResources().getColor(R.color.dark_gray_2));
                ImageView imageView = (ImageView) row.findViewById(R.id.navItemImg);
                // An image path of 5 characters or fewer is treated as absent, and the bundled
                // nav_about icon is shown instead.
                if (model.getImage() != null && model.getImage().length() > 5) {
                    Picasso.with(this).load(Constants.WEB_SERVER + model.getImage()).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.nav_about);
                }
                try {
                    // The drawable can still be null while Picasso is loading, so a failure here
                    // is ignored.
                    imageView.getDrawable().setColorFilter(colorFilter);
                } catch (Throwable t) {

                }
                Snippets.setColorFilter(colorcode, imageView);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductActivity.this, MenuPageActivity.class);
                        // The page link is relative to WEB_SERVER and gets the API key appended as
                        // a query parameter.
                        intent.putExtra(Constants.LINK, Constants.WEB_SERVER + model.getLink() + "&apikey=" + Constants.API_KEY);
                        intent.putExtra(Constants.TITLE, model.getTitle());
                        startActivity(intent);
                    }
                });
                baseLinear.addView(row);
            }
        }
        Snippets.setFontForActivity(baseLinear);
        // The progress view is hidden after the list is built, whether or not any pages were
        // found.
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);

    }

    /**
     * Configures the navigation drawer for the current login state. It is called again after
     * logout to redraw the drawer.
     */
    private void initNavigationView() {
        initDrawerCart();

        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        if (!UserInfo.equals(Constants.FALSE)) {
            Gson gson = new Gson();
            Type collectionType =
                    new TypeToken<UserModel>() {
                    }.getType();
            // USER_INFO is assumed to hold valid UserModel JSON whenever it is not
            // Constants.FALSE.
            UserModel userModel = gson.fromJson(UserInfo, collectionType);
            final String credit_url = Constants.CREDIT_LINK + "&membershipId=" + userModel.getMembershipId();
            // A credit of -1 marks a user without a credit account. No balance request is made for
            // them, and the credit views stay hidden.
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

                            // This parse is not wrapped in its own try; an exception from it is
                            // thrown inside Volley's callback, not inside the surrounding try.
                            FeedBackModel<CreditModel> feedBack = gson.fromJson
                                    (response, collectionType);

                            if (feedBack != null && feedBack.getStatus() == 1) {
                                CreditModel creditModel = feedBack.getValue();

                                TextView lbl_debt = (TextView) findViewById(R.id.navDebt);
                                lbl_debt.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getDebt() + "")));
                                lbl_debt.setTypeface(AppController.LightFontiran);
                                if (creditModel.getCredit() != -1)
                                    lbl_debt.setVisibility(View.VISIBLE);

                                TextView t1 = (TextView) findViewById(R.id.navDebtTitle);
                                t1.setTypeface(AppController.LightFontiran);
                                if (creditModel.getCredit() != -1)
                                    t1.setVisibility(View.VISIBLE);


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

                                // A negative debt is shown in red. Zero or a positive value is
                                // shown in green, and the title is relabelled to the creditor
                                // wording.
                                if (creditModel.getDebt() < 0) {
                                    lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                } else if (creditModel.getDebt() >= 0) {
                                    lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                    t1.setText("بستانکاری : ");
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                    });
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1F));
                    // When the device is offline the request is simply not queued, so the balance
                    // views keep their previous text.
                    if (Snippets.isOnline(this)) {
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    }
                } catch (Throwable t) {

                }


            }
        }

        // This repeats the colour and matrix derivation from populateMainMenu; see there for the
        // channel arithmetic.
        int colorcode = getResources().getColor(R.color.colorAccent);
        try {
            colorcode = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {

        }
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

        // Logged-in branch: item 1 becomes log out, account-only rows are shown, and the sign-up
        // item is hidden.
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
            // The wallet row is shown only for users who have a credit account (credit not -1).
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
            // When login is forced, the sign-up entry stays in whatever visibility the layout
            // gives it.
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
        ImageView view1 = (ImageView) navigation.findViewById(R.id.nav_item_1_img);
        // Drawables may be absent, so each tint is attempted separately; one failure does not skip
        // the others.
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
     * Handles the fixed drawer items: 0 opens the main screen, 1 toggles sign-in or log out, and 2
     * opens sign-up.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 0: {
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity and drops the activities above it,
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
            }
            break;
            case 1: {
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Logging out resets the stored session, cart and timer to the FALSE sentinel,
                    // and replaces the in-memory time span model.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    AppController.timeSpanModel = new TimeSpanModel();
                    Snippets.setSP(Constants.SP_TIMER_DURATION, Constants.FALSE);
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The 200 ms delay lets the drawer-close animation start before the drawer is
                    // rebuilt. With forced login, this activity is finished and replaced by the
                    // login screen.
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
                    // Request code 100 identifies the sign-in result; 101 below identifies the
                    // sign-up result.
                    startActivityForResult(intent, 100);
                }

            }
            break;
            case 2: {
                // Sign-up is ignored while logged in. Fast login goes to the phone-or-email screen
                // with the fastregister extra, without expecting a result.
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
}
