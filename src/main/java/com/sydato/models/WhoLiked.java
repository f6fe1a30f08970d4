/*
 * Pairs the key of a liked piece of content with the like count and a list of likers, and passes
 * them between Android components as a Parcelable. The writer stores the content type as its enum
 * ordinal, with -1 for null, and puts a presence byte before the list, so a null list stays null
 * after the round trip.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who like a piece of content. The list may hold only the most recent likers, while
 * count is the total.
 */
public class WhoLiked extends NaturalKey implements Parcelable {

    @SerializedName("count")
    private int count;

    @SerializedName("users")
    private List<Attendee> userList;

    public WhoLiked() {
    }

    protected WhoLiked(Parcel in) {
        int type = in.readInt();
        // Maps the ordinal back through ContentType.values(): -1 gives null and 1 gives SESSION,
        // so the constant order must match between writer and reader.
        contentType = type >= 0 ? ContentType.values()[type] : null;
        objectId = in.readInt();
        count = in.readInt();
        // A zero flag leaves userList null rather than an empty list.
        if (in.readByte() != 0) {
            userList = new ArrayList<>();
            in.readTypedList(userList, Attendee.CREATOR);
        }
    }

    public int getCount() {
        return count;
    }

    public List<Attendee> getUserList() {
        return userList;
    }

    public void setUserList(List<Attendee> userList) {
        this.userList = userList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor.
        dest.writeInt(contentType != null ? contentType.ordinal() : -1);
        dest.writeInt(objectId);
        dest.writeInt(count);
        dest.writeByte((byte) (userList != null ? 1 : 0));
        if (userList != null) {
            dest.writeTypedList(userList);
        }
    }

    public static final Creator<WhoLiked> CREATOR = new Creator<WhoLiked>() {
        @Override
        public WhoLiked createFromParcel(Parcel in) {
            return new WhoLiked(in);
        }

        @Override
        public WhoLiked[] newArray(int size) {
            return new WhoLiked[size];
        }
    };
}
