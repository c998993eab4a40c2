/*
 * Drives the app's push-message service under Robolectric and checks the notification each message
 * posts. The one test starts the harness server and runs the splash screen to its end. It then
 * feeds messages through push, which builds each one the way Firebase delivers it and reads back
 * the notification posted with id 0. opens pulls the Intent out of that notification's content
 * PendingIntent, and the test either launches it as an activity or checks its component, action
 * and extras.
 */
package com.obvitor.storeapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.activities.SplashScreen;
import com.obvitor.storeapp.utilities.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message on the shop's topic shows a notification that opens what its link names. */
@RunWith(RobolectricTestRunner.class)
public class MyFireBaseMessagingServiceTest extends AppHarness {
    private final NotificationManager manager =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Robolectric's shadow records everything posted through the application's
     * NotificationManager, which is how push reads back what the service did.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** Delivers a message the way Firebase does: from "/topics/<topic>", the shop's notification JSON under "data". */
    private Notification push(String topic, JsonObject data) {
        Bundle b = new Bundle();
        b.putString("from", "/topics/" + topic);
        // RemoteMessage treats bundle keys other than its reserved ones (such as from) as data, so
        // the JSON reaches the service as the data entry named data.
        b.putString("data", data.toString());
        Robolectric.setupService(MyFireBaseMessagingService.class).onMessageReceived(new RemoteMessage(b));
        // Null only when the shadow holds no notification at all; otherwise the one posted with id
        // 0 and no tag.
        return notifications.size() == 0 ? null : notifications.getNotification(0);
    }

    private static Intent opens(Notification n) {
        // Reads the Intent the PendingIntent was made from, without sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void shopTopicMessagesOpenTheProductTheListTheLinkOrHome() throws Exception {
        startServer();
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(splash::isFinishing);
        // the shop's topic, as the splash screen subscribes to it
        String topic = Constants.API_KEY.toUpperCase() + "_" + Constants.APP_ID.toUpperCase();

        JsonObject offer = server.store().notifications.get(0).getAsJsonObject();   // linkType 0: a product
        Notification n = push(topic, offer);
        assertEquals("تخفیف ویژه", shadowOf(n).getContentTitle());
        assertEquals("شیر کم‌چرب با تخفیف", shadowOf(n).getContentText());
        assertTrue(shadowOf(n.contentIntent).isImmutable());   // Android 12 and later refuse one that says neither
        NotificationChannel channel = manager.getNotificationChannel(n.getChannelId());   // from Android 8.0 none shows without one
        // The expected URI holds the numeric id of R.raw.notification, not its name, so only a
        // channel whose sound was built that way is equal.
        assertEquals(Uri.parse("android.resource://" + splash.getPackageName() + "/" + R.raw.notification), channel.getSound());
        final ProductActivity product = Robolectric.buildActivity(ProductActivity.class, opens(n)).setup().get();
        idleUntil(() -> visibleTexts(product).contains("شیر کم‌چرب ۱ لیتری"));
        JsonObject phone = offer.deepCopy();                                         // a push for another product opens that one
        phone.addProperty("compiledLink", "/api/products.ashx?productId=101");
        // compiledLink must reach the opened screen unchanged as the LINK extra.
        assertEquals("/api/products.ashx?productId=101", opens(push(topic, phone)).getStringExtra(Constants.LINK));

        JsonObject list = server.store().notifications.get(1).getAsJsonObject();   // linkType 1: a product list
        Intent products = opens(push(topic, list));
        assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("/api/products.ashx?listid=1", products.getStringExtra(Constants.LINK));

        JsonObject web = offer.deepCopy();
        web.addProperty("linkType", 2);
        web.addProperty("compiledLink", "https://shop.example/summer");
        Intent view = opens(push(topic, web));
        // linkType 2 leaves the app: an ACTION_VIEW intent whose data is the link itself.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/summer", view.getDataString());

        JsonObject plain = offer.deepCopy();
        plain.addProperty("compiledLink", "");
        // An empty compiledLink falls back to the home screen, shown by launching that intent and
        // waiting for the home screen's content.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, opens(push(topic, plain))).setup().get();
        idleUntil(() -> visibleTexts(home).contains("آخرین اخبار"));

        // Notifications from the earlier pushes are still recorded, so push would return one of
        // them; clearing first lets a null below mean these pushes posted nothing.
        manager.cancelAll();
        // A topic that differs only in its API-key half, and an unrelated topic, must both be
        // ignored.
        assertNull(push("OTHERSHOP_" + Constants.APP_ID.toUpperCase(), offer));
        assertNull(push("news", offer));
    }
}
