/*
 * Receives Firebase Cloud Messaging messages, keeps only those whose topic prefix matches
 * Constants.API_KEY, and turns each one's JSON "data" entry into a NotificationModel.
 * sendNotification then builds a system notification from the model's title and text. createIntent
 * picks which screen a tap opens from the model's link type and compiled link, using
 * openProductActivity and openProductListActivity to pack the extras.
 */
package com.obvitor.storeapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.NotificationModel;
import com.obvitor.storeapp.utilities.Constants;

import java.util.Map;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    private static final String CHANNEL_ID = "shop";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map data = message.getData();
        // Reduces the sender to a lowercase topic prefix: "/topics/" is removed and only the text
        // before the first underscore is kept, so "/topics/Shop1_news" becomes "shop1".
        from=from.replaceAll("/topics/", "").split("_")[0].toLowerCase();
        Log.d(Constants.LOG_TAG, "onMessageReceived:  from: "  + from);

        // The comparison ignores case on both sides; a message from any other topic or sender is
        // logged above but shows nothing.
        if (Constants.API_KEY.toLowerCase().equals(from)) {
            NotificationModel notificationModel = null;
            try {
                // The payload's "data" entry holds the model as JSON text; String.valueOf is
                // needed because the raw Map returns an Object.
                notificationModel = JSON.parseObject(String.valueOf(data.get("data")), NotificationModel.class);
            } catch (Exception ex) {
                // malformed payload: no notification is shown
            }
            if (notificationModel != null) {
                Log.d(Constants.LOG_TAG, "onMessageReceived: data: " + data.get("data") + " from: " + from);
                sendNotification(notificationModel);
            }
        }
    }

    private void sendNotification(NotificationModel notificationModel) {
        Intent notifyIntent = createIntent(notificationModel);

        // Request code 0 is shared, but only one notification shows (fixed id 0 below): FLAG_UPDATE_CURRENT
        // gives the reused PendingIntent this notification's extras, so a tap opens what this one names.
        // Immutable, as Android 12 and later require: it only opens the app's own screen.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;
        // Both branches build the same notification; from Jelly Bean on, build() produces it,
        // while older versions use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder notificationBuilder = new Notification.Builder(this)
                    .setContentTitle(notificationModel.getTitle())
                    .setContentText(notificationModel.getText())
                    .setSmallIcon(R.drawable.notification_logo)
                    .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification))
                    .setContentIntent(pIntent).setAutoCancel(true);
            // From Android 8.0 a notification shows only on a channel, and its sound is the channel's.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every message; when a channel with this id already exists, Android keeps
                // it and only its name and description can change, so new sound or importance
                // values here reach only devices that do not have the channel yet.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                notificationBuilder.setChannelId(CHANNEL_ID);
            }
            notification = notificationBuilder.build();
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(this)
                    .setContentTitle(notificationModel.getTitle())
                    .setContentText(notificationModel.getText())
                    .setSmallIcon(R.drawable.notification_logo)
                    .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification))
                    .setContentIntent(pIntent).setAutoCancel(true);
            notification = notificationBuilder.getNotification();
        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notification);
    }

    private Intent createIntent(NotificationModel notificationModel) {
        Intent intent;

        // A null link, or one shorter than four characters, falls back to the main screen with
        // PARENT_ID 0; for example, a link of "abc" (length 3) opens MainActivity, not the screen
        // its link type names.
        if (notificationModel.getCompiledLink() != null && notificationModel.getCompiledLink().length() >= 4) {
            // Link type 0 opens one product; 1, 3 and 4 all open the product list; 2 hands the
            // link as a URI to any app that handles ACTION_VIEW; and any other value opens the
            // main screen.
            switch (notificationModel.getLinkType()) {
                case 0:
                    intent = openProductActivity(0, "", "", notificationModel.getCompiledLink());
                    break;
                case 1:
                    intent = openProductListActivity(0, "", 0, notificationModel.getCompiledLink());
                    break;
                case 2:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationModel.getCompiledLink()));
                    break;
                case 3:
                    intent = openProductListActivity(0,"",0, notificationModel.getCompiledLink() );
                    break;
                case 4:
                    intent = openProductListActivity(0,"",0, notificationModel.getCompiledLink() );
                    break;
                default:
                    intent = new Intent(this, MainActivity.class).putExtra(Constants.PARENT_ID, 0);

                    break;
            }


        } else {
            intent = new Intent(this, MainActivity.class).putExtra(Constants.PARENT_ID, 0);
        }
        return intent;
    }

    /**
     * Every caller here passes id 0 and an empty title and thumbnail, so the link is the only
     * extra that carries the notification's data.
     */
    private Intent openProductActivity(int id, String title, String thumbnail, String link) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, id);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.HEADER_IMAGE, thumbnail);
        intent.putExtra(Constants.LINK, link);
        return intent;
    }

    /**
     * Likewise called with list type 0, an empty title and MAX_NUMBER 0, leaving the link as the
     * one extra taken from the notification.
     */
    private Intent openProductListActivity(int listType, String title, int MaxNumbers, String link) {

        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, MaxNumbers);
        intent.putExtra(Constants.LINK, link);
        return intent;
    }
}
