/*
 * Holds one link entry parsed from a JSON object. parse treats any object with a start_time key as
 * an event and turns its times into a formatted subtitle; otherwise the subtitle comes from label.
 * Links compare by an optional rank, and setPosition records where an entry sits in a list so it
 * can be drawn as top, middle, bottom or solo.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

public class Link implements Comparable<Link> {
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int MIDDLE = 2;
    public static final int SOLO = 3;

    private Uri image;
    private String title;
    private String subtitle;
    private int position;
    private String gbUri;
    private boolean allDay;
    private Integer rank;

    public static Link parse(JSONObject json, GuideBundle bundle, Context context) throws JSONException{
        if (json.has("start_time")) {
            return parseEvent(json, bundle, context);
        } else {
            return parseDefault(json, bundle);
        }

    }

    private static Link parseCommon(JSONObject json, GuideBundle bundle) throws JSONException {
        Link link = new Link();

        // getString throws JSONException when image, title or gb_url is absent, so all three keys
        // are required; an empty image yields no image Uri.
        String image = json.getString("image");
        link.setImage(TextUtils.isEmpty(image) ? null : bundle.getFileUri(image));
        link.setTitle(json.getString("title"));
        link.setGbUri(json.getString("gb_url"));
        if (json.has("all_day")) {
            link.setAllDay(json.getBoolean("all_day"));
        } else {
            link.setAllDay(false);
        }

        // rank stays null when the key is absent, which compareTo treats as unranked.
        if (json.has("rank")) {
            link.setRank(json.getInt("rank"));
        }

        return link;
    }


    private static Link parseDefault(JSONObject json, GuideBundle bundle) throws JSONException {
        Link link = parseCommon(json, bundle);
        link.setSubtitle(json.getString("label"));
        return link;
    }

    private static Link parseEvent(JSONObject json, GuideBundle bundle, Context context) throws JSONException{
        Link link = parseCommon(json, bundle);
        link.setSubtitle(getEventSubtitle(json, link.allDay));
        return link;
    }

    private static String getEventSubtitle(JSONObject json, boolean allDay) throws JSONException{

        String timeStamp = json.getString("start_time");
        String timeStampEnd = json.optString("end_time");

        // A present but empty start_time gives no subtitle; a missing one has already thrown.
        if(TextUtils.isEmpty(timeStamp)){
            return null;
        }

        Date start = DateUtil.builderTimeStringToDateTime(timeStamp).toDate();
        // An empty or missing end_time falls back to the start of today, so the range runs from
        // the start to today.
        Date end = TextUtils.isEmpty(timeStampEnd) ? LocalDate.now().toDate() : DateUtil.builderTimeStringToDateTime(timeStampEnd).toDate();

        // All-day events show only the start date plus the localized all-day label; other events
        // show a start-end range in the locked time zone.
        if (allDay) {
            return DateUtil.getDateString(start) + ", " + BaseGuidebookApplication.INSTANCE.getString(R.string.ALL_DAY_EVENT);
        } else {
            return DateUtil.getDateTimeRangeString(start, end, GlobalsUtil.getLockedTimeZone(), false);
        }

    }

    public String getGbUri() {
        return gbUri;
    }

    public Uri getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        // The video URL is the template query parameter of gb_url; e.g. a gb_url ending in
        // ?template=abc gives "abc". Without that parameter the result is null, which hasVideoUrl
        // reports as false.
        return Uri.parse(gbUri).getQueryParameter("template");
    }

    public boolean hasGbUri() {
        return !TextUtils.isEmpty(gbUri);
    }

    public boolean hasImage() {
        return image != null;
    }

    public boolean hasRank() {
        return rank != null;
    }

    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(subtitle);
    }

    public boolean hasVideoUrl() {
        return getVideoUrl() != null;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setGbUri(String gbUri) {
        this.gbUri = gbUri;
    }

    public void setImage(Uri image) {
        this.image = image;
    }

    /**
     * Example for a list of three: index 0 is TOP, 1 is MIDDLE and 2 is BOTTOM. A list of one is
     * always SOLO, whatever the index.
     */
    public void setPosition(int index, int size) {
        if (size == 1) {
            position = SOLO;
        } else if (index == 0) {
            position = TOP;
        } else if (index == size - 1) {
            position = BOTTOM;
        } else {
            position = MIDDLE;
        }
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int compareTo(Link another) {
        // Unranked links sort before ranked ones and tie with each other; ranked links order by
        // ascending rank, e.g. [rank 5, none, rank 2] sorts to [none, rank 2, rank 5].
        if (!hasRank()) {
            return another.hasRank() ? -1 : 0;
        } else {
            return another.hasRank() ? rank.compareTo(another.rank) : 1;
        }
    }
}
