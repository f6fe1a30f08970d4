/*
 * A guide row whose subtitle joins an optional pill label with a date, a location or both.
 * updatePill computes the subtext to decide whether the subtitle shows. setSubtitleText then
 * builds either a pill span with an invite-only or preview label followed by the subtext, or plain
 * text through GuideView. Pill colors start from resources and are replaced by applyTheme, which
 * rebinds the current guide once the view is inflated. Taps open the details view and long presses
 * defer to GuideView.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

import span.PillSpannable;

import org.joda.time.DateTime;

public class GuideRowView extends GuideView implements AppThemeThemeable {

    /**
     * Set at the end of onFinishInflate. applyTheme checks it because it can run before child
     * views such as subtitle are looked up.
     */
    private boolean inflated = false;

    @ColorInt private int pillBgd;
    @ColorInt private int pillTextColor;

    public GuideRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setDownloadMethod("browse");
        pillBgd = ContextCompat.getColor(context, R.color.pill_bgd);
        pillTextColor = ContextCompat.getColor(context, R.color.pill_text);
    }

    /**
     * Builds the whole subtext only to test it for emptiness; updatePill builds it again when it
     * is non-empty.
     */
    private boolean hasSubText() {
        return !TextUtils.isEmpty(getSubtext(guide));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.setBackgroundColor(theme.get(ThemeColor.ROW_BGD));

        pillBgd = theme.get(ThemeColor.PILL_BGD);
        pillTextColor = theme.get(ThemeColor.PILL_TEXT);

        // Before inflation, the new colors are only stored and take effect on the next bind.
        if(inflated){
            if(guide != null){
                bindObject(guide);
            }
        }
    }

    @Override
    protected String getSubtext(HomeGuide guide) {
        // Evergreen or undated guides show only the location. For example, city "Springfield" and
        // state "IL" give "Springfield, IL". A missing venue, address, city or state yields an
        // empty string.
        if (guide.isEvergreen() || TextUtils.isEmpty(guide.getStartDate())) {
            if (guide.getVenue() == null || guide.getVenue().getAddress() == null) {
                return "";
            }

            Address address = guide.getVenue().getAddress();

            if (TextUtils.isEmpty(address.getCity()) || TextUtils.isEmpty(address.getState())) {
                return "";
            }

            return String.format("%s, %s", address.getCity(), address.getState());
        }

        // Joda's parse keeps the offset found in the string, unlike GuideFeedRowView, which
        // converts to the default zone. A dated guide gets " • City, State" appended only when
        // both parts are present.
        DateTime startDateTime = DateTime.parse(guide.getStartDate());
        String subtextString = GuideView.dateTimeFormatter.print(startDateTime);

        if (guide.getVenue() != null && guide.getVenue().getAddress() != null) {
            Address address = guide.getVenue().getAddress();
            if (!TextUtils.isEmpty(address.getCity()) && !TextUtils.isEmpty(address.getState())) {
                subtextString += " \u2022 " + String.format("%s, %s", address.getCity(), address.getState());
            }
        }

        return subtextString;
    }

    public void onClick() {
        presentDetailsView();
    }

    @Override
    public boolean onLongClick() {
        return super.onLongClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Routes the platform callbacks to this class's no-argument onClick and onLongClick.
        setOnClickListener((view) -> onClick());
        setOnLongClickListener(view -> onLongClick());

        inflated = true;

        // Lets clickable spans in the subtitle receive touches.
        subtitle.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void updatePill() {
        // An empty subtext hides the subtitle even when the guide would show a pill. Clearing the
        // text removes stale content left from a previous guide.
        if (hasSubText()) {
            setSubtitleText(getSubtext(guide));
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
            subtitle.setText("");
        }
    }

    @Override
    protected void setSubtitleText(String subtitleText) {
        if (shouldShowPill()) {
            // Defaults to the invite-only label and switches to preview only for a guide that is a
            // preview and not invite-only, so a guide that is both shows invite-only.
            int pillStringResId = R.string.INVITE_ONLY;
            if(!guide.isInviteOnly() && guide.isPreview()) {
                pillStringResId = R.string.PREVIEW;
            }
            // Spaces pad the label inside the pill, and the span colors the whole label with the
            // current pill text color.
            CharSequence preview = " " + getResources().getString(pillStringResId).toUpperCase() + " ";
            Spannable spannedPreview = new SpannableString(preview);
            spannedPreview.setSpan(new ForegroundColorSpan(pillTextColor), 0, spannedPreview.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int textMargin = DimensionUtil.dpToPx(getContext(), 1.0F);
            // The text starts with a zero-width no-break space, then the pill on pillBgd, then a
            // trailing space. The 1dp margin and the corner radius shape the pill.
            PillSpannable.Builder builder = new PillSpannable.Builder(getContext())
                    .setCornerRadiusRes(R.dimen.pill_corner_radius)
                    .setTextMargin(textMargin)
                    .append("\uFEFF")
                    .appendPill(spannedPreview, pillBgd)
                    .appendTrailing(" ");

            if (!TextUtils.isEmpty(subtitleText)) {
                // A six-per-em space plus " • " separates the pill from the subtext, the same
                // bullet used between date and location.
                builder.append("\u2006" + " \u2022 ").append(subtitleText);
            }

            // Pill rows get 2dp padding on every side and plain rows get 4dp horizontal and none
            // vertical. Each branch sets all four sides, so a rebound row never keeps the other
            // branch's padding.
            int padding = DimensionUtil.dpToPx(getContext(), 2.0F);
            subtitle.setPadding(padding, padding, padding, padding);
            subtitle.setText(builder.build());

        } else {
            int padding = DimensionUtil.dpToPx(getContext(), 4.0F);
            subtitle.setPadding(padding, 0, padding, 0);
            super.setSubtitleText(subtitleText);
        }
    }
}
