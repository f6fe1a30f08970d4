/*
 * Finds the schedule row to scroll to for the current time. Rows are scanned in order until the
 * first one that starts after now. Rows whose interval contains now are collected in a set ordered
 * by latest start. The result is that candidate, or else the first upcoming row, or else 0. The
 * state is cleared after each answer, so every calculate call starts fresh, and an empty list
 * gives -1.
 */
package com.sydato.android.util;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.persistence.guide.GuideEvent;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInterval;

public class NowPositionCalculator {

    /**
     * Ordered newest start first; candidates with equal start times compare as equal, so only the
     * first one added is kept.
     */
    private final Set<NowCandidate> happeningNowPositions = new TreeSet<NowCandidate>();
    /**
     * Null means no upcoming row was found before the scan ended.
     */
    private Integer happeningLaterPosition;
    private final List<ScheduleRowData> items;
    private final DateTimeZone dateTimeZone;

    public NowPositionCalculator(List<ScheduleRowData> items, DateTimeZone dateTimeZone) {
        this.items = items;
        this.dateTimeZone = dateTimeZone;
    }

    /**
     * For example, rows of past, now-from-9:00, now-from-9:30 and later yield the 9:30 row's
     * index.
     */
    private int consumeNowPosition() {
        int position;
        if (happeningNowPositions.isEmpty()) {
            position = happeningLaterPosition == null ? 0 : happeningLaterPosition;
        } else {
            position = NowCandidate.getPosition(happeningNowPositions.iterator().next());
        }

        happeningNowPositions.clear();
        happeningLaterPosition = null;
        return position;
    }

    private void doCalculation() {
        // Keeps the device's local wall-clock fields but places them in the schedule's zone.
        DateTime now = DateTime.now().withZoneRetainFields(dateTimeZone);
        for (int idx = 0; idx < items.size(); idx++) {
            ScheduleRowData item = items.get(idx);
            // Rows with headerId -2 are skipped and can never be chosen.
            if (item.headerId == -2L) continue;

            AbstractInterval interval;
            if (item.isAdHocEvent || item.isMeetingInvitation) {
                interval = item.adHocScheduleItem.getInterval();
            } else {
                GuideEvent guideEvent = item.guideEvent;
                // Guide event intervals are initialized lazily in the schedule's zone before first
                // use.
                if (guideEvent.getInterval() == null) {
                    guideEvent.initDates(dateTimeZone);
                }
                interval = guideEvent.getInterval();
            }

            if (interval.contains(now)) {
                happeningNowPositions.add(new NowCandidate(idx, interval.getStart()));
            } else if (interval.isAfter(now)) {
                happeningLaterPosition = idx;
                break;
            }
        }
    }

    public int calculate() {
        if(items.size() == 0) {
           return -1;
        }

        doCalculation();
        return consumeNowPosition();
    }

    private static class NowCandidate implements Comparable<NowCandidate> {
        private final int position;
        private final DateTime startTime;

        static int getPosition(NowCandidate candidate) {
            return candidate.position;
        }

        private NowCandidate(int position, DateTime startTime) {
            this.position = position;
            this.startTime = startTime;
        }

        @Override
        public int compareTo(NowCandidate another) {
            // Arguments are reversed, giving descending start order so the set's first element is
            // the latest-starting current row.
            return another.startTime.compareTo(startTime);
        }
    }
}
