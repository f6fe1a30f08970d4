package com.sydato.persistence.guide.updater;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.DateUtil;

import java.util.Date;

/**
 * The backend's current bundle of a guide, as update checks see it: its version number and when
 * that version was published.
 */
public class GuideVersion {

    /**
     * Counts the guide's published versions; a later publish has a higher number.
     */
    @SerializedName("version")
    private Integer version;

    /**
     * When the current bundle was published, ISO 8601 (e.g. "2024-06-01T09:30:00Z").
     */
    @SerializedName("published_at")
    private String publishedAt;

    public Integer getVersion() {
        return version;
    }

    /**
     * The publish time, or null when the backend sent none or it cannot be read.
     */
    public Date getPublishedAt() {
        return DateUtil.iso8601WithT_ToDate(publishedAt);
    }
}
