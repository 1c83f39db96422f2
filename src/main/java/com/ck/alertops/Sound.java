/*
 * Holds a push message's sound settings, filled by Gson from the annotated fields and passed
 * between components as a Parcelable. The tests pair critical 1 with the critical_1 channel and
 * acknowledge layout. They pair critical 0 with the tone's channel, or the Do Not Disturb channel
 * when that mode is on.
 */
package com.ck.alertops;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The sound of a push message, parsed from its "soundname" JSON object: a raw resource name or a
 * file uri, whether the alert is critical (1) and whether it vibrates.
 */
public class Sound implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Kept as an int because the JSON sends 0 or 1; any other number is stored unchanged.
     */
    @SerializedName("critical")
    @Expose
    private int critical;

    @SerializedName("vibration")
    @Expose
    private boolean vibration;

    public Sound() {
    }

    public String getName() {
        return name;
    }

    public int getCritical() {
        return critical;
    }

    public boolean isVibration() {
        return vibration;
    }

    /**
     * Mirrors writeToParcel field for field: name, then critical as an int, then vibration as one
     * byte, where any non-zero byte reads back as true.
     */
    protected Sound(Parcel in) {
        name = in.readString();
        critical = in.readInt();
        vibration = in.readByte() != 0;
    }

    public static final Creator<Sound> CREATOR = new Creator<Sound>() {
        @Override
        public Sound createFromParcel(Parcel in) {
            return new Sound(in);
        }

        @Override
        public Sound[] newArray(int size) {
            return new Sound[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(critical);
        // vibration travels as byte 1 or 0, which the Parcel constructor turns back into a
        // boolean.
        dest.writeByte((byte) (vibration ? 1 : 0));
    }

    /**
     * Compares the same three values that hashCode hashes, for PushNotification.hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sound)) return false;
        Sound that = (Sound) o;
        return critical == that.critical && vibration == that.vibration && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, critical, vibration);
    }
}
