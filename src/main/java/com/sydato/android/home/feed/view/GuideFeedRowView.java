/*
 * A guide row for the home feed. It uses the root download method and the theme's card background
 * instead of the row background. Its subtext is either the city and state for evergreen or undated
 * guides, or only the start date in the device's time zone.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class GuideFeedRowView extends GuideRowView implements AppThemeThemeable {

    public GuideFeedRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Overrides the browse method set by the GuideRowView constructor, which runs first.
        setDownloadMethod("root");
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.CARD_BGD));
    }

    @Override
    protected String getSubtext(HomeGuide guide) {
        // For example, an undated guide whose venue has city "Springfield" and state "IL" gives
        // "Springfield, IL". A missing venue, address, city or state gives an empty string, which
        // GuideRowView.updatePill turns into a hidden subtitle.
        if (guide.isEvergreen() || TextUtils.isEmpty(guide.getStartDate())) {
            if (guide.getVenue() == null) {
                return "";
            }

            Address address = guide.getVenue().getAddress();

            if (address == null || TextUtils.isEmpty(address.getCity()) || TextUtils.isEmpty(address.getState())) {
                return "";
            }

            return String.format("%s, %s", address.getCity(), address.getState());
        }

        // Converted to the default zone before formatting, and unlike GuideRowView no location is
        // appended.
        DateTime startDateTime = DateTime.parse(guide.getStartDate()).withZone(DateTimeZone.getDefault());

        return GuideView.dateTimeFormatter.print(startDateTime);
    }
}
