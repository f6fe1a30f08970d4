package com.sydato.persistence;

/**
 * One session reminder: which session (id and name, in which guide), when the session starts, as
 * the guide's wall-clock time, and how many minutes before the start the reminder goes off.
 */
public class Alert {

    private final long eventId;
    private final String eventName;
    private final String productIdentifier;
    private final String startTime;
    private final int minutesBefore;

    /**
     * @param startTime the session's start in the guide's time zone, as the guide data writes it
     *                  ("2024-06-01 09:30:00" or "2024-06-01T09:30:00")
     */
    public Alert(long eventId, String eventName, String productIdentifier, String startTime, int minutesBefore) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.productIdentifier = productIdentifier;
        this.startTime = startTime;
        this.minutesBefore = minutesBefore;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getMinutesBefore() {
        return minutesBefore;
    }
}
