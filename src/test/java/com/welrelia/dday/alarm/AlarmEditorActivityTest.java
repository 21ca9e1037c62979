/*
 * Walks the alarm editor through a full creation and through the no-response path. answer, pick
 * and type stand in for the user: answer plays each activity the editor started for a result and
 * returns that result, pick taps a row of the popup a setting opens, and type writes into a
 * picker's text field. Requests must be answered in the order the editor made them, because each
 * answer consumes the oldest one.
 */
package com.welrelia.dday.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.MainActivity;
import com.welrelia.dday.R;
import com.welrelia.dday.notification.NotificationHelper;
import com.welrelia.dday.profile.ProfileEditorActivity;
import com.welrelia.dday.profile.ProfileSelectorActivity;
import com.welrelia.dday.profile.ProfileTypeSelectorActivity;
import com.welrelia.dday.storage.AlarmStore;
import com.welrelia.dday.storage.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AlarmEditorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the activity of a request the editor made and hands its result back to the editor. */
    private <T extends Activity> void answer(ShadowActivity editor, Class<T> type, Consumer<T> action) {
        // Peeked, not taken, so the check and the build see the request before the answer below
        // consumes it.
        Intent request = editor.peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, request).setup().get();
        // Lets the started activity finish its posted work before the action runs.
        ShadowLooper.idleMainLooper();
        action.accept(activity);
        // The request intent lets the shadow match the result to the editor's request code.
        editor.receiveResult(editor.getNextStartedActivityForResult().intent,
                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** Taps the row of the popup the view opens. */
    private void pick(View opener, int row) {
        opener.performClick();
        ShadowLooper.idleMainLooper();
        // The latest popup window is the one the click just opened.
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycle_view);
        // getChildAt counts laid-out rows, so row matches the list position while the list sits at
        // its top.
        list.getChildAt(row).findViewById(R.id.click_area).performClick();
    }

    private static void type(ViewGroup picker, String value) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                EditText input = (EditText) picker.getChildAt(i);
                input.setText(value);
                // The focus-loss callback is called by hand, standing in for the user leaving the
                // field, so the picker takes the typed text.
                input.getOnFocusChangeListener().onFocusChange(input, false);
            }
        }
    }

    @Test
    public void createAlarmFromAlarmTabWithoutProfiles() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so the search for alarm_saved at the end sees only this test's log lines.
        ShadowLog.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup navigation = main.findViewById(R.id.navigation);
        navigation.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_add).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals("action_create", create.getAction());

        AlarmEditorActivity editor = Robolectric.buildActivity(AlarmEditorActivity.class, create).setup().get();
        ShadowActivity shadow = shadowOf(editor);
        // no profiles: the selector answers 0, then the type selector and the profile editor follow
        answer(shadow, ProfileSelectorActivity.class, a -> {});
        // Row 2 of the type list is the type chosen for the new profile.
        answer(shadow, ProfileTypeSelectorActivity.class,
                a -> ((RecyclerView) a.findViewById(R.id.recycle_view)).getChildAt(2).performClick());
        answer(shadow, ProfileEditorActivity.class, a -> a.findViewById(R.id.btn_save).performClick());
        // The only stored profile is the one just saved, and the editor now shows its title.
        String title = ProfileStore.getAllProfiles().get(0).title;
        assertEquals(title, text(editor, R.id.profile_picker));

        type(editor.findViewById(R.id.picker_hour), "07");
        type(editor.findViewById(R.id.picker_minute), "30");
        editor.findViewById(R.id.mon).performClick();
        // These clicks toggle days: the expected string below ends with Monday off and Tuesday to
        // Saturday on, index 0 being Monday.
        editor.findViewById(R.id.sat).performClick();
        // Row 2 gives the 15 snooze minutes, and row 0 of the vibration and gradual lists gives
        // true, as the saved alarm shows.
        pick(content(editor, R.id.snooze), 2);
        pick(content(editor, R.id.vibration), 0);
        pick(content(editor, R.id.gradually), 0);
        // a cancelled image pick keeps the profile background
        pick(content(editor, R.id.background_picker), 1);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(editor.getString(R.string.background_profile), text(editor, R.id.background_picker));
        pick(content(editor, R.id.background_picker), 1);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File image = new File(app.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 PNG in the cache directory serves as the picked image, returned as a file
            // Uri.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(editor.getString(R.string.background_custom), text(editor, R.id.background_picker));

        content(editor, R.id.ringtone).performClick();
        // The ringtone row asks the system picker; the Uri handed back is stored as ringtoneUri.
        Intent ringtone = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtone.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        shadow.receiveResult(ringtone, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        ((CheckBox) editor.findViewById(R.id.system_volume)).setChecked(false);
        // With the system volume box cleared, the bar's progress is what gets saved as the alarm's
        // volume.
        SeekBar seekBar = editor.findViewById(R.id.seek_bar);
        // One accessibility scroll moves the bar up; the progress after it must pass the 3 set on
        // the stream.
        seekBar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        int volume = seekBar.getProgress();
        assertTrue(volume > 3);

        editor.findViewById(R.id.btn_save).performClick();
        List<AlarmData> alarms = AlarmStore.getAllAlarms();
        assertEquals(1, alarms.size());
        AlarmData alarm = alarms.get(0);
        // One string checks time, snooze minutes, vibrate, gradually, background, ringtone, volume
        // and the seven days at once; -1 is the background value saved after the custom image.
        assertEquals("07:30 15 true true -1 " + tone + " " + volume + " false true true true true true false",
                alarm.getTimeText() + " " + alarm.snoozeMinutes + " " + alarm.vibrate + " " + alarm.gradually
                + " " + alarm.background + " " + alarm.ringtoneUri + " " + alarm.volume + days(alarm));
        assertEquals(title, alarm.getProfile().title);
        assertTrue(alarm.getExistingBackgroundFile() != null);
        // The editor registered the alarm at exactly its next trigger time.
        assertEquals(alarm.getNextTriggerTime(),
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
        assertEquals(alarm.id, AlarmStore.getNextAlarmId());
        assertTrue(editor.isFinishing());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("alarm_saved")));
    }

    @Test
    public void noResponseNotificationOpensEditorWithDialog() {
        AlarmData alarm = AlarmData.createDefault();
        AlarmStore.saveAlarm(alarm);
        // The snooze copy is not saved; only the notification is built from it.
        AlarmData snooze = AlarmData.copyForProfile(alarm);
        NotificationHelper.showNoResponseNotification(app, snooze);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("info", snooze.id);
        // The tap intent opens MainActivity, which is built from it here.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("alarm") != null);
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals("action_update", update.getAction());
        // The editor is opened for the original alarm, not the snooze copy whose notification was
        // tapped.
        assertEquals(alarm.id, update.getIntExtra("extra_alarm_id", 0));
        AlarmEditorActivity editor = Robolectric.buildActivity(AlarmEditorActivity.class, update).setup().get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_remove).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The 3 formatted into the message matches the three automatic snoozes AlarmActivityTest
        // lets pass before this notification.
        assertEquals(editor.getString(R.string.dialog_no_response_content, 3), shadowOf(dialog).getMessage().toString());

        // the same action without an alarm id only shows the alarm tab
        MainActivity plain = Robolectric.buildActivity(MainActivity.class,
                new Intent("action_alarm_no_response_notification", null, app, MainActivity.class)).setup().get();
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    private static String days(AlarmData alarm) {
        StringBuilder b = new StringBuilder();
        // A space before each value lets the result follow the volume directly in the expected
        // string.
        for (int i = 0; i < 7; i++) b.append(' ').append(alarm.isDayOn(i));
        return b.toString();
    }

    private static View content(Activity a, int id) {
        // Each setting row keeps its widget under the shared id content.
        return a.findViewById(id).findViewById(R.id.content);
    }

    private static String text(Activity a, int id) {
        return ((TextView) content(a, id)).getText().toString();
    }
}
