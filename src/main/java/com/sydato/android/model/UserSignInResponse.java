package com.sydato.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.User;

/**
 * The backend's answer to a sign-in (email and password, provider token or SSO):
 * <pre>
 * { "data": { "jwt": "eyJ...", "user": { "id": 7, "first_name": "Ada", ... } } }
 * </pre>
 * {@link Data} is read by {@code UserSignInResponseDataDeserializer}.
 */
public class UserSignInResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The session the sign-in opened: the token that authorizes the following requests and the
     * signed-in user. It travels between screens (2FA, completing the profile, changing a
     * temporary password) as a Parcelable, and the token may be replaced on the way, e.g. by the
     * one the 2FA page hands back.
     */
    public static class Data implements Parcelable {

        private String jwt;
        private User user;

        public Data(String jwt, User user) {
            this.jwt = jwt;
            this.user = user;
        }

        protected Data(Parcel in) {
            jwt = in.readString();
            user = in.readParcelable(User.class.getClassLoader());
        }

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        /**
         * Null when the backend sent no user with the token.
         */
        public User getUser() {
            return user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(jwt);
            dest.writeParcelable(user, flags);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
