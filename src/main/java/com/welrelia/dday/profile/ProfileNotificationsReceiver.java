/*
 * Handles a broadcast by reading every stored profile on a background thread and posting a
 * notification for each one whose date is today, or whose next occurrence is exactly 30 or 7 days
 * away. The builder is chosen by profile type. Anniversary, birthday and lover profiles count
 * forward to the profile's next recurrence, obtained from ProfileHelper, while coming-up profiles
 * count to the stored date itself. goAsync keeps the broadcast alive until the thread calls
 * finish.
 */
package com.welrelia.dday.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrelia.dday.R;
import com.welrelia.dday.storage.ProfileStore;
import com.welrelia.dday.notification.NotificationHelper;

import java.util.Calendar;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class ProfileNotificationsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reading every profile and decoding icon bitmaps happen on a new thread, not on the
        // thread that calls onReceive; goAsync keeps the broadcast open until that thread is done.
        new NotificationThread(context, goAsync()).start();
    }

    /**
     * Holds the receiver's context and pending result; finish on that result must be called
     * exactly once, at the end of run.
     */
    private static class NotificationThread extends Thread {
        private Context context;
        private PendingResult pendingResult;

        NotificationThread(Context c, PendingResult result) {
            context = c;
            pendingResult = result;
        }

        /**
         * days is positive when the stored date is in the past and negative when it is in the
         * future. A past date that ProfileHelper.isToday accepts gives the "today" text. Otherwise
         * the next anniversary decides: exactly 30 days away gives the month text, exactly 7 days
         * away gives the week text, and any other distance returns null. Future dates skip the
         * isToday check but still use the 30/7 rule.
         */
        private String[] buildAnniversaryMessage(Profile profile) {
            Calendar today = Calendar.getInstance();
            LocalDate now = LocalDate.fromCalendarFields(today);
            boolean isToday = ProfileHelper.isToday(today, profile);
            LocalDate profileDate = new LocalDate(profile.year, profile.month, profile.day);
            int days = Days.daysBetween(profileDate, now).getDays();

            if (days == 0) {
                return new String[] { context.getString(R.string.notification_message_anniversary_today, profile.title), "" };
            }
            if (days > 0) {
                if (isToday) {
                    return new String[] { context.getString(R.string.notification_message_anniversary_today, profile.title), "" };
                }
                Calendar cal = ProfileHelper.getNextAnniversary(today, profile);
                // Calendar months run from 0, so 1 is added for Joda; e.g. Calendar month 2
                // (March) becomes LocalDate month 3.
                LocalDate next = new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
                int nextDays = Days.daysBetween(now, next).getDays();
                if (nextDays == 30) {
                    return new String[] { context.getString(R.string.notification_message_anniversary_month, profile.title), "" };
                }
                if (nextDays == 7) {
                    return new String[] { context.getString(R.string.notification_message_anniversary_week, profile.title), "" };
                }
            } else {
                Calendar cal = ProfileHelper.getNextAnniversary(today, profile);
                LocalDate next = new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
                int nextDays = Days.daysBetween(now, next).getDays();
                if (nextDays == 30) {
                    return new String[] { context.getString(R.string.notification_message_anniversary_month, profile.title), "" };
                }
                if (nextDays == 7) {
                    return new String[] { context.getString(R.string.notification_message_anniversary_week, profile.title), "" };
                }
            }
            return null;
        }

        /**
         * Same rules as anniversaries, except that a stored date still in the future returns null.
         */
        private String[] buildBirthdayMessage(Profile profile) {
            Calendar today = Calendar.getInstance();
            LocalDate now = LocalDate.fromCalendarFields(today);
            boolean isToday = ProfileHelper.isToday(today, profile);
            LocalDate profileDate = new LocalDate(profile.year, profile.month, profile.day);
            int days = Days.daysBetween(profileDate, now).getDays();

            if (days == 0) {
                return new String[] { context.getString(R.string.notification_message_birth_today, profile.title), "" };
            }
            if (days > 0) {
                if (isToday) {
                    return new String[] { context.getString(R.string.notification_message_birth_today, profile.title), "" };
                }
                Calendar cal = ProfileHelper.getNextBirthday(today, profile);
                LocalDate next = new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
                int nextDays = Days.daysBetween(now, next).getDays();
                if (nextDays == 30) {
                    return new String[] { context.getString(R.string.notification_message_birth_month, profile.title), "" };
                }
                if (nextDays == 7) {
                    return new String[] { context.getString(R.string.notification_message_birth_week, profile.title), "" };
                }
            }
            return null;
        }

        /**
         * Counts from today to the stored date with no recurrence. For example, today 1 March and
         * a stored date of 31 March give 30 and the month text. Past dates give negative counts
         * and always return null.
         */
        private String[] buildComingUpMessage(Profile profile) {
            LocalDate now = LocalDate.fromCalendarFields(Calendar.getInstance());
            LocalDate profileDate = new LocalDate(profile.year, profile.month, profile.day);
            int days = Days.daysBetween(now, profileDate).getDays();

            if (days == 0) {
                return new String[] { context.getString(R.string.notification_message_coming_up_today, profile.title), "" };
            }
            if (days == 30) {
                return new String[] { context.getString(R.string.notification_message_coming_up_month, profile.title), "" };
            }
            if (days == 7) {
                return new String[] { context.getString(R.string.notification_message_coming_up_week, profile.title), "" };
            }
            return null;
        }

        /**
         * Follows the birthday rules and uses getNextBirthday for the next occurrence; a future
         * stored date returns null.
         */
        private String[] buildLoverMessage(Profile profile) {
            Calendar today = Calendar.getInstance();
            LocalDate now = LocalDate.fromCalendarFields(today);
            boolean isToday = ProfileHelper.isToday(today, profile);
            LocalDate profileDate = new LocalDate(profile.year, profile.month, profile.day);
            int days = Days.daysBetween(profileDate, now).getDays();

            if (days == 0) {
                return new String[] { context.getString(R.string.notification_message_lover_today, profile.title), "" };
            }
            if (days > 0) {
                if (isToday) {
                    return new String[] { context.getString(R.string.notification_message_lover_today, profile.title), "" };
                }
                Calendar cal = ProfileHelper.getNextBirthday(today, profile);
                LocalDate next = new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
                int nextDays = Days.daysBetween(now, next).getDays();
                if (nextDays == 30) {
                    return new String[] { context.getString(R.string.notification_message_lover_month, profile.title), "" };
                }
                if (nextDays == 7) {
                    return new String[] { context.getString(R.string.notification_message_lover_week, profile.title), "" };
                }
            }
            return null;
        }

        @Override
        public void run() {
            // The second element is "" for every message built here. A null message, or a type
            // that matches no case, posts nothing for that profile.
            for (Profile profile : ProfileStore.getAllProfiles()) {
                String[] message = null;
                switch (String.valueOf(profile.type)) {
                    case Profile.Type.BIRTHDAY:
                        message = buildBirthdayMessage(profile);
                        break;
                    case Profile.Type.ANNIVERSARY:
                        message = buildAnniversaryMessage(profile);
                        break;
                    case Profile.Type.LOVER:
                        message = buildLoverMessage(profile);
                        break;
                    case Profile.Type.COMING_UP:
                        message = buildComingUpMessage(profile);
                        break;
                }
                if (message != null) {
                    // The profile id is passed through to the helper, and the icon is decoded from
                    // disk or resources for each notification.
                    NotificationHelper.showProfileNotification(context, profile.profileId, message[0], message[1],
                            profile.loadIcon().bitmap);
                }
            }
            // Ends the asynchronous broadcast.
            pendingResult.finish();
        }
    }
}
