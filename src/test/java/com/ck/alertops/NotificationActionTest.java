/*
 * Checks how MainActivity turns notification intents into JS events. Before each case the app is
 * launched, the default message delivered and the notification's content intent kept. Each case
 * replays that intent, or a copy with another action, and waits for the event, whose recorded
 * payload is the alert id 53788.
 */
package com.ck.alertops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {

    private NotificationManager manager;
    private ActivityController<MainActivity> app;
    private Intent contentIntent;

    @Before
    public void postNotification() {
        manager = TestApp.notificationManager();
        app = TestApp.launch();
        TestApp.deliver();
        // The inner shadowOf is the notification manager's, the outer one the PendingIntent's,
        // which exposes the wrapped Intent.
        contentIntent = shadowOf(shadowOf(manager).getNotification(218057).contentIntent).getSavedIntent();
    }

    @Test
    public void notificationTapEmitsAlertDetailAndCancelsTheNotification() throws Exception {
        app.newIntent(contentIntent);

        // Events arrive from another thread, so await polls; the tap also cancels notification
        // 218057.
        assertEquals(List.of("53788"), TestApp.await("ALERT_DETAIL", 2000));
        assertNull(shadowOf(manager).getNotification(218057));
    }

    @Test
    public void buttonActionEmitsItsEventWithTheWholeNotification() throws Exception {
        PushNotification sent = contentIntent.getParcelableExtra(FCMService.NOTIFICATION_OBJECT);
        assertEquals("Disk full on db-1", sent.getMessage().getTitle());
        assertTrue(sent.getSoundname().isVibration());

        app.newIntent(new Intent(contentIntent).setAction(FCMService.ASSIGN_EVENT));
        assertEquals(List.of("53788"), TestApp.await("ASSIGN_EVENT", 2000));
    }

    @Test
    public void coldStartEmitsTheEventAfterItsDelay() throws Exception {
        // Destroying the running activity and building a new one with the intent stands for a cold
        // start from the notification.
        app.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class, new Intent(contentIntent).setAction(FCMService.ACK_EVENT)).setup();

        // No event in the first 2.5 seconds but one within the next 4, so the delay falls between
        // those bounds.
        assertTrue(TestApp.await("ACK_EVENT", 2500).isEmpty());
        assertEquals(List.of("53788"), TestApp.await("ACK_EVENT", 4000));
    }

    @Test
    public void closeBroadcastIsRelayedThroughTheReceiver() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FCMService.CLOSE)
                .putExtra(FCMService.NOTIFICATION_OBJECT, (PushNotification) contentIntent.getParcelableExtra(FCMService.NOTIFICATION_OBJECT)));

        assertEquals(List.of("53788"), TestApp.await("CLOSE_EVENT", 2000));
    }

    @Test
    public void intentWithoutNotificationObjectEmitsNothing() throws Exception {
        // The action alone is not enough: without the notification object nothing is emitted
        // within 500 ms.
        app.newIntent(new Intent(FCMService.ALERT_DETAIL));

        assertTrue(TestApp.await("ALERT_DETAIL", 500).isEmpty());
    }
}
