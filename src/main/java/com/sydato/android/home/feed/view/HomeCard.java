package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.bindableadapter.Bindable;

/**
 * A card of the home feed: a vertical stack (usually a header over the card's content) bound to
 * its feed item. A card with nothing to show hides itself and takes no space in the feed.
 *
 * @param <T> the feed item the card shows
 */
public abstract class HomeCard<T> extends LinearLayout implements Bindable<T> {

    private boolean isShowing = true;

    public HomeCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Shows or hides the card. A hidden card is GONE and its height collapses, so the feed's list
     * closes the gap.
     */
    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
        setVisibility(isShowing ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = isShowing ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            setLayoutParams(params);
        }
    }

    @Override
    public abstract void bindObject(T item);
}
