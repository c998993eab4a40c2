/*
 * Runs a quick sign-up screen: it reads an email or phone number passed in the launching intent,
 * collects a name, address and optional edt_reagent value, checks them, then posts them as JSON to
 * Constants.FAST_REGISTER_LINK through the AppController Volley queue. The is_phone flag, set in
 * onCreate before init runs, decides whether a password is shown and required. While the request
 * runs, the form is faded out and the loading layout slid in, and every failure path reverses that
 * swap. On a status of 1, the returned user is stored in shared preferences through Snippets, a
 * default address is put in AppController.selected_address, the device is registered for the
 * membership id, and a success dialog finishes the activity.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.DeviceRegisterModel;
import com.obvitor.storeapp.model.FastUserModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FastRegisterActivity extends AppCompatActivity{

    /**
     * edt_reagent's text is sent to the server as the introducer field of FastUserModel.
     */
    private AutoCompleteTextView mEmailView,mNameView,edt_reagent;
    private EditText mPasswordView;
    private AutoCompleteTextView mAddressView;
    Toolbar toolbar;
    TextView toolbar_title;
    /**
     * Holds the user name from the intent, which is either an email or a phone number; is_phone
     * records which one it is.
     */
    String email;
    Boolean is_phone=false;

    Button signUpBtn;
    TextInputLayout til_name, til_email, til_password, til_address , til_reagent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, ahead of super.onCreate and setContentView, using the language from
        // AppController.settingModel.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage() , getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_register);
        AppController.applicationContext = FastRegisterActivity.this;   // the screen the snackbars below show on, as in SignUpActivity
        // Set up the register form.
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        mNameView=(AutoCompleteTextView)findViewById(R.id.name) ;
        mAddressView=(AutoCompleteTextView)findViewById(R.id.address);
        edt_reagent=(AutoCompleteTextView)findViewById(R.id.edt_reagent) ;

        signUpBtn = (Button)findViewById(R.id.signUpBtn);
        til_name = (TextInputLayout)findViewById(R.id.til_name);
        til_email = (TextInputLayout)findViewById(R.id.til_email);
        til_password = (TextInputLayout)findViewById(R.id.til_password);
        til_address = (TextInputLayout)findViewById(R.id.til_address);
        til_reagent = (TextInputLayout)findViewById(R.id.til_reagent);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        // An "email" extra takes precedence over a "phone" extra. With neither, or with no extras,
        // the email field stays empty and is_phone stays false, so a password is required.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if (extras.getString("email") != null)
            {
                email = extras.getString("email");
                mEmailView.setText(email);
                is_phone = false;
            }
            else if (extras.getString("phone") != null)
            {
                email = extras.getString("phone");
                mEmailView.setText(email);
                is_phone = true;
                til_password.setVisibility(View.GONE);
            }
        }

        // Must come after the extras are read, because init shows or hides the password field from
        // is_phone.
        init();
        BindViewControl();
        AppController.changeStatusBarColor_ToolbarColor(this,toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    private void init(){
        mEmailView.setTypeface(AppController.Fontiran);
        mPasswordView.setTypeface(AppController.Fontiran);
        mNameView.setTypeface(AppController.Fontiran);
        mAddressView.setTypeface(AppController.Fontiran);
        edt_reagent.setTypeface(AppController.Fontiran);

        signUpBtn.setTypeface(AppController.Fontiran);

        til_name.setTypeface(AppController.Fontiran);
        til_email.setTypeface(AppController.Fontiran);
        til_password.setTypeface(AppController.Fontiran);
        til_address.setTypeface(AppController.Fontiran);
        til_reagent.setTypeface(AppController.Fontiran);


        if(is_phone){
            til_password.setVisibility(View.GONE);
        }else{
            til_password.setVisibility(View.VISIBLE);
        }

        if(Constants.ShowLogoInToolbar){
            toolbar_title.setVisibility(View.INVISIBLE);
        }

        setColor();
    }

    private void BindViewControl(){
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignUp();
            }
        });
    }

    /**
     * Validates the form and, only if every check passes, encrypts the password and queues the
     * POST. The rest of the flow continues in the Volley listeners below.
     */
    private void attemptSignUp() {

        final Gson gson=new Gson();
            // Reset errors.
            mEmailView.setError(null);
            mPasswordView.setError(null);
            mNameView.setError(null);
            mAddressView.setError(null);

            // Store values at the time of the register attempt.
            String email = mEmailView.getText().toString();
            String password = mPasswordView.getText().toString();
            String name=mNameView.getText().toString();
            String address=mAddressView.getText().toString();
            String intoducer=edt_reagent.getText().toString();

            // Each failing check overwrites focusView, so the last failing field in the order
            // password, name, address gets focus. For example, with an empty name and an empty
            // address, the address field is focused. The email field is not checked here.
            boolean cancel = false;
            View focusView = null;

            // Check for a valid password (an empty one is not valid), unless the phone is the user name.
            if (!is_phone && !isPasswordValid(password))
            {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
                cancel = true;
            }


            if (TextUtils.isEmpty(name)) {
                mNameView.setError(getString(R.string.please_input_name));
                focusView = mNameView;
                cancel = true;
            }

            if (TextUtils.isEmpty(address)) {
                mAddressView.setError(getString(R.string.please_input_address));
                focusView = mAddressView;
                cancel = true;
            }

            if (cancel) {
                // There was an error; don't attempt register and focus the
                // last checked form field with an error.
                focusView.requestFocus();
        } else {
            // hide soft keyboards
            View view = getCurrentFocus();
            // getCurrentFocus can return null when no view has focus, so the keyboard is only
            // hidden when one does.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // encrypt password, url-encode password & email
            String url = "";
            try {
                // In phone mode the hidden password field is ignored, and a fixed value is
                // encrypted in its place.
                if(is_phone){
                    password = "123456";
                }

                // The key comes from CryptLib.SHA256 over the lower-cased API key with a length
                // argument of 32. The plaintext is prefixed with the lower-cased initialization
                // vector, and the same lower-cased vector is passed to encrypt.
                CryptLib crypt = new CryptLib();
                String key = CryptLib.SHA256(Constants.API_KEY.toLowerCase(),32);
                password = Constants.INITIALIZATION_VECTOR.toLowerCase() + password;
                password = crypt.encrypt(password, key,Constants.INITIALIZATION_VECTOR.toLowerCase());

                // Both values are URL-encoded before they go into the JSON model. If encryption or
                // encoding throws, the exception is only printed, and the code goes on with the
                // values as they stood at that step.
                password =  URLEncoder.encode(password, "utf-8");
                email = URLEncoder.encode(email, "utf-8");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            // Replaces the empty initial value; the same link is used whether or not the try block
            // above succeeded.
            url = Constants.FAST_REGISTER_LINK;
            if (Constants.DEBUG)
                Log.w(Constants.LOG_TAG, "url: " + url);

            FastUserModel fastUserModel = new FastUserModel();
            fastUserModel.setName(name);
            fastUserModel.setUsername(email);
            fastUserModel.setPassword(password);
            fastUserModel.setAddress(address);
            fastUserModel.setIntroducer(intoducer);

            // Final so the anonymous request subclass can read it in getBody.
            final String jsonData = gson.toJson(fastUserModel);

            if (Constants.DEBUG)
                Log.w(Constants.LOG_TAG, "json post data for user: " + email);

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    if (Constants.DEBUG)
                        Log.e(Constants.LOG_TAG, "response: " + response);

                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<FeedBackModel<UserModel>>(){}.getType();
                    // The anonymous TypeToken keeps the generic UserModel type, so getValue
                    // returns a UserModel.
                    FeedBackModel<UserModel> feedBack = gson.fromJson(response, collectionType);

                    // Status 1 means the account was created; 411 means the user name already
                    // exists. Any other status shows the server's message.
                    if(feedBack.getStatus() == 1)
                    {
                        UserModel user_model = feedBack.getValue();

                        Snippets.setSP(Constants.IS_LOGGED_IN , Constants.TRUE);
                        Snippets.setSP(Constants.USER_INFO , gson.toJson(user_model));

                        // Builds a default delivery address from the returned profile. The "" +
                        // concatenation always yields a String, and a null city or province name
                        // becomes the text "null".
                        AddressModel defualt_address=new AddressModel();
                        defualt_address.setAddress(user_model.getAddress());
                        defualt_address.setTel(user_model.getTell());
                        defualt_address.setTel2(user_model.getMobile());
                        defualt_address.setPostCode(user_model.getPostalCode());
                        defualt_address.setCity(""+user_model.getCityName());
                        defualt_address.setProvince(""+user_model.getProvinceName());
                        defualt_address.setReciver(user_model.getFullName());
                        defualt_address.setLon(user_model.getLon());
                        defualt_address.setLat(user_model.getLat());
                        defualt_address.setIs_selected(false);
                        AppController.selected_address=defualt_address;

                        Snippets.setSP(Constants.USER_EMAIL , user_model.getEmail());
                        Snippets.setSP(Constants.USER_NAME , user_model.getFullName());
                        Snippets.setSP(Constants.USER_ID , user_model.getUserId());
                        Snippets.setSP(Constants.USER_MEMBERSHIP_ID , user_model.getMembershipId());

                        // Sends a second request for this device using the new membership id; its
                        // outcome does not affect the dialog below.
                        registerDevice(user_model.getMembershipId());

                        // Result code 1 lets the launching screen know registration succeeded.
                        setResult(1);

                        Snippets.setSP(Constants.SP_ADDRESS_LIST , Constants.FALSE);
                        // The activity closes only when the user confirms this dialog, not when it
                        // appears.
                        final SweetAlertDialog pDialog = new SweetAlertDialog(FastRegisterActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("ثبت نام ");
                        pDialog.setContentText("ثبت نام موفقیت امیز بود. ");
                        pDialog.show();
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                            }
                        });


                    }
                    else if(feedBack.getStatus() == 411)
                    {
                        // Marks the email field itself, in addition to the snackbar with the
                        // server's message.
                        mEmailView.setError(getString(R.string.duplicated_email));
                        SnackbarManager.show(Snackbar.with(AppController.applicationContext) // activity
                                .type(SnackbarType.SINGLE_LINE).textTypeface(AppController.Fontiran).textColor(Color.YELLOW).text(feedBack.getMessage()).duration(Snackbar.SnackbarDuration.LENGTH_SHORT).animation(false), (Activity) AppController.applicationContext); // activity
                        // Undoes the swap made when the request was queued, so the user can edit
                        // the form and try again.
                        Snippets.showFade(findViewById(R.id.loadingLay) , false , 400);
                        Snippets.showSlideUp(findViewById(R.id.email_login_form), true , FastRegisterActivity.this);
                    }
                    else
                    {

                        SnackbarManager.show(Snackbar.with(AppController.applicationContext) // activity
                                .type(SnackbarType.SINGLE_LINE).textTypeface(AppController.Fontiran).textColor(Color.YELLOW).text(feedBack.getMessage()).duration(Snackbar.SnackbarDuration.LENGTH_SHORT).animation(false), (Activity) AppController.applicationContext); // activity
                        Snippets.showFade(findViewById(R.id.loadingLay) , false , 400);
                        Snippets.showSlideUp(findViewById(R.id.email_login_form), true , FastRegisterActivity.this);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached on Volley failures such as timeouts or no connection. The same
                    // snackbar and form restore are used as for a server-side rejection.
                    if (Constants.DEBUG)
                        Log.e(Constants.LOG_TAG, "error: " + error);
                    SnackbarManager.show(Snackbar.with(AppController.applicationContext) // activity
                            .type(SnackbarType.SINGLE_LINE).textTypeface(AppController.Fontiran).textColor(Color.YELLOW).text(getString(R.string.connection_error)).duration(Snackbar.SnackbarDuration.LENGTH_SHORT).animation(false), (Activity) AppController.applicationContext); // activity
                    Snippets.showFade(findViewById(R.id.loadingLay) , false , 400);
                    Snippets.showSlideUp(findViewById(R.id.email_login_form), true , FastRegisterActivity.this);
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=" + getParamsEncoding();
                }

                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    byte[] body = null;
                    try {
                        body = jsonData.getBytes(this.getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return body;

                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("text", "2");

                    return params;
                }
            };

            // Allows 25 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    25000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The request is queued and the loading layout shown only when Snippets reports a
            // connection. Otherwise the method returns with the form unchanged and no message.
            if (Snippets.isOnline(FastRegisterActivity.this)) {
                AppController.getInstance().addToRequestQueue(strReq, "request");
                Snippets.showFade(findViewById(R.id.email_login_form), false, 400);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, FastRegisterActivity.this);
            }
        }
    }

    /**
     * Passes the membership id both in the query string and in the JSON body, and uses
     * USER_REGISTER_LINK as the third argument to NetworkRequests.postRequest.
     */
    private void registerDevice(String membershipId) {
        String url = Constants.USER_REGISTER_LINK +"&membershipId=" + membershipId;

        NetworkRequests.postRequest(url , null , Constants.USER_REGISTER_LINK , JSON.toJSONString(new DeviceRegisterModel(membershipId)));

    }

    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * The bounds are inclusive: a length of 5 is rejected, 6 and 18 are accepted, and 19 is
     * rejected.
     */
    private boolean isPasswordValid(String password) {
        if (password.length() >= 6 &&  password.length() <= 18) {
            return true;
        } else
            return false;
    }

    private void changeStatusBarColor_ToolbarColor() {
        int colors[] = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0);

        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

    /**
     * Looks the button up again by id and lets AppController apply the configured background
     * colour.
     */
    private void setColor() {
        Button signUpBtn = (Button) findViewById(R.id.signUpBtn);
        AppController.setButtonBackgroundColor(signUpBtn);
    }
}
