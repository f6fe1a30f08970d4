package com.sydato.models.scanning;

/**
 * What an attendee badge QR code holds: the user id, the identity uuid and, when present, the
 * name. raw is the scanned text as it was read.
 */
public class IdentityScanResult {

    private final int id;
    private final String uuid;
    private final String firstName;
    private final String lastName;
    private final String raw;

    public IdentityScanResult(int id, String uuid, String firstName, String lastName, String raw) {
        this.id = id;
        this.uuid = uuid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.raw = raw;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRaw() {
        return raw;
    }
}
