/*
 * First login step: the user enters either an email or a mobile number, and the screen decides
 * which path to take. An email goes to attemp_email_login, which sends it with an encrypted
 * password parameter to the fast-login endpoint and uses the returned status to open registration
 * or the login screen. A mobile number goes to attemp_login, which calls the same endpoint and
 * opens EnterSmsCodeActivity when the status is 1. While either request is in flight, a loading
 * view replaces the form, and either response listener swaps them back. A forgot-password label
 * opens a web page in an in-app browser.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebView;

import java.lang.reflect.Type;
import java.net.URLEncoder;

public class SelectPhoneOrEmailActivity extends AppCompatActivity {
    Button btn_continue;
    TextView lbl_tip;
    TextView lbl_forget_password;
    AutoCompleteTextView edt_email;
    TextInputLayout til_email;
    TextView lbl_title;
    // UI references.

    TextView toolbar_title;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate so that the inflated layout uses the chosen
        // language.
        AppController.setLocaleToActivity( AppController.settingModel.getLanguage(), getApplicationContext() );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_select_phone_or_email );

        lbl_title = (TextView) findViewById( R.id.lbl_title );

        til_email = (TextInputLayout) findViewById( R.id.til_email );
        edt_email = (AutoCompleteTextView) findViewById( R.id.edt_email );
        btn_continue = (Button) findViewById( R.id.btn_continue );

        toolbar = (Toolbar) findViewById( R.id.toolbar );

        toolbar_title = (TextView) findViewById( R.id.toolbar_title );
        lbl_forget_password = (TextView) findViewById( R.id.lbl_forget_password );
        lbl_tip = (TextView) findViewById( R.id.lbl_tip );

        // init must run after all views are looked up, since it sets typefaces, visibility and
        // colors on them.
        init();
        BindViewControl();
        AppController.changeStatusBarColor_ToolbarColor( this, toolbar );
        AppController.setToolbarTitle( toolbar_title );
    }

    /**
     * Applies the shared font to the labels, field and button, hides the title when a logo is
     * used, and colors the continue button.
     */
    private void init() {
        lbl_title.setTypeface( AppController.Fontiran );
        til_email.setTypeface( AppController.Fontiran );
        edt_email.setTypeface( AppController.Fontiran );
        btn_continue.setTypeface( AppController.Fontiran );
        lbl_tip.setTypeface( AppController.Fontiran );
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility( View.INVISIBLE );
        }
        setColor();
    }


    private void BindViewControl() {
        btn_continue.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (edt_email.getText().toString().matches( "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+" )) {
                    attemp_email_login( edt_email.getText().toString() );
                } else if (!(edt_email.getText().toString().matches( "(09)[0-9]+" ) && edt_email.getText().toString().length() == 11)) {
                    SweetAlertDialog pDialog = new SweetAlertDialog( SelectPhoneOrEmailActivity.this, SweetAlertDialog.ERROR_TYPE );
                    pDialog.setTitleText( getString( R.string.error ) );
                    pDialog.setContentText( getString( R.string.enter_correct_email_mobile ) );
                    pDialog.show();

                } else {
                    attemp_login();

                }


            }
        } );
        lbl_forget_password.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The forgot-password page lives on the web server and opens in an in-app web view
                // with accent-colored bars.
                String PageUrl = Constants.WEB_SERVER + "/forgetpassword.aspx";
                new FinestWebView.Builder( SelectPhoneOrEmailActivity.this ).titleDefault( "فراموشی رمز عبور" ).toolbarColorRes( R.color.colorAccent ).statusBarColorRes( R.color.colorAccent ).show( PageUrl );

            }
        } );


    }

    /**
     * Asks the fast-login endpoint about the entered mobile number. The length check repeats the
     * caller's rule, and it reports failure as a field error with focus rather than a dialog.
     */
    private void attemp_login() {
        edt_email.setError( null );
        final String phone_number = edt_email.getText().toString();
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty( phone_number ) || phone_number.length() != 11) {
            edt_email.setError( "شماره وارد شده صحیح نیست" );
            focusView = edt_email;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {

            String url = Constants.FAST_LOGIN_LINK + "&username=" + phone_number;
            //sendingMobleNumber
            if (Constants.DEBUG) {
                Log.e( Constants.LOG_TAG, "url: " + url );
            }
            // Both listeners first restore the form and hide the loading view, so the screen is
            // usable again whatever the outcome.
            StringRequest strReq = new StringRequest( Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Snippets.showFade( findViewById( R.id.email_login_form ), true, 500 );
                    Snippets.showSlideUp( findViewById( R.id.loadingLay ), false, SelectPhoneOrEmailActivity.this );
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic type so Gson can build
                    // FeedBackModel<String>. A body that Gson cannot parse leaves feedBack null.
                    Type collectionType = new TypeToken<FeedBackModel<String>>() {
                    }.getType();
                    FeedBackModel<String> feedBack = null;
                    try {
                        feedBack = gson.fromJson( response, collectionType );
                    } catch (JsonParseException e) {
                        if (Constants.DEBUG) Log.e( Constants.LOG_TAG, "unreadable response", e );
                    }
                    // Status 1 is taken as success: the number is passed on under the
                    // "phonenumber" key, and this screen closes. A null result or any other status
                    // shows a toast, and the user stays here.
                    if (feedBack != null && feedBack.getStatus() == 1) {

                        Intent intent = new Intent( SelectPhoneOrEmailActivity.this, EnterSmsCodeActivity.class );
                        intent.putExtra( "phonenumber", phone_number );
                        startActivity( intent );
                        finish();

                    } else {
                        Toast.makeText( getApplicationContext(), "پیامک ارسال نشد مجددا تلاش کنید", Toast.LENGTH_LONG ).show();


                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Snippets.showFade( findViewById( R.id.email_login_form ), true, 500 );
                    Snippets.showSlideUp( findViewById( R.id.loadingLay ), false, SelectPhoneOrEmailActivity.this );

                }
            } );

            // Each attempt has a 25-second timeout, with Volley's default retry count and backoff.
            strReq.setRetryPolicy( new DefaultRetryPolicy( 25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );

            // When offline, the request is never queued and the form stays as it is, so the click
            // has no visible effect.
            if (Snippets.isOnline( this )) {


                AppController.getInstance().addToRequestQueue( strReq, "request" );
                // The form fades out and the loading view slides in only after queuing, and the
                // listeners reverse both.
                Snippets.showFade( findViewById( R.id.email_login_form ), false, 500 );
                Snippets.showSlideUp( findViewById( R.id.loadingLay ), true, SelectPhoneOrEmailActivity.this );
            }
        }
    }

    /**
     * Checks that the field is not empty, builds an encrypted password parameter and calls the
     * fast-login endpoint with it. The email argument is the same text the caller already matched
     * against the email pattern.
     */
    private void attemp_email_login(String email) {
        // Reset errors.
        edt_email.setError( null );
        final String phone_number = edt_email.getText().toString();
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty( phone_number )) {
            edt_email.setError( "لطفا ایمیل خود را وارد کنید" );
            focusView = edt_email;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            String password = "123456";
            // The key is a 32-length SHA-256 of the lowercased API key. The password is prefixed
            // with the lowercased initialization vector and encrypted with that key and vector. It
            // is then URL-encoded together with the email, so both can be used as query values.
            try {
                CryptLib crypt = new CryptLib();
                String key = CryptLib.SHA256( Constants.API_KEY.toLowerCase(), 32 ); //32 bytes = 256 bit
                password = Constants.INITIALIZATION_VECTOR.toLowerCase() + password;

                password = crypt.encrypt( password, key, Constants.INITIALIZATION_VECTOR.toLowerCase() );
                password = URLEncoder.encode( password, "utf-8" );
                email = URLEncoder.encode( email, "utf-8" );


            } catch (Exception e) {

                // If any step throws, the trace is printed, and the URL is built from whichever
                // values were assigned before the failure.
                e.printStackTrace();

            }


            String url = Constants.FAST_LOGIN_LINK + "&username=" + email + "&password=" + password;
            if (Constants.DEBUG) {
                Log.e( Constants.LOG_TAG, "url: " + url );
            }
            StringRequest strReq = new StringRequest( Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Snippets.showFade( findViewById( R.id.email_login_form ), true, 500 );
                    Snippets.showSlideUp( findViewById( R.id.loadingLay ), false, SelectPhoneOrEmailActivity.this );
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<FeedBackModel<UserModel>>() {
                    }.getType();

                    FeedBackModel<UserModel> feedBack = null;
                    try {
                        feedBack = gson.fromJson( response, collectionType );
                    } catch (JsonParseException e) {
                        if (Constants.DEBUG) Log.e( Constants.LOG_TAG, "unreadable response", e );
                    }
                    // For an unparseable response, the loading view has already been hidden above,
                    // so returning leaves the user on the form.
                    if (feedBack == null) {
                        return;
                    }
                    // Status 25 leads to registration: FastRegisterActivity when the fast-login
                    // setting is on, otherwise SignUpActivity. Any other status goes to
                    // LoginActivity. Each branch forwards the typed email under the "email" key
                    // and closes this screen.
                    if (feedBack.getStatus() == 25) {

                        if (AppController.settingModel.getFastLogin()) {
                            Intent intent = new Intent( SelectPhoneOrEmailActivity.this, FastRegisterActivity.class );
                            intent.putExtra( "email", edt_email.getText().toString() );
                            startActivity( intent );
                            finish();
                        } else {
                            Intent intent = new Intent( SelectPhoneOrEmailActivity.this, SignUpActivity.class );
                            intent.putExtra( "email", edt_email.getText().toString() );
                            startActivity( intent );
                            finish();

                        }

                    } else {

                        Intent intent = new Intent( SelectPhoneOrEmailActivity.this, LoginActivity.class );
                        intent.putExtra( "email", edt_email.getText().toString() );
                        startActivity( intent );
                        finish();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Snippets.showFade( findViewById( R.id.email_login_form ), true, 500 );
                    Snippets.showSlideUp( findViewById( R.id.loadingLay ), false, SelectPhoneOrEmailActivity.this );

                }
            } );

            // Uses the same timeout, online check and loading swap as the mobile request.
            strReq.setRetryPolicy( new DefaultRetryPolicy( 25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );

            if (Snippets.isOnline( this )) {


                AppController.getInstance().addToRequestQueue( strReq, "request" );
                Snippets.showFade( findViewById( R.id.email_login_form ), false, 500 );
                Snippets.showSlideUp( findViewById( R.id.loadingLay ), true, SelectPhoneOrEmailActivity.this );
            }
        }
    }


    private void changeStatusBarColor_ToolbarColor() {

        int[] colors = {android.graphics.Color.parseColor( AppController.settingModel.getColor2() ),
                android.graphics.Color.parseColor( AppController.settingModel.getColor1() )};

        GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT, colors );
        gd.setCornerRadius( 0f );

        //Set Toolbar Color
        toolbar.setBackground( gd );


        //Set Status Bar Color
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.setStatusBarColor( Color.parseColor( AppController.settingModel.getColor1() ) );
        }

    }

    /**
     * The button color is set through AppController so that it matches the configured theme.
     */
    private void setColor() {
        AppController.setButtonBackgroundColor( (Button) findViewById( R.id.btn_continue ) );
    }


}
