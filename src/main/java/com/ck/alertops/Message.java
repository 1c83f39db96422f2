/*
 * Holds a push message's title and body, filled by Gson from the annotated fields. It travels
 * between components as a Parcelable, for instance inside the notification object put in a
 * notification's content intent.
 */
package com.ck.alertops;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The alert text of a push message, parsed from its "message" JSON object.
 */
public class Message implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("body")
    @Expose
    private String body;

    /**
     * No-argument constructor for Gson; fields absent from the JSON stay null.
     */
    public Message() {
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    /**
     * Reads in the order writeToParcel writes, title then body; changing one order without the
     * other swaps the two strings.
     */
    protected Message(Parcel in) {
        title = in.readString();
        body = in.readString();
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Message)) return false;
        Message that = (Message) o;
        // Objects.equals treats two null titles or bodies as equal, matching Objects.hash in
        // hashCode.
        return Objects.equals(title, that.title) && Objects.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, body);
    }
}
