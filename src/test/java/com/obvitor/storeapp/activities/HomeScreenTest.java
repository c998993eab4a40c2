/*
 * Starts the app from its launcher against the test server and checks the home screen's sections,
 * banner, cart badge, notification prompt, pull-to-refresh, offline cache and update dialog.
 * startApp lets the splash finish and follows it to MainActivity. The server's store and the
 * shared preferences are set before startApp, since the home screen reads them as it loads.
 * texts() collects the visible text under one layout so a check can be limited to a single
 * section, while the harness's visibleTexts is used for the whole screen.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen, group drill-down, update prompt: from the launcher, against the shop-server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppHarness {
    @Before
    public void seed() {
        startServer();
    }

    /** The launcher, then the screen it routes to. */
    static MainActivity startApp() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(splash::isFinishing);
        return follow(MainActivity.class);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when the view or any ancestor is hidden, so a hidden layout contributes
        // nothing, and its children are never visited.
        if (!view.isShown()) return out;
        // Empty TextViews are skipped, so blank labels never take part in the contains and indexOf
        // checks.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    @Test
    public void homeShowsTheTemplatesSectionsRefreshesAndComesBackOffline() throws Exception {
        server.store().settings.addProperty("template", "9/3/4/1/0/8(11)/2/7/5/6/11");
        // The cart size is kept as a string preference, and the badge must show this "2" once the
        // home screen loads.
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, "2");
        // With the permission denied, the home screen has to request it, which is asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        final MainActivity main = startApp();
        // Android 13 shows no notification until it is allowed: the home screen asks
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(Arrays.asList(main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));   // one the manifest does not declare is refused
        idleUntil(() -> visibleTexts(main).contains("آخرین اخبار") && main.findViewById(R.id.listsLinearLay).isShown()
                && main.findViewById(R.id.banner).isShown());
        List<String> seen = visibleTexts(main);
        // new, top, the group 11 row, articles, news, the special offer
        for (String t : new String[]{"جدیدترین محصولات", "پرفروش‌ترین محصولات", "گوشی موبایل", "آخرین مقالات",
                "راهنمای خرید گوشی", "ورود گوشی نوا ۱۲", "پیشنهاد ویژه امروز"})
            assertTrue(t, seen.contains(t));
        List<String> suggested = texts(main.findViewById(R.id.pishnahadItemsLay));
        assertTrue(suggested.contains("شال زنانه") && !suggested.contains("شلوار جین مردانه"));
        // the group strip under the slider, the horizontal groups (9) and the grid groups (11)
        assertEquals(3, Collections.frequency(seen, "پوشاک"));
        assertTrue(seen.contains("مشاهده همه دسته بندی ها"));   // the button under the slider
        // the offers, which end together, count down from 48 hours
        assertEquals("01", ((TextView) main.findViewById(R.id.specialOfferDay)).getText().toString());
        assertEquals("23", ((TextView) main.findViewById(R.id.specialOfferHour)).getText().toString());
        // Three lists placed two to a row need two rows, since 3 / 2 rounded up is 2.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.listsLinearLay)).getChildCount());   // 3 lists, two a row
        assertEquals("2", ((TextView) main.findViewById(R.id.toolbarShoppingCartBadge)).getText().toString());
        assertTrue(main.findViewById(R.id.toolbarShoppingCartBadge).isShown());
        List<String> top = texts(main.findViewById(R.id.topItemsLay));
        assertTrue(top.toString(), top.indexOf("آب معدنی ۱.۵ لیتری") < top.indexOf("شیر کم‌چرب ۱ لیتری"));   // best selling first

        // pull to refresh shows what the shop holds now
        server.store().product(110).addProperty("title", "آب معدنی کوهستان");
        // what the layout calls when a person pulls the list down
        java.lang.reflect.Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(main.findViewById(R.id.swipe_refresh))).onRefresh();
        // After the refresh the renamed product must appear, which shows that the sections were
        // fetched again rather than kept from the first load.
        idleUntil(() -> texts(main.findViewById(R.id.topItemsLay)).contains("آب معدنی کوهستان")
                && texts(main.findViewById(R.id.groupProductsItemsLay)).contains("گوشی موبایل نوا ۱۲"));

        // offline, a new home screen brings the sections back from what was cached
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // A new MainActivity with PARENT_ID 0 is built straight from an intent, without the splash
        // screen.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Constants.PARENT_ID, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertNull(shadowOf(offline).getLastRequestedPermission());   // once allowed, it asks no more
        // The main looper is idled once, so whatever the new activity posted runs before its texts
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> cached = visibleTexts(offline);
        for (String t : new String[]{"شیر کم‌چرب ۱ لیتری", "گوشی موبایل نوا ۱۲", "راهنمای خرید گوشی", "ورود گوشی نوا ۱۲", "پیشنهاد ویژه امروز"})
            assertTrue(t, cached.contains(t));
        // The offline screen shows the name given during the refresh, so the cache holds the
        // refreshed data, not the first load.
        assertTrue(texts(offline.findViewById(R.id.topItemsLay)).contains("آب معدنی کوهستان"));
        assertTrue(texts(offline.findViewById(R.id.groupProductsItemsLay)).contains("گوشی موبایل آریا ۵"));
    }

    @Test
    public void aShopWithoutABannerShowsItsHomeWithoutOne() throws Exception {
        // Going backwards removes the slides of group -2 without shifting the indices that are
        // still to be visited.
        for (int i = server.store().slides.size() - 1; i >= 0; i--)
            if (server.store().slides.get(i).getAsJsonObject().get("groupId").getAsInt() == -2) server.store().slides.remove(i);
        final List<String> answered = new ArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
        final MainActivity main = startApp();
        // Waiting until the banner request has finished makes sure the banner is checked after the
        // app had its answer, not before.
        idleUntil(() -> answered.contains(Constants.HOME_BANNER));
        assertTrue(!main.findViewById(R.id.banner).isShown());
    }

    @Test
    public void onlyANewerAppVersionPromptsTheUpdate() throws Exception {
        // Older versions, including one with a lower middle part, must not open any dialog across
        // two launches.
        for (String older : new String[]{"0.9.0", "0.0.5"}) {   // the app is 1.0.0
            server.store().settings.addProperty("androidVersion", older);
            startApp();
        }
        assertNull(ShadowDialog.getLatestDialog());
        server.store().settings.addProperty("androidVersion", "1.1.0");
        MainActivity main = startApp();
        // A newer version opens the update dialog, and its confirm button must start a view intent
        // for the app's download link.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View confirm = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        confirm.performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals("https://shop.example/app.apk", browse.getDataString());
    }
}
