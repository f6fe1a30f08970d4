package com.sydato.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import org.joda.time.LocalDateTime;

/** Formats a local date-time with Android's DateUtils flags, read in the device's time zone. */
public class FormatDateTime {

    public String formatDateString(Context context, LocalDateTime time, int flags) {
        return DateUtils.formatDateTime(context, time.toDateTime().getMillis(), flags);
    }
}
