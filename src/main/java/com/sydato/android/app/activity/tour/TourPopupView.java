/*
 * Base class for tour popups. The constructor inflates the subclass layout into a focusable popup
 * that closes on outside touches, and show and dismiss ignore calls that would change nothing.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/** Popup window anchored below a view of the tour screen, with content from getPopupResource. */
public abstract class TourPopupView {

    protected final View anchor;
    protected final Activity activity;
    protected final View container;
    protected final PopupWindow popup;

    public TourPopupView(View anchor, Activity activity) {
        this.anchor = anchor;
        this.activity = activity;
        // This is called inside the base constructor, before subclass fields are set, so
        // implementations must return a layout id without reading their own fields.
        this.container = LayoutInflater.from(activity).inflate(getPopupResource(), null);
        this.popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
    }

    @LayoutRes
    protected abstract int getPopupResource();

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        // Skipped while the activity is finishing or the popup is already up, so a second show
        // call does nothing.
        if (!activity.isFinishing() && !popup.isShowing()) {
            popup.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
