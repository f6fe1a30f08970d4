package com.sydato.android.home.util;

/**
 * The My Guides page: the guides of the current space downloaded to the device.
 */
public class MyGuidesPage extends HomePage {

    public static final String NAME = "my_guides";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getOrdinal() {
        return ORDINAL_MY_GUIDES;
    }

    @Override
    public int getMenuId() {
        return menuIdOf(ORDINAL_MY_GUIDES);
    }
}
