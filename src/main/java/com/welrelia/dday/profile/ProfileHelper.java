/*
 * Turns a stored profile date into display strings and four-slot notification messages, and
 * schedules a daily repeating broadcast to ProfileNotificationsReceiver. The profile's month is
 * 1-based, the form LocalDate takes, and becomes month - 1 whenever it goes into a Calendar. Each
 * builder and text method reads the current time from Calendar.getInstance(). Whole-day
 * differences come from Joda Days.daysBetween, while isToday, getNextAnniversary, getNextBirthday
 * and computeDuration work on Calendar copies of that instant. Every builder returns four slots: a
 * text and day-count pair in slots 0–1 and another in slots 2–3, with empty spans where a slot has
 * nothing. scheduleDailyAlarm and cancelAlarm share request code 3018, so the cancel can find the
 * earlier alarm.
 */
package com.welrelia.dday.profile;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

import com.welrelia.dday.R;

import java.util.Calendar;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class ProfileHelper {

    /**
     * The birthday, coming-up and lover builders return this array as is when there is nothing to
     * show, so each such caller gets this same instance. Its four slots match the length of every
     * other builder result.
     */
    public static SpannableString[] emptyMessages = new SpannableString[] {
            emptySpan(), emptySpan(), emptySpan(), emptySpan()
    };

    /**
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent when none
     * matches. So cancel runs only for an alarm registered earlier for this receiver with request
     * code 3018.
     */
    private static void cancelAlarm(Context context, AlarmManager alarmManager) {
        Intent intent = new Intent(context, ProfileNotificationsReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 3018, intent, PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            alarmManager.cancel(pending);
        }
    }

    /**
     * Builds "<count> <label>" with only the label sized to 16sp, scaled by the display metrics;
     * an empty label gives the bare number. Example: count 5 with a four-letter label gives length
     * 6, to = 6, from = 6 - 4 = 2, so the span covers just the label.
     */
    private static SpannableString buildDaySpan(Context context, int daysLeft) {
        String daysStr = String.valueOf(daysLeft);
        String daysLabel = context.getString(R.string.alarm_message_day_postfix);
        if (TextUtils.isEmpty(daysLabel)) {
            return new SpannableString(daysStr);
        }

        String message = daysStr + " " + daysLabel;
        SpannableString span = new SpannableString(message);
        int to = message.length();
        int from = to - daysLabel.length();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        span.setSpan(sizeSpan, from, to, 0);
        return span;
    }

    public static SpannableString[] buildAnniversaryMessages(Context context, Profile data) {
        Calendar calendar = Calendar.getInstance();
        LocalDate today = LocalDate.fromCalendarFields(calendar);
        boolean isToday = isToday(calendar, data);
        LocalDate end = new LocalDate(data.year, data.month, data.day);
        // Arguments run date-then-today, so this counts days elapsed since the stored date:
        // positive once it has passed, zero on the day itself, negative while it is still ahead.
        int daysLeft = Days.daysBetween(end, today).getDays();
        if (daysLeft == 0) {
            // say congrats
            return new SpannableString[] {
                    emptySpan(), emptySpan(),
                    new SpannableString(context.getString(R.string.date_string_beautiful_beginning)), emptySpan()
            };
        }
        if (daysLeft > 0) {
            // isToday matches month and day only, so today shares the stored month and day; slot 3
            // stays empty.
            if (isToday) {
                return new SpannableString[] {
                        new SpannableString(context.getString(R.string.alarm_message_anniversary_1, data.title)),
                        buildDaySpan(context, daysLeft),
                        new SpannableString(context.getString(R.string.alarm_message_anniversary_3, data.title)),
                        emptySpan()
                };
            } else {
                Calendar upcoming = getNextAnniversary(calendar, data);
                // Calendar months are 0-based and LocalDate months 1-based, hence the + 1.
                LocalDate upcomingDate = new LocalDate(upcoming.get(Calendar.YEAR), upcoming.get(Calendar.MONTH) + 1, upcoming.get(Calendar.DAY_OF_MONTH));
                int daysUntilNext = Days.daysBetween(today, upcomingDate).getDays();
                return new SpannableString[] {
                        new SpannableString(context.getString(R.string.alarm_message_anniversary_1, data.title)),
                        buildDaySpan(context, daysLeft),
                        new SpannableString(context.getString(R.string.alarm_message_anniversary_2, data.title)),
                        buildDaySpan(context, daysUntilNext)
                };
            }
        } else {
            // The stored date is still ahead here, so getNextAnniversary's loop never runs and
            // returns the stored date itself; daysUntilNext is then the number of days until it.
            Calendar upcoming = getNextAnniversary(calendar, data);
            LocalDate upcomingDate = new LocalDate(upcoming.get(Calendar.YEAR), upcoming.get(Calendar.MONTH) + 1, upcoming.get(Calendar.DAY_OF_MONTH));
            int daysUntilNext = Days.daysBetween(today, upcomingDate).getDays();

            return new SpannableString[] {
                    emptySpan(), emptySpan(),
                    new SpannableString(context.getString(R.string.alarm_message_anniversary_2, data.title)),
                    buildDaySpan(context, daysUntilNext)
            };
        }
    }

    private static String getCountdownText(Context context, Profile profile) {
        Calendar calendar = Calendar.getInstance();
        LocalDate today = LocalDate.fromCalendarFields(calendar);
        LocalDate later = new LocalDate(profile.year, profile.month, profile.day);
        // Here the direction is today-then-date, so the value is positive while the date is ahead.
        // A value of 1 picks date_string_day_left and 2 or more picks date_string_days_left.
        int daysLeft = Days.daysBetween(today, later).getDays();
        if (daysLeft ==0) {
            return context.getString(R.string.date_string_beautiful_beginning);
        }
        if (daysLeft > 0) {
            return context.getString(daysLeft > 1 ? R.string.date_string_days_left : R.string.date_string_day_left, daysLeft);
        }

        if (isToday(calendar, profile)) {
            return context.getString(R.string.date_string_anniversary);
        }

        // For a monthly or weekly sequence the next occurrence can be today even though isToday
        // failed; daysUntilNext is then 0 and takes the singular string.
        Calendar nextCal = getNextAnniversary(calendar, profile);
        LocalDate nextAnniversary = new LocalDate(nextCal.get(Calendar.YEAR), nextCal.get(Calendar.MONTH) + 1, nextCal.get(Calendar.DAY_OF_MONTH));
        int daysUntilNext = Days.daysBetween(today, nextAnniversary).getDays();
        return context.getString(daysUntilNext > 1 ? R.string.date_string_days_left : R.string.date_string_day_left, daysUntilNext);
    }

    public static String getProfileText(Context context, Profile profile) {
        // Dispatches on the two-letter type code and throws for any other code. Unlike the
        // getType* lookups, the code is not passed through String.valueOf, so a null type makes
        // the String switch throw NullPointerException.
        switch (profile.type) {
            case "lv":
                return getLoverText(context, profile);
            case "an":
                return getCountdownText(context, profile);
            case "bd":
                return getBirthdayText(context, profile);
            case "up":
                return getComingUpText(context, profile);
            default:
                throw new IllegalArgumentException("unknown profile type");
        }
    }

    public static SpannableString[] buildBirthdayMessages(Context context, Profile data) {
        Calendar calendar = Calendar.getInstance();
        LocalDate today = LocalDate.fromCalendarFields(calendar);
        boolean isToday = isToday(calendar, data);
        LocalDate birth = new LocalDate(data.year, data.month, data.day);
        // Date-then-today order: days elapsed since the birth date, negative while it lies ahead.
        int daysLeft = Days.daysBetween(birth, today).getDays();
        if (daysLeft == 0) {
            // congratulations
            return new SpannableString[] {
                    emptySpan(), emptySpan(), new SpannableString(context.getString(R.string.alarm_message_birth_3, data.title)), emptySpan()
            };
        }
        if (daysLeft > 0) {
            // The birthday falls today, so there is no next-birthday count and slot 3 stays empty.
            if (isToday) {
                return new SpannableString[] {
                        new SpannableString(context.getString(R.string.alarm_message_birth_1, data.title)),
                        buildDaySpan(context, daysLeft),
                        new SpannableString(context.getString(R.string.alarm_message_birth_3, data.title)),
                        emptySpan()
                };
            } else {
                // getNextBirthday ignores the birth year and searches forward from today's year.
                Calendar upcomingBirthday = getNextBirthday(calendar, data);
                LocalDate birthday = new LocalDate(upcomingBirthday.get(Calendar.YEAR), upcomingBirthday.get(Calendar.MONTH) + 1, upcomingBirthday.get(Calendar.DAY_OF_MONTH));
                int daysUntilNext = Days.daysBetween(today, birthday).getDays();
                return new SpannableString[] {
                        new SpannableString(context.getString(R.string.alarm_message_birth_1, data.title)),
                        buildDaySpan(context, daysLeft),
                        new SpannableString(context.getString(R.string.alarm_message_birth_2)),
                        buildDaySpan(context, daysUntilNext)
                };
            }
        } else {
            // A birth date still ahead produces no notification text.
            return emptyMessages;
        }
    }

    private static String getBirthdayText(Context context, Profile profile) {
        Calendar calendar = Calendar.getInstance();
        LocalDate today = LocalDate.fromCalendarFields(calendar);
        LocalDate birth = new LocalDate(profile.year, profile.month, profile.day);
        // Today-then-date order: positive while the birth date is still ahead.
        int daysLeft = Days.daysBetween(today, birth).getDays();
        // Checked before the sign, so any birth date whose month and day equal today's shows the
        // greeting, whether it is past, today or ahead.
        if (isToday(calendar, profile)) {
            return context.getString(R.string.date_string_happy_birthday);
        }
        if (daysLeft > 0) {
            if (daysLeft <= 273) { // within 39 weeks: show the week number
                // Integer division counts whole weeks remaining: 273 days gives 39 - 39 = 0, 140
                // days gives 39 - 20 = 19, and 1 day gives 39 - 0 = 39.
                return context.getString(R.string.date_string_week, 39 - daysLeft / 7);
            }
            return context.getString(R.string.date_string_days_left, daysLeft);
        }

        // format 3: days only
        if (profile.format == 3) {
            // A past birth date gives a negative count, so its absolute value is the age in days.
            daysLeft = Math.abs(daysLeft);
            return context.getString(daysLeft > 1 ? R.string.date_string_days : R.string.date_string_day, daysLeft);
        }

        // The clone keeps the current time of day, so the birth instant and now differ by whole
        // days. A step in computeDuration that lands exactly on today then compares equal rather
        // than after.
        Calendar bday = (Calendar) calendar.clone();
        bday.set(Calendar.YEAR, profile.year);
        bday.set(Calendar.MONTH, profile.month - 1);
        bday.set(Calendar.DAY_OF_MONTH, profile.day);

        // computeDuration mutates bday, which is only a local clone.
        int[] parts = computeDuration(bday, calendar);
        boolean showYear = parts[0] > 0;
        boolean showMonth = parts[1] > 0;
        // Days show in format 1 when nonzero, and always when years and months are both zero.
        // Example: 2 years, 0 months, 10 days gives year and day parts in format 1, and only the
        // year part in any other format.
        boolean showDay = profile.format == 1 && parts[2] > 0 || !showYear && !showMonth;

        StringBuilder sb = new StringBuilder();
        if (showYear) {
            sb.append(context.getString(R.string.date_string_y_birth, parts[0]));
        }
        if (showMonth) {
            // A single space goes before a part only when an earlier part was written.
            sb.append(sb.length() > 0 ? " " : "");
            sb.append(context.getString(R.string.date_string_m_birth, parts[1]));
        }
        if (showDay) {
            sb.append(sb.length() > 0 ? " " : "");
            sb.append(context.getString(R.string.date_string_d_birth, parts[2]));
        }

        return sb.toString();
    }

    public static SpannableString[] buildComingUpMessages(Context context, Profile data) {
        Calendar calendar = Calendar.getInstance();
        LocalDate today = LocalDate.fromCalendarFields(calendar);
        LocalDate set_date = new LocalDate(data.year, data.month, data.day);
        // Today-then-date order: positive while the set date is ahead.
        int daysLeft = Days.daysBetween(today, set_date).getDays();
        if (daysLeft > 0) {
            // countdown
            return new SpannableString[] {
                    new SpannableString(context.getString(R.string.alarm_message_coming_up, data.title)),
                    buildDaySpan(context, daysLeft),
                    emptySpan(),
                    emptySpan()
            };
        } else {
            // Today or a passed date both yield the shared empty array.
            return emptyMessages;
        }
    }

    private static String getComingUpText(Context context, Profile profile) {
        Calendar today = Calendar.getInstance();
        LocalDate tod = LocalDate.fromCalendarFields(today);
        LocalDate set_date = new LocalDate(profile.year, profile.month, profile.day);
        int daysLeft = Days.daysBetween(tod, set_date).getDays();
        if (daysLeft == 0) {
            return context.getString(R.string.date_string_coming_up_today);
        } else if (daysLeft > 0) {
            // 1 selects the singular string and larger counts the plural one; the passed branch
            // below reports days since, using its absolute value.
            return context.getString(daysLeft > 1 ? R.string.date_string_days_left : R.string.date_string_day_left, daysLeft);
        } else {
            daysLeft = Math.abs(daysLeft);
            return context.getString(daysLeft > 1 ? R.string.date_string_days_passed : R.string.date_string_day_passed, daysLeft);
        }
    }

    private static SpannableString emptySpan() {
        return new SpannableString("");
    }

    public static SpannableString[] buildLoverMessages(Context context, Profile data) {
        Calendar calendar = Calendar.getInstance();
        LocalDate today = LocalDate.fromCalendarFields(calendar);
        boolean isToday = isToday(calendar, data);
        LocalDate date = new LocalDate(data.year, data.month, data.day);
        // Date-then-today order: days elapsed, so a date of today or one still ahead falls through
        // to the empty array.
        int daysLeft = Days.daysBetween(date, today).getDays();
        if (daysLeft > 0) {
            // Only on a day sharing the stored month and day does slot 2 get the second lover
            // line.
            if (isToday) {
                return new SpannableString[] {
                        new SpannableString(context.getString(R.string.alarm_message_lover_1, data.title)),
                        buildDaySpan(context, daysLeft),
                        new SpannableString(context.getString(R.string.alarm_message_lover_2, data.title)),
                        emptySpan()
                };
            } else {
                return new SpannableString[] {
                        new SpannableString(context.getString(R.string.alarm_message_lover_1, data.title)),
                        buildDaySpan(context, daysLeft),
                        emptySpan(),
                        emptySpan()
                };
            }
        } else {
            return emptyMessages;
        }
    }

    private static String getLoverText(Context context, Profile profile) {
        Calendar calendar = Calendar.getInstance();
        LocalDate today = LocalDate.fromCalendarFields(calendar);
        LocalDate then = new LocalDate(profile.year, profile.month, profile.day);
        // Today-then-date order: zero, ahead and same month-and-day cases are handled exactly as
        // in getCountdownText.
        int daysLeft = Days.daysBetween(today, then).getDays();
        if (daysLeft == 0) {
            return context.getString(R.string.date_string_beautiful_beginning);
        }
        if (daysLeft > 0) {
            return context.getString(daysLeft > 1 ? R.string.date_string_days_left : R.string.date_string_day_left, daysLeft);
        }

        if (isToday(calendar, profile)) {
            return context.getString(R.string.date_string_anniversary);
        }

        // format 3: days only
        if (profile.format == 3) {
            daysLeft = Math.abs(daysLeft);
            return context.getString(daysLeft > 1 ? R.string.date_string_days : R.string.date_string_day, daysLeft);
        }

        // The clone keeps the current time of day, so whole-day steps in computeDuration can land
        // exactly on now.
        Calendar date = (Calendar) calendar.clone();
        date.set(Calendar.YEAR, profile.year);
        date.set(Calendar.MONTH, profile.month - 1);
        date.set(Calendar.DAY_OF_MONTH, profile.day);

        int[] parts = computeDuration(date, calendar);
        boolean showYear = parts[0] > 0;
        boolean showMonth = parts[1] > 0;
        // Same display rule as getBirthdayText, but the parts use the date_string_y, date_string_m
        // and date_string_d strings.
        boolean showDay = profile.format == 1 && parts[2] > 0 || !showYear && !showMonth;

        StringBuilder sb = new StringBuilder();
        if (showYear) {
            sb.append(context.getString(R.string.date_string_y, parts[0]));
        }
        if (showMonth) {
            sb.append(sb.length() > 0 ? " " : "");
            sb.append(context.getString(R.string.date_string_m, parts[1]));
        }
        if (showDay) {
            sb.append(sb.length() > 0 ? " " : "");
            sb.append(context.getString(R.string.date_string_d, parts[2]));
        }

        return sb.toString();
    }

    /**
     * Starts from a copy of today carrying the stored date and steps by the sequence until the
     * date is no longer before today. A date equal to today's compares equal and is returned. The
     * sequence is read only inside the loop, so an unsupported value throws only when a step is
     * needed. Example: stored 2020-03-10 yearly with today 2024-05-01 steps through 2021 to 2024,
     * all before today, and returns 2025-03-10.
     */
    public static Calendar getNextAnniversary(Calendar today, Profile data) {
        Calendar upcoming = (Calendar) today.clone();
        upcoming.set(Calendar.YEAR, data.year);
        upcoming.set(Calendar.MONTH, data.month - 1);
        upcoming.set(Calendar.DAY_OF_MONTH, data.day);
        while (upcoming.before(today)) {
            switch (data.sequence) {
                case 1: // yearly
                    upcoming.add(Calendar.YEAR, 1);
                    break;
                case 2: // monthly
                    upcoming.add(Calendar.MONTH, 1);
                    break;
                case 3: // weekly
                    upcoming.add(Calendar.DAY_OF_MONTH, 7);
                    break;
                default:
                    throw new IllegalArgumentException("incorrect sequence: " + data.sequence);
            }
        }
        return upcoming;
    }

    /**
     * Puts the stored month and day into today's year, ignoring the stored year, and adds years
     * while that date is before today. A birthday that is today compares equal and is returned
     * unchanged.
     */
    public static Calendar getNextBirthday(Calendar today, Profile data) {
        Calendar bday = (Calendar) today.clone();
        bday.set(Calendar.MONTH, data.month - 1);
        bday.set(Calendar.DAY_OF_MONTH, data.day);
        while (bday.before(today)) {
            bday.add(Calendar.YEAR, 1);
        }
        return bday;
    }

    public static String getTypeKey(String type) {
        // String.valueOf turns null into "null", which is returned like any other unknown code.
        switch (String.valueOf(type)) {
            case "bd": return "birthday";
            case "an": return "anniversary";
            case "lv": return "lover";
            case "up": return "coming_up";
        }
        return String.valueOf(type);
    }

    public static int getTypeIcon(String type) {
        // Null and unknown codes both reach the throw below.
        switch (String.valueOf(type)) {
            case "bd": return R.drawable.menu_action_birthday;
            case "an": return R.drawable.menu_action_anniversary;
            case "lv": return R.drawable.menu_action_lover;
            case "up": return R.drawable.menu_action_coming_up;
        }
        throw new IllegalArgumentException("unsupported type: " + type);
    }

    public static String getTypeTitle(Context context, String type) {
        switch (String.valueOf(type)) {
            case "bd": return context.getString(R.string.profile_birthday);
            case "up": return context.getString(R.string.profile_coming_up);
            case "an": return context.getString(R.string.profile_anniversary);
            case "lv": return context.getString(R.string.profile_lover);
        }
        throw new IllegalArgumentException("unsupported type: " + type);
    }

    /**
     * Greedy from the largest unit: add years until the next one would pass to, step back one,
     * then do the same for months and days. A step landing exactly on to counts. from is mutated
     * and left at from plus the counted parts; both callers pass a clone. Example: 2020-03-10 to
     * 2022-05-12 gives {2, 2, 2}. If from is already after to, every first step overshoots and all
     * parts stay 0.
     */
    private static int[] computeDuration(Calendar from, Calendar to) {
        int[] parts = new int[] { 0, 0, 0 }; // year, month, day

        do {
            from.add(Calendar.YEAR, 1);
            if (from.after(to)) {
                break;
            }
            parts[0]++;
        } while (true);

        from.add(Calendar.YEAR, -1);
        do {
            from.add(Calendar.MONTH, 1);
            if (from.after(to)) {
                break;
            }
            parts[1]++;
        } while (true);

        from.add(Calendar.MONTH, -1);
        do {
            from.add(Calendar.DAY_OF_MONTH, 1);
            if (from.after(to)) {
                break;
            }
            parts[2]++;
        } while (true);

        from.add(Calendar.DAY_OF_MONTH, -1);
        return parts;
    }

    public static boolean isToday(Calendar today, Profile data) {
        // Compares month and day only, ignoring both years; the stored month is 1-based and
        // Calendar's 0-based.
        return data.month == today.get(Calendar.MONTH) + 1 && data.day == today.get(Calendar.DAY_OF_MONTH);
    }

    public static void scheduleDailyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clears any earlier alarm first, so repeated calls leave a single schedule.
        cancelAlarm(context, alarmManager);
        Calendar now = Calendar.getInstance();
        Calendar scheduled = (Calendar) now.clone();
        // Targets 10:00:00.000 local time on the current day.
        scheduled.set(Calendar.HOUR_OF_DAY, 10);
        scheduled.set(Calendar.MINUTE, 0);
        scheduled.set(Calendar.SECOND, 0);
        scheduled.set(Calendar.MILLISECOND, 0);
        // Example: called at 14:30, the alarm moves to 10:00 tomorrow; called at 09:00, it stays
        // at 10:00 today. Exactly 10:00:00.000 is not before now and stays today.
        if (scheduled.before(now)) {
            scheduled.add(Calendar.DATE, 1);
        }

        // FLAG_CANCEL_CURRENT replaces any existing pending intent with request code 3018 before
        // the new one is returned.
        PendingIntent pending = PendingIntent.getBroadcast(context, 3018, new Intent(context, ProfileNotificationsReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC does not wake the device, and inexact repeating lets the system shift each daily
        // delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC, scheduled.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }
}
