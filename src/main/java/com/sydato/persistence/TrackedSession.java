package com.sydato.persistence;

/**
 * One timed session (the app in the foreground, a guide open, a guide download, ...), named by its
 * uuid. It runs from its creation until {@link #end()}.
 */
public class TrackedSession {

    private final String uuid;
    private final long startTime;
    private long endTime = -1;

    public TrackedSession(String uuid) {
        this.uuid = uuid;
        this.startTime = System.currentTimeMillis();
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * When the session started, in milliseconds since the epoch.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Milliseconds from start to end, or to now while the session is still running.
     */
    public long getSessionLength() {
        long end = endTime >= 0 ? endTime : System.currentTimeMillis();
        return end - startTime;
    }

    /**
     * Marks the end; later calls keep the first end time.
     */
    void end() {
        if (endTime < 0) {
            endTime = System.currentTimeMillis();
        }
    }
}
