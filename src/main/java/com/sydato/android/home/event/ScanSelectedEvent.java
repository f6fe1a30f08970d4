package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * The user chose to scan a guide's QR code from home: the scanner opens.
 */
public class ScanSelectedEvent extends Event {
}
