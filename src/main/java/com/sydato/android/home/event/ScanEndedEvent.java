package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Scanning from home is over, closed by the user or ended by a scanned code: the scanner closes.
 */
public class ScanEndedEvent extends Event {
}
