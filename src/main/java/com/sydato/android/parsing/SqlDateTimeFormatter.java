package com.sydato.android.parsing;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

/**
 * The date-time form the guide database stores times in and SQLite's datetime() reads:
 * "yyyy-MM-dd HH:mm:ss", e.g. "2024-06-01 09:30:00", a wall-clock time without zone.
 */
public final class SqlDateTimeFormatter {

    private static final DateTimeFormatter FORMATTER =
            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(Locale.US);

    private SqlDateTimeFormatter() {
    }

    /**
     * The shared formatter; joda formatters are immutable and thread-safe.
     */
    public static DateTimeFormatter get() {
        return FORMATTER;
    }
}
