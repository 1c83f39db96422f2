/*
 * Drives FCMService with TestApp.deliver and checks the notification it posts, the channels it
 * creates and what it does to the device. Each case starts from a launched app with Do Not Disturb
 * off and the default critical message, overriding only the keys under test. posted() looks the
 * notification up by 218057, the notId of the defaults.
 */
package com.ck.alertops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    /**
     * The bundled raw sound's uri, which the fallback case expects on the tone channel.
     */
    private static final Uri RAW_SOUND = Uri.parse("android.resource://com.ck.alertops/raw/notification");
    private NotificationManager manager;

    @Before
    public void startApp() {
        manager = TestApp.notificationManager();
        TestApp.launch();
    }

    private Notification posted() {
        return shadowOf(manager).getNotification(218057);
    }

    @Test
    public void criticalMessagePostsOnItsOwnChannelWithTheAcknowledgeLayout() {
        TestApp.deliver();

        Notification notification = posted();
        assertEquals(1, shadowOf(manager).size());
        // With the defaults the notification posts on critical_1, named like the default critical
        // channel, while critical_notification is expected to be gone.
        assertEquals("critical_1", notification.getChannelId());
        assertNull(manager.getNotificationChannel("critical_notification"));
        assertEquals("critical alert", manager.getNotificationChannel("critical_1").getName());
        assertEquals(R.layout.notification_layout_acknowledge, notification.bigContentView.getLayoutId());
        assertEquals(R.layout.notification_collapsed_layout, notification.contentView.getLayoutId());
        assertEquals(Notification.CATEGORY_ALARM, notification.category);

        // The content intent is a PendingIntent whose shadow keeps the wrapped Intent: it opens
        // MainActivity with ALERT_DETAIL and the whole notification parcelled as an extra.
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(FCMService.ALERT_DETAIL, content.getAction());
        PushNotification sent = content.getParcelableExtra(FCMService.NOTIFICATION_OBJECT);
        assertEquals("53788", sent.getAlertID());
        assertEquals("/var is 98% full", sent.getMessage().getBody());
        assertEquals(1, sent.getSoundname().getCritical());
    }

    @Test
    public void messageThatIsNotJsonPostsNothingAndTheServiceGoesOn() {
        // A message value that is not JSON must post nothing without throwing, and a normal
        // delivery right after still posts.
        TestApp.deliver("message", "Disk full");
        assertEquals(0, shadowOf(manager).size());

        TestApp.deliver();
        assertNotNull(posted());
    }

    @Test
    public void messageWithoutSoundObjectUsesTheCriticalDefaultChannelAndPlainLayout() {
        // A plain string replaces the sound object, so there is no critical flag to read.
        TestApp.deliver("soundname", "notification");

        assertEquals("critical_notification", posted().getChannelId());
        assertEquals(R.layout.notification_layout, posted().bigContentView.getLayoutId());
        PushNotification sent = shadowOf(posted().contentIntent).getSavedIntent().getParcelableExtra(FCMService.NOTIFICATION_OBJECT);
        // Finding the unparcelled notification in a HashSet checks that hashCode and equals agree
        // even with the sound object absent.
        assertTrue(new HashSet<>(List.of(sent)).contains(sent));
    }

    @Test
    public void nonCriticalAlertDuringDndGetsTheDndChannelAndLowerPriority() {
        // zen_mode 1 in global settings means Do Not Disturb is on; launch() in @Before had set it
        // to 0.
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "zen_mode", "1");
        TestApp.deliver("tone", "low", "soundname", "{\"name\":\"notification\",\"critical\":0,\"vibration\":false}");

        assertEquals("DND_low_1", posted().getChannelId());
        // The channel has low importance while the notification itself still asks for the maximum
        // priority.
        assertEquals(Notification.PRIORITY_MAX, posted().priority);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("DND_low_1").getImportance());
        assertNull(manager.getNotificationChannel("low_notification"));
    }

    @Test
    public void missingSoundFileFallsBackToTheRawSoundOnTheToneChannel() {
        // A file uri that does not exist, with critical 0 and the default tone high.
        TestApp.deliver("soundname", "{\"name\":\"file:///sdcard/missing.mp3\",\"critical\":0,\"vibration\":true}");

        assertEquals("high_notification", posted().getChannelId());
        assertEquals(RAW_SOUND, manager.getNotificationChannel("high_notification").getSound());
    }

    @Test
    public void criticalAlertWithPolicyAccessRaisesTheSilencedRingerAndVolume() {
        shadowOf(manager).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

        TestApp.deliver();

        assertNotNull(posted());
        // The volume rises to 70% of the maximum, truncated: a maximum of 7 gives (int) 4.9 = 4.
        assertEquals((int) (max * 0.7F), audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Once 30 seconds of main looper time pass, the ringer is back to silent, so the raise is
        // undone by a delayed task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }
}
