package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;

/**
 * An error from a request, either sent by the backend or made locally (no network, invalid input).
 * Each kind of error is a subclass that tells its {@link TYPE}.
 */
public abstract class ErrorResponse {

    public enum TYPE {
        UNKNOWN,
        NETWORK_ERROR,
        NOT_AUTHORIZED,
        INVALID_CREDENTIALS,
        INVALID_INPUT,
        DOES_NOT_EXIST
    }

    /**
     * The backend's message, meant to be shown as it is. Null for local errors.
     */
    @SerializedName("message")
    protected String message;

    public ErrorResponse() {
    }

    public ErrorResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public abstract TYPE getType();

    /**
     * A string resource describing the error, for when there is no message to show.
     */
    public int getStringId() {
        return getType() == TYPE.NETWORK_ERROR ? R.string.ERROR_CHECK_CONNECTION : R.string.UNKNOWN_ERROR;
    }

    /**
     * An error whose cause is not known.
     */
    public static class ErrorUnknown extends ErrorResponse {

        public ErrorUnknown() {
        }

        public ErrorUnknown(String message) {
            super(message);
        }

        @Override
        public TYPE getType() {
            return TYPE.UNKNOWN;
        }
    }

    /**
     * An error told by its type alone: no network, invalid credentials or invalid input.
     */
    public static class ErrorOfType extends ErrorResponse {

        private final TYPE type;

        public ErrorOfType(TYPE type, String message) {
            super(message);
            this.type = type;
        }

        @Override
        public TYPE getType() {
            return type;
        }
    }

    /**
     * The request was refused for the current session (expired or missing login).
     */
    public static class ErrorNotAuthorized extends ErrorResponse {

        public ErrorNotAuthorized() {
        }

        public ErrorNotAuthorized(String message) {
            super(message);
        }

        @Override
        public TYPE getType() {
            return TYPE.NOT_AUTHORIZED;
        }
    }

    /**
     * A sign-in found no account for the given credentials. The backend sends what it knows of
     * the person, so the account can be created with it.
     */
    public static class ErrorDoesNotExistData extends ErrorResponse {

        @SerializedName("initial_data")
        private InitialData initialData;

        public ErrorDoesNotExistData() {
        }

        public ErrorDoesNotExistData(String message, InitialData initialData) {
            super(message);
            this.initialData = initialData;
        }

        public InitialData getInitialData() {
            return initialData;
        }

        @Override
        public TYPE getType() {
            return TYPE.DOES_NOT_EXIST;
        }

        /**
         * Details to prefill the new account with; any of them may be null.
         */
        public static class InitialData implements Parcelable {

            @SerializedName("email")
            private String email;

            @SerializedName("first_name")
            private String firstName;

            @SerializedName("last_name")
            private String lastName;

            /**
             * URL of the person's picture at the sign-in provider.
             */
            @SerializedName("avatar")
            private String avatar;

            public InitialData() {
            }

            protected InitialData(Parcel in) {
                email = in.readString();
                firstName = in.readString();
                lastName = in.readString();
                avatar = in.readString();
            }

            public String getEmail() {
                return email;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getAvatar() {
                return avatar;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(email);
                dest.writeString(firstName);
                dest.writeString(lastName);
                dest.writeString(avatar);
            }

            public static final Creator<InitialData> CREATOR = new Creator<InitialData>() {
                @Override
                public InitialData createFromParcel(Parcel in) {
                    return new InitialData(in);
                }

                @Override
                public InitialData[] newArray(int size) {
                    return new InitialData[size];
                }
            };
        }
    }
}
