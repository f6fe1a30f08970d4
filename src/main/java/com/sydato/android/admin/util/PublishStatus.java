package com.sydato.android.admin.util;

import com.google.gson.annotations.SerializedName;

/**
 * The publish status of a guide, as the builder reports it.
 */
public class PublishStatus {

    public static final int UNPUBLISHED = 0;
    public static final int PUBLISHED = 1;
    public static final int IN_PUBLISHING_QUEUE = 2;
    public static final int PENDING_APPROVAL = 3;

    @SerializedName("status")
    private int status;

    /**
     * @return one of {@link #UNPUBLISHED}, {@link #PUBLISHED}, {@link #IN_PUBLISHING_QUEUE},
     * {@link #PENDING_APPROVAL}
     */
    public int getStatus() {
        return status;
    }
}
