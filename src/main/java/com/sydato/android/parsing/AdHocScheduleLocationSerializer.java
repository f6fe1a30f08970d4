/*
 * Converts an ad-hoc schedule item's location between a JSON object and a Location, field by
 * field. Both directions go through the key constants, and the private helpers treat an explicit
 * JSON null the same as an absent key. A written object therefore reads back into the same fields,
 * except that coordinates equal to 0 are dropped on writing and then stay unset on reading.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.android.model.Location;

import java.lang.reflect.Type;

/**
 * Reads and writes the location of an ad-hoc schedule item:
 * <pre>
 * { "name": "Cafe", "address": "1 Main St, Springfield", "latitude": 39.78, "longitude": -89.65,
 *   "street": "1 Main St", "city": "Springfield", "zipcode": "62701", "state": "IL", "country": "US" }
 * </pre>
 * Null fields and unset (0) coordinates are left out when writing; missing keys leave the field
 * unset when reading.
 */
public class AdHocScheduleLocationSerializer implements JsonDeserializer<Location>, JsonSerializer<Location> {

    /**
     * Key names used by both reading and writing; changing one changes what is read and what is
     * written.
     */
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String STREET = "street";
    public static final String CITY = "city";
    public static final String ZIPCODE = "zipcode";
    public static final String STATE = "state";
    public static final String COUNTRY = "country";

    @Override
    public Location deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // JSON null maps to no location rather than an empty one; any other non-object value is
        // rejected below.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A location must be a JSON object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        Location location = new Location();
        location.setName(getString(object, NAME));
        location.setAddress(getString(object, ADDRESS));
        // Coordinates are set only when present, so an absent or null latitude keeps the
        // Location's own default.
        if (has(object, LATITUDE)) {
            location.setLatitude(object.get(LATITUDE).getAsDouble());
        }
        if (has(object, LONGITUDE)) {
            location.setLongitude(object.get(LONGITUDE).getAsDouble());
        }
        location.setStreet(getString(object, STREET));
        location.setCity(getString(object, CITY));
        location.setZipcode(getString(object, ZIPCODE));
        location.setState(getString(object, STATE));
        location.setCountry(getString(object, COUNTRY));
        return location;
    }

    @Override
    public JsonElement serialize(Location location, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        addIfNotNull(object, NAME, location.getName());
        addIfNotNull(object, ADDRESS, location.getAddress());
        // Example: latitude 39.78 with longitude 0 writes only "latitude", and reading that back
        // leaves longitude unset.
        if (location.getLatitude() != 0) {
            object.addProperty(LATITUDE, location.getLatitude());
        }
        if (location.getLongitude() != 0) {
            object.addProperty(LONGITUDE, location.getLongitude());
        }
        addIfNotNull(object, STREET, location.getStreet());
        addIfNotNull(object, CITY, location.getCity());
        addIfNotNull(object, ZIPCODE, location.getZipcode());
        addIfNotNull(object, STATE, location.getState());
        addIfNotNull(object, COUNTRY, location.getCountry());
        return object;
    }

    private static void addIfNotNull(JsonObject object, String key, String value) {
        if (value != null) {
            object.addProperty(key, value);
        }
    }

    /**
     * Numbers are read as their text, so a zipcode sent as the number 62701 becomes "62701".
     */
    private static String getString(JsonObject object, String key) {
        return has(object, key) ? object.get(key).getAsString() : null;
    }

    /**
     * object.has is true for an explicit null too; the isJsonNull check makes {"name": null} count
     * as missing, since a JSON null cannot be read as a string or number.
     */
    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }
}
