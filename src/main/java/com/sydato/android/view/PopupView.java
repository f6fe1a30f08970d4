/*
 * Builds a focusable drop-down popup from the layout a subclass names in getPopupResource,
 * registers itself with the default EventBus when constructed, and shows the popup under the
 * anchor when clicked. When the anchor is detached from its window, the popup is dismissed, the
 * object is unregistered and the attach listener removes itself, so this cleanup runs once.
 */
package com.sydato.android.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;

/** Popup window opened from an anchor; on the event bus while the anchor is attached. */
public abstract class PopupView implements View.OnClickListener {

    protected final View anchor;
    protected final View container;
    protected final PopupWindow popup;

    protected PopupView(View anchor) {
        this.anchor = anchor;
        // getPopupResource is called from this constructor, before subclass fields are
        // initialised, so it must not depend on subclass state.
        this.container = LayoutInflater.from(anchor.getContext()).inflate(getPopupResource(), null, false);
        this.popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EventBus.getDefault().register(this);
        anchor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                popup.dismiss();
                if (EventBus.getDefault().isRegistered(PopupView.this)) {
                    EventBus.getDefault().unregister(PopupView.this);
                }
                anchor.removeOnAttachStateChangeListener(this);
            }
        });
    }

    protected abstract int getPopupResource();

    @Override
    public void onClick(View v) {
        popup.showAsDropDown(anchor);
    }
}
