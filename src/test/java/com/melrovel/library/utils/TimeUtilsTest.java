/*
 * Tests TimeUtils' parsing and countdown text: a 15-minute gap is 900000 ms, shown as "15:00";
 * 59999 ms truncates to "00:59"; 3723000 ms adds an hours field.
 */
package com.melrovel.library.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsTest {

    @Test
    public void payCountdownFromOverTimeIsShownAsMinutesAndSeconds() {
        long left = TimeUtils.dateToLong("2024-01-01 10:30:00") - TimeUtils.dateToLong("2024-01-01 10:15:00");
        assertEquals(900000, left);
        assertEquals("15:00", TimeUtils.timeParse(left));
        assertEquals("00:59", TimeUtils.timeParse(59999));
        assertEquals("01:02:03", TimeUtils.timeParse(3723000));
        // A string not in the dashed date-and-time form gives 0, not an exception.
        assertEquals(0, TimeUtils.dateToLong("2024/01/01"));
    }
}
