/*
 * Carries a group's id and name, read from JSON by Gson through the serialized names and passed
 * between screens as a Parcelable. Equality and hash code use only the id, so two instances with
 * the same id and different names count as one group in contains, remove and set comparisons.
 */
package com.sydato.android.admin.guideinvite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user group of a guide that an invited attendee can be assigned to. Groups with the same id are
 * the same group.
 */
public class AdminInviteGroup implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public AdminInviteGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads in the same order writeToParcel writes, id then name; the two must change together.
     */
    protected AdminInviteGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdminInviteGroup && ((AdminInviteGroup) o).id == id;
    }

    @Override
    public int hashCode() {
        // The id alone, which matches equals.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<AdminInviteGroup> CREATOR = new Creator<AdminInviteGroup>() {
        @Override
        public AdminInviteGroup createFromParcel(Parcel in) {
            return new AdminInviteGroup(in);
        }

        @Override
        public AdminInviteGroup[] newArray(int size) {
            return new AdminInviteGroup[size];
        }
    };
}
