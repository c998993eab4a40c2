package com.obvitor.storeapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01: the launcher loads the shop's settings and groups, then routes to the home screen or login; offline it offers
 *  retry, exit and (J48) a call to the shop. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {
    @Before
    public void seed() {
        startServer();
    }

    @After
    public void unforceLogin() {
        Constants.ForceLogin = false;
    }

    @Test
    public void splashAppliesSettingsCachesGroupsAndOpensHome() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        assertNotEquals(Constants.FALSE, Snippets.getSP(Constants.SP_GROUPS));
        assertTrue(AppController.order_app.size() > 0);
        MainActivity main = follow(MainActivity.class);
        System.out.println(visibleTexts(main));
    }

    @Test
    public void forcedLoginOpensLoginUntilSomeoneIsLoggedIn() throws Exception {
        server.store().settings.addProperty("forceLogin", false);   // the app negates it: login forced
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        follow(LoginActivity.class);

        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
        final SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> again.isFinishing());
        assertEquals(MainActivity.class.getName(),   // the route alone: a real login is LoginActivity's job
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineOffersRetryAndACallToTheShop() throws Exception {
        online(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.connection_error), ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        assertEquals("tel:" + Constants.SHOP_PHONE_NUMBER, callOperator(dialog));   // no number saved yet

        online(true);
        dialog.findViewById(R.id.confirm_button).performClick();   // retry
        idleUntil(() -> splash.isFinishing());
        follow(MainActivity.class);
        assertEquals("02100000000", Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER));   // the settings' shop number

        online(false);
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("tel:02100000000", callOperator(ShadowDialog.getLatestDialog()));
        assertFalse(again.isFinishing());
    }

    /** Taps the dialog's added "call operator" button and returns the number the dialer is opened with. */
    private static String callOperator(Dialog dialog) {
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.loading);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    private static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
