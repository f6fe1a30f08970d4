package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.guide.Guide;

import java.util.List;

/**
 * The context a details screen is built in: it wraps the hosting context and tells the views
 * inflated through it what they show (the guide, or one item of one of its modules). Views reach
 * it through getContext(), so layouts must be inflated with an inflater from wrap().
 */
public abstract class DetailsContext extends ContextWrapper {

    public final Guide guide;

    public DetailsContext(Context base, Guide guide) {
        super(base);
        this.guide = guide;
    }

    /** Kind of the shown item: "guide", "poi", "event" ... Detail views are filtered by it. */
    public abstract String getType();

    public abstract long getId();

    public abstract String getTitle();

    /** A second line under the title, or null for none. */
    public abstract String getSubtitle();

    public abstract String getDescription();

    /** The banner image path inside the guide's bundle, or null/empty for none. */
    public abstract String getImage();

    /** The item's links as JSON array text, or null for none. */
    public abstract String getLinks();

    /** Location name, or null when the item has no location. */
    public abstract String getLocation();

    public abstract float getLocationLat();

    public abstract float getLocationLon();

    /** Pins of the item's locations (empty for none); tapping the location row drops them. */
    public abstract List<Pin> getPins();

    /** Quick-info rows shown under the title; only a guide has them, so null (none) by default. */
    public QuickInfoItem[] getQuickInfo() {
        return null;
    }

    /** Whether users may rate what is shown. */
    public abstract boolean isRatingEnabled();

    /**
     * An inflater whose views get this context, so that they can cast getContext() to
     * DetailsContext.
     */
    public LayoutInflater wrap(LayoutInflater inflater) {
        if (inflater.getContext() == this) {
            return inflater;
        }
        return inflater.cloneInContext(this);
    }
}
