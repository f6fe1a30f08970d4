/*
 * Renders the bound guide's description HTML in a web view without a vertical scrollbar, with a
 * faded placeholder paragraph when the description is empty. Content is rebuilt on every bind and
 * again when the view is attached, so the latest description is shown either way.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;
import com.sydato.bindableadapter.Bindable;

public class DownloadDescriptionView extends GBWebView implements Bindable<GuideDownloadData> {
    private String description;

    public DownloadDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    private void refresh() {
        String desc;

        String description = this.description;
        // Null or empty shows the placeholder; visibility is set to visible only for a real
        // description, so the empty case keeps whatever visibility the view already had.
        if (TextUtils.isEmpty(description)) {
            desc = "<p style='opacity:.4'>" + super.context.getString(R.string.NO_DESC_PROVIDED) + "</p>";
        } else {
            desc = description.trim();

            setVisibility(VISIBLE);
        }

        loadData(wrap(desc), "text/html", "UTF-8", EVENTDETAIL);
        requestLayout();
    }

    private String wrap(String html) {
        // The body is transparent so the card behind the web view shows through.
        return "<html>" +
                "<head></head>" +
                "<body style=\"background-color:transparent\" bgcolor=\"transparent\" class='card'>" +
                    html +
                "</body>" +
                "</html>";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    public void bindObject(GuideDownloadData data) {
        description = data.getGuide().getDescriptionHtml();
        refresh();
    }
}
