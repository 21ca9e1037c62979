/*
 * Checks getNextTriggerTime for one-shot, repeating, snooze and disabled alarms in a zone chosen
 * so the local time is 10:30. The static helpers are shared with AlarmActivityTest, which pins and
 * restores the zone the same way.
 */
package com.welrelia.dday.alarm;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmDataTest {

    private static TimeZone saved;

    /** Picks a zone where the local time now is hour:30, so times before and after stay on today. */
    static void pinLocalHour(int hour) {
        saved = TimeZone.getDefault();
        // Takes the minutes of the UTC day now and turns them into the offset that makes the local
        // time hour:30, kept in -720..719. For hour 10 at 08:00 UTC, (630 - 480 + 2160) % 1440 -
        // 720 = 150, so GMT+02:30; the added 2160 keeps the dividend positive before the modulo.
        int offset = (int) ((hour * 60 + 30 - System.currentTimeMillis() / 60000 % 1440 + 2160) % 1440) - 720;
        TimeZone zone = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
        TimeZone.setDefault(zone);
        // Joda caches its own default zone, so it is set too.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    static void unpin() {
        TimeZone.setDefault(saved);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(saved));
    }

    /** Today (plus days) at hour:00 local time. */
    static long at(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static AlarmData alarm(int id, int hour) {
        AlarmData alarm = new AlarmData(id);
        alarm.hour = hour;
        return alarm;
    }

    @Before
    public void setUp() {
        pinLocalHour(10);
    }

    @After
    public void tearDown() {
        unpin();
    }

    @Test
    public void nextTriggerTimeFollowsRepeatDaysSnoozeAndEnable() {
        // One-shot: a later hour rings today, a passed hour tomorrow.
        assertEquals(at(0, 11), alarm(1, 11).getNextTriggerTime());
        assertEquals(at(1, 9), alarm(2, 9).getNextTriggerTime());

        // Repeating on the day after tomorrow only (Calendar: SUNDAY=1; AlarmData: 0=monday).
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 2);
        AlarmData repeating = alarm(3, 11);
        // Monday is Calendar 2, so (2 + 5) % 7 = 0; Sunday, 1, gives 6.
        repeating.setDay((c.get(Calendar.DAY_OF_WEEK) + 5) % 7, true);
        assertEquals(at(2, 11), repeating.getNextTriggerTime());
        // Repeating on today only, passed hour: next week.
        repeating = alarm(4, 9);
        repeating.setDay((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, true);
        assertEquals(at(7, 9), repeating.getNextTriggerTime());

        // A snooze rings today at its time, even a passed one (the scheduler then drops it).
        AlarmData snooze = alarm(5, 9);
        snooze.snoozeRefAlarmId = 1;
        assertEquals(at(0, 9), snooze.getNextTriggerTime());

        AlarmData disabled = alarm(6, 11);
        disabled.enable = false;
        // A disabled alarm reports 0 instead of a time.
        assertEquals(0, disabled.getNextTriggerTime());
    }
}
