package com.sydato.module_common.fragment;

/**
 * A fragment that handles the back button itself, e.g. to step back inside its own content,
 * before its screen does.
 */
public interface BackEnabledFragment {

    /**
     * @return true when the fragment consumed the press
     */
    boolean onBackPressed();
}
