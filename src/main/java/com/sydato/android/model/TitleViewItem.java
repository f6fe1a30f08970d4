package com.sydato.android.model;

import androidx.appcompat.app.ActionBar;

/**
 * What the container's action bar shows: a title, an icon and a navigation mode. Null title or
 * icon hides it.
 */
public class TitleViewItem {

    /** An icon that puts itself on the action bar. */
    public interface Icon {
        void set(ActionBar actionBar);
    }

    public final CharSequence title;
    public final Icon icon;
    public final int actionBarNavMode;

    public TitleViewItem(CharSequence title, Icon icon, int actionBarNavMode) {
        this.title = title;
        this.icon = icon;
        this.actionBarNavMode = actionBarNavMode;
    }
}
