package com.sydato.module_common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens and closes. The keyboard is taken to be open while
 * it covers more than a quarter of the root view's window area, measured at every layout of the
 * root view.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onKeyboardDeployed();

        void onKeyboardDismissed();
    }

    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.25f;

    private final View rootView;
    private final Listener listener;
    private final Rect visibleFrame = new Rect();
    private boolean keyboardDeployed = false;

    /**
     * Starts listening to the root view's layouts at once.
     */
    public SoftKeyboardHelper(View rootView, Listener listener) {
        this.rootView = rootView;
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Stops listening; no more callbacks follow.
     */
    public void detach() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Calls the listener only when the keyboard's state changes, once per change.
     */
    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = rootView.getRootView().getHeight();
        if (screenHeight <= 0) {
            return;
        }
        int coveredHeight = screenHeight - visibleFrame.bottom;
        boolean deployed = coveredHeight > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
        if (deployed != keyboardDeployed) {
            keyboardDeployed = deployed;
            if (deployed) {
                listener.onKeyboardDeployed();
            } else {
                listener.onKeyboardDismissed();
            }
        }
    }
}
