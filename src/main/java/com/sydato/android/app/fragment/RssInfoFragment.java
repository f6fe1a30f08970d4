/*
 * Builds the screen for one RSS item entirely in code, as a scrolling vertical column. The title
 * and date rows appear only when those fields are non-empty. The description is always rendered in
 * a WebView, even when it is empty. The item's link serves both as the base URL for the
 * description and as a tappable last row. The WebView is kept in a field so onDestroyView can
 * destroy it.
 */
package com.sydato.android.app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.WebActivity;

/**
 * Shows one RSS item from its arguments: the "title", the date ("pubDate", or "date" when that is
 * missing), the HTML "description" in the "encoding" given (UTF-8 by default), and, when the item
 * has a "link", a line that opens it in a {@link WebActivity}.
 */
public class RssInfoFragment extends Fragment {

    private static final String DEFAULT_ENCODING = "UTF-8";

    private WebView descriptionView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // With no arguments, every field reads as null, so only an empty description is shown.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The 16dp padding is used around the content and above the link row.
        int padding = dp(16);

        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        // The column wraps its height so that the ScrollView can scroll it.
        scrollView.addView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String title = args.getString("title");
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(inflater.getContext());
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            content.addView(titleView);
        }

        String date = getDate(args);
        if (!TextUtils.isEmpty(date)) {
            TextView dateView = new TextView(inflater.getContext());
            dateView.setText(date);
            dateView.setPadding(0, dp(4), 0, dp(8));
            content.addView(dateView);
        }

        // Held in a field so onDestroyView can destroy it.
        descriptionView = new WebView(inflater.getContext());
        String description = args.getString("description");
        String encoding = args.getString("encoding");
        // An empty or missing encoding falls back to UTF-8.
        if (TextUtils.isEmpty(encoding)) {
            encoding = DEFAULT_ENCODING;
        }
        final String link = args.getString("link");
        // Using the link as the base URL lets relative links and images in the description resolve
        // against the item's own address. A null description loads an empty page.
        descriptionView.loadDataWithBaseURL(TextUtils.isEmpty(link) ? null : link,
                description != null ? description : "", "text/html", encoding, null);
        content.addView(descriptionView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(link)) {
            TextView linkView = new TextView(inflater.getContext());
            linkView.setText(link);
            linkView.setPadding(0, padding, 0, 0);
            // Gives the plain text the theme's link colour so it reads as tappable.
            linkView.setTextColor(linkView.getLinkTextColors());
            linkView.setOnClickListener(v -> WebActivity.start(v.getContext(), link));
            content.addView(linkView);
        }
        return scrollView;
    }

    /**
     * The item's date as text: RssFragment sets either "pubDate" or "date", never both.
     */
    private static String getDate(Bundle args) {
        // Read with get rather than getString, so a date stored as any type is turned into text by
        // toString. pubDate takes precedence.
        Object date = args.get("pubDate");
        if (date == null) {
            date = args.get("date");
        }
        return date != null ? date.toString() : null;
    }

    /**
     * Converts dp to whole pixels. For example, at density 2, dp(16) is 32px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView and clears the field, so a later call skips it.
        if (descriptionView != null) {
            descriptionView.destroy();
            descriptionView = null;
        }
        super.onDestroyView();
    }
}
