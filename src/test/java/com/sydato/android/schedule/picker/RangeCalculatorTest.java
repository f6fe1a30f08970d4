package com.sydato.android.schedule.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Locale;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The schedule picker's week and month counts, for Sunday- and Monday-start locales. */
@RunWith(RobolectricTestRunner.class)
public class RangeCalculatorTest {
    // 2024-06-02 is a Sunday, 2024-06-03 a Monday.
    private static final LocalDate SUNDAY = new LocalDate(2024, 6, 2);
    private static final LocalDate MONDAY = SUNDAY.plusDays(1);

    @Test
    public void weeksFollowTheLocaleWeekStart() {
        RangeCalculator us = new RangeCalculator(Locale.US);
        RangeCalculator france = new RangeCalculator(Locale.FRANCE);
        // Sunday to the next Saturday is one US week, but two weeks where weeks start on Monday.
        assertEquals(1, us.weeksSpanned(SUNDAY, SUNDAY.plusDays(6)));
        assertEquals(2, france.weeksSpanned(SUNDAY, SUNDAY.plusDays(6)));
        // Monday to the Monday two weeks on touches three Monday-start weeks.
        assertEquals(3, france.weeksSpanned(MONDAY, MONDAY.plusDays(14)));
        assertEquals(1, us.weeksSpanned(MONDAY, MONDAY));
        assertEquals(1, us.localizeDayOfWeek(SUNDAY));
        assertEquals(7, france.localizeDayOfWeek(SUNDAY));
    }

    @Test
    public void monthsAndBadRanges() {
        RangeCalculator calculator = new RangeCalculator(Locale.US);
        assertEquals(3, calculator.monthsSpanned(new LocalDate(2024, 1, 15), new LocalDate(2024, 3, 3)));
        assertThrows(IllegalArgumentException.class, () -> calculator.weeksSpanned(MONDAY, SUNDAY));
    }
}
