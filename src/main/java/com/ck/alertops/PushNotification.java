/*
 * Holds one alert push payload. Gson annotations map it to JSON keys, and as a Parcelable it
 * travels inside intents from NotificationReceiver and inside PushNotificationBundle. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or reordering
 * a field means changing both. The acknowledge flag is stored as a string and exposed only as a
 * boolean, and equals and hashCode use that boolean rather than the raw string.
 */
package com.ck.alertops;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PushNotification implements Parcelable {

    @SerializedName("AlertID")
    @Expose
    private String AlertID = "0";

    @SerializedName("messageId")
    @Expose
    private String messageId = "218057";

    @SerializedName("forceStart")
    @Expose
    private String forceStart = "0";

    @SerializedName("notId")
    @Expose
    private String notId = "218057";

    @SerializedName("android_channel_id")
    @Expose
    private String android_channel_id = "1";

    @SerializedName("priority")
    @Expose
    private String priority = "critical";

    @SerializedName("tone")
    @Expose
    private String tone = "high";

    @SerializedName("topic")
    @Expose
    private String topic = "Alert ID: 53788 test iOS Push Notification";

    @SerializedName("title")
    @Expose
    private String title = "test iOS Push Notification";

    /**
     * Only the exact string "1" means allowed; "0", "true" and every other value read as false.
     */
    @SerializedName("acknowledge_allowed")
    @Expose
    private String acknowledge_allowed = "0";

    /**
     * Nested objects are written and read as Parcelables after the ten strings; writeParcelable
     * and readParcelable carry a null through as null.
     */
    @SerializedName("message")
    @Expose
    private Message message;

    @SerializedName("soundname")
    @Expose
    private Sound soundname;

    public PushNotification() {
    }

    public String getAlertID() {
        return AlertID;
    }

    public void setAlertID(String alertID) {
        AlertID = alertID;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getForceStart() {
        return forceStart;
    }

    public void setForceStart(String forceStart) {
        this.forceStart = forceStart;
    }

    public String getNotId() {
        return notId;
    }

    public void setNotId(String notId) {
        this.notId = notId;
    }

    public String getAndroid_channel_id() {
        return android_channel_id;
    }

    public void setAndroid_channel_id(String android_channel_id) {
        this.android_channel_id = android_channel_id;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gives the same result as isAcknowledge_allowed.
     */
    public boolean getAcknowledge_allowed() {
        return acknowledge_allowed.equals("1");
    }

    public void setAcknowledge_allowed(int acknowledge_allowed) {

    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Sound getSoundname() {
        return soundname;
    }

    public void setSoundname(Sound soundname) {
        this.soundname = soundname;
    }

    /**
     * Reads the ten strings, then message and soundname, in the order writeToParcel writes them.
     * Each nested type's class loader is passed so its CREATOR can be found.
     */
    protected PushNotification(Parcel in) {
        AlertID = in.readString();
        messageId = in.readString();
        forceStart = in.readString();
        notId = in.readString();
        android_channel_id = in.readString();
        priority = in.readString();
        tone = in.readString();
        topic = in.readString();
        title = in.readString();
        acknowledge_allowed = in.readString();
        message = in.readParcelable(Message.class.getClassLoader());
        soundname = in.readParcelable(Sound.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild objects and arrays from a Parcel, including the typed list
     * that PushNotificationBundle reads.
     */
    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout, and the Parcel constructor must mirror it field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AlertID);
        dest.writeString(messageId);
        dest.writeString(forceStart);
        dest.writeString(notId);
        dest.writeString(android_channel_id);
        dest.writeString(priority);
        dest.writeString(tone);
        dest.writeString(topic);
        dest.writeString(title);
        dest.writeString(acknowledge_allowed);
        dest.writeParcelable(message, flags);
        dest.writeParcelable(soundname, flags);
    }

    public boolean isAcknowledge_allowed() {
        return acknowledge_allowed.equals("1");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushNotification)) return false;
        PushNotification that = (PushNotification) o;
        // Raw acknowledge strings such as "0" and "2" both read false, so two payloads that differ
        // only there are equal. hashCode hashes the same boolean, which keeps equal objects
        // hashing alike.
        return !(!Objects.equals(getAlertID(), that.getAlertID())
                || !Objects.equals(getMessageId(), that.getMessageId())
                || !Objects.equals(getForceStart(), that.getForceStart())
                || !Objects.equals(getNotId(), that.getNotId())
                || isAcknowledge_allowed() != that.isAcknowledge_allowed()
                || !Objects.equals(getAndroid_channel_id(), that.getAndroid_channel_id())
                || !Objects.equals(getPriority(), that.getPriority())
                || !Objects.equals(getTone(), that.getTone())
                || !Objects.equals(getTopic(), that.getTopic())
                || !Objects.equals(getTitle(), that.getTitle())
                || !Objects.equals(getMessage(), that.getMessage())
                || !Objects.equals(soundname, that.soundname));
    }

    @Override
    public int hashCode() {
        // The sound hashes its name, critical flag and vibration, the values Sound.equals
        // compares, so equal objects hash alike. A message without a sound hashes it as null.
        return Objects.hash(
                getAlertID(),
                getMessageId(),
                getForceStart(),
                getNotId(),
                getAndroid_channel_id(),
                getPriority(),
                getTone(),
                getTopic(),
                getTitle(),
                isAcknowledge_allowed(),
                getMessage(),
                soundname
        );
    }

}
