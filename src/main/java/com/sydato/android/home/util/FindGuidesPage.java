package com.sydato.android.home.util;

/**
 * The Find Guides page: search over guides (and, in the main space, over spaces), passphrase
 * entry and the QR code scanner.
 */
public class FindGuidesPage extends HomePage {

    public static final String NAME = "search";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getOrdinal() {
        return ORDINAL_FIND_GUIDES;
    }

    @Override
    public int getMenuId() {
        return menuIdOf(ORDINAL_FIND_GUIDES);
    }
}
