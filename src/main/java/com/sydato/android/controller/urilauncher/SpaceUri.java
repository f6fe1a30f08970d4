package com.sydato.android.controller.urilauncher;

/**
 * A parsed link to a space's home: "gb://space/{space uid}" or
 * "gb://space/{space uid}/home/?page={page}".
 */
public class SpaceUri {

    private final String spaceUid;
    private final String homePage;

    public SpaceUri(String spaceUid, String homePage) {
        this.spaceUid = spaceUid;
        this.homePage = homePage;
    }

    /** The space's uid, or null when the link names none. */
    public String getSpaceUid() {
        return spaceUid;
    }

    public boolean hasSpaceUid() {
        return spaceUid != null && !spaceUid.isEmpty();
    }

    /** The home page to show ("search", "my_guides" ...), or null for the default one. */
    public String getHomePage() {
        return homePage;
    }
}
