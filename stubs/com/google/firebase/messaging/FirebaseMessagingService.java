// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (it needs Google Play services
// and Google's servers; see README): a started service whose intent extras are one data message,
// handed to onMessageReceived as the push service delivers it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Nothing here calls it; Firebase calls it when a new token is made.
     */
    public void onNewToken(String token) {
    }
}
