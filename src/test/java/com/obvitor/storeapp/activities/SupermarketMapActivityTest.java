/*
 * Robolectric tests of the supermarket start-up check. With a delivery area in the settings, the
 * splash compares the device's last location fix with that area and opens either the home screen
 * or SupermarketMapActivity. seed sets a rectangular area and grants location permissions,
 * startWithFix feeds a fix to the location shadows and runs the splash, and pick moves the map
 * camera so its centre lands on a point, as a drag would. The map is checked both when started by
 * the splash and when AddAddressActivity opens it for a result; there an accepted point fills the
 * address's coordinates. noArea resets the static area, shop type and position after each test.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A supermarket shop with a delivery area checks the device's last fix at the start and lets the user pick a
 *  point inside the area on the map. */
@RunWith(RobolectricTestRunner.class)
public class SupermarketMapActivityTest extends AppHarness {
    /**
     * The area from seed spans latitudes 35.60 to 35.80 and longitudes 51.30 to 51.50; INSIDE at
     * 35.70, 51.40 lies within it, and OUTSIDE at 35.90 is 0.10 north of its edge.
     */
    static final LatLng INSIDE = new LatLng(35.70, 51.40), OUTSIDE = new LatLng(35.90, 51.40);
    /**
     * The dialog text for a point outside the area, compared verbatim.
     */
    static final String NO_SERVICE = "متاسفانه برای آدرس شما خدمات ارائه نمی شود.";

    @Before
    public void seed() {
        startServer();
        // Four corners separated by slashes, forming a rectangle: (51.30, 35.60), (51.50, 35.60),
        // (51.50, 35.80), (51.30, 35.80).
        server.store().settings.addProperty("appAddressRange", "51.30,35.60/51.50,35.60/51.50,35.80/51.30,35.80");   // lng,lat
        server.store().settings.addProperty("isShopSuperMarket", true);
        // Location permissions are granted up front, so reading the fix needs no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The area, the shop type and the last position live in static fields; clearing them after
     * each test keeps them out of other tests, with -1 meaning no position.
     */
    @After
    public void noArea() {
        AppController.mapPointModels = new ArrayList<>();
        Constants.HAS_ADDRESS_RANGE = false;
        Constants.IS_SUPER_MARKET = false;
        AppController.lat = AppController.lon = -1;
    }

    @Test
    public void fixInsideTheAreaGoesHome() throws Exception {
        assertEquals(MainActivity.class.getName(), startWithFix(INSIDE).getComponent().getClassName());
    }

    @Test
    public void fixOutsideOpensTheMapWhereOnlyAPointInsideIsAccepted() throws Exception {
        Intent next = startWithFix(OUTSIDE);
        assertEquals(SupermarketMapActivity.class.getName(), next.getComponent().getClassName());
        SupermarketMapActivity map = Robolectric.buildActivity(SupermarketMapActivity.class, next).setup().get();
        // Runs the map's queued work, including its own check of the device's fix.
        idle();
        assertEquals(NO_SERVICE, contentOf(ShadowDialog.getLatestDialog()));   // the device is outside

        // Held so the next assertion can tell a new dialog from this warning.
        Dialog warned = ShadowDialog.getLatestDialog();
        pick(map, OUTSIDE);
        map.findViewById(R.id.verify_location).performClick();
        assertNotSame(warned, ShadowDialog.getLatestDialog());
        assertEquals(NO_SERVICE, contentOf(ShadowDialog.getLatestDialog()));
        // A rejected point starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        pick(map, INSIDE);
        map.findViewById(R.id.verify_location).performClick();
        follow(MainActivity.class);
        // The accepted point is stored as the app's position, within 1e-9 of INSIDE.
        assertEquals(INSIDE.latitude, AppController.lat, 1e-9);
        assertEquals(INSIDE.longitude, AppController.lon, 1e-9);
    }

    @Test
    public void pointPickedForAnAddressFillsItsCoordinates() throws Exception {
        // Run only so the app loads the settings and the area; the home intent it returns is not
        // needed.
        startWithFix(INSIDE);   // the settings and the area, loaded by the app
        AddAddressActivity address = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // AddAddressActivity opens the map for a result during setup; that intent is reused so the
        // map gets the same extras.
        Intent toMap = shadowOf(address).getNextStartedActivityForResult().intent;
        SupermarketMapActivity map = Robolectric.buildActivity(SupermarketMapActivity.class, toMap).setup().get();
        idle();

        pick(map, OUTSIDE);
        map.findViewById(R.id.btn_continue_address).performClick();
        assertEquals(NO_SERVICE, contentOf(ShadowDialog.getLatestDialog()));
        // An outside point keeps the map open with the warning.
        assertFalse(map.isFinishing());

        pick(map, INSIDE);
        map.findViewById(R.id.btn_continue_address).performClick();
        // An inside point finishes the map with a result.
        assertTrue(map.isFinishing());
        // Hands the map's result code and intent back to the address screen, as the platform would
        // on return.
        shadowOf(address).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Four decimals: INSIDE shows as 35.7000 , 51.4000.
        DecimalFormat form = new DecimalFormat("0.0000");
        assertEquals(form.format(INSIDE.latitude) + " , " + form.format(INSIDE.longitude),
                ((TextView) address.findViewById(R.id.edt_lat_lon)).getText().toString());
    }

    /** GPS on but no fix yet: the start goes on to the map to pick a point, not stays on the splash. */
    @Test
    public void noFixYetOpensTheMap() throws Exception {
        // GPS is enabled, but no last known location is set for any provider.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        assertEquals(SupermarketMapActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** "تایید" tapped before the map has a point: the map stays open. */
    @Test
    public void confirmBeforeAnyPointKeepsTheMap() {
        // Opened directly with for_main set and no point picked.
        SupermarketMapActivity map = Robolectric.buildActivity(SupermarketMapActivity.class,
                new Intent().putExtra("for_main", true)).setup().get();
        idle();
        map.findViewById(R.id.btn_verify_location).performClick();
        assertFalse(map.isFinishing());
    }

    /** Runs the start with GPS on and this last fix; the screen the splash opened. */
    private static Intent startWithFix(LatLng fix) throws Exception {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(fix.latitude);
        location.setLongitude(fix.longitude);
        // GPS is enabled with the fix as its last known location.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(gps).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location);   // as on a device: any provider's fix
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        // Returns the intent the splash started and takes it off the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Moves the map so that the point is under its centre, as a person dragging it would. */
    private static void pick(FragmentActivity screen, final LatLng point) {
        // The map fragment in the screen's layout under R.id.map.
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Moves the camera at zoom 15 so the point is the map's centre.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15f));
            }
        });
        // Runs the queued map callback so the camera has moved before the caller taps.
        idle();
    }

    private static String contentOf(Dialog dialog) {
        // Fails first if the dialog is not showing, so text from a closed dialog is never
        // returned.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.content_text)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks due now on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
