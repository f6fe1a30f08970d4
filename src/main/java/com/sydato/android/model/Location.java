/*
 * Mutable holder for a picked place, filled through setters and read back through getters. No
 * setter checks its value or derives one field from another, so the free-form address is kept
 * apart from the street, city, zipcode, state and country parts.
 */
package com.sydato.android.model;

/**
 * A place picked for an ad-hoc schedule item: a name, a free-form address and its parts, and the
 * coordinates. A coordinate of 0 counts as unset.
 */
public class Location {

    private String name;
    /**
     * Free-form text, stored independently of the address parts below and never built from them.
     */
    private String address;
    /**
     * Both coordinates stay 0 until set, which counts as unset. A real coordinate of exactly 0, on
     * the equator or the prime meridian, therefore reads the same as a missing one.
     */
    private double latitude;
    private double longitude;
    /**
     * Every string field stays null until its setter is called.
     */
    private String street;
    private String city;
    private String zipcode;
    private String state;
    private String country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
