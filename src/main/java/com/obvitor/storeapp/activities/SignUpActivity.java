/*
 * Runs a store app's registration screen. onCreate builds the form, loads a province-and-city list
 * from a bundled JSON asset into two linked spinners, and wires a location picker whose
 * coordinates come back through onActivityResult. attemptSignUp validates the fields, encrypts and
 * URL-encodes the credentials, serializes a UserModel with the chosen province, city and
 * coordinates, and posts it with Volley. The response listener either records the new user and a
 * default address in app-wide storage and closes the screen, or restores the form with the
 * server's message. The spinner listeners and the map result write the fields city_id,
 * province_id, lat and lon, which attemptSignUp reads when it builds the request.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.Snackbar.SnackbarDuration;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.CitySpinAdapter;
import com.obvitor.storeapp.adapters.SpinnerAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.model.DeviceRegisterModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE;
import static cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE;

/**
 * Field state is filled in by listeners while the screen is open and is read only when
 * attemptSignUp builds the request.
 */
public class SignUpActivity extends AppCompatActivity {

    Button mEmailSignInButton;
    /**
     * Raw asset text, built in onCreate by joining every line of the file with no separators, then
     * parsed once.
     */
    String cities_json = "";
    /**
     * Parsed provinces with their cities; if Gson throws while parsing, the initial empty list is
     * kept.
     */
    ArrayList<ProvinceModel> provices = new ArrayList<ProvinceModel>();
    Spinner spin_city, spin_province;
    TextView lbl_city_title, lbl_province_title, lbl_select_location;
    /**
     * Zero means nothing is selected, and attemptSignUp refuses to submit while city_id is 0.
     */
    int city_id, province_id;

    LinearLayout lin_select_location;
    Toolbar toolbar;
    TextView toolbar_title;

    /**
     * Coordinates returned by MapsActivity; they stay 0 when no location was picked and are sent
     * as they are in that case.
     */
    double lat = 0, lon = 0;



    /**
     * Names paired with the ids above; the reset branch in the province listener clears names and
     * ids together.
     */
    String province_name="",city_name="";
    TextInputLayout til_name, til_email, til_password, til_address, til_postsal_code, til_phone, til_mobile, til_reagent;


