package com.sydato.android.messaging.event;

import java.io.File;

/**
 * Sent on the event bus about album photos: an upload finished (with the uploaded file) or failed,
 * or a photo was deleted from an album (with the photo's and the album's ids).
 */
public class PhotoEvent {

    public enum EventType {
        UPLOAD_SUCCESS,
        UPLOAD_FAILURE,
        DELETED
    }

    private final EventType eventType;
    private File file;
    private int photoId = -1;
    private int albumId = -1;

    /**
     * An upload event; the file is the uploaded image, or null when the upload failed.
     */
    public PhotoEvent(File file, EventType eventType) {
        this.file = file;
        this.eventType = eventType;
    }

    /**
     * A photo of an album was deleted.
     */
    public PhotoEvent(int photoId, int albumId, EventType eventType) {
        this.photoId = photoId;
        this.albumId = albumId;
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public File getFile() {
        return file;
    }

    public int getPhotoId() {
        return photoId;
    }

    public int getAlbumId() {
        return albumId;
    }
}
