/*
 * Reads an e-mail and password and requires both. It encrypts the password with CryptLib, using a
 * key hashed from the lowercased API key and the lowercased initialization vector, which is also
 * prepended to the plain password. It then sends both values as query parameters of a GET to
 * LOGIN_LINK through the app's Volley queue. On status 1 the user record goes to shared
 * preferences, the cart and address flags are reset, a default address is placed in
 * AppController.selected_address, the device is registered and loggedIn() reports result 1. Any
 * other status, or a network error, swaps the loading layer back to the form. The three links lead
 * to password recovery, phone login and sign-up.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.DeviceRegisterModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebView;

import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * Logs in with e-mail and password. Started from the splash (forced login, extras PARENT_ID and
 * FROM_SPLASH), from SelectPhoneOrEmailActivity with the known "email", and for result 100 from the
 * content screens; success is result 1, as for the other login screens.
 */
public class LoginActivity extends AppCompatActivity {
    TextInputLayout til_email, til_password;
    EditText edt_email, edt_password;
    Button btn_email_sign_in;
    TextView lbl_forget_password, lbl_login_with_phone, lbl_register_link;
    Toolbar toolbar;
    TextView toolbar_title;
    ImageView btn_login_back;
    /**
     * Set from the FROM_SPLASH extra; when true, loggedIn() also opens MainActivity, because no
     * screen lies beneath this one to return to.
     */
    boolean from_splash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        til_email = (TextInputLayout) findViewById(R.id.til_email);
        til_password = (TextInputLayout) findViewById(R.id.til_password);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_email_sign_in = (Button) findViewById(R.id.btn_email_sign_in);
        lbl_forget_password = (TextView) findViewById(R.id.lbl_forget_password);
        lbl_login_with_phone = (TextView) findViewById(R.id.lbl_login_with_phone);
        lbl_register_link = (TextView) findViewById(R.id.lbl_register_link);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        btn_login_back = (ImageView) findViewById(R.id.btn_login_back);

