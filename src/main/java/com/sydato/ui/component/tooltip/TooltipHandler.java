package com.sydato.ui.component.tooltip;

/**
 * Decides whether a {@link Tooltip} may show, and learns when it has, e.g. to show a tip only
 * once.
 */
public interface TooltipHandler {

    /**
     * Asked right before the tooltip would show.
     */
    boolean shouldShow();

    /**
     * Told once the tooltip has shown.
     */
    void setHasShown();
}
