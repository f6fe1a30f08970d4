/*
 * Turns location metadata records into list items for a region, where each item knows its section
 * headers, title, subtitle and how to open its target. The static get methods choose a subclass
 * from the metadata's object type. Points of interest and events are looked up through the DAO
 * session, maps and plain URLs are built from the metadata alone, and any other record becomes an
 * item that only shows a toast. The list variant drops records for which no link is built, which
 * happens when a POI id has no stored row. Events sort by start time, and every other kind sorts
 * by title.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.model.MapParams;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.view.MultipleChoiceView;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideLocationMetadata;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiCategory;
import com.sydato.persistence.guide.GuidePoiCategoryDao;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.ParseUtil;
import com.sydato.util.router.UriLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * T is the concrete subclass, so compareTo only accepts links of the same kind; the raw bridge
 * method casts its argument, so sorting a list that mixes kinds throws ClassCastException.
 */
public abstract class RegionLink<T extends RegionLink> implements Serializable, MultipleChoiceView.Item, Comparable<T> {

    /**
     * Supplies the name, object id and URL that every subclass reads when building headers,
     * opening or comparing.
     */
    protected final GuideLocationMetadata metadata;
    protected RegionLink(GuideLocationMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * The object type is checked before the URL, so a "map" record that also has a URL still
     * becomes a MapLink. Returns null for a POI whose id has no stored row. An event link gets its
     * time string only after construction, because formatting needs a Context.
     */
    public static RegionLink get(GuideLocationMetadata metadata, DaoSession daoSession, Context context) {
        String objectType = metadata.getObjectType();
        if ("poi".equals(objectType)) {
            return getPoiLink(metadata, daoSession);
        }
        if ("event".equals(objectType)) {
            EventLink eventLink = new EventLink(metadata, daoSession);
            EventLink.applyEventTimeString(eventLink, context);
            return eventLink;
        }
        if ("map".equals(objectType)) {
            return new MapLink(metadata);
        }
        // TextUtils.isEmpty treats null and "" alike, so only records with a non-empty URL become
        // plain web links.
        if (!TextUtils.isEmpty(metadata.getUrl())) {
            return new GbLink(metadata);
        }
        return new UnsupportedLink(metadata);
    }

    /**
     * Returns null instead of building a link when the POI id is not in the database.
     */
    private static PoiLink getPoiLink(GuideLocationMetadata metadata, DaoSession daoSession) {
        GuidePoiDao guidePoiDao = daoSession.getGuidePoiDao();
        GuidePoi poi = guidePoiDao.load(metadata.getObjectId());
        if (poi != null) {
            return new PoiLink(metadata, daoSession, poi);
        }
        return null;
    }

    public abstract void open(int guideId, Context context);
    public abstract List<String> getHeaders(Context context);

    @Override
    public String getTitle() { return metadata.getName(); }

    @Override
    public String getSubtitle() { return null; }

    @Override
    public boolean hasSubtitle() { return false; }

    /**
     * Headers are the POI's category names, resolved once in the constructor and kept for the
     * object's lifetime.
     */
    private static class PoiLink extends RegionLink<PoiLink> {
        private final List<String> headers = new ArrayList<String>();

        private PoiLink(GuideLocationMetadata metadata, DaoSession daoSession, GuidePoi poi) {
            super(metadata);
            makeHeaders(daoSession, poi);
        }

        private void makeHeaders(DaoSession daoSession, GuidePoi poi) {
            GuidePoiCategoryDao guidePoiCategoryDao = daoSession.getGuidePoiCategoryDao();
            // Categories are stored as pipe-separated ids, escaped because split takes a regex;
            // "|12||7|" yields "", "12", "", "7", the empty pieces are skipped and only 12 and 7
            // are looked up.
            String[] categoryIds = poi.getCategories().split("\\|");
            for (String categoryId : categoryIds) {
                if (!TextUtils.isEmpty(categoryId)) {
                    long id = ParseUtil.parseIdLong(categoryId);
                    // Only non-negative parsed ids are loaded, and ids with no category row add no
                    // header.
                    if (id >= 0) {
                        GuidePoiCategory category = guidePoiCategoryDao.load(id);
                        if (category != null) {
                            headers.add(category.getName());
                        }
                    }
                }
            }
        }

        @Override
        public List<String> getHeaders(Context context) {
            // Returns the same mutable list on each call, not a copy.
            return headers;
        }

        @Override
        public void open(int guideId, Context context) {
            long poiId = metadata.getObjectId();
            Intent intent = new Intent(context, PoiActivity.class);
            new GuideParams(guideId).setAsExtras(intent);
            // The POI screen receives the id as a string extra alongside the guide params.
            intent.putExtra("id", String.valueOf(poiId));
            context.startActivity(intent);
        }

        @Override public int compareTo(PoiLink poiLink) {
            return getTitle().compareTo(poiLink.getTitle());
        }
    }

    /**
     * Start and end come from the event row in the user's time zone; eventTime stays empty until
     * setEventTimeString runs, or when neither date is known.
     */
    private static class EventLink extends RegionLink<EventLink> {
        private String eventTime = "";
        private LocalDateTime startDateTime;
        private LocalDateTime endDateTime;

        static void applyEventTimeString(EventLink eventLink, Context context) {
            eventLink.setEventTimeString(context);
        }

        private EventLink(GuideLocationMetadata metadata, DaoSession daoSession) {
            super(metadata);
            initDates(daoSession);
        }

        /**
         * A missing event row leaves both dates null, so the link is still built but has no
         * subtitle.
         */
        private void initDates(DaoSession daoSession) {
            GuideEvent event = daoSession.getGuideEventDao().load(metadata.getObjectId());
            if (event == null) {
                return;
            }
            event.initDates(GlobalsUtil.getGuideDateTimeZone());
            startDateTime=event.getUserZonedLocalStartTime();
            endDateTime=event.getUserZonedLocalEndTime();
        }

        /**
         * A full range is shown when both ends are known; otherwise it falls back to whichever
         * single time exists.
         */
        private void setEventTimeString(Context context) {
            if(startDateTime!=null && endDateTime!=null){
                eventTime = DateUtil.formatDateRange(context, startDateTime.toDate(), endDateTime.toDate(), EVENT_TIME_FORMAT_FLAGS);
            } else if (startDateTime!= null){
                eventTime = DateUtil.formatDateTime(context, startDateTime.toDate(), EVENT_TIME_FORMAT_FLAGS);
            } else if (endDateTime!=null){
                eventTime = DateUtil.formatDateTime(context, endDateTime.toDate(), EVENT_TIME_FORMAT_FLAGS);
            }
        }

        @Override
        public List<String> getHeaders(Context context) {
            // Builds a new one-element list on each call, using the localised events title.
            return new ArrayList<String>(){{ add(context.getString(R.string.TITLE_EVENTS)); }};
        }

        @Override
        public String getSubtitle() {
            // eventTime starts as "" and is only ever replaced by formatted text, so this returns
            // "" rather than null when there is no time.
            return hasSubtitle()? eventTime : "";
        }

        @Override
        public boolean hasSubtitle() {
            return !TextUtils.isEmpty(eventTime);
        }

        @Override
        public void open(int guideId, Context context) {
            String eventId = String.valueOf(metadata.getObjectId());
            Intent intent = new Intent(context, EventDetailsActivity.class);
            new GuideParams(guideId).setAsExtras(intent);
            intent.putExtra("id", "" + eventId);
            context.startActivity(intent);
        }

        @Override public int compareTo(EventLink eventLink) {
            // Two events with start times sort chronologically. Otherwise their formatted
            // subtitles are compared as text, which is not chronological, and an empty subtitle
            // sorts first.
            if(startDateTime!=null && eventLink.startDateTime!=null)
                return startDateTime.compareTo(eventLink.startDateTime);
            else //otherwise compare the formatted time strings
                return getSubtitle().compareTo(eventLink.getSubtitle());
        }
    }

    private static class MapLink extends RegionLink<MapLink> {
        private MapLink(GuideLocationMetadata metadata) {
            super(metadata);
        }

        @Override
        public List<String> getHeaders(Context context) {
            return new ArrayList<String>(){{ add(context.getString(R.string.MAP_TITLE)); }};
        }

        @Override
        public void open(int guideId, Context context) {
            long mapId = metadata.getObjectId();
            // The map id is narrowed to int for MapParams, and the viewer is chosen per guide by
            // MapViewerFactory.
            MapParams params = new MapParams((int) mapId, guideId);

            MapViewerFactory.getViewer(guideId).viewMap(params, context);
        }

        @Override public int compareTo(MapLink mapLink) {
            return getTitle().compareTo(mapLink.getTitle());
        }
    }

    private static class GbLink extends RegionLink<GbLink> {
        private GbLink(GuideLocationMetadata metadata) {
            super(metadata);
        }

        @Override
        public List<String> getHeaders(Context context) {
            return new ArrayList<String>(){{ add(context.getString(R.string.TITLE_LINKS)); }};
        }

        @Override
        public void open(int guideId, Context context) {
            // Opening hands the stored URL to UriLauncher instead of starting a specific screen.
            UriLauncher.launch(metadata.getUrl(), context);
        }

        @Override public int compareTo(GbLink link) {
            return getTitle().compareTo(link.getTitle());
        }
    }

    private static class UnsupportedLink extends RegionLink<UnsupportedLink> {
        private UnsupportedLink(GuideLocationMetadata metadata) {
            super(metadata);
        }

        @Override
        public List<String> getHeaders(Context context) {
            // Collections.EMPTY_LIST is immutable, so callers must not add headers to it.
            return Collections.EMPTY_LIST;
        }

        @Override
        public void open(int guideId, Context context) {
            // No navigation happens; the user only sees a build-specific "unsupported" message.
            Toast.makeText(context, Build.getStringLinkUnsupported(context), Toast.LENGTH_LONG).show();

        }

        @Override public int compareTo(UnsupportedLink link) {
            return getTitle().compareTo(link.getTitle());
        }
    }

    /**
     * Keeps the input order and leaves out records for which get returned null, which currently
     * only happens for POIs missing from the database.
     */
    public static ArrayList<RegionLink> get(List<GuideLocationMetadata> metadataList, DaoSession daoSession, Context context) {
        ArrayList<RegionLink> regionLinks = new ArrayList<>();
        for (GuideLocationMetadata metadata : metadataList) {
            RegionLink regionLink = get(metadata, daoSession, context);
            if (regionLink != null) {
                regionLinks.add(regionLink);
            }
        }
        return regionLinks;
    }

    /**
     * Shared by both range and single-time formatting: date, abbreviated weekday, time and
     * abbreviated month.
     */
    private final static int EVENT_TIME_FORMAT_FLAGS = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH;
}
