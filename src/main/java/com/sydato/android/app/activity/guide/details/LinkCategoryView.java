/*
 * Builds the view of one link category in code, with no layout file: a name header and a vertical
 * container that is refilled with one row per link each time setCategory is called. Sizes are
 * given in dp and sp, and dp() converts them with the display metrics. A row gets an image only
 * when the link has one and a subtitle only when it has one. It gets a click handler only when the
 * link has a gb url, which UriLauncher then opens.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.util.router.UriLauncher;

/**
 * One category of a details screen's links: the category name, then a row per link (image,
 * title, subtitle). Tapping a row opens the link's gb url.
 */
public class LinkCategoryView extends LinearLayout {

    /**
     * Side of the square link image: 40dp, which is 80 px on a screen of density 2.
     */
    private static final int IMAGE_SIZE_DP = 40;
    private static final int PADDING_DP = 12;

    private final TextView nameView;
    private final LinearLayout linksContainer;

    public LinkCategoryView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = dp(PADDING_DP);
        // The bottom padding is half the rest (12dp top, 6dp bottom), so the header sits closer to
        // the rows below it than to whatever is above.
        nameView.setPadding(padding, padding, padding, padding / 2);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        linksContainer = new LinearLayout(context);
        linksContainer.setOrientation(VERTICAL);
        addView(linksContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes a category view in the inflater's context and adds it to the parent. */
    public static LinkCategoryView inflate(LayoutInflater inflater, ViewGroup parent) {
        // Built from the inflater's context, so an inflater from DetailsContext.wrap gives the
        // view that DetailsContext.
        LinkCategoryView view = new LinkCategoryView(inflater.getContext());
        parent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setCategory(LinkCategory category) {
        String name = category.getName();
        nameView.setText(name);
        nameView.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);

        // Removes the rows of any earlier category, so a repeated setCategory call replaces the
        // rows instead of adding to them.
        linksContainer.removeAllViews();
        for (Link link : category.getLinks()) {
            linksContainer.addView(makeRow(link), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private LinearLayout makeRow(final Link link) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(PADDING_DP);
        row.setPadding(padding, padding / 2, padding, padding / 2);

        if (link.hasImage()) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageURI(link.getImage());
            LayoutParams imageParams = new LayoutParams(dp(IMAGE_SIZE_DP), dp(IMAGE_SIZE_DP));
            imageParams.setMarginEnd(padding);
            row.addView(image, imageParams);
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(link.getTitle());
        texts.addView(title);
        if (link.hasSubtitle()) {
            TextView subtitle = new TextView(context);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subtitle.setText(link.getSubtitle());
            texts.addView(subtitle);
        }
        // Zero width with weight 1 gives the texts all the width left after the image, which is
        // the width the title wraps in.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        if (link.hasGbUri()) {
            row.setClickable(true);
            row.setOnClickListener(v -> UriLauncher.launch(link.getGbUri(), v.getContext()));
        }
        return row;
    }

    /**
     * Rounds to the nearest pixel: PADDING_DP of 12 at density 1.5 gives 18 px, and the row's half
     * padding gives 9 px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
