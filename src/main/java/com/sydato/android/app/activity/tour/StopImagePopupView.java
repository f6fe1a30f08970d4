/*
 * Shows a square stop image, loaded by Picasso and centre-cropped, in a non-focusable popup
 * centred in the anchor's window. show and dismiss act only when the popup's state needs changing.
 */
package com.sydato.android.app.activity.tour;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.squareup.picasso.Picasso;

/** Popup over a tour page showing the image of the stop being walked to. */
public class StopImagePopupView {

    private final View anchor;
    private final ImageView imageView;
    private final PopupWindow popup;

    public StopImagePopupView(View anchor) {
        this.anchor = anchor;
        imageView = new ImageView(anchor.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The side is four fifths of the shorter screen dimension: a 1080×1920 px screen gives
        // 1080 × 4 / 5 = 864 px.
        int size = Math.min(anchor.getResources().getDisplayMetrics().widthPixels,
                anchor.getResources().getDisplayMetrics().heightPixels) * 4 / 5;
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        popup = new PopupWindow(imageView, size, size, false);
    }

    public void setImage(Uri imageUri) {
        // The load is asynchronous, and fit() waits for the image view to be measured before
        // resizing to it.
        Picasso.with(anchor.getContext()).load(imageUri).fit().centerCrop().into(imageView);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        // The window token is null until the anchor is attached to a window, and showing without
        // one would throw a BadTokenException, so such calls are ignored.
        if (!popup.isShowing() && anchor.getWindowToken() != null) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
