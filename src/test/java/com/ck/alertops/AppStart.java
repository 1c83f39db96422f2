/*
 * Runs the whole app under Robolectric outside the suite and reports what it does. The app
 * launches with Do Not Disturb off, and the main looper is drained so startup work has run; with
 * no message property it stops there. Otherwise each key of the JSON file becomes a string extra
 * on a messaging intent for the service. One line per active notification then shows its id,
 * channel and the texts of its expanded view.
 */
package com.ck.alertops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * The start runner, not part of the test suite: launches MainApplication and MainActivity in
 * Robolectric, the app's host here, and prints what the JS side receives. Given -Dmessage=FILE, a
 * JSON object of an FCM data message's string values, it delivers that message to FCMService as the
 * push service does and prints each notification posted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Routes Android log output to the console, so the app's own log lines appear beside the
        // printed results.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        TestApp.launch();
        shadowOf(Looper.getMainLooper()).idle();

        String file = System.getProperty("message", "");
        if (file.isEmpty()) {
            return;
        }
        JSONObject message = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, message.getString(key));
        }
        // startCommand(0, 1) passes flags 0 and start id 1 after create, as when a service is
        // started for an intent.
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);

        for (StatusBarNotification posted : TestApp.notificationManager().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // Inflates the expanded RemoteViews into real views so their text can be read.
            View view = notification.bigContentView.apply(app, null);
            StringBuilder texts = new StringBuilder();
            for (int id : new int[]{R.id.notification_title, R.id.notification_text, R.id.notification_text2, R.id.notification_critical}) {
                texts.append(" | ").append(((TextView) view.findViewById(id)).getText());
            }
            System.out.println("Notification " + posted.getId() + " on channel " + notification.getChannelId() + texts);
        }
    }
}
