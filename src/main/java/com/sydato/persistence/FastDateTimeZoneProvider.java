package com.sydato.persistence;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Joda-Time zone provider that takes its rules from the platform's time zone data
 * ({@link java.time.zone.ZoneRules}) instead of loading Joda's own compiled zone files, which is
 * slow on first use. Zones are created on first request and cached.
 */
public class FastDateTimeZoneProvider implements Provider {

    private static final Set<String> AVAILABLE_IDS;

    static {
        Set<String> ids = new HashSet<>(ZoneId.getAvailableZoneIds());
        ids.add("UTC");
        AVAILABLE_IDS = Collections.unmodifiableSet(ids);
    }

    private final ConcurrentHashMap<String, DateTimeZone> zones = new ConcurrentHashMap<>();

    /**
     * Makes this provider the one Joda-Time uses for every zone lookup. Call once at application
     * start, before any zone is looked up.
     */
    public static void initialize() {
        DateTimeZone.setProvider(new FastDateTimeZoneProvider());
    }

    @Override
    public Set<String> getAvailableIDs() {
        return AVAILABLE_IDS;
    }

    /**
     * The zone for an id, or null when the platform does not know it (Joda then reports the id as
     * unrecognised).
     */
    @Override
    public DateTimeZone getZone(String id) {
        if (id == null) {
            return null;
        }
        if ("UTC".equals(id)) {
            return DateTimeZone.UTC;
        }
        if (!AVAILABLE_IDS.contains(id)) {
            return null;
        }
        DateTimeZone zone = zones.get(id);
        if (zone == null) {
            zone = new RulesZone(id, ZoneId.of(id).getRules());
            DateTimeZone previous = zones.putIfAbsent(id, zone);
            if (previous != null) {
                zone = previous;
            }
        }
        return zone;
    }

    /**
     * A Joda zone answering from platform zone rules.
     */
    private static final class RulesZone extends DateTimeZone {

        private final transient ZoneRules rules;

        RulesZone(String id, ZoneRules rules) {
            super(id);
            this.rules = rules;
        }

        /**
         * The platform's short English name for the zone at that instant (for example "EST" or
         * "EDT"), the same kind of key Joda's own zone data uses.
         */
        @Override
        public String getNameKey(long instant) {
            boolean daylight = rules.isDaylightSavings(Instant.ofEpochMilli(instant));
            return TimeZone.getTimeZone(getID()).getDisplayName(daylight, TimeZone.SHORT, Locale.US);
        }

        @Override
        public int getOffset(long instant) {
            return rules.getOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
        }

        @Override
        public int getStandardOffset(long instant) {
            return rules.getStandardOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
        }

        @Override
        public boolean isFixed() {
            return rules.isFixedOffset();
        }

        @Override
        public long nextTransition(long instant) {
            ZoneOffsetTransition next = rules.nextTransition(Instant.ofEpochMilli(instant));
            return next == null ? instant : next.getInstant().toEpochMilli();
        }

        @Override
        public long previousTransition(long instant) {
            ZoneOffsetTransition previous = rules.previousTransition(Instant.ofEpochMilli(instant));
            return previous == null ? instant : previous.getInstant().toEpochMilli();
        }

        @Override
        public boolean equals(Object object) {
            return object instanceof RulesZone && getID().equals(((RulesZone) object).getID());
        }

        @Override
        public int hashCode() {
            return getID().hashCode();
        }
    }
}
