/*
 * Shows a map on which the user picks a location by panning, then checks that point against a
 * service-area polygon taken from AppController.mapPointModels when Constants.HAS_ADDRESS_RANGE is
 * set. onCreate binds the views and starts async map loading. onMapReady draws the polygon, places
 * the camera, warns if the saved or current point lies outside, and starts permission or
 * LocationManager setup. A camera listener keeps mLastLocation equal to the map centre, and the
 * buttons read it. Depending on the "for_main" extra, an accepted point either goes back to the
 * caller as an activity result or is stored in AppController.lat/lon before MainActivity opens.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity that is both the map-ready callback and a LocationListener. Its onLocationChanged does
 * nothing, so the point it submits always comes from the camera target or a cached fix, never from
 * live updates.
 */
public class SupermarketMapActivity extends FragmentActivity implements OnMapReadyCallback,LocationListener {

    private GoogleMap mMap;
    protected Context context;
    LocationManager locationManager;
    /**
     * Holds the map centre after any camera move, or a cached provider fix copied in
     * setUpLocationManager. It stays null until one of these happens, and every button handler
     * returns early while it is null.
     */
    Location mLastLocation;
    Toolbar toolbar;
    TextView toolbar_filter_title;
    ImageView btn_filter_close;
    TextView lbl_address;
    Button btn_continue_address;
    TextView lbl_region_alarm;
    com.rey.material.widget.FloatingActionButton verify_location;
    Button btn_verify_location;
    /**
     * Set to true only when the user confirms the GPS-settings dialog. It gates both the setup
     * retry in onResume and the repeat dialog in onProviderDisabled.
     */
    boolean show_error=false;
    /**
     * Replaced with a fresh instance in onMapReady before the polygon is drawn.
     */
    PolygonOptions rectOptions=new PolygonOptions();
    /**
     * Vertices of the range polygon, copied from AppController.mapPointModels in onMapReady. It is
     * used for the inside/outside checks and the camera centre, and it stays empty when no range
     * is loaded.
     */
    List<LatLng> latLngs=new ArrayList<>();
    /**
     * Copied from the "for_main" extra. It picks the verify button's label in initialView, and
     * that label then selects how the verify button behaves.
     */
    boolean is_for_main=false;
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The default locale and resource configuration are forced to fa_IR before setContentView,
        // so the layout is inflated with that locale's resources. Moving this after inflation
        // would leave the views in the previous locale.
        super.onCreate(savedInstanceState);String languageToLoad  = "fa_IR";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

        setContentView(R.layout.activity_supermarket_map);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap stays null until onMapReady runs. Anything that needs the map, such as
        // setUpLocationManager moving the camera, is reached only from that callback or later.
        mapFragment.getMapAsync(this);

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar_filter_title=(TextView)findViewById(R.id.toolbar_filter_title);
        btn_filter_close=(ImageView)findViewById(R.id.btn_filter_close);
        verify_location=(com.rey.material.widget.FloatingActionButton)findViewById(R.id.verify_location);
        lbl_address=(TextView)findViewById(R.id.lbl_address);
        btn_continue_address=(Button)findViewById(R.id.btn_continue_address);
        lbl_region_alarm=(TextView)findViewById(R.id.lbl_region_alarm);
        btn_verify_location=(Button)findViewById(R.id.btn_verify_location);

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        // With no extras, is_for_main keeps its false default and the activity runs in the
        // result-returning mode.
        Bundle parms=getIntent().getExtras();
        if(parms!=null){
            is_for_main=parms.getBoolean("for_main");
        }

