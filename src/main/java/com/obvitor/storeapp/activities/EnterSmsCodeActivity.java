/*
 * Screen where the user types the four-digit code texted to their phone and is logged in with it.
 * onCreate reads the phone number from the launching intent, parses a province and city list from
 * a bundled asset, and wires the retry link and the verify button. Verifying sends the phone and
 * code in a GET request; on success the returned user gets province and city names from the parsed
 * list and is saved to shared preferences with a default address, then the device is registered
 * and the screen closes. While a request runs, the form fades out and a loading layout slides up;
 * the error handlers and the resend response bring the form back. A receiver, registered only
 * between onResume and onPause, copies broadcast SMS text into the code field.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.model.DeviceRegisterModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Both request URLs append phone_number, so it must be read from the intent before either request
 * is built.
 */
public class EnterSmsCodeActivity extends AppCompatActivity {

    /**
     * View fields are bound once in onCreate by id and used by the click handlers and network
     * callbacks.
     */
    EditText edt_verify_code;
    Button btn_verify_code;
    TextView lbl_retry_send_code,toolbar_title,lbl_shown_phone_number;
    /**
     * Taken from the "phonenumber" extra; it stays null when the intent carries no extras, and is
     * shown in the label and appended to URLs as is.
     */
    String phone_number;
    TextInputLayout til_verify_code;
    ScrollView verify_code_form;
    LinearLayout verify_form;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so the layout inflated below is built
        // after the locale change.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), this.getApplicationContext());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enter_sms_code);
        verify_code_form=(ScrollView)findViewById(R.id.verify_code_form);
        verify_form=(LinearLayout)findViewById(R.id.verify_form);
        til_verify_code=(TextInputLayout)findViewById(R.id.til_verify_code);
        edt_verify_code=(EditText)findViewById(R.id.edt_verify_code);
        btn_verify_code=(Button)findViewById(R.id.btn_verify_code);
        lbl_retry_send_code=(TextView)findViewById(R.id.lbl_retry_send_code);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        lbl_shown_phone_number=(TextView)findViewById(R.id.lbl_shown_phone_number);
        toolbar=(Toolbar)findViewById(R.id.toolbar);

