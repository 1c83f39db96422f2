/*
 * Wraps a list of PushNotification objects so the whole list travels as one Parcelable.
 * writeToParcel writes it as a typed list, and the Parcel constructor rebuilds it with
 * PushNotification.CREATOR. A null list is written as null and read back as null.
 */
package com.ck.alertops;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PushNotificationBundle implements Parcelable {

    /**
     * The getter and setter share this list by reference.
     */
    ArrayList <PushNotification> Bundle;

    public ArrayList<PushNotification> getBundle() {
        return Bundle;
    }

    public void setBundle(ArrayList<PushNotification> bundle) {
        Bundle = bundle;
    }

    protected PushNotificationBundle(Parcel in) {
        this.Bundle = in.createTypedArrayList(PushNotification.CREATOR);
    }

    public static final Creator<PushNotificationBundle> CREATOR = new Creator<PushNotificationBundle>() {
        @Override
        public PushNotificationBundle createFromParcel(Parcel in) {
            return new PushNotificationBundle(in);
        }

        @Override
        public PushNotificationBundle[] newArray(int size) {
            return new PushNotificationBundle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(Bundle);
    }
}