        // getExtras() is null when the caller passed no extras, so neither the flag nor the e-mail
        // prefill is read then and from_splash stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from_splash = bundle.getBoolean(Constants.FROM_SPLASH);
            if (bundle.getString("email") != null)
                edt_email.setText(bundle.getString("email"));
        }

        initialView();
        BindViewControl();
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    private void initialView() {
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        til_email.setTypeface(AppController.Fontiran);
        til_password.setTypeface(AppController.Fontiran);
        // INVISIBLE rather than GONE keeps the title's space in the toolbar while the logo is
        // shown.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
        AppController.setButtonBackgroundColor(btn_email_sign_in);
    }

    private void BindViewControl() {
        btn_login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_email_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemp_login();
            }
        });
        lbl_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the shop's page, as SelectPhoneOrEmailActivity and LoginWithPhoneNumberActivity open it
                String PageUrl = Constants.WEB_SERVER + "/forgetpassword.aspx";
                new FinestWebView.Builder(LoginActivity.this).titleDefault("فراموشی رمز عبور").toolbarColorRes(R.color.colorAccent).statusBarColorRes(R.color.colorAccent).show(PageUrl);
            }
        });
        lbl_login_with_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's result is handed on to the phone login; EnterSmsCodeActivity opens
                // the main screen itself when login is forced.
                Intent intent = new Intent(LoginActivity.this, LoginWithPhoneNumberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        });
        lbl_register_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chosen as SelectPhoneOrEmailActivity chooses; both report a sign-up with result 1.
                Intent intent;
                // The fast-login setting of the shop decides between the short and the full
                // sign-up form.
                if (AppController.settingModel.getFastLogin())
                    intent = new Intent(LoginActivity.this, FastRegisterActivity.class);
                else
                    intent = new Intent(LoginActivity.this, SignUpActivity.class);
                if (!TextUtils.isEmpty(edt_email.getText().toString()))
                    intent.putExtra("email", edt_email.getText().toString());
                // Request code 101 is matched in onActivityResult, where result 1 from either
                // sign-up screen counts as a login.
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Validates, then sends. The password is checked before the e-mail, so when both are empty the
     * e-mail field ends up with focus, because the later assignment to focusView wins.
     */
    private void attemp_login() {
        edt_email.setError(null);
        edt_password.setError(null);

        String email = edt_email.getText().toString();
        String password = edt_password.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            edt_password.setError(getString(R.string.error_field_required));
            focusView = edt_password;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            edt_email.setError(getString(R.string.error_field_required));
            focusView = edt_email;
            cancel = true;
        }

        if (cancel) {
            // focusView is set in every branch that sets cancel, so it is non-null here.
            focusView.requestFocus();
        } else {
            // encrypt password as the other login screens do
            try {
                // If any step of the encryption or encoding throws, the stack trace is printed and
                // the request is still built from the values as far as they had been changed.
                CryptLib crypt = new CryptLib();
                String key = CryptLib.SHA256(Constants.API_KEY.toLowerCase(), 32); //32 bytes = 256 bit
                password = Constants.INITIALIZATION_VECTOR.toLowerCase() + password;
                password = crypt.encrypt(password, key, Constants.INITIALIZATION_VECTOR.toLowerCase());
                // URL-encoding turns characters such as '+', '/' and '=' in the ciphertext, and
                // '@' in the e-mail, into escapes that survive the query string.
                password = URLEncoder.encode(password, "utf-8");
                email = URLEncoder.encode(email, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The parameters are joined with '&', so LOGIN_LINK must already contain a query
            // string.
            String url = Constants.LOGIN_LINK + "&username=" + email + "&password=" + password;
            if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "url: " + url);

            StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);

                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic argument UserModel at
                    // runtime; a plain class literal would lose it to erasure.
                    Type collectionType = new TypeToken<FeedBackModel<UserModel>>() {
                    }.getType();
                    FeedBackModel<UserModel> feedBack = gson.fromJson(response, collectionType);

                    if (feedBack.getStatus() == 1) {
                        UserModel model = feedBack.getValue();

                        // The cart and its size are stored as Constants.FALSE, which
                        // ProductListActivity's badge and drawer read as an empty cart for the new
                        // user.
                        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
                        Snippets.setSP(Constants.SP_ADDRESS_LIST, Constants.FALSE);
                        Snippets.setSP(Constants.USER_INFO, gson.toJson(model));

                        // The default address is built from the profile fields of the user.
                        // Concatenating with "" turns the city and province names into strings, so
                        // a null name becomes the text "null".
                        AddressModel defualt_address = new AddressModel();
                        defualt_address.setAddress(model.getAddress());
                        defualt_address.setTel(model.getTell());
                        defualt_address.setTel2(model.getMobile());
                        defualt_address.setPostCode(model.getPostalCode());
                        defualt_address.setCity("" + model.getCityName());
                        defualt_address.setProvince("" + model.getProvinceName());
                        defualt_address.setReciver(model.getFullName());
                        defualt_address.setLat(model.getLat());
                        defualt_address.setLon(model.getLon());
                        defualt_address.setIs_selected(false);
                        AppController.selected_address = defualt_address;

                        Snippets.setSP(Constants.USER_EMAIL, model.getEmail());
                        Snippets.setSP(Constants.USER_NAME, model.getFullName());
                        Snippets.setSP(Constants.USER_ID, model.getUserId());
                        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                        Snippets.setSP(Constants.USER_MEMBERSHIP_ID, model.getMembershipId());

                        // The device registration is only queued; loggedIn() finishes the screen
                        // without waiting for its answer.
                        registerDevice(model.getMembershipId());

                        loggedIn();
                    } else {
                        // Undoes the swap made when the request was queued: the loading layer
                        // fades out over 500 ms and the form slides back.
                        Snippets.showFade(findViewById(R.id.loadingLay), false, 500);
                        Snippets.showSlideUp(findViewById(R.id.email_login_form), true, LoginActivity.this);

                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.error))
                                .setContentText(getString(R.string.login_unsuccessful))
                                .setConfirmText(getString(R.string.ok))
                                .show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snippets.showFade(findViewById(R.id.loadingLay), false, 500);
                    Snippets.showSlideUp(findViewById(R.id.email_login_form), true, LoginActivity.this);
                }
            });

            // 25 seconds per attempt, with Volley's default retry count and backoff multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // When offline nothing is sent and no message is shown; the form simply stays in
            // place.
            if (Snippets.isOnline(this)) {
                AppController.getInstance().addToRequestQueue(strReq, "request");
                // The form is hidden and the loading layer shown only after the request is queued,
                // so the response listeners always have a loading layer to undo.
                Snippets.showFade(findViewById(R.id.email_login_form), false, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, LoginActivity.this);
            }
        }
    }

    /**
     * Result 1 for the caller; opened from the splash, no screen is left to return to, so the main
     * screen is opened as the splash would have.
     */
    private void loggedIn() {
        setResult(1);
        if (from_splash) {
            Intent i = new Intent(LoginActivity.this, MainActivity.class);
            i.putExtra(Constants.PARENT_ID, 0);
            i.putExtra(Constants.FROM_SPLASH, true);
            startActivity(i);
        }
        finish();
    }

    /**
     * Posts a DeviceRegisterModel for the membership id, serialised by fastjson, to
     * USER_REGISTER_LINK with the id also in the query. The null and the repeated link are the
     * second and third arguments of NetworkRequests.postRequest.
     */
    private void registerDevice(String membershipId) {
        NetworkRequests.postRequest(
                Constants.USER_REGISTER_LINK + "&membershipId=" + membershipId,
                null,
                Constants.USER_REGISTER_LINK, JSON.toJSONString(new DeviceRegisterModel(membershipId)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-up logs the user in (FastRegisterActivity, SignUpActivity).
        if (requestCode == 101 && resultCode == 1)
            loggedIn();
    }
}
