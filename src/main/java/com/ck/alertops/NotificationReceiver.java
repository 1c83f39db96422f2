/*
 * Relays notification action broadcasts into the app's local broadcast channel. The actions
 * Acknowledge, Assign and Close become Acknowledge_Event, Assign_Event and Close_Event, each
 * carrying the same notificationObject extra, and NotificationModel's local receiver turns them
 * into JavaScript events. Any other action sends nothing.
 */
package com.ck.alertops;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Passed on unchanged under the same key that NotificationModel's local receiver reads.
        PushNotification notificationObject = intent.getParcelableExtra("notificationObject");
        switch (intent.getAction()) {
            case "Acknowledge":
                Intent localIntent = new Intent("Acknowledge_Event");
                localIntent.putExtra("notificationObject", notificationObject);
                localBroadcastManager.sendBroadcast(localIntent);
                break;
            case "Assign":
                localIntent = new Intent("Assign_Event");
                localIntent.putExtra("notificationObject", notificationObject);
                localBroadcastManager.sendBroadcast(localIntent);
                break;
            case "Close":
                localIntent = new Intent("Close_Event");
                localIntent.putExtra("notificationObject", notificationObject);
                localBroadcastManager.sendBroadcast(localIntent);
                break;
        }
    }
}
