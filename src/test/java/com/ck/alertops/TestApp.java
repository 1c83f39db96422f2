/*
 * Shared test helpers: launch the app, reach the notification manager and React context, read the
 * events the JS side was sent, and deliver push messages. received reads the React context's list
 * of emitted name and payload pairs. await repeats that read while driving the main looper, for
 * events sent from other threads.
 */
package com.ck.alertops;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the app as Android does and reads what its JS side received. */
final class TestApp {

    /**
     * FCM data values are strings, so the message and sound objects travel as JSON text;
     * CRITICAL_SOUND sets critical 1.
     */
    static final String MESSAGE = "{\"title\":\"Disk full on db-1\",\"body\":\"/var is 98% full\"}";
    static final String CRITICAL_SOUND = "{\"name\":\"notification\",\"critical\":1,\"vibration\":true}";

    /** Launches the app on a device whose Do Not Disturb is off. */
    static ActivityController<MainActivity> launch() {
        // Written before every launch, so each launch starts with Do Not Disturb off whatever a
        // test set before.
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "zen_mode", "0");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ReactContext reactContext() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    static List<Object> received(String eventName) {
        List<Object> data = new ArrayList<>();
        // Events may be added from another thread while this runs, so the list is iterated under
        // its own lock.
        synchronized (reactContext().getEmittedEvents()) {
            for (Map.Entry<String, Object> event : reactContext().getEmittedEvents()) {
                if (event.getKey().equals(eventName)) {
                    data.add(event.getValue());
                }
            }
        }
        return data;
    }

    /** Waits up to the given time for an event sent from another thread. */
    static List<Object> await(String eventName, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 20 ms, idling the main looper so posted work runs; a 500 ms wait makes about
        // 25 checks, and the final read may still be empty.
        while (received(eventName).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return received(eventName);
    }

    /** Delivers an FCM data message to FCMService as the push service does. */
    static void deliver(String... keyValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Defaults describe one critical alert, 53788, with notId and messageId both 218057, the
        // id tests use to look up the posted notification.
        String[] defaults = {"AlertID", "53788", "messageId", "218057", "forceStart", "0", "notId", "218057",
                "android_channel_id", "1", "priority", "critical", "tone", "high",
                "topic", "Alert ID: 53788 Disk full", "title", "Disk full on db-1", "acknowledge_allowed", "1",
                "message", MESSAGE, "soundname", CRITICAL_SOUND};
        for (int i = 0; i < defaults.length; i += 2) {
            intent.putExtra(defaults[i], defaults[i + 1]);
        }
        // Overrides come in key, value pairs applied after the defaults; a null value removes the
        // key, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) {
                intent.removeExtra(keyValues[i]);
            } else {
                intent.putExtra(keyValues[i], keyValues[i + 1]);
            }
        }
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
    }
}
