package com.sydato.attendees;

/**
 * Posted after the current user blocks or unblocks another user; open profiles and lists reload.
 */
public class BlockChangedEvent {
}
