/*
 * Shows the bound guide's venue name as text and hides itself when there is no venue or the name
 * is empty.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.android.view.XTextView;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.home.HomeGuide;

public class DownloadLocationView extends XTextView implements Bindable<GuideDownloadData> {
    private String location;

    public DownloadLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getMyText() {
        String location = this.location;
        // Empty text is handed to the XTextView base as null.
        return TextUtils.isEmpty(location) ? null : location;
    }

    @Override
    public void bindObject(GuideDownloadData data) {
        HomeGuide guide = data.getGuide();

        if (guide.getVenue() != null) {
            location = guide.getVenue().getName();
        } else {
            // No venue stores an empty string, so the view is hidden below.
            location = "";
        }

        setVisibility(TextUtils.isEmpty(location) ? GONE : VISIBLE);
        setText(getMyText());
    }
}
