package com.sydato.module_common;

import android.content.Intent;
import android.os.Bundle;

/**
 * Typed parameters of a screen that travel as a Bundle: as intent extras, fragment arguments or
 * saved state. A subclass writes its values in {@link #toBundle()} and reads them back in a
 * constructor taking that Bundle, under the same keys.
 */
public abstract class Params {

    /**
     * A new Bundle holding every parameter.
     */
    public abstract Bundle toBundle();

    /**
     * Adds the parameters to the intent's extras. Extras the intent already has under other keys
     * are kept.
     */
    public void setAsExtras(Intent intent) {
        intent.putExtras(toBundle());
    }
}
