package com.sydato.util;

import org.joda.time.DateTime;

/**
 * The current time, behind a seam so that time-dependent logic can be given another clock.
 */
public class DateProvider {

    /**
     * Now, in the default time zone.
     */
    public DateTime getDate() {
        return DateTime.now();
    }
}