    private static final int REQUEST_READ_CONTACTS = 0;

    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private EditText mNameView;
    private EditText mAddressView;
    private EditText mPostalCodeView;
    private EditText mTellView;
    private EditText mMobileView;
    private AutoCompleteTextView edt_reagent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout is inflated after the
        // language setting is applied.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Later code uses this static as the context for dialogs and snackbars and casts it to
        // Activity, so it must point at this screen while a request is pending.
        AppController.applicationContext = SignUpActivity.this;

        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Set up the login form.
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the custom action id or IME_NULL, which the Enter key produces, submits
                // the form; other actions return false and get the default editor handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptSignUp();
                    return true;
                }
                return false;
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));

        mNameView = (EditText) findViewById(R.id.name);
        mAddressView = (EditText) findViewById(R.id.address);
        mPostalCodeView = (EditText) findViewById(R.id.postalCode);
        mTellView = (EditText) findViewById(R.id.tell);
        mMobileView = (EditText) findViewById(R.id.mobile);
        edt_reagent = (AutoCompleteTextView) findViewById(R.id.edt_reagent);

        til_name = (TextInputLayout) findViewById(R.id.til_name);
        til_email = (TextInputLayout) findViewById(R.id.til_email);
        til_password = (TextInputLayout) findViewById(R.id.til_password);
        til_address = (TextInputLayout) findViewById(R.id.til_address);
        til_postsal_code = (TextInputLayout) findViewById(R.id.til_postsal_code);
        til_phone = (TextInputLayout) findViewById(R.id.til_phone);
        til_mobile = (TextInputLayout) findViewById(R.id.til_mobile);
        til_reagent = (TextInputLayout) findViewById(R.id.til_reagent);
        lbl_province_title =(TextView) findViewById(R.id.lbl_province_title);
        lbl_city_title =(TextView) findViewById(R.id.lbl_city_title);
        spin_city = (Spinner) findViewById(R.id.spin_city);
        spin_province = (Spinner) findViewById(R.id.spin_province);

        lin_select_location = (LinearLayout) findViewById(R.id.lin_select_location);
        lbl_select_location = (TextView) findViewById(R.id.lbl_select_location);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        lbl_select_location.setTypeface(AppController.Fontiran);



        // The province spinner lists plain strings from a resource array, and selections are
        // matched by name against the parsed asset below, so both must spell names identically.
        SpinnerAdapter spinAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.province_array)));
        spin_province.setAdapter(spinAdapter);


        mEmailSignInButton = (Button) findViewById(R.id.signUpBtn);
        mEmailSignInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignUp();
            }
        });
        // Reads texts/cities.txt as UTF-8. An IOException is ignored and leaves whatever was read
        // so far, and the reader is closed in finally in every case.
        BufferedReader reader = null;
        try {

            // do reading, usually loop until end of file reading
            String mLine;
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("texts/cities.txt"), "UTF-8"));
            while ((mLine = reader.readLine()) != null) {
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
        // The TypeToken keeps the generic element type, so Gson builds ProvinceModel objects
        // rather than generic maps.
        Type collectionType = new TypeToken<ArrayList<ProvinceModel>>() {
        }.getType();

        try {
            // On JsonSyntaxException or IllegalStateException the stack trace is printed and
            // provices keeps its earlier value.
            provices = gson.fromJson(cities_json, collectionType);
        } catch (JsonSyntaxException | IllegalStateException ex) {
            ex.printStackTrace();
        }

        spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Scans every parsed province. A name match sets the province and rebuilds the
                // city spinner, while the escaped literal that is also checked below clears the
                // selection.
                for (int i = 0; i < provices.size(); i++) {
                    // For example, choosing the item whose text equals a province's name loads
                    // that province's cities and pre-selects the first one. city_id is then
                    // nonzero before the user touches the city spinner. getItem(0) requires the
                    // province to have at least one city.
                    if (parent.getSelectedItem().equals(provices.get(i).getName()) && !parent.getSelectedItem().equals("\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0627\u0633\u062a\u0627\u0646 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f")) {
                        province_name = provices.get(i).getName();
                        province_id = provices.get(i).getID();
                        CitySpinAdapter citySpinAdapter = new CitySpinAdapter(SignUpActivity.this, android.R.layout.simple_spinner_item, provices.get(i).getCitites());
                        spin_city.setAdapter(citySpinAdapter);
                        CityModel m = citySpinAdapter.getItem(0);
                        city_name = m.getName();
                        city_id = m.getID();
                    } else {

                        // When the escaped literal is the selected item, the city spinner shows
                        // the hint array and all four selection fields return to empty and zero,
                        // which later blocks submission.
                        if (parent.getSelectedItem().equals("\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0627\u0633\u062a\u0627\u0646 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f")) {
                            SpinnerAdapter spinAdapter = new SpinnerAdapter(SignUpActivity.this, android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.hint_array)));
                            spin_city.setAdapter(spinAdapter);
                            city_name="";
                            city_id=0;
                            province_id=0;
                            province_name="";
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Keeps city_name and city_id in step with the city spinner after the province listener
        // swaps its adapter.
        spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The cast works only while the city spinner holds CityModel items. With the
                    // hint adapter, or on any other exception, the city is cleared to an empty
                    // name and 0.
                    CityModel m = (CityModel) parent.getSelectedItem();
                    city_name = m.getName();
                    city_id = m.getID();
                }
                catch(Exception e){
                    city_name="";
                    city_id=0;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        lin_select_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing when no LocationManager is available.
                LocationManager mLocationManager = (LocationManager)
                        getSystemService(Context.LOCATION_SERVICE);

                if(mLocationManager==null){}
                else {
                    boolean isgpsenable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // With GPS off, a warning dialog that cannot be cancelled offers to open the
                    // system location settings, and the user must tap the area again afterwards to
                    // reach the map.
                    if (isgpsenable == false) {
                        final SweetAlertDialog pDialog = new SweetAlertDialog(SignUpActivity.this, WARNING_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("\u0644\u0637\u0641\u0627 GPS\u062e\u0648\u062f \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f");
                        pDialog.setConfirmText("\u0631\u0648\u0634\u0646 \u06a9\u0631\u062f\u0646");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                pDialog.hide();
                                Intent gpsOptionsIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(gpsOptionsIntent);
                            }
                        });
                        pDialog.setCancelable(false);
                        pDialog.show();
                    } else {
                        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            Intent i = new Intent(SignUpActivity.this, MapsActivity.class);
                            // Request code 1, although onActivityResult reads the coordinates
                            // without checking the request code.
                            startActivityForResult(i, 1);
                        }
                    }
                }

            }
        });


        initialView();
        AppController.changeStatusBarColor_ToolbarColor(this,toolbar);
        // Prefills the form from the launching intent. An email extra takes priority, and the
        // phone extra fills the mobile field only when no email extra is present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("email") != null) {
                String email = extras.getString("email");
                mEmailView.setText(email);
            } else if (extras.getString("phone") != null) {
                String phone = extras.getString("phone");
                mMobileView.setText(phone);
            }
        }
        AppController.setToolbarTitle(toolbar_title);
    }

    /**
     * Applies the shared font to every label, input and the button, hides the text title when the
     * toolbar shows a logo, then colors the sign-up button. It must run after the findViewById
     * calls in onCreate because it dereferences those fields.
     */
    private void initialView() {


        til_name.setTypeface(AppController.Fontiran);
        til_email.setTypeface(AppController.Fontiran);
        til_password.setTypeface(AppController.Fontiran);
        til_address.setTypeface(AppController.Fontiran);
        til_postsal_code.setTypeface(AppController.Fontiran);
        til_phone.setTypeface(AppController.Fontiran);
        til_mobile.setTypeface(AppController.Fontiran);
        til_reagent.setTypeface(AppController.Fontiran);
        mEmailView.setTypeface(AppController.Fontiran);
        mPasswordView.setTypeface(AppController.Fontiran);
        mNameView.setTypeface(AppController.Fontiran);
        mAddressView.setTypeface(AppController.Fontiran);
        mPostalCodeView.setTypeface(AppController.Fontiran);
        mTellView.setTypeface(AppController.Fontiran);
        mMobileView.setTypeface(AppController.Fontiran);
        edt_reagent.setTypeface(AppController.Fontiran);
        lbl_province_title.setTypeface(AppController.Fontiran);
        lbl_city_title.setTypeface(AppController.Fontiran);
        mEmailSignInButton.setTypeface(AppController.Fontiran);

        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }

        setColor();
    }
    /**
     * Attempts to register the account specified by the sign-up form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual sign-up attempt is made.
     */
    private void attemptSignUp() {


        // Hides the keyboard if an input method is active and a view holds focus.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
             if (inputManager.isActive() && getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }




        final Gson gson= new  Gson();
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mNameView.setError(null);
        mAddressView.setError(null);
        mPostalCodeView.setError(null);
        mTellView.setError(null);
        mMobileView.setError(null);


        // Raw field values. Postal code and telephone are read and sent but not validated.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        String name = mNameView.getText().toString();
        String address = mAddressView.getText().toString();
        String postalCode = mPostalCodeView.getText().toString();
        String tell = mTellView.getText().toString();
        String mobile = mMobileView.getText().toString();
        final String introducer = edt_reagent.getText().toString();


        // Checks run in the order password, email, name, address, mobile, and each failure
        // overwrites focusView. For example, a bad password plus an empty mobile field puts focus
        // on mobile.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password; an empty one is not valid.
        if (!isPasswordValid(password)) {
            // On API 23 and above the error goes on the TextInputLayout, below that on the
            // EditText itself; every check below repeats this split.
            if (Build.VERSION.SDK_INT >= 23) {
                til_password.setError(getString(R.string.error_invalid_password));
            } else {
                mPasswordView.setError(getString(R.string.error_invalid_password));
            }
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            if (Build.VERSION.SDK_INT >= 23) {
                til_email.setError(getString(R.string.error_field_required));
            } else {
                mEmailView.setError(getString(R.string.error_field_required));
            }
            focusView = mEmailView;
            cancel = true;
        }
        // An empty email fails both checks, so this invalid-email message replaces the
        // required-field message set just above.
        if (!isEmailValid(email)) {
            if (Build.VERSION.SDK_INT >= 23) {
                til_email.setError(getString(R.string.error_invalid_email));
            } else {
                mEmailView.setError(getString(R.string.error_invalid_email));
            }
            focusView = mEmailView;
            cancel = true;
        }

        if (TextUtils.isEmpty(name)) {
            if (Build.VERSION.SDK_INT >= 23) {
                til_name.setError(getString(R.string.please_input_name));
            } else {
                mNameView.setError(getString(R.string.please_input_name));
            }
            focusView = mNameView;
            cancel = true;
        }
        if (TextUtils.isEmpty(address)) {
            if (Build.VERSION.SDK_INT >= 23) {
                til_address.setError(getString(R.string.please_input_address));
            } else {
                mAddressView.setError(getString(R.string.please_input_address));
            }
            focusView = mAddressView;
            cancel = true;
        }

        if (TextUtils.isEmpty(mobile)) {
            if (Build.VERSION.SDK_INT >= 23) {
                til_mobile.setError(getString(R.string.please_input_mobile));
            } else {
                mMobileView.setError(getString(R.string.please_input_mobile));
            }
            focusView = mMobileView;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt sign-up and focus the
            // last form field with an error.
            focusView.requestFocus();
        } else {

            // Validation passed but no city is selected. city_id is 0 at start, after the
            // escaped-literal province item is chosen, or after a failed city cast; in that case
            // only a toast appears.
            if (city_id == 0) {
                Toast.makeText(this, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0634\u0647\u0631 \u0648 \u0627\u0633\u062a\u0627\u0646 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
            } else {


                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                try {
                    CryptLib crypt = new CryptLib();

                    // The key comes from CryptLib.SHA256 applied to the lowercased API key with a
                    // length argument of 32.
                    String key = CryptLib.SHA256(Constants.API_KEY.toLowerCase(), 32);

                    // The lowercased initialization vector is both prepended to the plaintext and
                    // passed as the IV, and the ciphertext is then URL-encoded.
                    password = Constants.INITIALIZATION_VECTOR.toLowerCase() + password;
                    password = crypt.encrypt(password, key, Constants.INITIALIZATION_VECTOR.toLowerCase());
                    password = URLEncoder.encode(password, "utf-8");
                    email = URLEncoder.encode(email, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String url = Constants.SIGNUP_LINK;

                if (Constants.DEBUG) {
                    Log.w(Constants.LOG_TAG, "url: " + url);
                }

                // The model carries the selection fields and the picked coordinates. Gson
                // serializes it once here, and the final jsonData string is what getBody sends.
                UserModel m = new UserModel(name, email, password, address, postalCode, tell, mobile, introducer);
                m.setProvinceId(province_id);
                m.setProvinceName(province_name);
                m.setCityId(city_id);
                m.setCityName(city_name);
                m.setLat(lat);
                m.setLon(lon);
                final String jsonData = gson.toJson(m);

                if (Constants.DEBUG) {
                    Log.w(Constants.LOG_TAG, "json post data: " + jsonData);
                }

                StringRequest strReq = new StringRequest(Request.Method.POST,
                        url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (Constants.DEBUG) {
                            Log.e(Constants.LOG_TAG, "response: " + response);
                        }


                        final Gson gson = new Gson();
                        // Uses the same TypeToken technique as the asset parse, so getValue
                        // returns a UserModel.
                        Type collectionType = new TypeToken<FeedBackModel<UserModel>>() {
                        }.getType();
                        final FeedBackModel<UserModel> feedBack;
                        feedBack = (FeedBackModel) gson.fromJson(response.toString(), collectionType);
                        // Status 1 means the account was created, 411 marks a duplicate email, and
                        // any other status shows the server's message. Both failure branches put
                        // the form back.
                        if (feedBack.getStatus() == 1) {

                            UserModel user = feedBack.getValue();
                            // The coordinates picked on this screen replace the ones returned by
                            // the server.
                            user.setLat(lat);
                            user.setLon(lon);
                            // Login state and profile are stored through Snippets.setSP before the
                            // address is built.
                            Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
                            Snippets.setSP(Constants.USER_INFO, gson.toJson(user));
                            // Builds a default delivery address from the registered profile and
                            // stores it as AppController.selected_address. The mobile number goes
                            // into the second phone slot and the full name becomes the receiver.
                            AddressModel m = new AddressModel();
                            m.setAddress(user.getAddress());
                            m.setTel(user.getTell());
                            m.setTel2(user.getMobile());
                            m.setPostCode(user.getPostalCode());
                            m.setCity(user.getCityName() + "");
                            m.setProvince(user.getProvinceName() + "");
                            m.setReciver(user.getFullName());
                            m.setLon(lon);
                            m.setLat(lat);
                            m.setIs_selected(false);

                            AppController.selected_address=m;
                            Snippets.setSP(Constants.USER_EMAIL, user.getEmail());
                            Snippets.setSP(Constants.USER_NAME, user.getFullName());
                            Snippets.setSP(Constants.USER_ID, user.getUserId());
                            Snippets.setSP(Constants.USER_MEMBERSHIP_ID, user.getMembershipId());
                            // Sends device registration with the new membership id; nothing here
                            // waits for its result.
                            registerDevice(user.getMembershipId());

                            Snippets.setSP(Constants.SP_ADDRESS_LIST, Constants.FALSE);
                            // Result code 1 reaches the launching activity, but the screen closes
                            // only when the success dialog is confirmed.
                            setResult(1);
                            // Built on AppController.applicationContext, which onCreate set to
                            // this activity.
                            final SweetAlertDialog pDialog = new SweetAlertDialog(AppController.applicationContext, SUCCESS_TYPE);

                            pDialog.setTitleText("\u062b\u0628\u062a \u0646\u0627\u0645 ");
                            pDialog.setContentText("\u062b\u0628\u062a \u0646\u0627\u0645 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0645\u06cc\u0632 \u0628\u0648\u062f. ");


                            pDialog.show();
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Clears the shared coordinates to -1 and the local ones to 0
                                    // before finishing; onBackPressed also sets the shared ones to
                                    // -1.
                                    AppController.lat=-1;
                                    AppController.lon=-1;
                                    lat = 0;
                                    lon = 0;
                                    finish();
                                }
                            });


                        } else if(feedBack.getStatus() == 411) {
                            // Marks the email field with the duplicate message and shows the
                            // server text in a short snackbar.
                            mEmailView.setError(getString(R.string.duplicated_email));
                            SnackbarManager.show(
                                    Snackbar.with(AppController.applicationContext)
                                            .type(SnackbarType.SINGLE_LINE)
                                            .textTypeface(AppController.Fontiran)
                                            .textColor(Color.YELLOW)
                                            .text(feedBack.getMessage())
                                            .duration(SnackbarDuration.LENGTH_SHORT)
                                            .animation(false), (Activity) AppController.applicationContext);
                            // Hides the loading layout and slides the form back in, reversing the
                            // swap made when the request was queued.
                            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                            Snippets.showSlideUp(findViewById(R.id.email_login_form), true, SignUpActivity.this);
                        }  else {
                            SnackbarManager.show(
                                    Snackbar.with(AppController.applicationContext)
                                            .type(SnackbarType.SINGLE_LINE)
                                            .textTypeface(AppController.Fontiran).textColor(Color.YELLOW).
                                            text(feedBack.getMessage())
                                            .duration(SnackbarDuration.LENGTH_SHORT)
                                            .animation(false), (Activity) AppController.applicationContext);
                            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                            Snippets.showSlideUp(findViewById(R.id.email_login_form), true, SignUpActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (Constants.DEBUG) {
                            Log.e(Constants.LOG_TAG, "error: " + error);
                        }
                        // On a network failure or timeout, shows a generic toast and restores the
                        // form.
                        Toast.makeText(SignUpActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
                        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                        Snippets.showSlideUp(findViewById(R.id.email_login_form), true, SignUpActivity.this);
                    }
                }) {

                    @Override
                    public String getBodyContentType() {
                        // Declares JSON in Volley's parameter encoding, which getBody also uses,
                        // so the declared charset matches the bytes sent.
                        return "application/json; charset=" + getParamsEncoding();
                    }

                    /**
                     * Returns the sign-up data as a JSON body.
                     *
                     * @throws AuthFailureError in the event of auth failure
                     */
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // Returns null on UnsupportedEncodingException, in which case Volley
                            // writes no body.
                            return jsonData.getBytes(getParamsEncoding());

                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("text", "2");
                        return params;
                    }
                };


                // Sets a 25 s timeout, one retry and a backoff multiplier of 1. The retry's
                // timeout grows to 50 s, so a dead connection can take about 75 s to reach the
                // error listener.
                int socketTimeout = 25000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);


                strReq.setRetryPolicy(policy);
                // When offline, the request is built but not queued and the form stays visible.
                // When online, the form fades out and the loading layout slides in until a
                // listener restores it.
                if (Snippets.isOnline(this)) {
                    AppController.getInstance().addToRequestQueue(strReq, "request");
                    Snippets.showFade(findViewById(R.id.email_login_form), false, 400);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay), true, SignUpActivity.this);
                }


            }
        }
    }

    /**
     * Posts a DeviceRegisterModel, serialized with fastjson, to the register link with the
     * membership id appended as a query parameter. The bare link is passed again as the third
     * argument and null as the second.
     */
    private void registerDevice(String membershipId) {

        NetworkRequests.postRequest(Constants.USER_REGISTER_LINK + "&membershipId=" + membershipId, null, Constants.USER_REGISTER_LINK, JSON.toJSONString(new DeviceRegisterModel(membershipId)));
    }

    /**
     * Requires only an @ somewhere, so "a@" passes and "ab.c" fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Accepts lengths 6 to 18 inclusive: "abcdef" passes, while 5 or 19 characters and the empty
     * string fail.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 6 && password.length() <= 18;
    }


    public void onClick(View view) {

    }

    /**
     * Calls super first, then resets the shared AppController coordinates to -1, the same values
     * the success dialog sets.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppController.lat=-1;
        AppController.lon=-1;
    }

    /**
     * Paints the toolbar with a gradient from color2 on the left to color1 on the right with
     * square corners. On Lollipop and later it also sets the status bar to color1, which requires
     * clearing the translucent flag and adding the system-bar-drawing flag.
     */
    private void changeStatusBarColor_ToolbarColor() {
        // Color.parseColor throws IllegalArgumentException if a setting string is malformed.
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
    /**
     * Colors the sign-up button through the shared AppController helper.
     */
    private void setColor() {
        AppController.setButtonBackgroundColor((Button) findViewById(R.id.signUpBtn));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts any RESULT_OK whatever the request code; missing extras default to 0.0, the same
        // as no location picked.
        if (resultCode == RESULT_OK) {
            lat=data.getDoubleExtra("latitude",0.0);
            lon=data.getDoubleExtra("longitude",0.0);

        }
    }
}