        initialView();
        BindViewControl();
    }
    private void initialView(){
                toolbar_filter_title.setText("ثبت نشانی");


        toolbar_filter_title.setTypeface(AppController.Fontiran);
        lbl_address.setTypeface(AppController.Fontiran);
        btn_continue_address.setTypeface(AppController.Fontiran);
        lbl_region_alarm.setTypeface(AppController.Fontiran);
        btn_verify_location.setTypeface(AppController.Fontiran);


        // The button text doubles as the mode flag. The handlers in BindViewControl compare
        // against these exact strings, so changing a label here means changing those comparisons
        // too.
        if(is_for_main){
            btn_verify_location.setText("تایید");
        }
        else{
            btn_verify_location.setText("ادامه");
        }
    }
    private void BindViewControl(){

        btn_filter_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In main mode (the label set when is_for_main), closing also clears the stored
                // polygon and the range flag before finishing. Both modes finish without calling
                // setResult, so a caller waiting for a result gets RESULT_CANCELED.
                if(btn_verify_location.getText().equals("تایید"))
                {
                    AppController.mapPointModels=new ArrayList<>();
                    Constants.HAS_ADDRESS_RANGE=false;
                    finish();
                }
                else{
                    finish();
                }
            }
        });
        btn_verify_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mLastLocation==null) return;
                // The point is stored in AppController before any polygon check. Even a rejected
                // point overwrites the saved lat/lon.
                AppController.lat=mLastLocation.getLatitude();
                AppController.lon=mLastLocation.getLongitude();
                // Main mode opens MainActivity directly, without testing the point against the
                // polygon.
                if(btn_verify_location.getText().equals("تایید"))
                {
                    openMainActivity();
                }
                else if(btn_verify_location.getText().equals("ادامه"))
                {
                    // The false argument makes PolyUtil treat polygon edges as rhumb lines,
                    // straight on the Mercator map, rather than geodesics. For the small areas
                    // drawn here this matches the outline the user sees.
                    if(PolyUtil.containsLocation(new LatLng(mLastLocation.getLatitude(),
                            mLastLocation.getLongitude()),latLngs,false)){
                        // If anything throws before setResult, the activity still finishes, and
                        // the caller then sees the default cancelled result.
                        try {
                            Intent returnIntent = new Intent();
                            // This result uses the extras "latitude" and "longitude", as
                            // btn_continue_address does.
                            returnIntent.putExtra("latitude", mLastLocation.getLatitude());
                            returnIntent.putExtra("longitude", mLastLocation.getLongitude());

                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                        catch (Exception e)
                        {
                            finish();
                        }

                    }
                    else {
                        // The user stays on the map after dismissing this dialog, so they can pan
                        // to another point and tap again.
                        SweetAlertDialog errorDialog = new SweetAlertDialog(SupermarketMapActivity.this, SweetAlertDialog.WARNING_TYPE);


                        errorDialog.setTitleText("")
                                .setContentText("متاسفانه برای آدرس شما خدمات ارائه نمی شود.")
                                .setConfirmText("تایید")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        });
        // The floating button ignores the mode label. It always validates against the polygon and,
        // on success, goes to MainActivity. openMainActivity already calls finish, so the finish
        // after it is a second call on the same activity.
        verify_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mLastLocation==null) return;
                AppController.lat=mLastLocation.getLatitude();
                AppController.lon=mLastLocation.getLongitude();

                if(PolyUtil.containsLocation(new LatLng(AppController.lat,AppController.lon),latLngs,false)){
                    openMainActivity();
                    finish();
                }
                else {
                    SweetAlertDialog errorDialog = new SweetAlertDialog(SupermarketMapActivity.this, SweetAlertDialog.WARNING_TYPE);


                    errorDialog.setTitleText("")
                            .setContentText("متاسفانه برای آدرس شما خدمات ارائه نمی شود.")
                            .setConfirmText("تایید")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
        // Same validation and result extras as the verify button's continue mode, but it runs
        // whatever the label says and has no try/catch around the result.
        btn_continue_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mLastLocation==null) return;
                AppController.lat=mLastLocation.getLatitude();
                AppController.lon=mLastLocation.getLongitude();

                if(PolyUtil.containsLocation(new LatLng(AppController.lat,AppController.lon),latLngs,false)){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("latitude", mLastLocation.getLatitude());
                    returnIntent.putExtra("longitude", mLastLocation.getLongitude());

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }

                else {
                    SweetAlertDialog errorDialog = new SweetAlertDialog(SupermarketMapActivity.this, SweetAlertDialog.WARNING_TYPE);


                    errorDialog.setTitleText("")
                            .setContentText("متاسفانه برای آدرس شما خدمات ارائه نمی شود.")
                            .setConfirmText("تایید")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The fallback is the accent colour resolved from resources. It is used if parsing the
        // setting fails.
        int color= ContextCompat.getColor(this, R.color.colorAccent);

        // Any exception here keeps the accent colour: a malformed or null colour string, or a
        // missing settingModel.
        try {
            color=Color.parseColor(AppController.settingModel.getColor1());
        }
        catch (Exception ee){

        }
        mMap = googleMap;

        // Turns on the map's own my-location layer, separate from the LocationManager registered
        // in setUpLocationManager.
        mMap.setMyLocationEnabled(true);

        // The polygon is drawn only when the range flag is set and at least one point exists.
        // latLngs is filled with addAll, so it keeps the same vertex order the polygon is drawn
        // in.
        if(Constants.HAS_ADDRESS_RANGE && AppController.mapPointModels.size()>0){

               latLngs.addAll(AppController.mapPointModels);

                rectOptions = new PolygonOptions();

                // Only the stroke colour is set, so the fill keeps the library default and just
                // the outline is visible.
                rectOptions
                        .addAll(AppController.mapPointModels)
                        .strokeColor(color);

                mMap.addPolygon(rectOptions);
        }
        // A value of -1 in either coordinate means no saved point. The branches are tried in
        // order: saved point, then a known location, then permission and location setup.
        if(AppController.lat!=-1 && AppController.lon!=-1)
        {
            // The camera is centred on the polygon, not on the saved point. When no range is
            // loaded, latLngs is empty and the camera is centred on the saved point instead.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.isEmpty() ? new LatLng(AppController.lat,AppController.lon) : getCentrePointFromListOfLocations(latLngs), 11.0f));

            // The warning needs both a loaded range and a saved point outside it. With
            // HAS_ADDRESS_RANGE false, no warning appears.
            if(!PolyUtil.containsLocation(new LatLng(AppController.lat,AppController.lon),latLngs,false) && Constants.HAS_ADDRESS_RANGE){
                SweetAlertDialog errorDialog = new SweetAlertDialog(SupermarketMapActivity.this, SweetAlertDialog.WARNING_TYPE);


                errorDialog.setTitleText("")
                        .setContentText("متاسفانه برای آدرس  شما خدمات ارائه نمی شود.")
                        .setConfirmText("تایید")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }
        }
        else if(mLastLocation!=null)
        {
            // The camera goes to the polygon's centre, not to mLastLocation. That location is used
            // only for the outside-range check below.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getCentrePointFromListOfLocations(latLngs), 11.0f));
            if(!PolyUtil.containsLocation(new LatLng(mLastLocation.getLatitude(),mLastLocation.getLongitude()),latLngs,false)&& Constants.HAS_ADDRESS_RANGE){
                SweetAlertDialog errorDialog = new SweetAlertDialog(SupermarketMapActivity.this, SweetAlertDialog.WARNING_TYPE);


                errorDialog.setTitleText("")
                        .setContentText("متاسفانه برای آدرس شما خدمات ارائه نمی شود .")
                        .setConfirmText("تایید")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Both fine and coarse permissions must already be granted for setup to start now.
            // Otherwise they are requested under code 10, and onRequestPermissionsResult continues
            // from there.
            if(ContextCompat.checkSelfPermission(SupermarketMapActivity.this, Manifest.permission
                    .ACCESS_FINE_LOCATION )==PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SupermarketMapActivity.this, Manifest.permission
                    .ACCESS_COARSE_LOCATION )==PackageManager.PERMISSION_GRANTED)
            {
                setUpLocationManager();

            }
            else if(Build.VERSION.SDK_INT>=23){
                ActivityCompat.requestPermissions(SupermarketMapActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
            }

        }
        else if (Build.VERSION.SDK_INT < 23) {
            // Below API 23, location permissions are granted at install time, so setup starts
            // without a runtime check.
            setUpLocationManager();

        }
         // Every camera move overwrites mLastLocation with the map centre. The buttons therefore
         // submit wherever the user has panned to, not the device fix. Until the camera first
         // moves, mLastLocation may still be null, and the buttons then do nothing.
         googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
             @Override
             public void onCameraChange(CameraPosition cameraPosition) {
                 // The location is built from the camera target alone. "gps" is only the provider
                 // label, and no accuracy, time or altitude is set.
                 Location location=new Location("gps");
                 location.setLatitude(cameraPosition.target.latitude);
                 location.setLongitude(cameraPosition.target.longitude);
                 mLastLocation=location;

             }
         });
    }
    @SuppressLint("MissingPermission")
    private void setUpLocationManager() {
        locationManager=((LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
        if(locationManager!=null) {
            // Registration happens before the provider-enabled test, so it happens even when GPS
            // is off.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // Only enabled providers are listed, so a disabled provider's stale cached fix is
                // never read.
                List<String> providers = locationManager.getProviders(true);
                // Each provider with a cached fix overwrites the previous result, so the last
                // provider in the list that returns a fix wins.
                for(String s:providers) {
                    Location last = locationManager.getLastKnownLocation(s);
                    if (last != null) mLastLocation = last;
                }
                onLocationChanged(mLastLocation);

                    // With a cached fix, the camera moves to the polygon's centre and the fix is
                    // checked against the range. The same warning shows when it lies outside and a
                    // range is loaded.
                    if(mLastLocation!=null) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getCentrePointFromListOfLocations(latLngs), 11.0f));
                        if(!PolyUtil.containsLocation(new LatLng(mLastLocation.getLatitude(),mLastLocation.getLongitude()),latLngs,false)&& Constants.HAS_ADDRESS_RANGE){
                            SweetAlertDialog errorDialog = new SweetAlertDialog(SupermarketMapActivity.this, SweetAlertDialog.WARNING_TYPE);


                            errorDialog.setTitleText("")
                                    .setContentText("متاسفانه برای آدرس شما خدمات ارائه نمی شود.")
                                    .setConfirmText("تایید")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }


            }

            else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Shown only when GPS is off. The dialog cannot be cancelled, so the user must go
                // to settings. Confirming sets show_error, which makes onResume retry setup when
                // the user comes back.
                final SweetAlertDialog pDialog = new SweetAlertDialog(SupermarketMapActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("لطفا GPSخود را روشن کنید");
                pDialog.setConfirmText("روشن کردن");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        show_error = true;
                        pDialog.hide();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }
    }

    /**
     * Left empty: the chosen point comes from the camera listener, so live fixes do not move the
     * map or change mLastLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // The repeat prompt needs a ready map and a prior visit to settings through the first
        // dialog. Any exception while building it is swallowed.
        if(mMap!=null){
            try{
                if(show_error){
                    final SweetAlertDialog pDialog = new SweetAlertDialog(SupermarketMapActivity.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("لطفا GPSخود را روشن کنید");
                    pDialog.setConfirmText("روشن کردن");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            pDialog.hide();
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }
            catch (Exception e){

            }
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    @Override
    protected void onResume() {
        super.onResume();

        // show_error is not cleared here, so each later resume repeats the permission check and
        // location setup, registering this listener again.
        if(show_error){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                if(ContextCompat.checkSelfPermission(SupermarketMapActivity.this, Manifest.permission
                        .ACCESS_FINE_LOCATION )==PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SupermarketMapActivity.this, Manifest.permission
                        .ACCESS_COARSE_LOCATION )==PackageManager.PERMISSION_GRANTED)
                {
                    setUpLocationManager();

                }
                else if(Build.VERSION.SDK_INT>=23){
                    ActivityCompat.requestPermissions(SupermarketMapActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
                }

            }
            else if (Build.VERSION.SDK_INT < 23) {
                setUpLocationManager();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // locationManager is null if setup never ran, for example when permission was denied, so
        // there is nothing to remove.
        if(locationManager!=null){
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
    /**
     * Opens MainActivity with parent id 0 and the from-splash flag set, then finishes this
     * activity so it is not left in the back stack.
     */
    private void openMainActivity() {
        Intent intent = new Intent(SupermarketMapActivity.this,MainActivity.class);
        intent.putExtra(Constants.PARENT_ID, 0);
        intent.putExtra(Constants.FROM_SPLASH,true);
        startActivity(intent);
        finish();
    }
    /**
     * Returns the mean of the vertices on the unit sphere. Each point becomes a 3D unit vector,
     * the vectors are averaged, and the average is turned back into latitude and longitude. This
     * works across the ±180° meridian: for (0,179) and (0,-179), the x values are both about
     * -0.99985 and the y values ±0.01745 cancel, so atan2(0,-0.99985) gives longitude 180 instead
     * of the plain average of 0. For an empty list, total is 0 and every average becomes NaN.
     */
    public LatLng getCentrePointFromListOfLocations(List<LatLng> coordList){
        LatLng centre;

        int total = coordList.size();

        double X = 0;
        double Y = 0;
        double Z = 0;

        for(LatLng g : coordList){
            // Degrees are converted to radians because Math.cos and Math.sin take radians.
            double lat = g.latitude * Math.PI / 180;
            double lon = g.longitude * Math.PI / 180;

            double x = Math.cos(lat) * Math.cos(lon);
            double y = Math.cos(lat) * Math.sin(lon);
            double z = Math.sin(lat);

            X += x;
            Y += y;
            Z += z;
        }

        X = X/total;
        Y = Y/total;
        Z = Z/total;

        // Hyp is the length of the averaged vector's projection onto the equatorial plane.
        // atan2(Z,Hyp) then gives latitude within ±90°, and atan2(Y,X) gives longitude within
        // ±180°.
        double Lon = Math.atan2(Y,X);
        double Hyp = Math.sqrt(X * X + Y * Y);
        double Lat = Math.atan2(Z,Hyp);

        // Converts the result back to degrees for LatLng.
        centre = new LatLng(Lat * 180 / Math.PI, Lon * 180 / Math.PI);

        return centre;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    setUpLocationManager();

                }
                return;
            }
        }
    }
}
