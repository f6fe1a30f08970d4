/*
 * Builds the share texts and the analytics event for one album of the guide whose id is
 * GlobalsUtil.GUIDE_ID. Each getter looks that guide up again in GuideSet, so when the lookup
 * gives null the name is empty and the owner id is 0 instead of failing. The album id is fixed at
 * construction.
 */
package com.sydato.android.feature.photos.album;

import android.content.Context;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.Locale;

/** Shares a photo album of the open guide: a message naming the guide with a link to the album. */
public class AlbumShareable implements Sharer.Shareable {

    /**
     * Filled with the guide id and then the album id; guide 12 and album 34 give
     * ".../guide/12/album/34/".
     */
    private static final String SHARE_ALBUM_URL = "http://guides.example/guide/%d/album/%d/";

    private final Context context;
    private final int albumId;

    public AlbumShareable(Context context, int albumId) {
        this.context = context;
        this.albumId = albumId;
    }

    private Guide guide() {
        // Looked up on every call; the callers below treat a null result as no guide.
        return GuideSet.get().getDownloadedWithId((int) GlobalsUtil.GUIDE_ID);
    }

    private String guideName() {
        Guide guide = guide();
        return guide == null || guide.getName() == null ? "" : guide.getName();
    }

    @Override
    public String getContent() {
        // Locale.US keeps the ids in ASCII digits whatever the device locale is.
        String url = String.format(Locale.US, SHARE_ALBUM_URL, GlobalsUtil.GUIDE_ID, albumId);
        return context.getString(R.string.SHARE_MESSAGE_ALBUM, guideName(), url);
    }

    @Override
    public long getGuideOwnerId() {
        Guide guide = guide();
        return guide == null ? 0L : guide.getOwnerId();
    }

    @Override
    public String getShareMessage() {
        return context.getString(R.string.SHARE_ALBUM);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.SHARE_MESSAGE_ALBUM_EMAIL_SUBJECT, guideName());
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        // The event carries the guide id and the album id, so shares can be counted per album.
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("content_type", "Album")
                .addProperty("content_id", albumId)
                .build();
    }
}
