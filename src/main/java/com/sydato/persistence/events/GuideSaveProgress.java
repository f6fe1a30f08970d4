package com.sydato.persistence.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Progress of a guide download: {@link #size} is the total in bytes and {@link #downloaded} the
 * part received so far, as a fraction from 0 to 1.
 */
public class GuideSaveProgress {

    public final String productIdentifier;
    public final long size;
    public final float downloaded;

    /**
     * @param downloaded bytes received so far
     * @param total      total bytes; when unknown (0 or less) the fraction stays 0
     */
    public GuideSaveProgress(String productIdentifier, int downloaded, int total) {
        this.productIdentifier = productIdentifier;
        this.size = total;
        this.downloaded = total > 0 ? Math.min(1f, (float) downloaded / total) : 0f;
    }

    /**
     * Posts as sticky, so a tile that attaches mid-download starts from the latest progress.
     */
    public void post() {
        EventBus.getDefault().postSticky(this);
    }
}
