package com.sydato.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows and hides the soft keyboard and reports when it opens or closes.
 */
public final class KeyboardUtil {

    /**
     * The keyboard counts as open when it covers more than this share of the root view's height.
     */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    /**
     * The layout listener installed for each root view, so adding a listener again replaces the
     * earlier one instead of stacking them. The listener holds its root view, so it is held weakly
     * too, or the map would keep the view tree alive.
     */
    private static final Map<View, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> LAYOUT_LISTENERS = new WeakHashMap<>();

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean isOpen);
    }

    private KeyboardUtil() {
    }

    /**
     * Hides the keyboard from whichever view of the activity has focus, falling back to the
     * window's decor view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (view != null) {
            hideKeyboard(activity, view);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Watches the root view's visible area and calls the listener with the current state once, then
     * whenever the keyboard opens or closes. A later call for the same root view replaces the
     * listener.
     */
    public static void addKeyboardVisibilityListener(final View rootView, final KeyboardVisibilityListener listener) {
        if (rootView == null || listener == null) {
            return;
        }
        WeakReference<ViewTreeObserver.OnGlobalLayoutListener> previous = LAYOUT_LISTENERS.remove(rootView);
        if (previous != null && previous.get() != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(previous.get());
        }

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visible = new Rect();
            private Boolean wasOpen = null;

            @Override
            public void onGlobalLayout() {
                View root = rootView.getRootView();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getHeight();
                if (height == 0) {
                    return;
                }
                int covered = height - visible.bottom;
                boolean isOpen = covered > height * KEYBOARD_MIN_HEIGHT_RATIO;
                if (wasOpen == null || wasOpen != isOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        };
        LAYOUT_LISTENERS.put(rootView, new WeakReference<>(layoutListener));
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
