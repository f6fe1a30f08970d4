package com.sydato.persistence.home;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Where a guide's event takes place. A latitude or longitude of 0 means the position is unknown.
 */
public class Venue {

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private Address address;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public Venue() {
    }

    /**
     * A venue known only by its address (the guides stored on the device keep no coordinates).
     */
    Venue(String name, Address address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Venue other = (Venue) o;
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0
                && Objects.equals(name, other.name)
                && Objects.equals(address, other.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, address, latitude, longitude);
    }
}
