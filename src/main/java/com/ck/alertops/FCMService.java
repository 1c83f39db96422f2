/*
 * Turns Firebase data messages into alert notifications. The flat string payload is copied into a
 * Bundle and a JSON object, mapped with Gson to a PushNotification, and given its nested Message
 * and, when present, Sound objects. sendNotification chooses the channel, sound, vibration and
 * priority from those sound settings and the global zen_mode (Do Not Disturb) setting. It builds
 * custom collapsed and expanded views whose buttons each open MainActivity with their own action
 * and the notification object. For critical alerts with notification policy access it lifts the
 * ringer mode or notification volume, posts the notification, wakes the screen and schedules a
 * restore 30 seconds later on the main looper.
 */
package com.ck.alertops;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMService extends FirebaseMessagingService {

    /**
     * Shared across calls so request codes differ between PendingIntents. Two intents with the
     * same action and different request codes are kept as separate PendingIntents, so
     * FLAG_UPDATE_CURRENT does not replace one notification's extras with another's.
     */
    private final static Random random = new Random();

    /**
     * Extra key under which getPendingIntentAction attaches the whole PushNotification for
     * MainActivity to read.
     */
    public static final String NOTIFICATION_OBJECT = "notificationObject";
    // Notification View Intent Action Constants
    public final static String ACK = "Acknowledge";
    public final static String CLOSE = "Close";
    public final static String ASSIGN = "Assign";
    /**
     * Action for tapping the body of either view, which opens the alert detail.
     */
    public final static String ALERT_DETAIL = "Alert_Detail";

    /**
     * The three *_EVENT actions are set on the acknowledge, close and assign buttons of the
     * expanded view.
     */
    public final static String ACK_EVENT = "Acknowledge_Event";
    public final static String CLOSE_EVENT = "Close_Event";
    public final static String ASSIGN_EVENT = "Assign_Event";

    public static String TAG = "FCMService";
    /**
     * Android vibration pattern format: wait 500 ms, vibrate 1000 ms, then 1000 ms off. It is used
     * by both the builder and recreated channels.
     */
    public final static long[] vibrationPattern = {500, 1000, 1000};

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Holds every raw string value by key, so the nested "message" and "soundname" payloads
        // can be re-read and parsed after the loop.
        Bundle bundle = new Bundle();
        Map<String, String> data = remoteMessage.getData();

       JSONObject object = new JSONObject();

        // Set only when "soundname" looks like a JSON object, meaning its value contains "{". When
        // false, no Sound is parsed and sendNotification skips every sound-driven branch.
        boolean hasSoundName=false;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            bundle.putString(key, value);

            if(key.equals("soundname")) {
               if(value.contains("{")){
                   hasSoundName=true;
               }
            }

            try {
                    // "soundname" and "message" are nested JSON objects and are parsed separately
                    if(!key.equals("soundname") && !key.equals("message")) {
                        // All other keys go into the flat object with any quote characters removed
                        // from the key. For example, data {alertID:"42", message:"{...}"} yields
                        // {"alertID":"42"}.
                        object.put(key.replace("\"", ""), JSONObject.wrap(bundle.get(key)));
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        object.toString().substring(1,object.length()-1);

        // Deletes each backslash-quote pair from the serialized JSON before Gson reads it. For
        // example, a value a"b serializes as "a\"b" and becomes "ab".
        String notificationJson = object.toString().replaceAll("\\\\\"", "");

        Gson gson = new Gson();

        try {
            PushNotification notification = gson.fromJson(notificationJson, PushNotification.class);

            // The "message" value must hold a JSON object. If parsing throws JSONException, it is
            // caught below and no notification is posted.
            Message message = gson.fromJson(String.valueOf(new JSONObject(bundle.getString("message"))), Message.class);
            notification.setMessage(message);

            if(hasSoundName) {
                Sound sound = gson.fromJson(String.valueOf(new JSONObject(bundle.getString("soundname"))), Sound.class);
                notification.setSoundname(sound);
            }

            sendNotification(notification,hasSoundName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a parsed PushNotification and whether a Sound was parsed. It works out the channel and
     * sound, recreates the channel if needed, builds the views, may adjust audio for critical
     * alerts, then posts and wakes the screen.
     */
    public void sendNotification(PushNotification pushNotification,boolean hasSound) {
        int notificationPriority=4;
        String channelName = "";
        String channelID = "";
        // Starting value only. The sound branches, the "notification" channel override or the
        // empty-name fallback below replace it.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        // The global zen_mode setting is read as an integer. The code treats 0 as Do Not Disturb
        // off and any other value as on.
        String zenMode = android.provider.Settings.Global.getString(getContentResolver(),"zen_mode");

        if(hasSound) {
            // Channel ids encode the sound choice. With android_channel_id "7", a critical alert
            // gets "critical_7" and tone "siren" gets "siren_7". When Do Not Disturb is on, these
            // become "DND_critical_7" or "DND_siren_7".
            if (pushNotification.getSoundname().getCritical() == 1) {
                channelID = "critical_" + pushNotification.getAndroid_channel_id();
                channelName = "critical alert";
            } else {
                channelID = pushNotification.getTone() + "_" + pushNotification.getAndroid_channel_id();
                channelName = pushNotification.getTone() + " alert";
            }

            if (Integer.parseInt(zenMode) != 0) {
                channelID = "DND_" + channelID;
            }

            String filename = pushNotification.getSoundname().getName();

            // A name containing "file:" or "/" is used as a URI; any other name is looked up as a
            // bundled raw resource. A "file:" URI whose file is missing falls back to
            // raw/notification under the id tone + "_notification".
            if (filename.contains("file:") || filename.contains("/")) {
                soundUri = Uri.parse(pushNotification.getSoundname().getName());

                File file = new File(soundUri.getPath());

                if (filename.contains("file:") && !file.exists()) {
                    soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/notification");
                    channelID = pushNotification.getTone() + "_notification";
                }
            } else {
                soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + pushNotification.getSoundname().getName());
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                if (pushNotification.getSoundname().getCritical() == 1 || (pushNotification.getSoundname().getCritical() == 0 && Integer.parseInt(zenMode) == 0)) {
                    notificationPriority = 4;
                } else {
                    notificationPriority = NotificationCompat.PRIORITY_MAX;
                }
            } else {
                // Before API 25, a critical alert or any alert while Do Not Disturb is off gets
                // PRIORITY_MAX. A non-critical alert during Do Not Disturb gets PRIORITY_LOW.
                if (pushNotification.getSoundname().getCritical() == 1 || (pushNotification.getSoundname().getCritical() == 0 && Integer.parseInt(zenMode) == 0))
                    notificationPriority = NotificationCompat.PRIORITY_MAX;
                else
                    notificationPriority = NotificationCompat.PRIORITY_LOW;
            }
        } else {
            // Without sound settings the alert always goes out at maximum priority, and the
            // default vibration is set further down.
            notificationPriority = NotificationCompat.PRIORITY_MAX;
        }

        final NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(hasSound) {
            // Channel sound and vibration are fixed once a channel exists, so the helper deletes a
            // same-named channel whose sound or id differs and creates it again with the new
            // settings.
            recreateNotificationChannel(
                    notificationManager,
                    channelName,
                    channelID,
                    soundUri,
                    pushNotification.getSoundname().getCritical(),
                    pushNotification.getSoundname().isVibration()
            );
        }

        // On API 26+, an existing channel named "notification" overrides the chosen channel and
        // sound. If several match, the last one listed wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> listNotificationChannel = notificationManager.getNotificationChannels();
            if (listNotificationChannel.size() > 0) {
                for (NotificationChannel channel : listNotificationChannel) {
                    if (channel.getName().equals("notification")) {
                        channelName = "notification";
                        channelID = channel.getId();
                        soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/notification");
                    }
                }
            }
        }

        // True while channelName still holds its initial empty literal: no sound settings and no
        // "notification" channel. The alert then goes to "critical_notification" with the bundled
        // sound.
        if(channelName == ""){
            channelID = "critical_notification";
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/notification");
        }

        AudioManager audio = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Snapshots taken before any change. The restore at the end uses them, except where they
        // are re-read below.
        int originalMode = audio.getRingerMode();
        int originalVolume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int maxvolume = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        // Integer division, so a maximum of 7 gives a threshold of 3.
        int halfvolume = maxvolume/2;

        // The channel id chosen above decides which channel, and so which sound and importance,
        // applies on API 26+.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), channelID)
                  .setSmallIcon(R.mipmap.ic_launcher_rec)
                .setSound(soundUri)
                .setPriority(notificationPriority)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(getPendingIntentAction(ALERT_DETAIL, pushNotification));

        if(hasSound) {
            // The Sound's vibration flag controls vibration. Passing null turns vibration off for
            // this notification.
            if (pushNotification.getSoundname().isVibration()) {
                notificationBuilder.setVibrate(vibrationPattern);
            } else {
                notificationBuilder.setVibrate(null);
            }
        }else{
            notificationBuilder.setVibrate(vibrationPattern);
        }

        // Custom views are set on API 24+. The alert id must parse as a long, or parseLong throws
        // before anything is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RemoteViews notificationViewCollapsed;
            RemoteViews notificationView;

            if(hasSound) {
                // The acknowledge button is offered only when sound settings exist and the payload
                // allows it. Otherwise the plain layout is used.
                notificationView = getNotificationView(pushNotification.getMessage().getTitle(), pushNotification.getMessage().getBody(), Long.parseLong(pushNotification.getAlertID()), pushNotification.getAcknowledge_allowed(), pushNotification, hasSound);
            }else {
                notificationView = getNotificationView(pushNotification.getMessage().getTitle(), pushNotification.getMessage().getBody(), Long.parseLong(pushNotification.getAlertID()), false, pushNotification, hasSound);
            }

            notificationViewCollapsed = getCollapsedNotificationView(pushNotification);

            /* for Heads-up View */
            notificationBuilder.setCustomHeadsUpContentView(notificationViewCollapsed);
            /* for normal View */
            notificationBuilder.setCustomContentView(notificationViewCollapsed);
            /*For Expanded View */
            notificationBuilder.setCustomBigContentView(notificationView);
        }

        boolean ringermodeChanged = false;
        //RingermodeChange and volumeSet
        if(hasSound && pushNotification.getSoundname().getCritical() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With zen_mode 1, all interruptions are briefly allowed so the ringer mode can be
            // read. The 500 ms sleep gives the change time to apply and blocks the messaging
            // thread. The saved filter is then put back.
            if (Integer.parseInt(zenMode) == 1 && notificationManager.isNotificationPolicyAccessGranted()) {

                int savedInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }

                originalMode = audio.getRingerMode();

                notificationManager.setInterruptionFilter(savedInterruptionFilter);
            }


            // Ringer silent or vibrate with notification volume 0: with policy access, the ringer
            // is set to normal and the volume is re-read. Then, at or below half volume, it is
            // raised to 70% of max; with max 7, (int)(7 * 0.7F) = 4.
            if (((audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) && (originalVolume == 0))
                    ||  (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) && (originalVolume == 0)){
                if(notificationManager.isNotificationPolicyAccessGranted()) {
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    ringermodeChanged = true;
                    //volume
                    originalVolume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION );
                    //half volume
                    if(originalVolume<=halfvolume){
                        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION , (int) (maxvolume*0.7F), 0);
                    }
                }
            }else{
                // Any other ringer state: with policy access, only the volume is raised, using the
                // same rule, and the ringer mode is left alone.
                if(notificationManager.isNotificationPolicyAccessGranted()){
                    //check if original volume is less than half then
                    if(originalVolume<=halfvolume){
                        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION , (int) (maxvolume*0.7F), 0);
                    }
                    //if not do nothing
                }
                ringermodeChanged = false;
            }
        }
        // Every notification is posted as an alarm, which replaces the message category set on the
        // builder.
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_ALARM);
        String appName = getAppName(this.getApplicationContext());
        // notId must parse as an int. Posting again with the same id replaces the earlier
        // notification.
        notificationManager.notify(Integer.parseInt(pushNotification.getNotId()), notificationBuilder.build());
        wakeUpScreen(this.getApplicationContext(),appName);

        // Restoration runs on the main thread 30 seconds after posting, so this handler returns
        // at once. If the ringer mode was switched, only the ringer mode is set back. Otherwise
        // the volume is set back only when it was at or below half, which is when it was raised.
        if(hasSound && pushNotification.getSoundname().getCritical() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Copied into effectively final locals so the delayed lambdas can use them.
            // restoreVolume is the value read after any ringer change.
            final int restoreMode = originalMode;
            final int restoreVolume = originalVolume;
            if (ringermodeChanged) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if(notificationManager.isNotificationPolicyAccessGranted()){
                        audio.setRingerMode(restoreMode);
                    }
                }, 30000);
            } else {
                // Policy access and the half-volume test are checked now, when the restore is
                // scheduled, not when it runs.
                if(notificationManager.isNotificationPolicyAccessGranted()){
                    if(originalVolume<=halfvolume) {
                        new Handler(Looper.getMainLooper()).postDelayed(() ->
                                audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, restoreVolume, 0), 30000);
                    }
                }
            }
        }
    }

    /**
     * A labelRes of 0 means the label is not a string resource, so the raw nonLocalizedLabel is
     * used instead. The name is used to build wake lock tags.
     */
    public static String getAppName(Context mContext) {
        ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : mContext.getString(stringId);
    }

    /**
     * Acts only on API 23+ and only while the device is not interactive. The bright screen lock
     * with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and ON_AFTER_RELEASE keeps it
     * on briefly after the immediate release. A partial CPU lock is then acquired and released the
     * same way. Tags look like "AppName:FCMService:WakeupLock".
     */
    public static void wakeUpScreen(Context mContext, String appName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

            boolean isScreenOn = powerManager.isInteractive();
            if (!isScreenOn) {
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, appName + ":" + TAG + ":WakeupLock");
                wakeLock.acquire(10000);
                wakeLock.release();

                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, appName + ":" + TAG + ":WakeupCpuLock");
                wakeLock.acquire(10000);
                wakeLock.release();
            }
        }
    }

    /**
     * The collapsed view shows the top-level notification title with the message body. Tapping it
     * opens the alert detail.
     */
    private RemoteViews getCollapsedNotificationView(PushNotification pushNotification) {
        String packageName = this.getApplicationContext().getPackageName();
        RemoteViews notificationView = new RemoteViews(packageName, R.layout.notification_collapsed_layout);
        notificationView.setTextViewText(R.id.notification_title, pushNotification.getTitle());
        notificationView.setTextViewText(R.id.notification_text, pushNotification.getMessage().getBody());
        notificationView.setOnClickPendingIntent(R.id.view_notification, getPendingIntentAction(ALERT_DETAIL, pushNotification));
        return notificationView;
    }

    /**
     * Expanded notification view with acknowledge, close and assign buttons
     */
    private RemoteViews getNotificationView(String title, String body, long alertId, boolean acknowledgeAllowed, PushNotification notificationObj,boolean hasSound) {
        String packageName = this.getApplicationContext().getPackageName();
        int layoutId;
        if (acknowledgeAllowed) {
            layoutId = R.layout.notification_layout_acknowledge;
        } else {
            layoutId = R.layout.notification_layout;
        }

        RemoteViews notificationView = new RemoteViews(packageName, layoutId);
        notificationView.setTextViewText(R.id.notification_title, title);

        notificationView.setTextViewText(R.id.notification_text, String.valueOf(alertId));
        notificationView.setTextViewText(R.id.notification_text2, body);

       if(hasSound) {
           String priority = notificationObj.getPriority();
           notificationView.setTextViewText(R.id.notification_critical, priority);

           if (priority.equalsIgnoreCase("High") || priority.equalsIgnoreCase("Critical")) {
               notificationView.setImageViewResource(R.id.notificationImage, R.drawable.ic_network);
           } else if (priority.equalsIgnoreCase("Low")) {
               notificationView.setImageViewResource(R.id.notificationImage, R.drawable.ic_low);
           } else if (priority.equalsIgnoreCase("Medium")) {
               notificationView.setImageViewResource(R.id.notificationImage, R.drawable.ic_medium);
           }
       }

        notificationView.setOnClickPendingIntent(R.id.view_notification, getPendingIntentAction(ALERT_DETAIL, notificationObj));
        // Acknowledge on Action Allowed Condition
        if (acknowledgeAllowed) {

            notificationView.setOnClickPendingIntent(R.id.notificationAcknowledge, getPendingIntentAction(ACK_EVENT, notificationObj));
        }

        // Close action
        notificationView.setOnClickPendingIntent(R.id.notificationDecline, getPendingIntentAction(CLOSE_EVENT, notificationObj));

        // Assign action
        notificationView.setOnClickPendingIntent(R.id.notificationAssign, getPendingIntentAction(ASSIGN_EVENT, notificationObj));
        return notificationView;
    }

    /**
     * Get sound uri: a raw resource, a content uri resolved to a file, or the default notification sound
     */
    private Uri getSoundUri(String name) {
        Uri soundUri = null;

        Context context = getApplicationContext();
        if (null == name || "default".equalsIgnoreCase(name)) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else if (name.contains("://")) {
            soundUri = getPath(name);
        } else {
            int resId;
            if (context.getResources().getIdentifier(name, "raw", context.getPackageName()) != 0) {
                resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            } else
                resId = context.getResources().getIdentifier(name.substring(0, name.lastIndexOf('.')),
                        "raw", context.getPackageName());

            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
        }

        return soundUri;
    }

    /**
     * Queries the content URI for the media DATA column. A file URI is returned early when the
     * first row exists and its file exists; otherwise a file URI is built from whatever path was
     * read.
     */
    public Uri getPath(String filePath) {
        String[] projection = {MediaStore.Audio.Media.DATA};
        Cursor cursor = getApplicationContext().getContentResolver().query(Uri.parse(filePath), projection,
                null, null, null);

        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
                cursor.close();

                File file = new File(path);

                if (file.exists()) {
                    return Uri.fromFile(file);
                }
            }
        }

        return Uri.fromFile(new File(path));
    }

    /**
     * Every action opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and carries the full
     * PushNotification. The action string tells the activity which button was pressed.
     */
    private PendingIntent getPendingIntentAction(String action, PushNotification item) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NOTIFICATION_OBJECT, item);
        return PendingIntent.getActivity(getApplicationContext(), randomRequestCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private int randomRequestCode() {
        // Request codes fall in 0..54324.
        return random.nextInt(54325);
    }

    /**
     * Looks for channels whose display name equals name. needCreating becomes true only after such
     * a channel is deleted because its sound or id differs. When needCreating stays false, the
     * method returns without creating anything.
     */
    private void recreateNotificationChannel(
            NotificationManager notificationManager,
            String name,
            String id,
            Uri soundURI,
            long isCritical,
            boolean vibrate) {

        String zenMode = android.provider.Settings.Global.getString(getContentResolver(),"zen_mode");

        boolean needCreating = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> listNotificationChannel = notificationManager.getNotificationChannels();
            if (listNotificationChannel.size() > 0) {
                for (NotificationChannel channel : listNotificationChannel) {
                    if (channel.getName().equals(name)) {
                        // If the sound and the id of the channel are the same, then do not do anything
                        if (channel.getSound().compareTo(soundURI) == 0 && (channel.getId().equalsIgnoreCase(id))) {
                            // Do nothing
                        } else {
                            // We delete the channel to recreate it and apply the new sound and/or vibration pattern
                            notificationManager.deleteNotificationChannel(channel.getId());
                            needCreating = true;

                        }
                    }
                }
            }
        }

        if (!needCreating)
            return;

        // Non-critical alerts drop to low importance while Do Not Disturb is on.
        int priority=0;
        // From API 25 on, importance follows the same critical and Do Not Disturb rule as
        // sendNotification. Below that, both branches give IMPORTANCE_LOW.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (isCritical == 1 || (isCritical == 0 && Integer.parseInt(zenMode) == 0)) {
                priority = NotificationManager.IMPORTANCE_HIGH;
            } else {
                priority = NotificationManager.IMPORTANCE_LOW;
            }
        } else {
            if (isCritical == 1 || (isCritical == 0 && Integer.parseInt(zenMode) == 0))
                priority = NotificationManager.IMPORTANCE_LOW;
            else
                priority = NotificationManager.IMPORTANCE_LOW;
        }

        NotificationChannel channel = new NotificationChannel(id, name, priority);

        // The sound is tagged as notification-usage sonification, so it plays through the
        // notification audio path.
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);

        AudioAttributes audioAttributes = builder.build();

        // A null pattern creates the channel without a vibration pattern.
        if (vibrate) {
            channel.setVibrationPattern(vibrationPattern);
        } else {
            channel.setVibrationPattern(null);
        }

        // Marks the channel as one that should sound through Do Not Disturb.
        channel.setBypassDnd(true);

        // Apply new sound settings to the channel
        channel.setSound(soundURI, audioAttributes);
        notificationManager.createNotificationChannel(channel);
    }
}
