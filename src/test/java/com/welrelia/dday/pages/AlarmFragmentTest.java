/*
 * Checks the alarm tab of MainActivity. Each row shows the time, the profile title or "None", an
 * enable switch and coloured weekdays, and a next-alarm banner shows while any alarm is enabled.
 * Toggling a switch saves and reschedules. Tapping a row opens the editor with action_update, and
 * its remove button deletes the alarm after a confirmation dialog. After a pause and resume, the
 * list no longer shows the deleted alarm.
 */
package com.welrelia.dday.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.MainActivity;
import com.welrelia.dday.R;
import com.welrelia.dday.alarm.AlarmData;
import com.welrelia.dday.alarm.AlarmEditorActivity;
import com.welrelia.dday.alarm.AlarmScheduler;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.storage.AlarmStore;
import com.welrelia.dday.storage.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapSwitch(RecyclerView list, int row) {
        // R.id.status is the row's Switch. Idling runs the save and reschedule that the click
        // posts.
        list.getChildAt(row).findViewById(R.id.status).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listSwitchesOpensAndRemovesAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        Profile profile = Profile.create(app, Profile.Type.LOVER);
        profile.title = "Mina";
        ProfileStore.saveProfile(profile);
        AlarmData morning = AlarmData.createDefault();
        morning.hour = 6;
        morning.minute = 15;
        morning.profileId = profile.profileId;
        AlarmStore.saveAlarm(morning);
        AlarmData evening = AlarmData.createDefault();
        evening.hour = 21;
        evening.enable = false;
        // The asserts below expect day 6 to show under R.id.sun, and a default alarm to mark
        // Monday but not Sunday.
        evening.setDay(6, true);
        AlarmStore.saveAlarm(evening);
        // Registers the morning alarm as next before the screen opens, and the banner is expected
        // to be visible.
        AlarmScheduler.rescheduleAll(app);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        View banner = main.findViewById(R.id.next_alarm_layout);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("06:15 Mina true", text(first, R.id.time) + " " + text(first, R.id.profile) + " "
                + ((Switch) first.findViewById(R.id.status)).isChecked());
        // The evening alarm has no profile, so it shows "None", and its switch is off because it
        // was saved disabled.
        assertEquals("21:00 None false", text(second, R.id.time) + " " + text(second, R.id.profile) + " "
                + ((Switch) second.findViewById(R.id.status)).isChecked());
        int orange = ContextCompat.getColor(app, R.color.orange);
        int grey = ContextCompat.getColor(app, R.color.alarm_list_day_text_color);
        assertEquals(orange, ((TextView) first.findViewById(R.id.mon)).getCurrentTextColor());
        assertEquals(grey, ((TextView) first.findViewById(R.id.sun)).getCurrentTextColor());
        assertEquals(orange, ((TextView) second.findViewById(R.id.sun)).getCurrentTextColor());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(text(banner, R.id.next_alarm).startsWith(app.getString(R.string.next_alarm_hint)));

        // the switch saves and reschedules; with every alarm off the banner hides
        tapSwitch(list, 0);
        assertFalse(AlarmStore.getAlarm(morning.id).enable);
        // With the only enabled alarm switched off, nothing is pending, so the banner hides.
        assertEquals(View.GONE, banner.getVisibility());
        tapSwitch(list, 1);
        assertTrue(AlarmStore.getAlarm(evening.id).enable);
        // Enabling the evening alarm makes it the next alarm, since it is now the only one
        // enabled.
        assertEquals(evening.id, AlarmStore.getNextAlarmId());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // a tap opens the editor, whose remove button deletes after confirming
        list.getChildAt(0).performClick();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals("action_update", update.getAction());
        assertEquals(morning.id, update.getIntExtra("extra_alarm_id", 0));
        AlarmEditorActivity editor = Robolectric.buildActivity(AlarmEditorActivity.class, update).setup().get();
        editor.findViewById(R.id.btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AlarmStore.getAlarm(morning.id));
        assertTrue(editor.isFinishing());
        // Pausing and resuming is what refreshes the list, dropping the deleted row.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
        assertEquals("21:00", text(list.getChildAt(0), R.id.time));
    }
}
