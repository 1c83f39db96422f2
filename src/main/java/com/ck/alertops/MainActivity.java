/*
 * Hosts the React root component and turns notification-action intents into JavaScript device
 * events. onCreate picks a light or dark theme from the system night mode, then shows the splash
 * screen before the React host starts. handleIntent runs on both the launch intent and later
 * intents. It cancels the tapped notification and queues an event on a shared daemon timer, with a
 * delay chosen from the static appMode that the lifecycle callbacks keep current. onResume reports
 * notification-policy access as DND_MODE.
 */
package com.ck.alertops;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {
    /**
     * Static, so it outlives activity instances; "resume" or "pause" means events go out at once,
     * any other value means a 4000 ms wait. It starts as "kill", so a cold launch from a
     * notification waits.
     */
    private static String appMode = "kill";
    /** One timer thread delivers the events of every notification tap. */
    private static final Timer eventTimer = new Timer(true);
    Map<String, String> oldParams = new HashMap<String, String>();
    Map<String, String> newParams = new HashMap<String, String>();

    @Override
    protected String getMainComponentName() {
        return "AlertOps";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only an explicit night-yes mode gives the dark theme; undefined or no-night modes fall
        // to light.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            setTheme(R.style.AppTheme_Light);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }
        SplashScreen.show(this);
        // The theme must be set before super.onCreate so the first views inflate with it.
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {

            handleIntent(getIntent());

        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new Configuration travels as a Parcelable extra of an app-wide broadcast.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        this.sendBroadcast(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    // Events are delayed when the app was not running, so React has time to start.
    void handleIntent(Intent intent) {
        final PushNotification notObj = intent.getParcelableExtra("notificationObject");
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Intents without both a notification object and an action are ignored entirely.
        if (notObj != null && intent.getAction() != null) {

            if (notificationManager != null) {
                // The notification id is held as a string; a non-numeric id makes parseInt throw
                // before any event is queued.
                notificationManager.cancel(Integer.parseInt(notObj.getNotId()));
            }

            // An unmatched action still cancels the notification but queues nothing. For example,
            // Assign_Event while paused fires ASSIGN_EVENT with the alert ID after 0 ms, but after
            // a cold start it fires after 4000 ms.
            switch (intent.getAction()) {
                case "Acknowledge_Event":
                    eventTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The React context is read when the task runs, not when it is queued,
                            // so a delayed task can reach a context created during the wait. If
                            // there is still none, the event is dropped.
                            sendEvent(getReactInstanceManager().getCurrentReactContext(), "ACK_EVENT", notObj.getAlertID());
                        }
                    }, appMode.equals("resume") || appMode.equals("pause") ? 0 : 4000);

                    break;
                case "Assign_Event":

                    eventTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sendEvent(getReactInstanceManager().getCurrentReactContext(), "ASSIGN_EVENT", notObj.getAlertID());
                        }
                    }, appMode.equals("resume") || appMode.equals("pause") ? 0 : 4000);

                    break;
                case "Alert_Detail":

                    eventTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sendEvent(getReactInstanceManager().getCurrentReactContext(), "ALERT_DETAIL", notObj.getAlertID());
                        }
                    }, appMode.equals("resume") || appMode.equals("pause") ? 0 : 4000);

                    break;
                case "Close_Event":

                    eventTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sendEvent(getReactInstanceManager().getCurrentReactContext(), "CLOSE_EVENT", notObj.getAlertID());
                        }
                    }, appMode.equals("resume") || appMode.equals("pause") ? 0 : 4000);

                    break;
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set before the DND check so taps arriving while the activity is in front are delivered
        // without delay.
        appMode = "resume";
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        WritableMap params = Arguments.createMap();

        // Policy access can only be queried on API 23+, so older devices get no DND_MODE event.
        // The flag is sent as the string "true" or "false".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.putString("DND_MODE", String.valueOf(notificationManager.isNotificationPolicyAccessGranted()));
            sendEvent(getReactInstanceManager().getCurrentReactContext(), "DND_MODE", params);
        }

    }

    /**
     * Records each channel id with its sound URI string, or "" when there is no sound or no
     * encoded scheme-specific part. Existing keys are overwritten, and below API 26 the map is
     * left unchanged.
     */
    protected void checkSound(Map<String, String> oldChannels) {
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();

            for (NotificationChannel notCh : channels) {
                oldChannels.put(notCh.getId(), notCh.getSound() == null || notCh.getSound().getEncodedSchemeSpecificPart() == null ? "" : notCh.getSound().toString());
            }
        }
    }

    /**
     * Content URIs use the resolver's display name. Otherwise, or if none is found, the text after
     * the last '/' is used, e.g. /docs/report.pdf gives report.pdf.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused still counts as running, so events are not delayed.
        appMode = "pause";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any teardown path resets the mode, so the next tap waits for React to start.
        appMode = "kill";
    }

    @Override
    public void finish() {
        super.finish();
        appMode = "kill";
    }

    @Override
    public void finishAndRemoveTask() {
        super.finishAndRemoveTask();
        appMode = "kill";
    }

    /**
     * A null context makes this a silent no-op, which avoids failing while React is not yet
     * running.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, Object params) {
        if (reactContext != null) {

            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);

        }
    }
}
