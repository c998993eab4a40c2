/*
 * Chooses the app's first screen after a chain of server calls, storing what it learns in the
 * static fields of AppController and Constants and in shared preferences through Snippets. Each
 * onResume starts with getBraches. A non-empty branch list opens the branch chooser. Otherwise
 * getSettingApp loads the shop settings, copies them into globals through setConstants, builds the
 * home layout order from the template string and then calls initial. initial subscribes to push
 * topics and requests the product groups, and the answer comes back through onResponse, onError or
 * onOffline. These route to the main screen or the login screen, or for a supermarket shop with a
 * delivery area, through the permission check in openMapActivity to the location test in
 * setUpLocationManager.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.BranchModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements NetworkListeners so that the groups request made in initial reports back to
 * onResponse, onError or onOffline. Implements LocationListener so that it can register itself for
 * GPS updates in setUpLocationManager.
 */
public class SplashScreen extends Activity implements Interfaces.NetworkListeners, LocationListener {

    /**
     * All four listener callbacks are empty, so no update that GPS delivers changes anything here.
     * The routing decision uses only the last known location read in setUpLocationManager.
     */
    @Override
    public void onLocationChanged(Location location) {
        //The current Location object is passed as a parameter.
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        //This callback is invoked when GPS signal availability changes.
    }

    @Override
    public void onProviderEnabled(String provider) {
        // This callback is invoked when the user enables the GPS signal on the device.
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    ImageView img_splash_back;
    VideoView video_splash;
    Boolean is_clicked = false;
    /**
     * Polygon of the delivery area that setUpLocationManager tests the device position against.
     * Each call to setUpLocationManager refills it with the points from
     * AppController.mapPointModels.
     */
    List<LatLng> latLngs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the layout and strings load in the
        // configured language. AppController.settingModel must already be non-null here.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        img_splash_back = (ImageView) findViewById(R.id.img_splash_back);
        video_splash = (VideoView) findViewById(R.id.video_splash);

        btn_call_operator = (Button) findViewById(R.id.btn_call_operator);
        btn_call_operator.setTypeface(AppController.themeBold);

        // Points the server, key and vector globals back at the first server, in case an earlier
        // pass through the branch screen changed them. Constants.setConstants() then runs after
        // these assignments and sees these values.
        Constants.WEB_SERVER = Constants.FIRST_WEB_SERVER;
        Constants.API_KEY = Constants.FIRST_API_KEY;
        Constants.INITIALIZATION_VECTOR = Constants.FIRST_INITIALIZATION_VECTOR;
        Constants.setConstants();

        // Clears the delivery polygon and its flag. Until setConstants parses fresh settings, the
        // checks in onResume and onResponse therefore see no address range.
        AppController.mapPointModels = new ArrayList<>();
        Constants.HAS_ADDRESS_RANGE = false;
    }

