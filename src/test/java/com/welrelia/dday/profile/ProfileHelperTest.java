/*
 * Checks ProfileHelper's D-day wording and its next-date arithmetic on profiles that are built in
 * memory and never stored. text() dates a profile relative to today and formats it, so the
 * expectations hold on any run day. next() runs getNextBirthday or getNextAnniversary against
 * fixed Calendar instants and prints the result as year-month-day with a one-based month. Across
 * the cases, sequence 1 repeats yearly, sequence 2 repeats monthly and sequence 3 repeats every 14
 * days.
 */
package com.welrelia.dday.profile;

import static org.junit.Assert.assertEquals;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileHelperTest {

    private final LocalDate today = LocalDate.now();

    private static Profile profile(String type, int year, int month, int day, int format, int sequence) {
        // The id 1 is only a placeholder for the constructor; the profile is never saved.
        Profile profile = new Profile(type, 1);
        profile.year = year;
        profile.month = month;
        profile.day = day;
        profile.format = format;
        profile.sequence = sequence;
        return profile;
    }

    /** The D-day text of a profile dated date. */
    private static String text(String type, LocalDate date, int format, int sequence) {
        // The Robolectric application supplies the string resources the text is built from.
        return ProfileHelper.getProfileText(RuntimeEnvironment.getApplication(), profile(type,
                date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), format, sequence));
    }

    @Test
    public void comingUpAndAnniversaryCountDays() {
        assertEquals("Today", text("up", today, 1, 1));
        assertEquals("1 day left", text("up", today.plusDays(1), 1, 1));
        assertEquals("3 days ago", text("up", today.minusDays(3), 1, 1));
        assertEquals("A beautiful beginning", text("an", today, 1, 1));
        assertEquals("5 days left", text("an", today.plusDays(5), 1, 1));
        // A coming-up date four years back reads "ago", but an anniversary four years back falls
        // on a yearly recurrence today.
        assertEquals("Anniversary today", text("an", today.minusYears(4), 1, 1));
        // With sequence 3 the recurrences are 14 days apart, so a start 12 days ago gives 14 - 12
        // = 2 days left.
        assertEquals("2 days left", text("an", today.minusDays(12), 1, 3));
    }

    @Test
    public void loverAndBirthdayCountTimeSince() {
        assertEquals("Anniversary today", text("lv", today.minusYears(4), 1, 1));
        // The same lover date gives "20 d" under format 1, "yr mo" under format 2 and a plain day
        // count under format 3.
        assertEquals("20 d", text("lv", today.minusDays(20), 1, 1));
        assertEquals("2 yr 1 mo", text("lv", today.minusYears(2).minusMonths(1), 2, 1));
        assertEquals("30 days", text("lv", today.minusDays(30), 3, 1));
        assertEquals("Happy birthday", text("bd", today.minusYears(4), 1, 1));
        assertEquals("Week 37", text("bd", today.plusDays(14), 1, 1));
        assertEquals("300 days left", text("bd", today.plusDays(300), 1, 1));
        assertEquals("2 yr 1 mo", text("bd", today.minusYears(2).minusMonths(1), 2, 1));
        assertEquals("1 day", text("bd", today.minusDays(1), 3, 1));
    }

    private static String next(Calendar now, boolean birthday, int year, int month, int day, int sequence) {
        Profile profile = profile("an", year, month, day, 1, sequence);
        Calendar next = birthday ? ProfileHelper.getNextBirthday(now, profile) : ProfileHelper.getNextAnniversary(now, profile);
        // Calendar.MONTH starts at zero, so one is added to print months the way the profile
        // stores them.
        return next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-" + next.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void nextAnniversaryAndBirthday() {
        Calendar now = new GregorianCalendar(2023, Calendar.MARCH, 15, 12, 0);
        // Sequence 1 is yearly: 2023-01-10 has passed by March 15, so the next date is 2024-01-10;
        // with monthly sequence 2 it is 2023-04-10.
        assertEquals("2024-1-10", next(now, false, 2020, 1, 10, 1));
        assertEquals("2023-4-10", next(now, false, 2020, 1, 10, 2));
        // Sequence 3: 2023-03-01 plus 14 days is 2023-03-15, which is today and is returned; the
        // 3-02 start gives 3-16.
        assertEquals("2023-3-15", next(now, false, 2023, 3, 1, 3));
        assertEquals("2023-3-16", next(now, false, 2023, 3, 2, 3));
        // A February 29 anniversary lands on February 28; the 2023 date has passed, so it moves to
        // 2024-02-28 even though 2024 is a leap year.
        assertEquals("2024-2-28", next(now, false, 2020, 2, 29, 1));
        assertEquals("2023-7-4", next(now, true, 1990, 7, 4, 1));
        assertEquals("2024-1-10", next(now, true, 1990, 1, 10, 1));
        // A birthday falling on the current day returns that day, not the next year's.
        assertEquals("2023-3-15", next(now, true, 1990, 3, 15, 1));
        Calendar january = new GregorianCalendar(2023, Calendar.JANUARY, 10);
        // In a non-leap year a February 29 birthday is placed on March 1, and after moving to
        // January 2024 it lands on February 29.
        assertEquals("2023-3-1", next(january, true, 2000, 2, 29, 1));
        january.add(Calendar.YEAR, 1);
        assertEquals("2024-2-29", next(january, true, 2000, 2, 29, 1));
    }
}
