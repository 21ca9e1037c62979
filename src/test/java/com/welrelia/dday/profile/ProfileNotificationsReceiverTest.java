/*
 * Checks the daily reminder pipeline from stored profiles to posted notifications. Profiles are
 * saved, scheduleDailyAlarm sets a repeating alarm, and runReceiver delivers a broadcast to
 * ProfileNotificationsReceiver and collects the titles that were posted. The receiver finishes its
 * work after onReceive returns, so runReceiver waits on the broadcast's pending result before it
 * reads the notification manager. The first test also follows a notification tap through
 * MainActivity into the editor. The second test lists, for each type, which offsets from today
 * produce a reminder: today, 7 days ahead and 30 days ahead, with birthday and lover dates
 * recurring yearly only when they are in the past.
 */
package com.welrelia.dday.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welrelia.dday.MainActivity;
import com.welrelia.dday.R;
import com.welrelia.dday.storage.ProfileStore;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProfileNotificationsReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The profile keeps its default format and sequence, and is returned so the test can read its
     * generated id.
     */
    private Profile save(String type, String title, LocalDate date) {
        Profile profile = Profile.create(app, type);
        profile.title = title;
        profile.year = date.getYear();
        profile.month = date.getMonthOfYear();
        profile.day = date.getDayOfMonth();
        ProfileStore.saveProfile(profile);
        return profile;
    }

    /** Sends the broadcast and waits until the receiver finishes it; returns the posted titles. */
    private Set<String> runReceiver(Intent intent) throws Exception {
        // Sending the intent and idling runs onReceive on the main looper before the receiver is
        // looked up.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        ShadowBroadcastReceiver receiver = null;
        // The receiver is found among the application's registered receivers by type; if several
        // match, the last one wins.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof ProfileNotificationsReceiver) {
                receiver = shadowOf(wrapper.getBroadcastReceiver());
            }
        }
        // the work outlives onReceive, so the broadcast is kept open until it is done
        assertTrue(receiver.wentAsync());
        // The future completes when the receiver finishes the pending result; after 10 seconds get
        // throws, which fails the test instead of letting it hang.
        shadowOf(receiver.getOriginalPendingResult()).getFuture().get(10, TimeUnit.SECONDS);
        Set<String> titles = new HashSet<>();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Titles go into a set, so order is ignored and equal titles collapse; String.valueOf
            // gives "null" for a notification without a title.
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    @Test
    public void dailyAlarmPostsRemindersAndTapOpensEditor() throws Exception {
        LocalDate today = LocalDate.now();
        Profile mom = save(Profile.Type.BIRTHDAY, "Mom", today.minusYears(40));
        save(Profile.Type.COMING_UP, "Trip", today.plusDays(30));
        save(Profile.Type.COMING_UP, "Exam", today.plusDays(12));
        // The unknown type "xx" is stored, yet no title for it is expected in the set below.
        ProfileStore.saveProfile(new Profile("xx", ProfileStore.generateProfileId())); // unknown type: skipped

        ProfileHelper.scheduleDailyAlarm(app);
        // Scheduling twice still leaves a single alarm, so the second call replaces the first.
        ProfileHelper.scheduleDailyAlarm(app); // replaces, does not add
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // The trigger lies in the future but at most one day ahead, so the next 10:00 is never in
        // the past.
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ProfileNotificationsReceiver.class.getName(), fired.getComponent().getClassName());

        // Mom's birthday (40 years ago today) gives a today message and the Trip 30 days ahead a
        // month message; the Exam 12 days ahead matches no offset.
        Set<String> titles = runReceiver(fired);
        Set<String> expected = new HashSet<>();
        expected.add(app.getString(R.string.notification_message_birth_today, "Mom"));
        expected.add(app.getString(R.string.notification_message_coming_up_month, "Trip"));
        assertEquals(expected, titles);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification is tagged "profile" and keyed by its profile id, so every profile has
        // its own slot.
        Notification momNote = shadowOf(nm).getNotification("profile", mom.profileId);
        Intent tap = shadowOf(momNote.contentIntent).getSavedIntent();
        assertEquals("action_profile_notification", tap.getAction());
        // Starting MainActivity with the tap intent is enough for it to forward to the editor with
        // action_update and the tapped profile's id.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        ShadowLooper.idleMainLooper();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("action_update", editor.getAction());
        assertEquals(mom.profileId, editor.getIntExtra("profile_id", 0));
    }

    @Test
    public void remindsOnTheDayAndSevenAndThirtyDaysBeforePerType() throws Exception {
        LocalDate today = LocalDate.now();
        // birthday and lover repeat yearly from a past date; a future birthday or lover has none
        save(Profile.Type.BIRTHDAY, "b0", today.minusYears(20));
        save(Profile.Type.BIRTHDAY, "b7", today.plusDays(7).minusYears(20));
        save(Profile.Type.BIRTHDAY, "b30", today.plusDays(30).minusYears(20));
        // b8 is 8 days away, matching none of the 0, 7 or 30 day offsets, so it gets no reminder.
        save(Profile.Type.BIRTHDAY, "b8", today.plusDays(8).minusYears(20));
        save(Profile.Type.BIRTHDAY, "bFuture", today.plusDays(7));
        save(Profile.Type.LOVER, "l0", today.minusYears(4));
        save(Profile.Type.LOVER, "l7", today.plusDays(7).minusYears(4));
        // A lover date 30 days in the future gets nothing, while the anniversary dated 30 days
        // ahead below gets a month message.
        save(Profile.Type.LOVER, "lFuture", today.plusDays(30));
        // anniversary: the start itself, then each recurrence (yearly here)
        save(Profile.Type.ANNIVERSARY, "a0", today);
        save(Profile.Type.ANNIVERSARY, "a7", today.plusDays(7).minusYears(8));
        save(Profile.Type.ANNIVERSARY, "a30", today.plusDays(30).minusYears(8));
        // An anniversary eight years ago today falls on a yearly recurrence and gets the today
        // message.
        save(Profile.Type.ANNIVERSARY, "aPast", today.minusYears(8));
        save(Profile.Type.ANNIVERSARY, "aSoon", today.plusDays(30));
        // coming up: the date itself only
        save(Profile.Type.COMING_UP, "u0", today);
        save(Profile.Type.COMING_UP, "u7", today.plusDays(7));
        // A coming-up date that has passed gets no reminder, because this type never recurs.
        save(Profile.Type.COMING_UP, "uPast", today.minusDays(7));

        Set<String> expected = new HashSet<>();
        expected.add(app.getString(R.string.notification_message_birth_today, "b0"));
        expected.add(app.getString(R.string.notification_message_birth_week, "b7"));
        expected.add(app.getString(R.string.notification_message_birth_month, "b30"));
        expected.add(app.getString(R.string.notification_message_lover_today, "l0"));
        expected.add(app.getString(R.string.notification_message_lover_week, "l7"));
        expected.add(app.getString(R.string.notification_message_anniversary_today, "a0"));
        expected.add(app.getString(R.string.notification_message_anniversary_week, "a7"));
        expected.add(app.getString(R.string.notification_message_anniversary_month, "a30"));
        expected.add(app.getString(R.string.notification_message_anniversary_today, "aPast"));
        expected.add(app.getString(R.string.notification_message_anniversary_month, "aSoon"));
        expected.add(app.getString(R.string.notification_message_coming_up_today, "u0"));
        expected.add(app.getString(R.string.notification_message_coming_up_week, "u7"));
        // The broadcast is sent straight to the receiver without an alarm, and the whole expected
        // set must match exactly, so any missing or extra title fails.
        assertEquals(expected, runReceiver(new Intent(app, ProfileNotificationsReceiver.class)));
    }
}
