package com.sydato.android.model;

import android.view.View;
import android.widget.ImageView;

import com.sydato.util.ImageSource;

/** One row of a folder menu: id, title, optional subtitle, icon, left indicator (0 = none), right indicator and a count shown as a badge; V is the view kind the row is shown with. */
public class DefaultFolderItem<V extends View, ID> {

    private final ID id;
    private final String text;
    private final String subText;
    private final ImageSource<ImageView> iconResource;
    private final int leftIndicatorResource;
    private final ImageSource<ImageView> rightIndicator;
    private final long count;

    public DefaultFolderItem(ID id, String text, ImageSource<ImageView> iconResource, int leftIndicatorResource,
                             ImageSource<ImageView> rightIndicator, long count) {
        this(id, text, null, iconResource, leftIndicatorResource, rightIndicator, count);
    }

    public DefaultFolderItem(ID id, String text, String subText, ImageSource<ImageView> iconResource,
                             int leftIndicatorResource, ImageSource<ImageView> rightIndicator, long count) {
        this.id = id;
        this.text = text;
        this.subText = subText;
        this.iconResource = iconResource;
        this.leftIndicatorResource = leftIndicatorResource;
        this.rightIndicator = rightIndicator;
        this.count = count;
    }

    public ID getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getSubText() {
        return subText;
    }

    public ImageSource<ImageView> getIconResource() {
        return iconResource;
    }

    public int getLeftIndicatorResource() {
        return leftIndicatorResource;
    }

    public ImageSource<ImageView> getRightIndicator() {
        return rightIndicator;
    }

    /** The count as badge text, or null when there is nothing to count. */
    public String getBadgeText() {
        return count > 0 ? String.valueOf(count) : null;
    }
}
