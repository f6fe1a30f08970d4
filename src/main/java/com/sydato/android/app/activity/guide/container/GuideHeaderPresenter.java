package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.sydato.models.ImageSet;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.VenuePersistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.DateUtil;

import java.util.List;

/**
 * What the guide container's header shows: the guide's name, where it takes place (venue name or
 * address) and when (first session start to last session end), and its icons from the bundle.
 * A null guide (not downloaded) shows nothing.
 */
public class GuideHeaderPresenter {

    @Nullable private final Guide guide;
    private final GuideBundle bundle;
    private final VenuePersistence venuePersistence;

    public GuideHeaderPresenter(@Nullable Guide guide, GuideBundle bundle, VenuePersistence venuePersistence) {
        this.guide = guide;
        this.bundle = bundle;
        this.venuePersistence = venuePersistence;
    }

    public String getTitle() {
        return guide == null ? null : guide.getName();
    }

    /** The venue's name, else the guide's address; null when neither is known. */
    public String getSubtitle1(Context context) {
        if (guide == null) {
            return null;
        }
        GuideVenue venue = venuePersistence.getVenue((long) guide.getGuideId());
        if (venue != null && !TextUtils.isEmpty(venue.getName())) {
            return venue.getName();
        }
        String address = guide.getSummary() != null && guide.getSummary().location != null
                ? guide.getSummary().location.formattedAddress() : null;
        return TextUtils.isEmpty(address) ? null : address;
    }

    /** The dates the guide's sessions span, e.g. "Mar 3 – 5, 2026"; null for a guide without sessions. */
    public String getSubtitle2(Context context) {
        if (guide == null) {
            return null;
        }
        GuideEventDao dao = guide.getDatabase(context).getSession().getGuideEventDao();
        GuideEvent first = firstOf(dao.queryBuilder()
                .where(GuideEventDao.Properties.GuideZonedStartTimeString.isNotNull())
                .orderAsc(GuideEventDao.Properties.GuideZonedStartTimeString).limit(1).list());
        GuideEvent last = firstOf(dao.queryBuilder()
                .where(GuideEventDao.Properties.GuideZonedEndTimeString.isNotNull())
                .orderDesc(GuideEventDao.Properties.GuideZonedEndTimeString).limit(1).list());
        if (first == null) {
            return null;
        }
        String end = last != null ? last.getGuideZonedEndTimeString() : first.getGuideZonedStartTimeString();
        return DateUtil.formatDateRange(context,
                DateUtil.builderTimeStringToDateTime(first.getGuideZonedStartTimeString()).toDate(),
                DateUtil.builderTimeStringToDateTime(end).toDate(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /** The icon drawn as is (no frame); empty when the guide has none. */
    public ImageSet getIconRawSet() {
        return guide == null || guide.getSummary() == null ? new ImageSet() : bundle.getImageSet(guide.getSummary().iconRawPath);
    }

    /** The icon drawn in a frame. */
    public ImageSet getIconSet() {
        return guide == null || guide.getSummary() == null ? new ImageSet() : bundle.getImageSet(guide.getSummary().iconPath);
    }

    @Nullable
    private static GuideEvent firstOf(List<GuideEvent> events) {
        return events.isEmpty() ? null : events.get(0);
    }
}
