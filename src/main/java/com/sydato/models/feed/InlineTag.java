package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a tag's name sits in a text being edited: from locationStart (inclusive) to locationEnd
 * (exclusive).
 */
public class InlineTag implements Parcelable {

    @SerializedName("tag")
    private Tag tag;

    @SerializedName("location_start")
    private int locationStart;

    @SerializedName("location_end")
    private int locationEnd;

    /**
     * @param locationStart index of the first character of the tagged name
     * @param length        length of the tagged name
     */
    public InlineTag(Tag tag, int locationStart, int length) {
        this.tag = tag;
        this.locationStart = locationStart;
        this.locationEnd = locationStart + length;
    }

    protected InlineTag(Parcel in) {
        tag = in.readParcelable(Tag.class.getClassLoader());
        locationStart = in.readInt();
        locationEnd = in.readInt();
    }

    public Tag getTag() {
        return tag;
    }

    public int getLocationStart() {
        return locationStart;
    }

    public int getLocationEnd() {
        return locationEnd;
    }

    /**
     * Moves the whole range by diff characters, after text was inserted (diff > 0) or deleted
     * (diff < 0) before it.
     */
    public void updateLocation(int diff) {
        locationStart += diff;
        locationEnd += diff;
    }

    /**
     * A new ArrayList with the same inline tags, so the list can be put in a Bundle. Null gives an
     * empty list.
     */
    public static ArrayList<InlineTag> convertToArrayList(List<InlineTag> inlineTags) {
        return inlineTags != null ? new ArrayList<>(inlineTags) : new ArrayList<InlineTag>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tag, flags);
        dest.writeInt(locationStart);
        dest.writeInt(locationEnd);
    }

    public static final Creator<InlineTag> CREATOR = new Creator<InlineTag>() {
        @Override
        public InlineTag createFromParcel(Parcel in) {
            return new InlineTag(in);
        }

        @Override
        public InlineTag[] newArray(int size) {
            return new InlineTag[size];
        }
    };
}
