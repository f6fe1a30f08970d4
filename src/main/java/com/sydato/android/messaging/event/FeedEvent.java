package com.sydato.android.messaging.event;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.FeedCard;

/**
 * Sent on the event bus when something about the activity feed changes: a card was created,
 * deleted, updated or picked for copying, a session card changed, or a photo's like state changed.
 * <p>
 * A card event carries the card ({@link #getFeedItem()}); an updated photo post just uploaded also
 * carries its temporary id and the card it replaces. A photo like event carries the photo (or album
 * photo) and whether it is now liked; its type is {@link EventType#UPDATED_POST}.
 */
public class FeedEvent {

    public enum EventType {
        CREATED,
        DELETED,
        UPDATED_POST,
        COPY,
        LIKED,
        UNLIKED,
        JOIN_THE_FUN,
        CHECKED_IN,
        CHECK_IN_ERROR,
        SESSION_UPDATED
    }

    private final EventType eventType;
    private final FeedCard feedItem;
    private Integer tempPostId;
    private FeedCard oldFeedItem;
    private Photo photo;
    private AlbumPhoto albumPhoto;
    private boolean photoLiked;

    public FeedEvent(FeedCard feedItem, EventType eventType) {
        this.feedItem = feedItem;
        this.eventType = eventType;
    }

    /**
     * An updated post that replaces a card shown under a temporary id (a photo post whose upload
     * just finished).
     */
    public FeedEvent(FeedCard feedItem, EventType eventType, Integer tempPostId, FeedCard oldFeedItem) {
        this(feedItem, eventType);
        this.tempPostId = tempPostId;
        this.oldFeedItem = oldFeedItem;
    }

    /**
     * The like state of a feed photo changed.
     */
    public FeedEvent(Photo photo, boolean photoLiked) {
        this((FeedCard) null, EventType.UPDATED_POST);
        this.photo = photo;
        this.photoLiked = photoLiked;
    }

    /**
     * The like state of an album photo changed.
     */
    public FeedEvent(AlbumPhoto albumPhoto, boolean photoLiked) {
        this((FeedCard) null, EventType.UPDATED_POST);
        this.albumPhoto = albumPhoto;
        this.photoLiked = photoLiked;
    }

    public EventType getEventType() {
        return eventType;
    }

    public FeedCard getFeedItem() {
        return feedItem;
    }

    public Integer getTempPostId() {
        return tempPostId;
    }

    public void setTempPostId(Integer tempPostId) {
        this.tempPostId = tempPostId;
    }

    public FeedCard getOldFeedItem() {
        return oldFeedItem;
    }

    public Photo getPhoto() {
        return photo;
    }

    public AlbumPhoto getAlbumPhoto() {
        return albumPhoto;
    }

    public boolean isPhotoLiked() {
        return photoLiked;
    }
}
