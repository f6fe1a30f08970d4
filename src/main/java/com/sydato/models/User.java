package com.sydato.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.util.UserUtil;

import java.util.ArrayList;

/**
 * An account of the backend. Two users are equal when their ids are equal, whatever subclass or
 * copy they are, so a cached or copied user still matches the current user.
 */
public class User implements Parcelable {

    @SerializedName("id")
    protected int id;

    /**
     * Id of the user in the older account system, sent to analytics and used to match
     * connections. "unknown" or empty for users that cannot be connected to.
     */
    @SerializedName("legacy_user_id")
    protected String legacyUserId;

    @SerializedName("first_name")
    protected String firstName;

    @SerializedName("last_name")
    protected String lastName;

    @SerializedName("email")
    protected String email;

    @SerializedName("phone_number")
    protected String phoneNumber;

    /**
     * URL of the avatar image; null or empty when the user has none.
     */
    @SerializedName("avatar")
    protected String avatar;

    @SerializedName("gender")
    protected String gender;

    @SerializedName("app_profile")
    protected UserProfile appProfile;

    @SerializedName("interest_ids")
    protected ArrayList<Integer> interestIds;

    @SerializedName("change_password_required")
    protected boolean changePasswordRequired;

    public User() {
    }

    /**
     * Copies every field of the given user; a null user gives an empty one.
     */
    protected User(User user) {
        if (user != null) {
            id = user.id;
            legacyUserId = user.legacyUserId;
            firstName = user.firstName;
            lastName = user.lastName;
            email = user.email;
            phoneNumber = user.phoneNumber;
            avatar = user.avatar;
            gender = user.gender;
            appProfile = user.appProfile;
            interestIds = user.interestIds != null ? new ArrayList<>(user.interestIds) : null;
            changePasswordRequired = user.changePasswordRequired;
        }
    }

    protected User(Parcel in) {
        id = in.readInt();
        legacyUserId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        avatar = in.readString();
        gender = in.readString();
        appProfile = in.readParcelable(UserProfile.class.getClassLoader());
        if (in.readByte() != 0) {
            interestIds = new ArrayList<>();
            in.readList(interestIds, Integer.class.getClassLoader());
        }
        changePasswordRequired = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public String getLegacyUserId() {
        return legacyUserId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public UserProfile getAppProfile() {
        return appProfile;
    }

    public ArrayList<Integer> getInterestIds() {
        return interestIds;
    }

    public boolean isChangePasswordRequired() {
        return changePasswordRequired;
    }

    /**
     * The display name, in the name order of the context's language.
     */
    public String getName(Context context) {
        return UserUtil.getName(context, firstName, lastName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        return id == ((User) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(legacyUserId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeParcelable(appProfile, flags);
        dest.writeByte((byte) (interestIds != null ? 1 : 0));
        if (interestIds != null) {
            dest.writeList(interestIds);
        }
        dest.writeByte((byte) (changePasswordRequired ? 1 : 0));
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
