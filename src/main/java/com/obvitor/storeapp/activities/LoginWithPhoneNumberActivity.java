/*
 * Collects a phone number, checks that it is exactly 11 characters, and sends it in a GET request
 * to the fast-login endpoint. A response whose status is 1 opens the SMS-code screen with the
 * number attached. onCreate binds the views, then initialView applies the shared font, sign-up
 * visibility and button color, and BindViewControl wires the sign-in, register and
 * forgotten-password actions. The phone_number field is written at each attempt and read later by
 * the response callback. While a request is pending, the form is faded out and the loading layer
 * slid up, and both callbacks reverse that.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebView;

import java.lang.reflect.Type;

public class LoginWithPhoneNumberActivity extends AppCompatActivity {
    ScrollView phone_login_form;
    LinearLayout login_form;
    TextInputLayout til_login_phone_number;
    EditText edt_phone_number;
    Button phone_sign_in_button;
    LinearLayout lin_signup;
    TextView lbl_dont_register_yet, lbl_forget_password_question, lbl_register_link_from_login;
    Toolbar toolbar;
    TextView toolbar_title;

    /**
     * Text of the phone field as read at the last sign-in attempt. The success callback reads this
     * field when it builds the intent, so it carries the number of the latest attempt, not
     * necessarily of the request that answered.
     */
    String phone_number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so that the inflated
        // layout resolves its strings in the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone_number);
        phone_login_form = (ScrollView) findViewById(R.id.phone_login_form);
        login_form = (LinearLayout) findViewById(R.id.login_form);
        til_login_phone_number = (TextInputLayout) findViewById(R.id.til_login_phone_number);
        edt_phone_number = (EditText) findViewById(R.id.edt_phone_number);
        phone_sign_in_button = (Button) findViewById(R.id.phone_sign_in_button);
        lin_signup = (LinearLayout) findViewById(R.id.lin_signup);
        lbl_dont_register_yet = (TextView) findViewById(R.id.lbl_dont_register_yet);
        lbl_forget_password_question = (TextView) findViewById(R.id.lbl_forget_password_question);
        lbl_register_link_from_login = (TextView) findViewById(R.id.lbl_register_link_from_login);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        // initialView must run after the findViewById calls above because it styles those views;
        // the click handlers are attached after it.
        initialView();
        BindViewControl();

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    private void initialView() {

        toolbar_title.setTypeface(AppController.Fontiran);
        til_login_phone_number.setTypeface(AppController.Fontiran);
        edt_phone_number.setTypeface(AppController.Fontiran);
        phone_sign_in_button.setTypeface(AppController.Fontiran);
        lbl_dont_register_yet.setTypeface(AppController.Fontiran);
        lbl_register_link_from_login.setTypeface(AppController.Fontiran);

        // When login is forced, the sign-up row is removed from the layout; otherwise it stays
        // visible.
        if (Constants.ForceLogin) {
            lin_signup.setVisibility(View.GONE);
        } else if (!Constants.ForceLogin) {
            lin_signup.setVisibility(View.VISIBLE);
        }

        // A logo takes the title's place; INVISIBLE, unlike GONE, keeps the title's space in the
        // toolbar.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
        setColor();
    }

    private void BindViewControl() {
        phone_sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemp_login();
            }
        });

        lbl_register_link_from_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening registration finishes this screen, so leaving registration with Back
                // does not return here.
                Intent intent = new Intent(LoginWithPhoneNumberActivity.this, FastRegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        lbl_forget_password_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset page is opened in an in-app browser at a path under the configured
                // server root, with a fixed title and the accent color on both toolbar and status
                // bar.
                String PageUrl = Constants.WEB_SERVER + "/forgetpassword.aspx";
                new FinestWebView.Builder(LoginWithPhoneNumberActivity.this)
                        .titleDefault("فراموشی رمز عبور")
                        .toolbarColorRes(R.color.colorAccent)
                        .statusBarColorRes(R.color.colorAccent)
                        .show(PageUrl);
            }
        });
    }

    private void attemp_login() {
        // Reset errors.
        edt_phone_number.setError(null);

        // Store values at the time of the login attempt.
        phone_number = edt_phone_number.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone_number) || phone_number.length() != 11) {
            edt_phone_number.setError("شماره وارد شده صحیح نیست");
            focusView = edt_phone_number;
            cancel = true;
        }

        // cancel and focusView are set together, so focusView is non-null whenever this branch
        // runs.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.

            String url = Constants.FAST_LOGIN_LINK + "&username=" + phone_number;
            // The URL just built appends the number, unencoded, as the username parameter to a
            // link that already carries a query string, hence the leading ampersand.
            if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "url: " + url);

            // Each try of this request waits up to 25 seconds, using Volley's default retry count
            // and backoff multiplier, as set below.
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Both outcomes first restore the form and hide the loading layer, undoing
                    // what was shown when the request was queued.
                    Snippets.showFade(findViewById(R.id.phone_login_form), true, 500);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay), false, LoginWithPhoneNumberActivity.this);
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // a FeedBackModel<String> rather than a raw type.
                    Type collectionType = new TypeToken<FeedBackModel<String>>() {
                    }.getType();
                    FeedBackModel<String> feedBack = null;
                    // A malformed body leaves feedBack null, which is handled like any status
                    // other than 1: the user stays on the form and no message is shown.
                    try {
                        feedBack = gson.fromJson(response, collectionType);
                    } catch (JsonParseException e) {
                        if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "unreadable response", e);
                    }

                    // Status 1 is the only accepted outcome. This screen is not finished, so Back
                    // from the code screen returns to it.
                    if (feedBack != null && feedBack.getStatus() == 1) {
                        Intent intent = new Intent(LoginWithPhoneNumberActivity.this, EnterSmsCodeActivity.class);
                        intent.putExtra("phonenumber", phone_number);
                        startActivity(intent);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snippets.showFade(findViewById(R.id.phone_login_form), true, 500);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay), false, LoginWithPhoneNumberActivity.this);
                }
            });
            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request is queued only when the device is online. Offline, nothing is sent and
            // the form stays visible without a loading layer.
            if (Snippets.isOnline(this)) {
                AppController.getInstance().addToRequestQueue(strReq, "request");
                // The form is hidden and the loading layer shown only after queuing; the two
                // callbacks above restore them.
                Snippets.showFade(findViewById(R.id.phone_login_form), false, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, this);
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

    /**
     * Looks the sign-in button up again by id and applies the shared button background from
     * AppController.
     */
    private void setColor() {
        Button btn;

        btn = (Button) findViewById(R.id.phone_sign_in_button);
        AppController.setButtonBackgroundColor(btn);
    }
}
