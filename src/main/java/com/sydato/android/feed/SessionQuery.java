/*
 * Builds SQL WHERE-clause fragments for session rows aliased as T from a guide id, optional track
 * ids, a current-events flag and optional search text, all fixed at construction. getFullQuery
 * joins the track filter with either the name search or the current-events filter using " and ".
 * getFullMyScheduleQuery instead yields an " and T.id in (...)" clause built from the guide's
 * non-hidden schedule items, looked up through greenDAO. Limit and offset are only stored here for
 * callers to read, with -1 meaning unset.
 */
package com.sydato.android.feed;

import org.greenrobot.greendao.query.QueryBuilder;

import android.text.TextUtils;

import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;

import java.util.Arrays;
import java.util.List;

public class SessionQuery {

    private int guideId;
    private long[] trackIds;
    private boolean onlyShowCurrentEvents;

    private int limit = -1;
    private int offset = -1;

    private String searchText;

    public SessionQuery(int guideId) {
        // With three arguments the varargs parameter is empty, so searchText is null and trackIds
        // is a zero-length array; no track clause is produced.
        initialize(guideId, false, null);
    }

    public SessionQuery(int guideId, String searchText) {
        // The cast makes trackIds null rather than empty; both cases skip the track clause.
        initialize(guideId, false, searchText, (long[]) null);
    }

    public SessionQuery(int guideId, boolean onlyShowCurrentEvents, long... trackIdsToShow) {
        initialize(guideId, onlyShowCurrentEvents, null, trackIdsToShow);
    }

    private void appendOnlyCurrentEvents(StringBuilder stringBuilder) {
        if (onlyShowCurrentEvents) {
            // Keeps sessions whose end time is at or after the current local time, with both sides
            // normalised through SQLite datetime().
            stringBuilder.append("datetime(T.endTime) >= datetime(current_timestamp, 'localtime')");
        }
    }

    private String getQuery() {
        StringBuilder stringBuilder = new StringBuilder();
        appendBaseAndTrackWhere(stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Example: tracks {3, 7} with search text Keynote give "T.id in (3,7) and T.name REGEXP
     * '(?i).*Keynote.*'". With no tracks, no search and the current-events flag set, only the
     * datetime clause is returned. With nothing set the result is an empty string.
     */
    public String getFullQuery() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getQuery());

        if (!TextUtils.isEmpty(searchText)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" and ");
            }
            appendSearchQuery(stringBuilder);
        } else {
            // " and " is added only when something precedes it and the current-events clause will
            // follow. When search text is present the current-events filter is not applied.
            if (stringBuilder.length() > 0 && onlyShowCurrentEvents) {
                stringBuilder.append(" and ");
            }
            appendOnlyCurrentEvents(stringBuilder);
        }

        return stringBuilder.toString();
    }

    public String getFullMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        // The result starts with " and ", so callers must append it after an existing condition.
        return "" + getMyScheduleQuery(myScheduleItemDao);
    }

    private String getMyScheduleQuery(MyScheduleItemDao myScheduleItemDao) {
        StringBuilder stringBuilder = new StringBuilder();
        appendMyScheduleWhere(stringBuilder, myScheduleItemDao);

        return stringBuilder.toString();
    }

    private void appendTrackString(StringBuilder stringBuilder) {
        stringBuilder.append("T.id in (");
        // Ids are joined with commas and no spaces, for example "T.id in (3,7)".
        for (int i = 0; i < trackIds.length; i++) {
            stringBuilder.append(trackIds[i]);
            if (i < trackIds.length - 1) {
                stringBuilder.append(",");
            }
         }
        stringBuilder.append(")");
    }

    private void appendBaseAndTrackWhere(StringBuilder stringBuilder) {

        if(trackIds != null && trackIds.length > 0) {
            // Both checks repeat the guard on the enclosing if, so they always hold inside it.
            boolean isLimitedByTrack = trackIds != null && trackIds.length > 0;

            boolean hasTracks = trackIds.length > 0;

            if(isLimitedByTrack && hasTracks) {
                appendTrackString(stringBuilder);
            }

        }
    }

    private void appendSearchQuery(StringBuilder stringBuilder) {

        if (!TextUtils.isEmpty(searchText)) {
            // SQLite REGEXP is used; apostrophes in the search text are replaced with ".", which matches any character in a Java regex.
            String searchQueryString = String.format("T.name REGEXP %1$s", String.format("'(?i).*%s.*'", searchText.replaceAll("'", ".")));
            stringBuilder.append(searchQueryString);
        }
    }

    private void appendLimitAndOffset(StringBuilder stringBuilder) {
        // Both values must differ from the -1 default before a LIMIT/OFFSET suffix is produced.
        if (limit != -1 && offset != -1) {
            String limitAndOffset = String.format(" LIMIT %s OFFSET %s", limit, offset);
            stringBuilder.append(limitAndOffset);
        }
    }

    private void appendMyScheduleWhere(StringBuilder queryBuilder, MyScheduleItemDao myScheduleItemDao) {
        queryBuilder.append(" and T.id in ");
        queryBuilder.append(getMyScheduleItemIdSqlArray(myScheduleItemDao, guideId));
    }

    private void initialize(int guideId, boolean onlyShowCurrentEvents, String searchText, long... trackIdsToShow) {
        this.guideId = guideId;
        this.onlyShowCurrentEvents = onlyShowCurrentEvents;
        this.searchText = searchText;
        this.trackIds = trackIdsToShow;
    }

    /**
     * Example: schedule items with ids 4 and 9 give Arrays.toString "[4, 9]", which becomes "(4,
     * 9)". With no items the result is "()".
     */
    public static String getMyScheduleItemIdSqlArray(MyScheduleItemDao myScheduleItemDao, int guideId) {
        List<MyScheduleItem> myScheduleItems = getMyScheduleItems(myScheduleItemDao, guideId);
        long[] ids = new long[myScheduleItems.size()];
        for (int i = 0; i < myScheduleItems.size(); i++) {
            ids[i] = myScheduleItems.get(i).getId();
        }
        String nonDelimited = Arrays.toString(ids);
        return nonDelimited.replace('[', '(').replace(']', ')');
    }

    public static List<MyScheduleItem> getMyScheduleItems(MyScheduleItemDao myScheduleItemDao, int guideId) {
        QueryBuilder queryBuilder = myScheduleItemDao.queryBuilder();
        // Only items of this guide whose Hidden flag is false are returned; the database is read
        // when list() runs.
        return queryBuilder.where(queryBuilder.and(
                MyScheduleItemDao.Properties.GuideId.eq(guideId),
                MyScheduleItemDao.Properties.Hidden.eq(false)
        )).list();
    }

    public boolean hasLimit() {
        // Only positive values count, so both the -1 default and 0 read as no limit.
        return limit > 0;
    }

    public boolean hasOffset() {
        return offset > 0;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
