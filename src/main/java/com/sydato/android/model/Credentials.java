package com.sydato.android.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a sign-in provider hands over to authenticate a user: named values (an email and password,
 * a provider's access token ...) sent to the backend as a form query string. Kept in the order
 * they were added. Parcelable so it can travel in an intent.
 */
public class Credentials implements Parcelable {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public Credentials() {
    }

    protected Credentials(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            String value = in.readString();
            values.put(key, value);
        }
    }

    /**
     * Sets a value; a null value removes the key, so it is not sent.
     */
    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String get(String key) {
        return values.get(key);
    }

    /**
     * The values as an URL-encoded query string ("key=value&amp;key2=value2"), without a leading '?'.
     */
    public String toQuery() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<Credentials> CREATOR = new Creator<Credentials>() {
        @Override
        public Credentials createFromParcel(Parcel in) {
            return new Credentials(in);
        }

        @Override
        public Credentials[] newArray(int size) {
            return new Credentials[size];
        }
    };
}
