/*
 * Holds a venue's one-line address with its city and state, filled by Gson from the JSON keys
 * named on each field or built from a stored guide's location by HomeGuideFactory; equality and
 * hashing both cover all three fields and treat a null as matching only a null.
 */
package com.sydato.persistence.home;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The postal address of a guide's venue.
 */
public class Address {

    /**
     * The full address on one line, as a map search takes it.
     */
    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    public Address() {
    }

    Address(String address, String city, String state) {
        this.address = address;
        this.city = city;
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof means an instance of any subclass never
        // equals a plain Address.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Address other = (Address) o;
        return Objects.equals(address, other.address)
                && Objects.equals(city, other.city)
                && Objects.equals(state, other.state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, city, state);
    }
}
