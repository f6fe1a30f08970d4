/*
 * Holds one location a session can take place at, as read by Gson, and carries it across screens
 * in a Parcel. writeToParcel writes the fields and the Parcel constructor reads them back in the
 * same order, so the two must change together.
 */
package com.sydato.android.admin.sessions.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sydato.models.TranslatableField;
import com.sydato.persistence.home.Address;

import java.util.Map;

/**
 * A location of a guide that a session can take place at, as the builder lists it. Passed
 * between screens as a Parcelable.
 */
public class Location implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private TranslatableField name;

    @SerializedName("address")
    private Address address;

    public Location() {
    }

    protected Location(Parcel in) {
        id = in.readInt();
        // A flag byte says whether a name follows; if so, a count and that many key/value string
        // pairs come next, so a name with two entries writes 1, 2 and four strings.
        if (in.readByte() != 0) {
            name = new TranslatableField();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                name.put(in.readString(), in.readString());
            }
        }
        // Address is a plain Gson model, so it travels as its JSON.
        String addressJson = in.readString();
        // A null string marks a missing address, which stays null.
        address = addressJson != null ? new Gson().fromJson(addressJson, Address.class) : null;
    }

    public int getId() {
        return id;
    }

    public TranslatableField getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (name != null ? 1 : 0));
        if (name != null) {
            dest.writeInt(name.size());
            for (Map.Entry<String, String> entry : name.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        // Written last, after the name, matching the read order.
        dest.writeString(address != null ? new Gson().toJson(address) : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
