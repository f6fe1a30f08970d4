package com.sydato.attendees.event;

/**
 * Posted when the attendees alert banner is tapped; the list re-checks whether the banner still shows.
 */
public class AttendeeAlertBannerClicked {
}
