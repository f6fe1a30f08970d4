package com.sydato.android.app.activity.guide.details.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.guide.details.session.LimitedEvent;

import org.joda.time.DateTime;

/**
 * Capacity, registration and timing of a limited event. These are read once in the constructor,
 * except the attendee count, which is read from the LimitedEvent on every call.
 */
public class EventLimitedData {

    private LimitedEvent limitedEvent;
    private Integer capacity;
    private Boolean requireRegistration;
    private Boolean waitlist;

    private DateTime registrationStartTime;
    private DateTime registrationEndTime;
    private DateTime startTime;
    private DateTime endTime;

    public EventLimitedData(@NonNull LimitedEvent limitedEvent) {
        this.limitedEvent = limitedEvent;

        this.capacity = limitedEvent.getMaxCapacity();
        this.requireRegistration = limitedEvent.getRegistrationRequired();
        this.waitlist = limitedEvent.getWaitlist();

        this.registrationStartTime = limitedEvent.getUserZonedRegistrationStartTime();
        this.registrationEndTime = limitedEvent.getUserZonedRegistrationEndTime();

        this.startTime = limitedEvent.getUserZonedStartTime();
        this.endTime = limitedEvent.getUserZonedEndTime();

    }

    /**
     * @return The event's registration start time.
     */
    @Nullable
    public DateTime getEventRegistrationTime() {
        return registrationStartTime;
    }

    /**
     * @return The event's registered attendee count.
     */
    public int getRegisteredAttendees() {
        // Both null and -1 count as zero attendees.
        if (getRegisteredAttendeesFromLimitedEvent() != null &&
            getRegisteredAttendeesFromLimitedEvent() != -1) {
            return getRegisteredAttendeesFromLimitedEvent();
        }

        return 0;
    }

    /**
     * @return The event's registered attendee count.
     */
    private Integer getRegisteredAttendeesFromLimitedEvent() {
        return limitedEvent.getRegisteredAttendees();
    }

    /**
     * @return The event's max capacity.
     */
    public int getMaxCapacity() {
        // -1 stands for no capacity set; isEventFull treats any value of 0 or less as unlimited.
        return (capacity == null) ? -1 : capacity;
    }

    /**
     * @return True if the event is full.
     */
    public boolean isEventFull() {
        // Example: capacity 50 with 50 or more attendees is full; capacity -1 or 0 is never full.
        return getMaxCapacity() > 0 && getOpenSpaces() <= 0;
    }

    /**
     * @return True if the event is over.
     */
    public boolean isEventOver() {
        // With no end time, the event counts as over once its start time has passed.
        return endTime == null ? DateTime.now().isAfter(startTime) : DateTime.now().isAfter(endTime);
    }

    /**
     * @return True if the event's registration is over.
     */
    public boolean isEventRegistrationOver() {
        return registrationEndTime != null && DateTime.now().isAfter(registrationEndTime);
    }

    /**
     * @return True if the event hasn't started yet.
     */
    public boolean isEventInFuture() {
        return DateTime.now().isBefore(startTime);
    }

    /**
     * @return True if the event requires registration.
     */
    public boolean getRegistrationRequired() {
        return requireRegistration != null && requireRegistration;
    }

    /**
     * @return True if registration is open.
     */
    public boolean getCanRegister() {
        // Open when registration has started (or has no start), the event hasn't started, and
        // registration hasn't ended.
        return (registrationStartTime == null || DateTime.now().isAfter(registrationStartTime)) && DateTime.now().isBefore(startTime) && !isEventRegistrationOver() ;
    }

    /**
     * @return The number of open spaces, never negative.
     */
    public int getOpenSpaces() {
        int openSpaces = getMaxCapacity() - getRegisteredAttendees();
        // Example: capacity 10 with 12 attendees gives 0, not -2; capacity -1 with 0 attendees
        // also gives 0.
        return openSpaces < 0 ? 0 : openSpaces;
    }

    /**
     * @return True if registration has no start time or opens today.
     */
    public boolean isRegistrationOpeningToday() {
        // Compares calendar days in the default time zone, so a registration opening at any hour
        // today counts.
        return registrationStartTime == null || registrationStartTime.toDateTime().withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay());
    }

    /**
     * @return True if event has a wait list.
     */
    public boolean getWaitList() {
        return waitlist == null ? false : waitlist.booleanValue();
    }

}
