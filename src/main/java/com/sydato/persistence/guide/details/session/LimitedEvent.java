package com.sydato.persistence.guide.details.session;

import org.joda.time.DateTime;

/**
 * A session with limited capacity: how many may attend, how many have registered, and when
 * registration and the session itself open and close (in the user's zone). A
 * {@link com.sydato.persistence.guide.GuideEvent} is one; newer counts for it are posted on the
 * event bus as LimitedEvents too.
 */
public interface LimitedEvent {

    /** Most attendees the session takes; null or a value of 0 or less for no limit. */
    Integer getMaxCapacity();

    /** Attendees registered so far; null or -1 when not known. */
    Integer getRegisteredAttendees();

    Boolean getRegistrationRequired();

    /** Whether a full session takes further registrations onto a waitlist. */
    Boolean getWaitlist();

    DateTime getUserZonedRegistrationStartTime();

    DateTime getUserZonedRegistrationEndTime();

    DateTime getUserZonedStartTime();

    DateTime getUserZonedEndTime();
}
