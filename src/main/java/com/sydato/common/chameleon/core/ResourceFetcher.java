package com.sydato.common.chameleon.core;

import androidx.annotation.StyleRes;

/**
 * Reads what {@link com.sydato.common.chameleon.ChameleonStyleGraph} needs to know about styles
 * from wherever the styles live.
 */
public interface ResourceFetcher {

    /**
     * The style that styleId inherits from, or 0 when it has none or styleId is unknown.
     */
    @StyleRes
    int getParentStyle(@StyleRes int styleId);
}
