/*
 * Exercises the ringing screen end to end. Alarms are saved through AlarmSchedulerTest's save
 * helper, and the screen is started either by firing the registered AlarmManager entry or by an
 * action_alarm intent carrying only the alarm id. Drops on the dismiss or snooze area stand for
 * the user's answer, and main-looper time is advanced to let a screen go unanswered. Each test
 * reads back the store, AlarmManager, notifications, stream volume and vibration; setUp fixes the
 * local time at 10:30 so alarms at 11 and 12 lie later today.
 */
package com.welrelia.dday.alarm;

import static com.welrelia.dday.alarm.AlarmDataTest.alarm;
import static com.welrelia.dday.alarm.AlarmSchedulerTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrelia.dday.R;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.storage.AlarmStore;
import com.welrelia.dday.storage.ProfileStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AlarmDataTest.pinLocalHour(10);
    }

    @After
    public void tearDown() {
        // Restores both default zones, or the pinned one would carry into other test classes in
        // the same process.
        AlarmDataTest.unpin();
    }

    private static void drop(AlarmActivity activity, int area) {
        // A bare ACTION_DROP sent to the area skips the drag itself; only the area's drop handling
        // runs.
        activity.findViewById(area).dispatchDragEvent(
                DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
    }

    private static String text(AlarmActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmRingsFromReceiverAndDismissDisablesIt() {
        // The "lv" profile titled Mina is what the lover background and the "Together with Mina
        // for" line below come from.
        Profile profile = Profile.create(app, "lv");
        profile.title = "Mina";
        profile.year -= 1;
        ProfileStore.saveProfile(profile);
        AlarmData alarm = alarm(AlarmStore.generateAlarmId(), 11);
        alarm.profileId = profile.profileId;
        alarm.vibrate = true;
        alarm.volume = 5;
        save(alarm);
        // Registers the saved alarm so there is something to fire; the stream volume is read first
        // so the end can check it was put back.
        AlarmScheduler.rescheduleAll(app);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_ALARM);

        // No id: ignored.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        // Nothing is started, because the receiver needs the alarm id extra.
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0)); // the alarm clock, AlarmIconReceiver
        // Runs the work the receiver posted before looking for the started activity.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("action_alarm", started.getAction());
        assertEquals(alarm.id, started.getIntExtra("extra_alarm_id", 0));
        // Built from the captured intent, so the screen gets the same action and id a real ring
        // would.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.background)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.default_theme_bg_lover)));
        // The negative check rules out both resources decoding to the same pixels, which would let
        // the first check pass for the wrong reason.
        assertFalse(shown.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.default_theme_bg)));
        // Depends on the pinned 10:30 local time.
        assertEquals("Good morning", text(activity, R.id.time_msg));
        assertEquals("Together with Mina for", text(activity, R.id.message_1));
        // The alarm's volume 5 is applied to the alarm stream while it rings.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification("alarm", alarm.id);
        assertEquals("action_resume", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        drop(activity, R.id.dismiss_area);
        // Dismissing a one-shot alarm disables it and clears its registrations, notification,
        // vibration and volume change.
        assertTrue(activity.isFinishing());
        assertFalse(AlarmStore.getAlarm(alarm.id).enable);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertNull(shadowOf(nm).getNotification("alarm", alarm.id));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    private Intent ringIntent(AlarmData alarm) {
        // Same action and extra the receiver's start carried, so tests can ring without
        // AlarmManager.
        return new Intent("action_alarm", null, app, AlarmActivity.class).putExtra("extra_alarm_id", alarm.id);
    }

    private AlarmActivity ring(AlarmData alarm) {
        return Robolectric.buildActivity(AlarmActivity.class, ringIntent(alarm)).setup().get();
    }

    /**
     * Relies on getAllAlarms listing the most recently saved alarm last, which the snooze tests
     * take to be the copy just made.
     */
    private static AlarmData newest() {
        List<AlarmData> all = AlarmStore.getAllAlarms();
        return all.get(all.size() - 1);
    }

    @Test
    public void snoozeAutomaticallyAtMostThreeTimesManualNeverRepeats() {
        AlarmData daily = alarm(AlarmStore.generateAlarmId(), 12);
        // All seven days set make the alarm repeat; it stays enabled through the snoozes below.
        for (int day = 0; day < 7; day++) daily.setDay(day, true);
        save(daily);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Manual snooze: a copy 5 minutes on, marked so it never snoozes again; the daily alarm stays.
        drop(ring(daily), R.id.snooze_area);
        AlarmData manual = newest();
        assertEquals(daily.id, manual.snoozeRefAlarmId);
        assertEquals(103, manual.snoozeTimes);
        long wait = manual.getNextTriggerTime() - System.currentTimeMillis();
        // Between 240000 and 300000 ms, that is 4 to 5 minutes, rather than exactly 5 minutes.
        assertTrue(wait > 240000 && wait <= 300000);
        assertEquals("Snoozed for 5 minutes", ShadowToast.getTextOfLatestToast());
        assertTrue(AlarmStore.getAlarm(daily.id).enable);
        // At about 10:35 the snooze comes before the daily 12:00 ring, so it is the next alarm.
        assertEquals(manual.id, AlarmStore.getNextAlarmId());
        assertNotNull(shadowOf(nm).getNotification("alarm", manual.id));

        // Unanswered manual snooze: gone, nothing new.
        ring(manual);
        // Sixty seconds of main-looper time with no drop stand for an unanswered ring.
        looper.idleFor(Duration.ofSeconds(60));
        // AlarmSchedulerTest.ids() gives the stored ids as a bracketed list; only the daily alarm
        // is left.
        assertEquals("[" + daily.id + "]", AlarmSchedulerTest.ids());

        // Unanswered daily alarm: snooze 1 of 3.
        ring(daily);
        looper.idleFor(Duration.ofSeconds(60));
        AlarmData auto = newest();
        assertEquals(daily.id, auto.snoozeRefAlarmId);
        // The automatic snooze counts from 1, unlike the manual 103.
        assertEquals(1, auto.snoozeTimes);

        // Skip to snooze 2 of 3: unanswered, it gives the third.
        auto.snoozeTimes = 2;
        // Saved because ring passes only the id and the screen reads the count from the store.
        save(auto);
        ring(auto);
        looper.idleFor(Duration.ofSeconds(60));
        auto = newest();
        // Ringing snooze 2 unanswered gives a copy with count 3.
        assertEquals(3, auto.snoozeTimes);

        // The third snooze unanswered: no more snoozes, the no-response notification instead.
        ring(auto);
        looper.idleFor(Duration.ofSeconds(60));
        assertEquals("[" + daily.id + "]", AlarmSchedulerTest.ids());
        Intent tap = shadowOf(shadowOf(nm).getNotification("info", auto.id).contentIntent).getSavedIntent();
        assertEquals("action_alarm_no_response_notification", tap.getAction());
        // The notification's intent points back at the daily alarm, not at the snooze that went
        // unanswered.
        assertEquals(daily.id, tap.getIntExtra("extra_alarm_id", 0));
    }

    /** The ringing screen is single-task, so a second alarm arrives as a new intent. */
    @Test
    public void secondAlarmTakesOverAndDismissRestoresTheFirstVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Set first so the test can see which volume the dismiss brings back.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
        AlarmData first = alarm(AlarmStore.generateAlarmId(), 11);
        first.volume = 5;
        save(first);
        AlarmData second = alarm(AlarmStore.generateAlarmId(), 11);
        second.volume = 3;
        save(second);
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class, ringIntent(first)).setup();
        controller.newIntent(ringIntent(second));
        // The second alarm's volume 3 replaces the first's 5.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        drop(controller.get(), R.id.dismiss_area);
        // Dismiss brings back 6, the level from before the first alarm, not the first alarm's 5.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void previewShowsTheEditedTimeAndBackClosesIt() {
        AlarmData edited = alarm(AlarmStore.generateAlarmId(), 7);
        edited.minute = 30;
        save(edited);
        // As the editor's preview button does.
        AlarmActivity.previewAlarm = AlarmData.copy(edited);
        // previewAlarm is static and read by the screen, so it is set before the build; the
        // preview intent itself carries no alarm id.
        Intent intent = new Intent("action_preview", null, app, AlarmActivity.class);
        AlarmActivity preview = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
        assertEquals("07:30", text(preview, R.id.time_preview));
        assertEquals(View.GONE, preview.findViewById(R.id.time).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(preview.isFinishing());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        assertTrue(AlarmStore.getAlarm(edited.id).enable);

        // Back does not stop a real alarm.
        AlarmActivity real = ring(edited);
        real.onBackPressed();
        assertFalse(real.isFinishing());
    }
}
