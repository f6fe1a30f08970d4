/*
 * Holds a user's profile details as read from JSON and passes them between Android components as a
 * Parcelable. Three getters turn the stored social handles into profile URLs through one shared
 * helper that puts a site's base address in front of the handle. The parcel constructor reads the
 * seven strings in the same order writeToParcel writes them, so the two must always be changed
 * together.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The app profile of a user: job and contact details and social handles. The social URLs are
 * built from the handles.
 */
public class UserProfile implements Parcelable {

    /**
     * Base addresses put in front of a bare handle; each ends with a slash so the handle can be
     * appended directly.
     */
    private static final String TWITTER_URL = "https://twitter.com/";
    private static final String FACEBOOK_URL = "https://www.facebook.com/";
    private static final String LINKEDIN_URL = "https://www.linkedin.com/in/";

    @SerializedName("company")
    private String company;

    @SerializedName("position")
    private String position;

    @SerializedName("contact_email")
    private String contactEmail;

    @SerializedName("website")
    private String website;

    @SerializedName("twitter_handle")
    private String twitterSocialHandle;

    @SerializedName("facebook_handle")
    private String facebookSocialHandle;

    @SerializedName("linkedin_handle")
    private String linkedinSocialHandle;

    public UserProfile() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go at the
     * same position in both, or every later field shifts.
     */
    protected UserProfile(Parcel in) {
        company = in.readString();
        position = in.readString();
        contactEmail = in.readString();
        website = in.readString();
        twitterSocialHandle = in.readString();
        facebookSocialHandle = in.readString();
        linkedinSocialHandle = in.readString();
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getWebsite() {
        return website;
    }

    public String getTwitterSocialHandle() {
        return twitterSocialHandle;
    }

    public String getFacebookSocialHandle() {
        return facebookSocialHandle;
    }

    public String getLinkedinSocialHandle() {
        return linkedinSocialHandle;
    }

    /**
     * Null when there is no handle. A handle that already is a URL is returned as it is.
     */
    public String getTwitterSocialUrl() {
        return toUrl(TWITTER_URL, twitterSocialHandle);
    }

    public String getFacebookSocialUrl() {
        return toUrl(FACEBOOK_URL, facebookSocialHandle);
    }

    public String getLinkedinSocialUrl() {
        return toUrl(LINKEDIN_URL, linkedinSocialHandle);
    }

    private static String toUrl(String base, String handle) {
        // isEmpty catches null and "", and the second check catches whitespace-only handles; the
        // short-circuit keeps trim from ever running on null.
        if (TextUtils.isEmpty(handle) || TextUtils.isEmpty(handle.trim())) {
            return null;
        }
        String value = handle.trim();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        // "@name" and "name" give the same profile URL.
        if (value.startsWith("@")) {
            // Only one leading "@" is dropped, so "@@name" keeps one.
            value = value.substring(1);
        }
        return base + value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the order the Parcel constructor reads in.
        dest.writeString(company);
        dest.writeString(position);
        dest.writeString(contactEmail);
        dest.writeString(website);
        dest.writeString(twitterSocialHandle);
        dest.writeString(facebookSocialHandle);
        dest.writeString(linkedinSocialHandle);
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