    Boolean isVideoFinished = false;
    Boolean isResponsed = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the location settings screen. The whole
        // startup chain therefore restarts each time the activity comes back to the foreground.
        getBraches();
        // On the first resume the list was just emptied in onCreate, so this branch is skipped. It
        // runs only on a later resume, after setConstants has loaded the polygon points.
        if (AppController.mapPointModels.size() > 0 && AppController.settingModel.getShopSuperMarket()) {
            setUpLocationManager();
        }
    }

    @Override
    protected void onDestroy() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }


    /**
     * Final step of the settings path, called by every outcome of getSettingApp. When online it
     * subscribes to push topics and requests the groups, and the result arrives in onResponse,
     * onError or onOffline. When offline it shows a retry dialog instead.
     */
    private void initial() {
        if (AppController.isNetworkAvailable()) {
            FirebaseMessaging.getInstance().subscribeToTopic("news");
            // Per-shop topic built from the upper-cased key and app id. For example, key "abc" and
            // id "x1" give the topic "ABC_X1".
            String app_id = Constants.API_KEY.toUpperCase() + "_" + Constants.APP_ID.toUpperCase();

            FirebaseMessaging.getInstance().subscribeToTopic(app_id);

            // The URL is also passed as the tag. onResponse does not check the tag, so this must
            // remain the only request that reports to this listener.
            NetworkRequests.getRequest(Constants.GROUPS_LINK, this, Constants.GROUPS_LINK);

        } else {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.error));
            sweetAlertDialog.setContentText(getString(R.string.connection_error));
            sweetAlertDialog.setConfirmText(getString(R.string.retry));
            sweetAlertDialog.setCancelText(getString(R.string.exit));

            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    // Retry calls initial again. This re-checks the network and either sends the
                    // groups request or shows a new copy of this dialog.
                    initial();
                }
            });

            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    finish();
                }
            });
            // Showing a dialog from an activity that is finishing would fail, so the dialog is
            // shown only while the activity is still active.
            if (!isFinishing())
                sweetAlertDialog.show();

            // Extra button that lets the user phone the shop while offline. It is built in code
            // and appended to the dialog's "loading" container.
            final Button button = new Button(this);
            button.setBackground(getResources().getDrawable(R.drawable.sty_green_background_button));
            button.setText(R.string.call_to_operator);
            button.setTypeface(AppController.themeBold);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 10, 10);

            button.setLayoutParams(lp);
            button.setTextSize(12);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent call_agent = new Intent(Intent.ACTION_DIAL);
                    // Uses the number that getSettingApp saved from the last successful settings
                    // response. It falls back to Constants.SHOP_PHONE_NUMBER when the stored value
                    // equals Constants.FALSE.
                    if (!Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER).equals(Constants.FALSE)) {
                        call_agent.setData(Uri.parse("tel:" + Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER)));
                    } else {
                        call_agent.setData(Uri.parse("tel:" + Constants.SHOP_PHONE_NUMBER));
                    }
                    startActivity(call_agent);
                }
            });
            // The lookup comes after show(), because the dialog inflates its layout when it is
            // first shown. The button is added at the end of the container, after its existing
            // children.
            LinearLayout linearLayout = (LinearLayout)sweetAlertDialog.findViewById(R.id.loading);
            int index = linearLayout.getChildCount();
            linearLayout.addView(button, index);
        }
    }

    /**
     * Opens the main screen at the root group (parent id 0) and marks that it came from the
     * splash. finish() removes the splash from the back stack.
     */
    private void openMainActivity() {
        Intent mainintent = new Intent(SplashScreen.this, MainActivity.class);
        mainintent.putExtra(Constants.PARENT_ID, 0);
        mainintent.putExtra(Constants.FROM_SPLASH, true);
        startActivity(mainintent);
        finish();
    }

    /**
     * Same extras as openMainActivity, but targets the login screen. It is used when login is
     * forced and no logged-in flag is stored.
     */
    private void openLoginActivity() {
        Intent mainintent = new Intent(SplashScreen.this, LoginActivity.class);
        mainintent.putExtra(Constants.PARENT_ID, 0);
        mainintent.putExtra(Constants.FROM_SPLASH, true);
        startActivity(mainintent);
        finish();
    }


    /**
     * Handles the answer to the request with code 10 made in openMapActivity. When both location
     * permissions are granted, it calls openMapActivity again, which now passes its check. When
     * either is denied, nothing happens and the splash stays on screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Index 0 is fine location and index 1 is coarse location, in the order the
                // request listed them.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openMapActivity();
                }
                break;
            default:
                break;
        }
    }

    private void showErrorAlert() {
    }

    /**
     * Gets location permission before the location test. Below API 23, permissions are granted at
     * install time, so it goes straight to setUpLocationManager. From API 23 it proceeds only if
     * both are already granted, and otherwise asks for them. The answer then continues in
     * onRequestPermissionsResult.
     */
    private void openMapActivity() {
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setUpLocationManager();
        } else {
            if (Build.VERSION.SDK_INT >= 23)
                ActivityCompat.requestPermissions(SplashScreen.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        10);
            else if (Build.VERSION.SDK_INT < 23) {
                setUpLocationManager();
            }
        }
    }


    /**
     * Lint's permission check is silenced here. On a path that lacks the permission, such as the
     * call from onResume, the location calls throw a SecurityException, and the catch below sends
     * the user to the map screen.
     */
    @SuppressLint("MissingPermission")
    private void setUpLocationManager() {
        // The polygon is filled only when the settings declared an address range. Otherwise
        // latLngs holds no points from this call.
        latLngs.clear();
        if (Constants.HAS_ADDRESS_RANGE && AppController.mapPointModels.size() > 0)
            latLngs.addAll(AppController.mapPointModels);

        try {
            Location mLastLocation = null;
            LocationManager mLocationManager;
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (mLocationManager != null) {
                // Registers this activity for GPS updates with no minimum time and no minimum
                // distance. The callbacks are empty, so the decision below relies on
                // getLastKnownLocation.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

                if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    List<String> providers = mLocationManager.getProviders(true);
                    // Keeps the first non-null last known fix among the enabled providers, in the
                    // order getProviders returns them. Later providers are skipped once one fix is
                    // found.
                    for (String provider : providers) {
                        if (mLastLocation == null) {
                            mLastLocation = mLocationManager.getLastKnownLocation(provider);
                        }
                    }
                    // If no provider has a last known fix, the user goes to the supermarket map
                    // screen.
                    if (mLastLocation != null) {
                        // With geodesic set to false, PolyUtil treats the polygon edges as rhumb
                        // lines, and an empty polygon contains no point. A device inside the
                        // delivery area goes on to main or login. Anything else goes to the map
                        // screen.
                        if (PolyUtil.containsLocation(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), latLngs, false) && Constants.HAS_ADDRESS_RANGE) {
                            if (Constants.ForceLogin){
                                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)){
                                    openMainActivity();
                                } else {
                                    openLoginActivity();
                                }
                            } else {
                                openMainActivity();
                            }
                        } else {
                            // Outside the area, or with no range defined, the user goes to the
                            // supermarket map. The extra "for_main" is set to true, and the splash
                            // closes.
                            Intent intent = new Intent(SplashScreen.this, SupermarketMapActivity.class);
                            intent.putExtra("for_main", true);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(SplashScreen.this, SupermarketMapActivity.class);
                        intent.putExtra("for_main", true);
                        startActivity(intent);
                        finish();
                    }
                }
                else if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // GPS is off, so a warning dialog that cannot be cancelled is shown. Its
                    // button opens the system location settings. When the user comes back,
                    // onResume runs and can call this method again.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("لطفا GPSخود را روشن کنید");
                    pDialog.setConfirmText("روشن کردن");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.hide();
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }
        } catch (Exception e) {
            // Any failure while reading the location, including a SecurityException from missing
            // permission, falls back to the supermarket map screen.
            Intent intent = new Intent(SplashScreen.this, SupermarketMapActivity.class);
            intent.putExtra("for_main", true);
            startActivity(intent);
            finish();
        }

    }


    Button btn_call_operator;

    @Override
    public void onResponse(String response, String tag) {
        Gson gson = new Gson();
        Type collectionType = new TypeToken<FeedBackModel<GroupModel>>() {
        }.getType();
        try {
            FeedBackModel<GroupModel> feedBack = gson.fromJson(response, collectionType);

            // Groups are cached as a JSON string in preferences only when the status is 1. On any
            // other status, the routing below still runs.
            if (feedBack.getStatus() == 1) {
                Snippets.setSP(Constants.SP_GROUPS, JSON.toJSONString(feedBack.getValueList()));
            }

            // When login is forced, the logged-in flag alone decides between main and login,
            // whatever the address range.
            if(Constants.ForceLogin) {
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    openMainActivity();
                } else {
                    openLoginActivity();
                }
            } else {
                // With no delivery area defined, the location step is skipped entirely.
                if (!Constants.HAS_ADDRESS_RANGE) {
                    openMainActivity();
                } else {
                    Snippets.getSP(Constants.SP_NEVER_SHOW_MAP_ON_START);
                    // A supermarket shop with polygon points goes through the permission check and
                    // the GPS test. Otherwise the routing below is used.
                    if (AppController.mapPointModels.size() > 0 && AppController.settingModel.getShopSuperMarket()) {
                        openMapActivity();
                    } else {
                        if (Constants.ForceLogin){
                            if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)){
                                openMainActivity();
                            } else {
                                openLoginActivity();
                            }
                        } else {
                            openMainActivity();
                        }
                    }
                }
            }


        } catch (Exception e) {
            onError(null, tag);
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        if(Constants.ForceLogin) {
            if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                openMainActivity();
            } else {
                openLoginActivity();
            }
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onOffline(String tag) {
        if(Constants.ForceLogin) {
            if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)){
                openMainActivity();
            } else {
                openLoginActivity();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Fetches the shop settings and applies them to AppController and Constants. Every outcome
     * (success, bad status, exception or network error) ends in initial, so the startup chain
     * always continues. The failure outcomes fill in default colours and the default layout order
     * 9, 1, 2.
     */
    private void getSettingApp() {

        is_clicked = false;

        String url = Constants.GET_SETTING_APP;
        if (Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "url: " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response: " + response);
                try {
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<FeedBackModel<SettingModel>>() {
                    }.getType();
                    // Gson returns null for an empty body. getStatus then throws, and the catch
                    // below applies the defaults.
                    FeedBackModel<SettingModel> feedBack = gson.fromJson(response, collectionType);
                    if (feedBack.getStatus() == 1) {
                        // Replaces the global settings object. Everything after this line reads
                        // and edits the new object.
                        AppController.settingModel = feedBack.getValue();

                        // Saves a non-empty shop phone number so that the offline call buttons can
                        // dial it even when a later start cannot reach the server.
                        if (AppController.settingModel.getShopPhoneNumber() != null && !AppController.settingModel.getShopPhoneNumber().equals("")) {
                            Snippets.setSP(Constants.SP_OFFLINE_PHONE_NUMBER, AppController.settingModel.getShopPhoneNumber());
                        }

                        // Wrapped in its own try, so that a bad field in setConstants does not
                        // skip the template parsing and the call to initial.
                        try {
                            setConstants(AppController.settingModel);
                        } catch (Exception e) {
                            Log.e("tag", "setConstants", e);
                        }



                        // Both lists are rebuilt from the template only on this path. The fallback
                        // paths below clear order_app before adding the defaults.
                        AppController.order_app.clear();
                        AppController.selected_group.clear();

                        // Template item 8 carries a group id in parentheses
                        if (AppController.settingModel.getTemplate().contains("/")) {
                            // Form with "/" separators: each token is one layout item number. A
                            // token whose first digit is 8 also carries a group id in parentheses.
                            // For example, "9/8(12)/1" gives order_app 9, 8, 1 and selected_group
                            // 12, because substring(1, 4) of "8(12)" is "(12", which becomes "12"
                            // once the parentheses are removed.
                            AppController.listTemplate = AppController.settingModel.getTemplate().split("/");

                            for (int i = 0; i < AppController.listTemplate.length; i++) {
                                if (Integer.parseInt(""+AppController.listTemplate[i].charAt(0)) == 8) {
                                    AppController.order_app.add(Integer.parseInt(""+ AppController.listTemplate[i].charAt(0)));
                                    int endIndex = AppController.listTemplate[i].indexOf(")");
                                    String group_template = AppController.listTemplate[i].substring(1, endIndex).replace("(", "").replace(")", "");
                                    AppController.selected_group.add(Integer.parseInt(""+group_template));

                                } else {
                                    // A token that does not start with 8 is parsed whole, so a
                                    // token such as "10" gives item 10. Any non-numeric token
                                    // throws, and the outer catch applies the defaults.
                                    AppController.order_app.add(Integer.parseInt("" + AppController.listTemplate[i]));
                                }
                            }
                        } else {
                            // Form without separators: each character is a single-digit item. The
                            // loop re-reads the template's length on every pass, because the
                            // template is shortened while the loop runs.
                            for (int i = 0; i < AppController.settingModel.getTemplate().length(); i++) {
                                if (Integer.parseInt(""+AppController.settingModel.getTemplate().charAt(i)) == 8) {
                                    AppController.order_app.add(Integer.parseInt("" + AppController.settingModel.getTemplate().charAt(i)));
                                    // Takes the first ")" in the whole template. This works
                                    // because every group that has already been handled is cut out
                                    // of the template below.
                                    int endIndex = AppController.settingModel.getTemplate().indexOf(")");
                                    String group_template = AppController.settingModel.getTemplate().substring(i + 1, endIndex).replace("(", "").replace(")", "");
                                    AppController.selected_group.add(Integer.parseInt(""+group_template));

                                    // Removes the "(id)" part that follows the 8 and stores the
                                    // shorter template back. For example, "98(5)1" becomes "981"
                                    // with group 5, so the next index i lands on "1" and order_app
                                    // ends as 9, 8, 1.
                                    String beforeString = AppController.settingModel.getTemplate().substring(0, i + 1);
                                    String afterString = AppController.settingModel.getTemplate().substring(endIndex + 1, AppController.settingModel.getTemplate().length());
                                    AppController.settingModel.setTemplate(beforeString + afterString);
                                } else {
                                    AppController.order_app.add(Integer.parseInt("" + AppController.settingModel.getTemplate().charAt(i)));
                                }
                            }
                        }

                        String stringUrl = Constants.WEB_SERVER + AppController.settingModel.getSpalshScreen().replaceAll(" ", "%20");

                        // A single server flag controls whether the previous price is shown both
                        // in lists and on the main page.
                        if (AppController.settingModel.getShowPreviusPrice() != null){
                            Constants.ShowPrvPrice = AppController.settingModel.getShowPreviusPrice();
                            Constants.ShowPrvPriceMainPage = AppController.settingModel.getShowPreviusPrice();
                        }

                        // A colour that is null, empty or shorter than three characters is
                        // replaced by the default from the app's resources. The same rule applies
                        // to the three colours below.
                        if (AppController.settingModel.getGradientColor1() == null || AppController.settingModel.getGradientColor1().equals("") || AppController.settingModel.getGradientColor1().length() < 3){
                            AppController.settingModel.setGradientColor1(getString(R.string.gradient1));
                        }

                        if (AppController.settingModel.getGradientColor2() == null || AppController.settingModel.getGradientColor2().equals("") || AppController.settingModel.getGradientColor2().length() < 3){
                            AppController.settingModel.setGradientColor2(getString(R.string.gradient2));
                        }

                        if (AppController.settingModel.getStatusBarColor() == null || AppController.settingModel.getStatusBarColor().equals("") || AppController.settingModel.getStatusBarColor().length() < 3){
                            AppController.settingModel.setStatusBarColor(getString(R.string.statusBarColor));
                        }

                        if (AppController.settingModel.getHcolor() == null || AppController.settingModel.getHcolor().equals("") || AppController.settingModel.getHcolor().length() < 3){
                            AppController.settingModel.setHcolor(getString(R.string.Hcolor));
                        }

                        initial();

                    } else if (feedBack.getStatus() != 1) {

                        // The server answered with a non-success status, so default colours are
                        // used and the layout order is 9, 1, 2.
                        AppController.order_app.clear();
                        AppController.settingModel.setGradientColor1(getString(R.string.gradient1));
                        AppController.settingModel.setGradientColor2(getString(R.string.gradient2));
                        AppController.settingModel.setStatusBarColor(getString(R.string.statusBarColor));
                        AppController.settingModel.setHcolor(getString(R.string.Hcolor));
                        AppController.settingModel.setColor1(getString(R.string.gradient1));
                        AppController.settingModel.setColor2(getString(R.string.gradient1));

                        AppController.order_app.add(9);
                        AppController.order_app.add(1);
                        AppController.order_app.add(2);
                        initial();
                    }

                } catch (Exception e) {

                    // Parsing or applying the settings threw, so the same defaults as a
                    // non-success status are applied and startup continues with initial.
                    AppController.order_app.clear();
                    AppController.settingModel.setGradientColor1(getString(R.string.gradient1));
                    AppController.settingModel.setGradientColor2(getString(R.string.gradient2));
                    AppController.settingModel.setStatusBarColor(getString(R.string.statusBarColor));
                    AppController.settingModel.setHcolor(getString(R.string.Hcolor));
                    AppController.settingModel.setColor1(getString(R.string.gradient1));
                    AppController.settingModel.setColor2(getString(R.string.gradient1));

                    AppController.order_app.add(9);
                    AppController.order_app.add(1);
                    AppController.order_app.add(2);
                    initial();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The settings request failed on the network, so the same defaults are applied and
                // startup continues, rather than showing an error.
                AppController.order_app.clear();
                AppController.settingModel.setGradientColor1(getString(R.string.gradient1));
                AppController.settingModel.setGradientColor2(getString(R.string.gradient2));
                AppController.settingModel.setStatusBarColor(getString(R.string.statusBarColor));
                AppController.settingModel.setHcolor(getString(R.string.Hcolor));
                AppController.settingModel.setColor1(getString(R.string.gradient1));
                AppController.settingModel.setColor2(getString(R.string.gradient1));

                AppController.order_app.add(9);
                AppController.order_app.add(1);
                AppController.order_app.add(2);
                initial();
            }
        });


        // Allows one retry with a backoff multiplier of 1. In Volley the first attempt waits 25
        // 000 ms and the retry waits 25 000 + 25 000 × 1 = 50 000 ms before the error listener
        // runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
        // Offline is detected before the request is queued. In that case the user sees a retry
        // dialog whose retry calls getSettingApp again.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq,
                    "request");
        } else {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.error));
            sweetAlertDialog.setContentText(getString(R.string.connection_error));
            sweetAlertDialog.setConfirmText(getString(R.string.retry));
            sweetAlertDialog.setCancelText(getString(R.string.exit));

            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    getSettingApp();
                }
            });

            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    finish();
                }
            });
            if (!isFinishing())
                sweetAlertDialog.show();

            final Button button = new Button(this);
            button.setBackground(getResources().getDrawable(R.drawable.sty_green_background_button));
            button.setText(R.string.call_to_operator);
            button.setTypeface(AppController.themeBold);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 10, 10);

            button.setLayoutParams(lp);
            button.setTextSize(12);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent call_agent = new Intent(Intent.ACTION_DIAL);
                    if (!Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER).equals(Constants.FALSE)) {
                        call_agent.setData(Uri.parse("tel:" + Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER)));
                    } else {
                        call_agent.setData(Uri.parse("tel:" + Constants.SHOP_PHONE_NUMBER));
                    }
                    startActivity(call_agent);
                }
            });
            LinearLayout linearLayout = (LinearLayout)sweetAlertDialog.findViewById(R.id.loading);
            int index = linearLayout.getChildCount();
            linearLayout.addView(button, index);
        }
    }

    /**
     * Copies server settings into Constants globals. Each value is copied only when present, so an
     * absent field keeps whatever the global already held. The address range is the exception: it
     * always either sets or clears HAS_ADDRESS_RANGE.
     */
    public void setConstants(SettingModel settingModel) {
        if (settingModel.getAndroidDownloadLink() != null) {
            Constants.UPDATE_LINK = settingModel.getAndroidDownloadLink();
        }

        // Zero is treated as "not set" and leaves the current product list type unchanged.
        if (settingModel.getListDisplayType() != 0) {
            Constants.PRODUCT_LIST_TYPE = settingModel.getListDisplayType();
        }

        if (settingModel.getForceLogin() != null) {
            // Stores the negation of the server value. For example, a server value of false sets
            // Constants.ForceLogin to true, and every login check in this activity reads
            // Constants.ForceLogin.
            Constants.ForceLogin = !settingModel.getForceLogin();
        }

        // A link that is a single space is treated the same as an empty link and ignored.
        if (settingModel.getCallForPriceLink() != null && !settingModel.getCallForPriceLink().equals(" ") && !settingModel.getCallForPriceLink().equals("")) {
            Constants.CALL_LINK = settingModel.getCallForPriceLink();
        }

        if (settingModel.getAddToQuickCart() != null) {
            Constants.AddToQuickCart = settingModel.getAddToQuickCart();
        }

        if (settingModel.getShowFreeShippingProgressBar() != null) {
            Constants.ShowFreeShippingProgressBar = settingModel.getShowFreeShippingProgressBar();
        }

        if (settingModel.getShopSuperMarket() != null){
            Constants.IS_SUPER_MARKET = settingModel.getShopSuperMarket();
        }


        // The value "0" means no delivery area. Any other non-null value is read as a polygon of
        // points separated by "/".
        if (settingModel.getAppAddressRange() != null && !settingModel.getAppAddressRange().equals("0")) {
            Constants.HAS_ADDRESS_RANGE = true;

            String[] strs = settingModel.getAppAddressRange().split("/");
            AppController.mapPointModels = new ArrayList<>();
            for (int i = 0; i < strs.length; i++) {
                String[] dobles = strs[i].split(",");
                // Each point is written longitude first, then latitude. For example, "51.4,35.7"
                // becomes LatLng(35.7, 51.4). A point without a comma or with a non-numeric part
                // throws, which is caught in getSettingApp.
                AppController.mapPointModels.add(new LatLng(Double.parseDouble(dobles[1]), Double.parseDouble(dobles[0])));
            }
        } else {
            Constants.HAS_ADDRESS_RANGE = false;
        }
    }


    /**
     * First request of the startup chain, run from onResume. If the server lists any branches, it
     * resets to the first server and hands over to the branch chooser. An empty list, a bad status
     * or a parse failure continues with getSettingApp. A network error or being offline shows a
     * retry dialog that calls this method again.
     */
    public void getBraches() {
        String url = Constants.GET_BRANCH;
        if (Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "url: " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response: " + response);
                try {
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<FeedBackModel<BranchModel>>() {
                    }.getType();
                    // The JSON is parsed with the branch type. Only the status and the size of the
                    // value list are used below.
                    FeedBackModel<SettingModel> feedBack = gson.fromJson(response, collectionType);
                    if (feedBack.getStatus() == 1) {

                        if (feedBack.getValueList().size() > 0) {
                            // Resets the server globals to the first server before leaving, so
                            // that the branch screen starts from the same base as onCreate.
                            Constants.WEB_SERVER = Constants.FIRST_WEB_SERVER;
                            Constants.API_KEY = Constants.FIRST_API_KEY;
                            Constants.INITIALIZATION_VECTOR = Constants.FIRST_INITIALIZATION_VECTOR;
                            Constants.setConstants();

                            // The splash finishes here, so the rest of this activity's chain
                            // (settings, groups and location) does not run on this path.
                            Intent intent = new Intent(SplashScreen.this, ShowBranchesActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            getSettingApp();
                        }
                    } else {
                        getSettingApp();
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed counts as "no branches", and startup continues
                    // with the settings request.
                    getSettingApp();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike getSettingApp, a network error here stops the chain: the user can only
                // retry, exit or call the shop.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SplashScreen.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.error));
                sweetAlertDialog.setContentText(getString(R.string.connection_error));
                sweetAlertDialog.setConfirmText(getString(R.string.retry));
                sweetAlertDialog.setCancelText(getString(R.string.exit));

                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Uses dismiss() rather than the animated dismiss used by the other
                        // dialogs before retrying. Retry calls getBraches again.
                        sDialog.dismiss();
                        getBraches();
                    }
                });

                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        finish();
                    }
                });
                // Shown only while the activity is not finishing. The call button is then appended
                // to the dialog's "loading" container after show(), when that view exists.
                if (isFinishing())
                    return;
                sweetAlertDialog.show();

                final Button button = new Button(SplashScreen.this);
                button.setBackground(getResources().getDrawable(R.drawable.sty_green_background_button));
                button.setText(R.string.call_to_operator);
                button.setTypeface(AppController.themeBold);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 10, 10, 10);

                button.setLayoutParams(lp);
                button.setTextSize(12);
                button.setTextColor(getResources().getColor(R.color.white));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent call_agent = new Intent(Intent.ACTION_DIAL);
                        if (!Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER).equals(Constants.FALSE)) {
                            call_agent.setData(Uri.parse("tel:" + Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER)));
                        } else {
                            call_agent.setData(Uri.parse("tel:" + Constants.SHOP_PHONE_NUMBER));
                        }
                        startActivity(call_agent);
                    }
                });
                LinearLayout linearLayout = (LinearLayout)sweetAlertDialog.findViewById(R.id.loading);
                int index = linearLayout.getChildCount();
                linearLayout.addView(button, index);
            }
        });


        // Same timing as the settings request: 25 s for the first attempt, then one retry at 50 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq,
                    "request");
        } else {
            // Offline before sending: the dialog offers retry (getBraches again), exit, or a call
            // to the stored shop number.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.error));
            sweetAlertDialog.setContentText(getString(R.string.connection_error));
            sweetAlertDialog.setConfirmText(getString(R.string.retry));
            sweetAlertDialog.setCancelText(getString(R.string.exit));

            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    getBraches();
                }
            });

            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    finish();
                }
            });
            if (!isFinishing())
                sweetAlertDialog.show();

            final Button button = new Button(this);
            button.setBackground(getResources().getDrawable(R.drawable.sty_green_background_button));
            button.setText(R.string.call_to_operator);
            button.setTypeface(AppController.themeBold);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 10, 10);

            button.setLayoutParams(lp);
            button.setTextSize(12);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent call_agent = new Intent(Intent.ACTION_DIAL);
                    if (!Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER).equals(Constants.FALSE)) {
                        call_agent.setData(Uri.parse("tel:" + Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER)));
                    } else {
                        call_agent.setData(Uri.parse("tel:" + Constants.SHOP_PHONE_NUMBER));
                    }
                    startActivity(call_agent);
                }
            });
            LinearLayout linearLayout = (LinearLayout)sweetAlertDialog.findViewById(R.id.loading);
            int index = linearLayout.getChildCount();
            linearLayout.addView(button, index);
        }
    }
}
