package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey;
import com.sydato.models.NaturalKey.ContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference from a post or photo caption to a user or session. In the text sent to the backend
 * the tagged name is replaced by the tag representation; the backup title is the name to show
 * when the tagged object cannot be resolved.
 */
public class Tag implements Parcelable {

    @SerializedName("content_type")
    private ContentType contentType;

    @SerializedName("object_id")
    private long objectId;

    @SerializedName("backup_title")
    private String backupTitle;

    public Tag() {
    }

    public Tag(ContentType contentType, long objectId, String backupTitle) {
        this.contentType = contentType;
        this.objectId = objectId;
        this.backupTitle = backupTitle;
    }

    protected Tag(Parcel in) {
        int type = in.readInt();
        contentType = type >= 0 ? ContentType.values()[type] : null;
        objectId = in.readLong();
        backupTitle = in.readString();
    }

    public ContentType getContentType() {
        return contentType;
    }

    public long getObjectId() {
        return objectId;
    }

    public String getBackupTitle() {
        return backupTitle;
    }

    /**
     * How the tag is written inside a text: the content type's backend name and the object id,
     * for example "{{user:42}}" or "{{session:7}}". Tags of the same object share it.
     */
    public String getTagRepresentation() {
        String type = contentType != null ? NaturalKey.sContentTypeMap.get(contentType) : null;
        return "{{" + type + ":" + objectId + "}}";
    }

    /**
     * A new ArrayList with the same tags, so the list can be put in a Bundle. Null gives an empty
     * list.
     */
    public static ArrayList<Tag> convertToArrayList(List<Tag> tags) {
        return tags != null ? new ArrayList<>(tags) : new ArrayList<Tag>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentType != null ? contentType.ordinal() : -1);
        dest.writeLong(objectId);
        dest.writeString(backupTitle);
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
