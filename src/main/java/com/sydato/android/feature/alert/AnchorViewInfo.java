package com.sydato.android.feature.alert;

import android.view.View;

/** Where the view an alert points at sits in the window: its right edge, top, end inset and size, in px. */
public class AnchorViewInfo {

    public enum ALIGNMENT { END }

    private final ALIGNMENT alignment;
    private final int anchorRight;
    private final int topMargin;
    private final int endMargin;
    private final int anchorSize;

    public AnchorViewInfo(ALIGNMENT alignment, int anchorRight, int topMargin, int endMargin, int anchorSize) {
        this.alignment = alignment;
        this.anchorRight = anchorRight;
        this.topMargin = topMargin;
        this.endMargin = endMargin;
        this.anchorSize = anchorSize;
    }

    public AnchorViewInfo(ALIGNMENT alignment, View anchor) {
        this(alignment, anchor.getRight(), anchor.getTop(),
                anchor.getParent() instanceof View ? ((View) anchor.getParent()).getWidth() - anchor.getRight() : 0,
                anchor.getHeight());
    }

    public ALIGNMENT getAlignment() {
        return alignment;
    }

    public int getAnchorRight() {
        return anchorRight;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getEndMargin() {
        return endMargin;
    }

    public int getAnchorSize() {
        return anchorSize;
    }
}
