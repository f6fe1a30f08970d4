package com.sydato.ui.component.dimoverlay;

/**
 * Posted on the event bus when the dimming overlay shown for a {@link DimOverlayEvent} is tapped,
 * so whatever asked for the dim can close.
 */
public class OverlayClickEvent {
}
