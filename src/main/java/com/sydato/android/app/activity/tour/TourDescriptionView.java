/*
 * Web view that shows a tour description as HTML inside a document with a transparent body, using
 * a dimmed "no description" note when the text is only whitespace.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;
import com.sydato.ui.util.AppThemeUtil;

public class TourDescriptionView extends GBWebView {

    public TourDescriptionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private String wrap(String html) {
        return "<html>" +
                "<head></head>" +
                "<body style=\"background-color:transparent\" bgcolor=\"transparent\">" +
                html +
                "</body>" +
                "</html>";
    }

    @Override
    public void loadData(String data, String mimeType, String encoding, int cacheType) {
        super.loadData(data, mimeType, encoding, cacheType);
        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd));
    }

    /**
     * Null or empty input loads nothing and keeps the current content; whitespace-only input such
     * as "   " trims to empty and is replaced by the placeholder paragraph at 40% opacity.
     */
    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            return;
        }

        description = description.trim();
        if (TextUtils.isEmpty(description)) {
            description = "<p style='opacity:.4'>" + super.context.getString(R.string.NO_DESC_PROVIDED) + "</p>";
        }

        loadData(wrap(description), "text/html", "UTF-8", GBWebView.EVENTDETAIL);
    }
}
