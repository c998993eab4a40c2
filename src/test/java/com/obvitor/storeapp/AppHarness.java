package com.obvitor.storeapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import org.junit.After;
import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the shop-server stand-in, started once in this JVM and reset to its seed for each test. */
public abstract class AppHarness {
    protected static ShopServer server;

    /** Points the app's server setting at a freshly seeded shop-server. */
    protected static ShopServer startServer() {
        // What the manifest's FirebaseInitProvider does on a device; Robolectric starts no content provider.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        if (server != null) server.stop();
        server = ShopServer.start(0);
        Constants.FIRST_WEB_SERVER = server.url();
        Constants.WEB_SERVER = server.url();
        Constants.setConstants();
        return server;
    }

    /** A phone whose user has allowed the shop's notifications and SMS, as the home and SMS code screens ask. */
    @Before
    public void allowWhatTheAppAsksFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
    }

    /** A reply still on its way when a test ends would reach that test's screens while the next test starts. */
    @After
    public void dropRepliesStillOnTheirWay() {
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
    }

    /** Idles the main looper while the app's requests come back, until done says so (10 s at the most). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the app did not settle in time");
    }

    /** The next activity that the app started, created and resumed the way the platform would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Texts of the views a person sees on the activity. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
