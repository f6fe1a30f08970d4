package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.ui.themeable.ChameleonGBCompatTextView;

/**
 * NOTE: Any subclass MUST implement:
 * public XTextView(Context context, AttributeSet attrs) {
 *     super(context, attrs);
 * }
 *
 */
public abstract class XTextView extends ChameleonGBCompatTextView {

    public XTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null hides the view; any non-null value is shown as the text.
     */
    protected abstract String getMyText();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Text is read again on every attach, so a change made while detached appears on reattach.
        refresh();
    }

    /**
     * Can be called directly to read getMyText again while attached.
     */
    public void refresh() {
        final String text = getMyText();

        // hide this text view if text is null
        if (text == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        setText(text);
    }
}
