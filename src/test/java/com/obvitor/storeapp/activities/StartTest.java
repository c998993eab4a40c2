/*
 * Robolectric tests of the launcher, SplashScreen: it loads settings and groups from the harness
 * server and picks the next screen; a manifest check sits alongside. Tests switch the emulated
 * network, add branches or change settings on the server before the splash is built. They then
 * wait for the splash to finish and check which activity it started or which dialog it showed.
 * Several tests change static fields on Constants, such as the key, vector and forced login, and
 * backToTheShop puts them back after each test. Helpers build branch JSON, set connectivity and
 * tap the dialog's call button.
 */
package com.obvitor.storeapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

import java.io.File;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher loads the shop's settings and groups, then routes to the home screen or login; offline it offers
 *  retry, exit and a call to the shop; with branches, the branch chooser. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {
    /**
     * Each test starts the harness server; tests that need branches or other settings change its
     * store before the splash is built.
     */
    @Before
    public void seed() {
        startServer();
    }

    /**
     * Several tests change static fields of Constants, which outlive a test, so after each one
     * they are set back to the shop's first key and vector.
     */
    @After
    public void backToTheShop() {
        Constants.ForceLogin = false;
        Constants.API_KEY = Constants.FIRST_API_KEY;
        Constants.INITIALIZATION_VECTOR = Constants.FIRST_INITIALIZATION_VECTOR;
        // Called after the key and vector are restored, so whatever it builds from Constants uses
        // the shop's values again.
        Constants.setConstants();
    }

    @Test
    public void splashAppliesSettingsCachesGroupsAndOpensHome() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash finishes once it has routed; waiting for that lets the settings and groups
        // requests complete.
        idleUntil(() -> splash.isFinishing());
        // Groups are cached in preferences: the value is no longer Constants.FALSE.
        assertNotEquals(Constants.FALSE, Snippets.getSP(Constants.SP_GROUPS));
        assertTrue(AppController.order_app.size() > 0);
        MainActivity main = follow(MainActivity.class);
        // Only prints what the home screen shows; nothing about it is asserted.
        System.out.println(visibleTexts(main));
    }

    /** From Android 12 on, a package does not install while a component with an intent-filter leaves android:exported unsaid. */
    @Test
    public void componentsOpenedFromOutsideSayExported() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root; getElementsByTagName finds every intent-filter in the manifest, at any depth.
        NodeList filters = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("intent-filter");
        // Each filter's parent is the component it belongs to, and a failure names that component.
        // The factory is not namespace aware by default, so android:name and android:exported
        // match as literal attribute names.
        for (int i = 0; i < filters.getLength(); i++)
            assertTrue(((Element) filters.item(i).getParentNode()).getAttribute("android:name"), ((Element) filters.item(i).getParentNode()).hasAttribute("android:exported"));
    }

    @Test
    public void forcedLoginOpensLoginUntilSomeoneIsLoggedIn() throws Exception {
        server.store().settings.addProperty("forceLogin", false);   // the app negates it: login forced
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        // Nobody is logged in yet, so the splash goes to login.
        follow(LoginActivity.class);

        // Marks someone as logged in directly in preferences, while the same server setting stays
        // in force.
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
        final SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> again.isFinishing());
        assertEquals(MainActivity.class.getName(),   // the route alone: a real login is LoginActivity's job
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineOffersRetryAndACallToTheShop() throws Exception {
        // Offline from the start, so the splash shows its dialog during setup, before any request.
        online(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.connection_error), ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        assertEquals("tel:" + Constants.SHOP_PHONE_NUMBER, callOperator(dialog));   // no number saved yet

        online(true);
        // Back online, the confirm button retries the start, which now reaches the server.
        dialog.findViewById(R.id.confirm_button).performClick();   // retry
        idleUntil(() -> splash.isFinishing());
        follow(MainActivity.class);
        assertEquals("02100000000", Snippets.getSP(Constants.SP_OFFLINE_PHONE_NUMBER));   // the settings' shop number

        online(false);
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Offline again, the call button now dials the number saved from the settings instead of
        // Constants.SHOP_PHONE_NUMBER.
        assertEquals("tel:02100000000", callOperator(ShadowDialog.getLatestDialog()));
        // The offline splash stays open behind its dialog.
        assertFalse(again.isFinishing());
    }

    /** With branches on the server the splash hands over to the branch chooser; a tapped branch serves the app. */
    @Test
    public void chosenBranchServesTheApp() throws Exception {
        // The first branch carries the shop's own key and vector. Both branches point at the same
        // harness server, so choosing one changes only the keys.
        server.store().branches.add(branch("شعبه مرکزی", Constants.FIRST_API_KEY, Constants.FIRST_INITIALIZATION_VECTOR));
        server.store().branches.add(branch("شعبه غرب", "WEST_BRANCH_KEY", "west_branch_iv01"));
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        ShowBranchesActivity branches = follow(ShowBranchesActivity.class);
        final RecyclerView list = (RecyclerView) branches.findViewById(R.id.list_branches);
        // Waits until both branch rows are laid out as children of the list.
        idleUntil(() -> list.getChildCount() == 2);
        assertTrue(visibleTexts(branches).containsAll(Arrays.asList("شعبه مرکزی", "شعبه غرب")));

        // Taps the card of the second branch, the one with WEST_BRANCH_KEY.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.groupCV).performClick();
        // peek leaves the started intent on the queue, so follow below still finds it.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The branch's url was the harness server, so the web server stays the same while the key
        // and vector switch to the branch's.
        assertEquals(server.url(), Constants.WEB_SERVER);
        assertEquals("WEST_BRANCH_KEY", Constants.API_KEY);
        assertEquals("west_branch_iv01", Constants.INITIALIZATION_VECTOR);
        assertTrue(Constants.GROUPS_LINK.contains("apikey=WEST_BRANCH_KEY"));
        assertNotEquals(Constants.FALSE, Snippets.getSP(Constants.SP_GROUPS));   // the branch answered with its groups
        follow(MainActivity.class);
    }

    @Test
    public void branchListThatFailsOffersRetry() throws Exception {
        server.store().branches.add(branch("شعبه مرکزی", Constants.FIRST_API_KEY, Constants.FIRST_INITIALIZATION_VECTOR));
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        // Stopped after the splash routed but before the branch screen is built, so the branch
        // list request is what fails.
        server.stop();                                                   // the shop stops answering
        ShowBranchesActivity branches = follow(ShowBranchesActivity.class);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(branches.getString(R.string.connection_error), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        // The progress bar is hidden once the failure is shown.
        assertFalse(branches.findViewById(R.id.progressBar).isShown());
    }

    /**
     * Builds one branch as the server lists it; every branch points at this harness server, with
     * an empty subDomain and image.
     */
    private static JsonObject branch(String name, String apiKey, String secretKey) {
        JsonObject branch = new JsonObject();
        branch.addProperty("name", name);
        branch.addProperty("subDomain", "");
        branch.addProperty("url", server.url());
        branch.addProperty("apiKey", apiKey);
        // The secretKey field carries the vector: chosenBranchServesTheApp expects it in
        // Constants.INITIALIZATION_VECTOR.
        branch.addProperty("secretKey", secretKey);
        branch.addProperty("image", "");
        return branch;
    }

    /** Taps the dialog's added "call operator" button and returns the number the dialer is opened with. */
    private static String callOperator(Dialog dialog) {
        // The dialog's button row is the LinearLayout with id loading, and the call button is its
        // last child.
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.loading);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        // The dial intent the click started, taken off the application's queue.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A tel: Uri, as in tel:02100000000.
        return dial.getData().toString();
    }

    /**
     * Sets the active network the ConnectivityManager shadow reports: Wi-Fi, subtype 0, available,
     * with both the detailed and the plain state connected or disconnected together.
     */
    private static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
