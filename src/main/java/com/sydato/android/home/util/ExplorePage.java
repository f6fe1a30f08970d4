package com.sydato.android.home.util;

/**
 * The Explore page: the space's home feed of featured guides, guide lists and categories.
 */
public class ExplorePage extends HomePage {

    public static final String NAME = "explore";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getOrdinal() {
        return ORDINAL_EXPLORE;
    }

    @Override
    public int getMenuId() {
        return menuIdOf(ORDINAL_EXPLORE);
    }
}
