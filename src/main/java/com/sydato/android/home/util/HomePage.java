package com.sydato.android.home.util;

import androidx.annotation.IdRes;

import com.sydato.android.R;

/**
 * A page of the home screen: its place in the home pager and bottom navigation (the ordinal), the
 * bottom navigation item that selects it and the name that links and intents use. The pages are,
 * in order, My Guides, Explore and Find Guides (search).
 */
public abstract class HomePage {

    /**
     * Name of the page in links and intents, e.g. "gb://space/{uid}/home/?page=search".
     */
    public abstract String getName();

    /**
     * Position of the page in the home pager and in the bottom navigation.
     */
    public abstract int getOrdinal();

    /**
     * Id of the bottom navigation item (menu space_home) that selects the page.
     */
    @IdRes
    public abstract int getMenuId();

    private static HomePage[] pages() {
        return new HomePage[] { new MyGuidesPage(), new ExplorePage(), new FindGuidesPage() };
    }

    /**
     * The page of the bottom navigation item; Explore for an unknown id.
     */
    public static HomePage getPageById(@IdRes int menuId) {
        for (HomePage page : pages()) {
            if (page.getMenuId() == menuId) {
                return page;
            }
        }
        return new ExplorePage();
    }

    /**
     * The page at the position; Explore for a position out of range.
     */
    public static HomePage getPageByIndex(int index) {
        for (HomePage page : pages()) {
            if (page.getOrdinal() == index) {
                return page;
            }
        }
        return new ExplorePage();
    }

    /**
     * The page with the name ("my_guides", "explore" or "search"); Explore for any other name.
     */
    public static HomePage getPageByName(String name) {
        for (HomePage page : pages()) {
            if (page.getName().equals(name)) {
                return page;
            }
        }
        return new ExplorePage();
    }

    static final int ORDINAL_MY_GUIDES = 0;
    static final int ORDINAL_EXPLORE = 1;
    static final int ORDINAL_FIND_GUIDES = 2;

    @IdRes
    static int menuIdOf(int ordinal) {
        switch (ordinal) {
            case ORDINAL_MY_GUIDES:
                return R.id.myGuides;
            case ORDINAL_FIND_GUIDES:
                return R.id.findGuides;
            default:
                return R.id.explore;
        }
    }
}
