package com.sydato.ui.component.dimoverlay;

/**
 * Posted on the event bus to dim the screen behind a floating menu (true) or to undim it (false).
 * The overlay that dims posts an {@link OverlayClickEvent} when it is tapped.
 */
public class DimOverlayEvent {

    private final boolean dim;

    public DimOverlayEvent(boolean dim) {
        this.dim = dim;
    }

    public boolean isDim() {
        return dim;
    }
}
