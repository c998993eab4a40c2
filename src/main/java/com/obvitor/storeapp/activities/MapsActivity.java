/*
 * Lets the user pick a point on a Google map. The picked point is the camera's centre, updated on
 * every camera move. The map arrives asynchronously through getMapAsync and onMapReady, which
 * installs the camera listener and moves the camera either to the point stored in AppController or
 * to the last GPS location. Confirming before any point is known shows a toast; otherwise the
 * point is stored globally and returned with RESULT_OK. Pressing back finishes without setting a
 * result, so the caller receives RESULT_CANCELED.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Snippets;

/**
 * Picks a point: the map's centre when the user confirms. Started for result (SignUpActivity,
 * ProfileActivity, AddAddressActivity), it returns RESULT_OK with the double extras "latitude" and
 * "longitude" and keeps the point in AppController.lat/lon, as SupermarketMapActivity does.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; nothing else in this class reads it.
     */
    private GoogleMap mMap;
    Toolbar toolbar;
    ImageView btn_map_back;
    Button btn_select_location;
    /**
     * Stays null until the camera first reports a position, so a confirm tapped before the map is
     * ready is refused with the toast.
     */
    LatLng selected_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_map_back = (ImageView) findViewById(R.id.btn_map_back);
        btn_select_location = (Button) findViewById(R.id.btn_select_location);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, so the listeners set below exist before
        // the map does.
        mapFragment.getMapAsync(this);

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.setButtonBackgroundColor(btn_select_location);
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        btn_map_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No point yet: the toast is shown and the screen stays open with no result set.
                if (selected_location == null) {
                    Toast.makeText(getApplicationContext(), "لطفا موقعیت را روی نقشه انتخاب کنید", Toast.LENGTH_LONG).show();
                    return;
                }
                // Stored globally as well, so the next opening of the map starts at this point
                // through the check in onMapReady.
                AppController.lat = selected_location.latitude;
                AppController.lon = selected_location.longitude;

                Intent returnIntent = new Intent();
                returnIntent.putExtra("latitude", selected_location.latitude);
                returnIntent.putExtra("longitude", selected_location.longitude);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Every camera move makes the map's centre the picked point.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                selected_location = cameraPosition.target;
            }
        });

        // Start at the point picked before, else at the device's last fix (callers turn GPS on first).
        if (AppController.lat != -1 && AppController.lon != -1) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppController.lat, AppController.lon), 15.0f));
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider's cached location is read; when it is null the camera is not
            // moved.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null)
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0f));
        }
    }
}
