package com.sydato.common.chameleon;

/**
 * How {@link com.sydato.common.chameleon.core.ColorUtil#processColor} shifts a colour.
 */
public enum Mode {
    /**
     * Darkens a bright colour and lightens a dark one, so the result always stands apart from the
     * colour it came from, whatever the theme.
     */
    AUTO
}
