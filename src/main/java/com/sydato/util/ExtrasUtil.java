package com.sydato.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Hands an activity's intent extras to the fragment it hosts.
 */
public final class ExtrasUtil {

    private ExtrasUtil() {
    }

    /**
     * Copies the activity's intent extras into the fragment's arguments. Arguments the fragment
     * already has are kept, and an extra with the same key replaces them. The fragment always ends
     * up with an arguments bundle, empty when the intent has no extras, so callers may read
     * getArguments() without a null check. Must be called before the fragment is added.
     */
    public static void transferExtras(Activity activity, Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        if (activity != null && activity.getIntent() != null) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                arguments.putAll(extras);
            }
        }
        if (fragment.getArguments() != arguments) {
            fragment.setArguments(arguments);
        }
    }
}
