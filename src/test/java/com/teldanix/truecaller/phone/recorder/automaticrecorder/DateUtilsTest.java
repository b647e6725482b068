/*
 * Checks the date labels DateUtils gives against fixed strings. Each label is tried on a timestamp
 * from the current clock and on one built for a set calendar moment, and day comparison is tried
 * across midnight.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The date labels of the recents, detail and search screens. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    private final DateUtils dates = DateUtils.Companion.getInstance();

    /**
     * Builds local-time millis. clear() first zeroes the seconds and milliseconds that
     * Calendar.getInstance() carries from now, so equal arguments always give equal values. Months
     * are zero-based, so 0 is January.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void todayShowsTimeOlderShowsDate() {
        // Fixes English month names for the expected strings. The two spaces in the expected full
        // date are part of the expected format.
        Locale.setDefault(Locale.US);
        long now = ShadowSystem.currentTimeMillis();
        long old = at(2020, Calendar.MARCH, 5, 14, 30);
        assertEquals("Today", dates.formatDate(now));
        assertEquals("March 05, 2020", dates.formatDate(old));
        assertEquals(dates.formatHour(now), dates.formatDateRecent(now));
        assertEquals("Mar 05, 2020", dates.formatDateRecent(old));
        assertEquals("Today", dates.formatDateFull(now));
        assertEquals("05 Mar  14:30", dates.formatDateFull(old));
        assertEquals("14:30", dates.formatHour(old));
    }

    @Test
    public void sameDayIsTheCalendarDay() {
        assertTrue(dates.isSameDay(at(2020, 0, 1, 0, 1), at(2020, 0, 1, 23, 59)));
        // Only two minutes apart, but across midnight, so these are not the same day.
        assertFalse(dates.isSameDay(at(2020, 0, 1, 23, 59), at(2020, 0, 2, 0, 1)));
    }
}
