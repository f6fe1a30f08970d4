/*
 * Holds the user part of a ScanAttendeeResponse, which Gson reads from the JSON keys named on each
 * field; with only getters, nothing in this class changes it after reading.
 */
package com.sydato.models.scanning;

import com.google.gson.annotations.SerializedName;

/**
 * The attendee a session attendance record or badge scan is about.
 */
public class ScanAttendeeUser {

    /**
     * An int, the same type as the user id that ScanAttendeeBody sends for a scanned badge.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("avatar")
    private String avatar;

    public int getId() {
        return id;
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

    public String getAvatar() {
        return avatar;
    }
}
