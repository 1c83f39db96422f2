/*
 * Checks NotificationModel and ToastModule on a launched app. It covers the default channels, when
 * existing channels are kept or reset, and the Do Not Disturb filter with its policy access gate.
 * It also covers the settings screens, channel names, the Firebase token sent to JS, and what
 * resume and a ui mode change emit. The shared promise appends each resolve value or reject code
 * to results, so a sequence of calls can be checked in order.
 */
package com.ck.alertops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationModelTest {

    private Context context;
    private NotificationManager manager;

    private final List<Object> results = new ArrayList<>();
    private final Promise promise = new Promise() {
        public void resolve(Object value) {
            results.add(value);
        }

        public void reject(String code, String message) {
            results.add(code);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = TestApp.notificationManager();
    }

    /**
     * Launching the app is what creates the channels and the React context, so channel checks come
     * after this call.
     */
    private NotificationModel startModel() {
        TestApp.launch();
        return TestApp.reactContext().getNativeModule(NotificationModel.class);
    }

    @Test
    public void defaultChannelsSoundTheRawSoundThroughDnd() {
        startModel();

        NotificationChannel critical = manager.getNotificationChannel("critical_notification");
        assertEquals("critical alert", critical.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, critical.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("high_notification").getImportance());
        NotificationChannel low = manager.getNotificationChannel("low_notification");
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, low.getImportance());
        // The bundled raw sound, addressed by package and resource name.
        assertEquals(Uri.parse("android.resource://com.ck.alertops/raw/notification"), low.getSound());
        assertTrue(low.canBypassDnd());
    }

    @Test
    public void moreThanThreeChannelsAreReset() {
        // Four leftover channels exceed three, so launch removes them all and recreates only the
        // defaults, leaving exactly three.
        for (int i = 0; i < 4; i++) {
            manager.createNotificationChannel(new NotificationChannel("old_" + i, "old", NotificationManager.IMPORTANCE_LOW));
        }
        startModel();

        assertEquals(3, manager.getNotificationChannels().size());
        assertNull(manager.getNotificationChannel("old_0"));
    }

    @Test
    public void oneToThreeChannelsAreKept() {
        manager.createNotificationChannel(new NotificationChannel("old", "old", NotificationManager.IMPORTANCE_LOW));
        startModel();

        // One existing channel is left alone and no defaults are added: the count stays 1, whereas
        // zero channels yield three as in AppStartTest.
        assertEquals(1, manager.getNotificationChannels().size());
    }

    @Test
    public void dndFilterChangesOnlyWithPolicyAccess() {
        NotificationModel model = startModel();
        // Without policy access the check resolves false and turning the filter on changes
        // nothing.
        model.checkInterruptionFilter(promise);
        model.changeInterruptionFilerOn();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, manager.getCurrentInterruptionFilter());

        shadowOf(manager).setNotificationPolicyAccessGranted(true);
        model.checkInterruptionFilter(promise);
        model.changeInterruptionFilerOn();
        // With access, on means INTERRUPTION_FILTER_NONE, and getInterruptionFiler then resolves
        // true.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, manager.getCurrentInterruptionFilter());
        model.getInterruptionFiler(promise);
        model.changeInterruptionFilerOff();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, manager.getCurrentInterruptionFilter());
        manager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        // PRIORITY is not reported as on: this call resolves false, and changeInterruptionFiler
        // then moves the filter to ALL.
        model.getInterruptionFiler(promise);
        model.changeInterruptionFiler();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, manager.getCurrentInterruptionFilter());
        // In call order: check without access, check with access, get under NONE, get under
        // PRIORITY.
        assertEquals(List.of(false, true, true, false), results);
    }

    @Test
    public void settingsScreensOpenFromTheCurrentActivityAndDndAccessIsReturned() {
        NotificationModel model = startModel();
        Activity activity = TestApp.reactContext().getCurrentActivity();

        // Opens the policy access screen for a result; access is granted while it is open, and the
        // result comes back cancelled.
        model.showDNDSetting(promise);
        ShadowActivity.IntentForResult dndSettings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, dndSettings.intent.getAction());
        shadowOf(manager).setNotificationPolicyAccessGranted(true);
        shadowOf(activity).receiveResult(dndSettings.intent, Activity.RESULT_CANCELED, null);
        // The same result is also dispatched to the React context with request code 1. results
        // holds a single true, so the promise settles once however many dispatches reach the
        // module.
        TestApp.reactContext().onActivityResult(activity, 1, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(true), results);

        model.openNotificationChannelSetting("critical_notification");
        Intent channelSettings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channelSettings.getAction());
        assertEquals("com.ck.alertops", channelSettings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals("critical_notification", channelSettings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void channelNamesAreListedByPosition() {
        startModel().getNotificationChannelNames(promise);

        WritableMap names = (WritableMap) results.get(0);
        // Compared as sets, since the test does not fix which channel lands at which index.
        assertEquals(Set.of("critical alert", "high alert", "low alert"),
                Set.of(names.getString("Channel_0"), names.getString("Channel_1"), names.getString("Channel_2")));
    }

    @Test
    public void firebaseTokenReachesJs() {
        NotificationModel model = startModel();
        // Idling first lets the token sent during startup arrive; the explicit call sends it
        // again, so two equal tokens are expected.
        shadowOf(Looper.getMainLooper()).idle();
        model.initializeFirebaseToken();
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> tokens = TestApp.received("messaging_token_refreshed");
        assertEquals(2, tokens.size());
        assertEquals(tokens.get(0), tokens.get(1));
    }

    @Test
    public void resumeEmitsDndModeAndUiModeChangeIsBroadcast() {
        ActivityController<MainActivity> app = TestApp.launch();
        // Launching resumes the activity, which emits DND_MODE as the string false because
        // launch() turned Do Not Disturb off.
        assertEquals("false", ((WritableMap) TestApp.received("DND_MODE").get(0)).getString("DND_MODE"));

        Configuration night = new Configuration(context.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // A night ui mode change is expected to go out as an onConfigurationChanged broadcast
        // carrying the new configuration under newConfig.
        app.configurationChange(night);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent changed = broadcasts.get(broadcasts.size() - 1);
        assertEquals("onConfigurationChanged", changed.getAction());
        assertEquals(night.uiMode, ((Configuration) changed.getParcelableExtra("newConfig")).uiMode);
    }

    @Test
    public void showToastShowsTheTextShortly() {
        TestApp.launch();
        TestApp.reactContext().getNativeModule(ToastModule.class).showToast("Saved");

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