        // Read before initialView, which copies phone_number into the visible label.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            phone_number=bundle.getString("phonenumber");
        }

        initialView();
        BindViewControl();

        BufferedReader reader = null;

        // Get file from assets directory
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open("texts/cities.txt"), "UTF-8"));

            // Read file line by line and append lines to the
            // cities_json variable
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // Lines are joined with no separator, which keeps JSON valid because newlines are
                // only whitespace; for example the lines "[{" and "}]" become "[{}]".
                cities_json = cities_json.concat(mLine);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds ProvinceModel
        // items rather than untyped maps.
        Type collectionType = new TypeToken<ArrayList<ProvinceModel>>() {
        }.getType();
        try
        {
            // Replaces the empty list set at construction; if parsing throws, that empty list
            // stays and later name lookups match nothing.
            provices = gson.fromJson(cities_json,collectionType);
        }
        catch (JsonSyntaxException|IllegalStateException ex){
            ex.printStackTrace();
        }

        AppController.setToolbarTitle(toolbar_title);

        // From API 23 the SMS permissions are granted at run time: without them SmsReciver never gets the shop's SMS
        // nor reads the code from the inbox. Typing the code does not wait for the answer.
        if (Build.VERSION.SDK_INT >= 23 &&
                (ContextCompat.checkSelfPermission(EnterSmsCodeActivity.this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(EnterSmsCodeActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED))
            ActivityCompat.requestPermissions(EnterSmsCodeActivity.this, new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, 12);
    }

    /**
     * Must run after phone_number is read, because it puts that value into the label.
     */
    private void initialView() {
        til_verify_code.setTypeface(AppController.Fontiran);
        edt_verify_code.setTypeface(AppController.Fontiran);
        btn_verify_code.setTypeface(AppController.Fontiran);
        lbl_retry_send_code.setTypeface(AppController.Fontiran);
        toolbar_title.setTypeface(AppController.Fontiran);
        lbl_shown_phone_number.setTypeface(AppController.Fontiran);
        lbl_shown_phone_number.setText(phone_number);

        // INVISIBLE hides the title text but keeps its space in the toolbar.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        setColor();
    }

    private void BindViewControl() {
        lbl_retry_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry_send_code();
            }
        });
        btn_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attempVerifyCode();
            }
        });
    }

    private void retry_send_code() {

        // Nothing is added between the constant and the number, so the constant must already end
        // with its query key; for phone "P" the URL is the constant followed directly by "P".
        String url=Constants.RETRY_LOGIN_WITH_SMS+phone_number;

        if(Constants.DEBUG)
        Log.e(Constants.LOG_TAG,"url: "+url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if(Constants.DEBUG)
                Log.e(Constants.LOG_TAG, "response: " + response);

                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<String>>() {
                }.getType();
                FeedBackModel<String> feedBack = gson.fromJson(response, collectionType);

                // Code was sent again; show the form
                if (feedBack.getStatus() == 1) {

                    Snippets.showFade(findViewById(R.id.verify_code_form), true, 500);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay), false, EnterSmsCodeActivity.this);

                } else {

                    Snippets.showFade(findViewById(R.id.verify_code_form), true, 500);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay), false, EnterSmsCodeActivity.this);

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Snippets.showFade(findViewById(R.id.verify_code_form), true, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), false, EnterSmsCodeActivity.this);

            }
        });

        // 25000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // When offline, the request is never queued and the form stays visible, so the user gets
        // no feedback.
        if (Snippets.isOnline(this)) {

            AppController.getInstance().addToRequestQueue(strReq, "request");
            Snippets.showFade(findViewById(R.id.verify_code_form), false, 500);
            Snippets.showSlideUp(findViewById(R.id.loadingLay), true, EnterSmsCodeActivity.this);

        }

    }

    /**
     * Filled in onCreate from the asset and read only by the verify response to turn province and
     * city ids into names.
     */
    ArrayList<ProvinceModel> provices=new ArrayList<>();

    private void attempVerifyCode() {

        // Reset errors.
        edt_verify_code.setError(null);

        // Store values at the time of the login attempt.
        String code = edt_verify_code.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // A code of "123" or "12345" is rejected here; only exactly four characters, such as
        // "1234", reach the request.
        if (TextUtils.isEmpty(code) || code.length() != 4) {
            edt_verify_code.setError("کد وارد شده نامعتبر است");
            focusView = edt_verify_code;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {

            // For phone "P" and code "1234" this gives the constant followed by "P&code=1234".
            String url = Constants.FAST_VERIFY_LOGIN_WITH_SMS + phone_number + "&code=" + code;

            if(Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "url: " + url);

            StringRequest strReq = new StringRequest(Request.Method.GET,url,

                    new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if(Constants.DEBUG)
                        Log.e(Constants.LOG_TAG, "response: " + response);

                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<FeedBackModel<UserModel>>() {
                        }.getType();
                        // Status decides the path: 1 logs the user in, 11 sends them to
                        // registration, 4 shows a wrong-code dialog.
                        FeedBackModel<UserModel> feedBack = gson.fromJson(response, collectionType);

                        // User successfully verify code
                        if (feedBack.getStatus() == 1) {

                            UserModel model = feedBack.getValue();

                            // Every province is checked with no break, so if ids repeat, the last
                            // match sets the names; if none matches, the model keeps the names it
                            // came with.
                            for (int i = 0; i < provices.size(); i++) {
                                if (provices.get(i).getID() == model.getProvinceId()) {

                                    ArrayList<CityModel> city_list = provices.get(i).getCitites();

                                    provice_name = provices.get(i).getName();
                                    model.setProvinceName(provice_name);

                                    for (int j = 0; j < city_list.size(); j++) {
                                        if (city_list.get(j).getID() == model.getCityId()) {
                                            city_name = city_list.get(j).getName();
                                            model.setCityName(city_name);
                                        }
                                    }

                                }
                            }

                            // The address list and the cart flags below are reset to FALSE, so
                            // nothing stored for an earlier session carries over.
                            Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
                            Snippets.setSP(Constants.SP_ADDRESS_LIST, Constants.FALSE);
                            // The model is saved after the names were set, so the stored JSON
                            // includes them.
                            Snippets.setSP(Constants.USER_INFO, gson.toJson(model));

                            // Built from the user's profile; if a city or province name is null,
                            // the "" concatenation stores the text "null".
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

                            // Shared through a static field on AppController, so other screens
                            // read this address without going through preferences.
                            AppController.selected_address = defualt_address;

                            Snippets.setSP(Constants.USER_EMAIL, model.getEmail());
                            Snippets.setSP(Constants.USER_NAME, model.getFullName());
                            Snippets.setSP(Constants.USER_ID, model.getUserId());
                            Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);

                            String user_membership_id = model.getMembershipId();

                            Snippets.setSP(Constants.USER_MEMBERSHIP_ID, user_membership_id);

                            // Fire-and-forget: the screen finishes right after this call without
                            // waiting for a result.
                            registerDevice(user_membership_id);

                            // The caller gets result code 1 as the success signal; other paths
                            // that finish do not set a result here.
                            setResult(1);

                            // With forced login, MainActivity is opened with parent id 0 before
                            // this screen closes.
                            if (Constants.ForceLogin) {
                                Intent i = new Intent(EnterSmsCodeActivity.this, MainActivity.class);
                                i.putExtra(Constants.PARENT_ID, 0);
                                startActivity(i);
                            }

                            finish();
                        } else if (feedBack.getStatus() == 11) {
                            // The setting chooses between the short and the full registration
                            // form; both close this screen.
                            if (AppController.settingModel.getFastLogin()) {
                                Intent i = new Intent(EnterSmsCodeActivity.this, FastRegisterActivity.class);
                                i.putExtra("phone",lbl_shown_phone_number.getText().toString());

                                startActivity(i);
                                finish();
                            } else {
                                Intent i = new Intent(EnterSmsCodeActivity.this, SignUpActivity.class);
                                i.putExtra("phone", lbl_shown_phone_number.getText().toString());

                                startActivity(i);
                                finish();
                            }
                        } else if (feedBack.getStatus() == 4) {
                            new SweetAlertDialog(EnterSmsCodeActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.wrong_code))
                                    .setConfirmText(getString(R.string.ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            // Here the loader fades out and the form slides up,
                                            // the reverse of the animations used in the other
                                            // handlers.
                                            Snippets.showFade(findViewById(R.id.loadingLay), false, 500);
                                            Snippets.showSlideUp(findViewById(R.id.verify_code_form), true, EnterSmsCodeActivity.this);

                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                    }
                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Snippets.showFade(findViewById(R.id.verify_code_form), true, 500);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay), false, EnterSmsCodeActivity.this);
                }
            });

            strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The loader is shown only after the request is queued, and only when online.
            if (Snippets.isOnline(this)) {

                AppController.getInstance().addToRequestQueue(strReq, "request");

                Snippets.showFade(findViewById(R.id.verify_code_form), false, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, EnterSmsCodeActivity.this);

            }
        }
    }

    /**
     * Posts the membership id to the registration link, both in the URL and as a
     * fastjson-serialized DeviceRegisterModel body.
     */
    private void registerDevice(String membershipId) {

        NetworkRequests.postRequest(
                Constants.USER_REGISTER_LINK + "&membershipId=" + membershipId,
                null,
                Constants.USER_REGISTER_LINK, JSON.toJSONString(new DeviceRegisterModel(membershipId)));

    }

    /**
     * Registering on each resume and unregistering on each pause keeps the receiver active only
     * while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)   // the platform asks whether other apps may send to it
            registerReceiver(broadcastReceiver, new IntentFilter("broadCastMessage"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(broadcastReceiver, new IntentFilter("broadCastMessage"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered would throw IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Looks the button up again by id instead of using the field, then applies the app's button
     * color.
     */
    private void setColor() {
        Button btn_verify_code = (Button) findViewById(R.id.btn_verify_code);

        AppController.setButtonBackgroundColor(btn_verify_code);

    }

    /**
     * Field initializers run at construction, so this is "" before onCreate appends the asset
     * lines to it.
     */
    String cities_json = "";
    /**
     * Holds the last province name matched by the verify response, copied into the user model.
     */
    String provice_name = "";
    String city_name = "";



    /**
     * Latest text received by the receiver.
     */
    String message;


    /**
     * Puts the received SMS text into the code field unchanged; registered while the screen is in
     * front. The intent must carry extras, otherwise getString is called on a null bundle.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            message = bundle.getString("message");

            // Replaces whatever was typed; a message longer than four characters, such as a full
            // sentence, will fail the length check when Verify is pressed.
            edt_verify_code.setText(message);

        }
    };

}
