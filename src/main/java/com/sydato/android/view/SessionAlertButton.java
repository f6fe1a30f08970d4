/*
 * Wraps one SessionAlertImageView and forwards the colour and state setters to it unchanged, so
 * callers can treat the button as the image view. The child is built from the same AttributeSet as
 * the container, so XML attributes set on the button also reach the image view.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.models.User;

/**
 * Container view for SessionAlertImageView that adds margins
 * and padding around it.
 */
public class SessionAlertButton extends FrameLayout {

    private SessionAlertImageView sessionAlertImageView;

    public SessionAlertButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        sessionAlertImageView = new SessionAlertImageView(context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The child mirrors this container's pressed and other states, so the pressed background
        // generated inside SessionAlertImageView shows when the button is touched.
        sessionAlertImageView.setDuplicateParentStateEnabled(true);

        int margin = getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight);
        // One dimension serves as both margin and padding, so with a value of 8px the image
        // content sits 16px in from each edge of the button.
        params.setMargins(margin, margin, margin, margin);
        sessionAlertImageView.setPadding(margin, margin, margin, margin);

        addView(sessionAlertImageView, params);
    }

    public SessionAlertImageView getImageView() {
        return sessionAlertImageView;
    }

    public void setPrimaryColor(@ColorInt int primary) {
        sessionAlertImageView.setPrimaryColor(primary);
    }

    public void setSecondaryColor(@ColorInt int secondary) {
        sessionAlertImageView.setSecondaryColor(secondary);
    }

    public void setState(SessionAlertImageView.State state) {
        sessionAlertImageView.setState(state);
    }

    public void setState(SessionAlertImageView.State state, @Nullable User user) {
        sessionAlertImageView.setState(state, user);
    }



}
