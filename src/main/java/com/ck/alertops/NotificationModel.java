/*
 * Bridges Android notification features to React Native JavaScript. On construction it listens for
 * activity results, requests the Firebase messaging token, resets the notification channels and
 * creates three that bypass Do Not Disturb, and registers a local receiver for notification button
 * actions. Button taps arrive from NotificationReceiver as local broadcasts, are handled on a
 * background thread and reach JavaScript as ACK_EVENT, ASSIGN_EVENT or CLOSE_EVENT with the alert
 * ID. showDNDSetting stores its promise in a field until onActivityResult settles it. The
 * remaining methods read or switch the interruption filter and list or open channels, each guarded
 * by API level.
 */
package com.ck.alertops;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

public class NotificationModel extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Request code for the Do Not Disturb access screen; onActivityResult compares against it to
     * tell that screen's result from others.
     */
    public static final int dndModeValue = 5;
    /**
     * Set only by the context constructor; the no-arg constructor leaves it null, so methods that
     * call it without a null check need the context constructor to have run.
     */
    NotificationManager mNotificationManager = null;
    /**
     * Promise of the pending showDNDSetting call. It is cleared once onActivityResult settles it,
     * and a second showDNDSetting call before then replaces it without settling the first.
     */
    private Promise dndPromise;

    /**
     * Builds a module with no listener, channels, receiver or manager; only the context
     * constructor does that setup.
     */
    public NotificationModel() {

    }

    public NotificationModel(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered first so the result of the screen opened by showDNDSetting reaches
        // onActivityResult.
        reactContext.addActivityEventListener(this);
        // Starts an asynchronous request; its listener emits the token to JavaScript later.
        initializeFirebaseToken();
        mNotificationManager = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> existingChannels = mNotificationManager.getNotificationChannels();
            // With more than three channels, all of them are deleted, so the zero-count check
            // below recreates the standard set. For example, four leftover channels become the
            // three created here. One to three existing channels are kept and none are added.
            if (existingChannels.size() > 3) {
                for (NotificationChannel oldNotificationChannel : existingChannels) {
                    mNotificationManager.deleteNotificationChannel(oldNotificationChannel.getId());
                }
            }
            if (mNotificationManager.getNotificationChannels().size() == 0) {
                // All three channels use the bundled raw notification sound;
                // createNotificationChannel maps "high" to high importance and "low" to default
                // importance.
                createNotificationChannel("critical alert", "critical_notification", Uri.parse("android.resource://com.ck.alertops/raw/notification"), "high");
                createNotificationChannel("high alert", "high_notification", Uri.parse("android.resource://com.ck.alertops/raw/notification"), "high");
                createNotificationChannel("low alert", "low_notification", Uri.parse("android.resource://com.ck.alertops/raw/notification"), "low");
            }
            // Registered only on API 26 and above, so button actions reach JavaScript only there.
            LocalBroadcastManager.getInstance(reactContext).registerReceiver(new NotificationActionReceiver(reactContext), getIntentFilter());
        }
    }

    /**
     * Holds the application context so it can emit JavaScript events from a broadcast.
     */
    private static class NotificationActionReceiver extends BroadcastReceiver {

        ReactApplicationContext reactContext;

        public NotificationActionReceiver(ReactApplicationContext reactContext) {
            this.reactContext = reactContext;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Each broadcast gets its own thread, so onReceive returns at once. The extra is the
            // PushNotification that NotificationReceiver put under "notificationObject". An action
            // outside the three cases emits nothing.
            Thread buttonThread = new Thread(() -> {
                PushNotification notificationObject = intent.getParcelableExtra("notificationObject");
                switch (intent.getAction()) {
                    case "Acknowledge_Event":
                        // JavaScript receives only the alert ID string, not the whole
                        // notification.
                        sendEvent(reactContext, "ACK_EVENT", notificationObject.getAlertID());
                        break;
                    case "Assign_Event":
                        sendEvent(reactContext, "ASSIGN_EVENT", notificationObject.getAlertID());
                        break;
                    case "Close_Event":
                        sendEvent(reactContext, "CLOSE_EVENT", notificationObject.getAlertID());
                        break;
                }
            });
            buttonThread.start();
        }
    }

    /**
     * These action names must match the ones NotificationReceiver broadcasts and the switch in
     * NotificationActionReceiver.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Acknowledge_Event");
        filter.addAction("Assign_Event");
        filter.addAction("Close_Event");
        return filter;
    }

    @ReactMethod
    public void initializeFirebaseToken() {
        // A failed token request is dropped without any event. A successful one emits
        // "messaging_token_refreshed" with the token, but only if the bridge has an active
        // instance at that moment; otherwise the token is not delivered.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            // Get new FCM registration token
            String token = task.getResult();
            if (this.getReactApplicationContext().hasActiveCatalystInstance()) {
                NotificationModel.sendEvent(this.getReactApplicationContext(), "messaging_token_refreshed", token);
            }
        });
    }

    /**
     * Chosen at compile time when the argument's static type is PushNotification; a null context
     * emits nothing.
     */
    public static void sendEvent(ReactContext reactContext, String eventName,
                                 PushNotification params) {
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * General form, used for alert ID strings and the token; a null context is likewise ignored.
     */
    public static void sendEvent(ReactContext reactContext, String eventName,
                                 Object params) {
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * A matching request code resolves showDNDSetting's promise with whether DND policy access is
     * now granted. Any other request code rejects it. With no promise pending, nothing happens.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (dndPromise == null) {
            return;
        }
        if (requestCode == dndModeValue) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mNotificationManager != null) {
                    if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                        dndPromise.resolve(true);
                    } else {
                        dndPromise.resolve(false);
                    }
                }
            }
        } else {
            dndPromise.reject("No DND Data Changed", "No DND Mode Changed");
        }
        // Cleared after every handled result so that a later result cannot reach a promise that
        // was already settled.
        dndPromise = null;
    }

    /**
     * Resolves with true or false from onActivityResult once the user comes back from the settings
     * screen.
     */
    @ReactMethod
    protected void showDNDSetting(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Opens the system screen where the user grants DND policy access. Its result reaches
            // onActivityResult, which resolves the promise; a new task would cancel it at once.
            dndPromise = promise;
            Intent dndSystemSettings = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            getCurrentActivity().startActivityForResult(dndSystemSettings, dndModeValue);
        }
    }

    /**
     * Filter ALL lets every notification through, which turns Do Not Disturb off. Without policy
     * access it does nothing and reports nothing.
     */
    @ReactMethod
    protected void changeInterruptionFiler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
            }
        }
    }

    /**
     * Reports whether policy access is granted, not the current filter; resolves false below API
     * 23 or when the manager is null.
     */
    @ReactMethod
    public void checkInterruptionFilter(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mNotificationManager != null) {
                boolean isEnabled = mNotificationManager.isNotificationPolicyAccessGranted();
                promise.resolve(isEnabled);
                return;
            }
        }
        promise.resolve(false);
    }

    @ReactMethod
    public void getNotificationChannelNames(Promise promise) {
        // Keys are Channel_0, Channel_1 and so on, in the order the system lists the channels. For
        // example, channels listed as "critical alert" then "high alert" give {Channel_0:
        // "critical alert", Channel_1: "high alert"}. Below API 26, or without an active bridge,
        // the map resolves empty.
        WritableMap channelNames = Arguments.createMap();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (this.getReactApplicationContext().hasActiveCatalystInstance()) {
                // Looks up the manager again instead of using the field, so this works even when
                // the no-arg constructor left the field null.
                NotificationManager manager = (NotificationManager) this.getReactApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                List<NotificationChannel> list = manager.getNotificationChannels();
                int i = 0;
                for (NotificationChannel notificationChannel : list) {
                    channelNames.putString("Channel_" + i, notificationChannel.getName().toString());
                    i++;
                }
            }
        }
        promise.resolve(channelNames);
    }

    @ReactMethod
    public void openNotificationChannelSetting(String channelID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Opens the system settings page for one of this app's channels, selected by
            // channelID. Below API 26 nothing happens.
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getReactApplicationContext().getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelID);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getCurrentActivity().startActivity(intent);
        }
    }

    @ReactMethod
    private void createNotificationChannel(String channelName, String channelID, Uri uri, String priority) {
        // A null uri falls back to the device's default notification sound.
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only the exact string "high" gives IMPORTANCE_HIGH. "low", any other value or casing
            // gives IMPORTANCE_DEFAULT, and a null priority throws.
            int importance = priority.equals("high") ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);

            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Every channel made here may sound during Do Not Disturb, with audio attributes
            // marked as notification sonification.
            channel.setBypassDnd(true);
            channel.setSound(uri, audioAttributes);
            // Register the channel with the system.
            mNotificationManager.createNotificationChannel(channel);
        }

    }


    /**
     * Sets filter ALL, the same effect as changeInterruptionFiler, which ends Do Not Disturb;
     * without policy access it silently does nothing.
     */
    @ReactMethod
    protected void changeInterruptionFilerOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
            }
        }
    }

    /**
     * Filter NONE silences all interruptions, the strictest Do Not Disturb level; without policy
     * access it silently does nothing.
     */
    @ReactMethod
    protected void changeInterruptionFilerOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
            }
        }
    }

    @ReactMethod
    protected void getInterruptionFiler(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int interruptionFilter = mNotificationManager.getCurrentInterruptionFilter();
            // True only for NONE, so the PRIORITY and ALARMS levels of Do Not Disturb report
            // false; below API 23 it also resolves false.
            boolean interruptionFilterEnabled = interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE;
            promise.resolve(interruptionFilterEnabled);
            return;
        }
        promise.resolve(false);
    }

    /**
     * Name under which React Native exposes this module to JavaScript.
     */
    @Override
    public String getName() {
        return "NotificationModel";
    }
}
