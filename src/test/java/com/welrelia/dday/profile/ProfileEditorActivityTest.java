/*
 * Runs ProfileEditorActivity end to end under Robolectric with native graphics, so bitmaps carry
 * real pixels that can be checked. The find helper walks view trees, openFromMenu launches the
 * main activity and opens a new editor from the profile tab menu, pickRow clicks a row in the
 * latest popup list, and pickBlack sets a colour row to black. The tests check that every input
 * reaches the stored profile along with the reminder alarm and analytics log, that removal asks
 * before deleting, and that a custom icon goes through file reading, cropping and ring drawing.
 * openFromMenu clears the alarms scheduled at start, so the next scheduled alarm seen after a save
 * is the one the save set.
 */
package com.welrelia.dday.profile;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.AppUi;
import com.welrelia.dday.MainActivity;
import com.welrelia.dday.R;
import com.welrelia.dday.storage.ProfileStore;
import com.welrelia.dday.widget.WidgetAppWidgetPreview;
import com.welrelia.dday.widget.WidgetEditText;
import com.welrelia.dday.widget.WidgetTextView;
import com.welrelia.dday.widget.WidgetViewColor;
import com.welrelia.dday.widget.WidgetViewImage;
import com.welrelia.dday.widget.WidgetViewLayout;
import com.yalantis.ucrop.UCropActivity;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditorActivityTest {

    /**
     * The one Robolectric application used for shadows, resources and system services in every
     * helper and test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The views of a type under root, depth first. */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        // The root itself is included when it matches, and children are visited in index order, so
        // get(0) is the first match in layout order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // The instanceof check sits in the loop condition, so a leaf view adds nothing further and
        // is never cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Opens the editor from the profile tab's menu, once the start's background refresh is done. */
    private ProfileEditorActivity openFromMenu(int button) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every running refresh thread is joined, so its work is done before the alarms are
        // cleared; a refresh that finished later could add work after the clearing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AppUi.Companion.RefreshThread) {
                thread.join();
            }
        }
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Robolectric's getNextScheduledAlarm removes the alarm it returns, so the empty loop runs
        // until the list is empty.
        while (alarms.getNextScheduledAlarm() != null) {
            // drops the alarms the start set
        }
        ShadowLooper.idleMainLooper();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("action_create", intent.getAction());
        // The editor is built from the exact intent the menu started, so it receives the same
        // action and extras.
        return Robolectric.buildActivity(ProfileEditorActivity.class, intent).setup().get();
    }

    private void pickRow(View anchor, int row) {
        anchor.performClick();
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // row counts among the RecyclerView's current children, so it must be within the rows laid
        // out in the popup.
        find(popup, RecyclerView.class).get(0).getChildAt(row).performClick();
    }

    /** Picks black in the colour dialog the row opens: its first slider is the lightness. */
    private void pickBlack(Activity editor, int row) {
        ((WidgetViewColor) editor.findViewById(row)).getClickArea().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(0);
        // The positive button applies the colour, and the idle lets the row and preview update
        // before the next step.
        dialog.getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createStoresEveryInput() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ProfileEditorActivity editor = openFromMenu(R.id.btn_add_birthday);
        ((WidgetEditText) editor.findViewById(R.id.profile_name)).getContent().setText("Mia");
        ((WidgetTextView) editor.findViewById(R.id.date)).getContent().performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so (2020, 1, 29) is February 29, stored as month
        // 2 at the check below.
        date.updateDate(2020, 1, 29);
        date.getButton(BUTTON_POSITIVE).performClick();
        pickRow(((WidgetViewImage) editor.findViewById(R.id.app_widget_icon)).getClickArea(), 4);
        pickRow(((WidgetTextView) editor.findViewById(R.id.date_format)).getContent(), 2);
        pickBlack(editor, R.id.text_color);
        ((WidgetViewLayout) editor.findViewById(R.id.layout_type)).getLayoutView(2).performClick();

        View preview = ((WidgetAppWidgetPreview) editor.findViewById(R.id.app_widget_preview_layout)).getContainer();
        // The expected preview text is the day count from 2020-02-29 to today, which the chosen
        // format shows as "N days".
        int days = Days.daysBetween(new LocalDate(2020, 2, 29), LocalDate.now()).getDays();
        assertEquals("Mia", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        assertEquals(days + " days", ((TextView) preview.findViewById(R.id.text)).getText().toString());
        editor.findViewById(R.id.btn_save).performClick();

        assertTrue(editor.isFinishing());
        Profile saved = ProfileStore.getAllProfiles().get(0);
        // The icon list's row 4 is stored as iconType 5, the format list's row 2 as format 3, and
        // layout view 2 as layout 2.
        assertEquals("Mia 2020-2-29 5 3 2", saved.title + " " + saved.year + "-" + saved.month + "-"
                + saved.day + " " + saved.iconType + " " + saved.format + " " + saved.layout);
        assertEquals(Color.BLACK, saved.textColor);
        // Since openFromMenu emptied the alarm list, this alarm is the reminder the save set,
        // aimed at ProfileNotificationsReceiver.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(ProfileNotificationsReceiver.class.getName(),
                shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());
        // The analytics event is read from the first log line under that tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("event profile_saved"));

        // An anniversary saved without a name takes the type's title; its repeat is picked too.
        ProfileEditorActivity second = openFromMenu(R.id.btn_add_anniversary);
        pickRow(((WidgetTextView) second.findViewById(R.id.sequence)).getContent(), 1);
        second.findViewById(R.id.btn_save).performClick();
        // The birthday saved earlier is index 0, so the anniversary is read at index 1.
        Profile anniversary = ProfileStore.getAllProfiles().get(1);
        // With no name entered, the title comes from the type, and repeat row 1 is stored as
        // sequence 2.
        assertEquals("Anniversary 2", anniversary.title + " " + anniversary.sequence);
    }

    @Test
    public void removeAsksFirst() {
        Profile profile = Profile.create(app, "lv");
        ProfileStore.saveProfile(profile);
        // The intent carries the same action and extras a list row sends, so the editor loads the
        // stored profile.
        Intent intent = new Intent("action_update", null, app, ProfileEditorActivity.class)
                .putExtra("profile_type", "lv").putExtra("profile_id", profile.profileId);
        ProfileEditorActivity editor = Robolectric.buildActivity(ProfileEditorActivity.class, intent).setup().get();
        // NEGATIVE comes first: the second pass begins by asserting the profile still exists,
        // which proves cancelling kept it; POSITIVE then deletes it.
        for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            assertNotNull(ProfileStore.getProfile(profile.profileId));
            editor.findViewById(R.id.btn_remove).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertNull(ProfileStore.getProfile(profile.profileId));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void customIconIsCroppedRoundWithRingColour() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent("action_create", null, app, ProfileEditorActivity.class).putExtra("profile_type", "lv");
        ProfileEditorActivity editor = Robolectric.buildActivity(ProfileEditorActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(editor);
        WidgetViewImage icon = editor.findViewById(R.id.app_widget_icon);
        // The built-in icon's bitmap is kept so that it can be compared after the failed pick.
        Bitmap builtIn = ((BitmapDrawable) icon.getImage().getDrawable()).getBitmap();

        // Picking a file that cannot be read shows an error and keeps the built-in icon.
        File photo = new File(app.getCacheDir(), "photo.png");
        // Icon row 16 starts a file picker; the file does not exist yet, so the returned URI
        // cannot be opened.
        pickRow(icon.getClickArea(), 16);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("The file could not be opened.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // sameAs compares pixels, so the icon after the error must look exactly like the built-in
        // one.
        assertTrue(((BitmapDrawable) icon.getImage().getDrawable()).getBitmap().sameAs(builtIn));

        // A 400 by 300 image that is not square, filled red and saved as PNG, gives the crop and
        // rounding steps real content.
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickRow(icon.getClickArea(), 16);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A readable file leads to a crop request, started for a result with request code 69.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The cropper's Done control is found by its content description; its result code and
        // result intent are then passed back to the editor as the crop's result.
        for (TextView view : find(cropper.getWindow().getDecorView(), TextView.class)) {
            if ("Done".equals(view.getContentDescription())) {
                view.performClick();
            }
        }
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        pickBlack(editor, R.id.ring_color);

        Bitmap round = ((BitmapDrawable) icon.getImage().getDrawable()).getBitmap();
        // The centre must stay red; the greater-than-250 test allows slight resampling while
        // requiring no green.
        int centre = round.getPixel(round.getWidth() / 2, round.getHeight() / 2);
        assertTrue(Color.red(centre) > 250 && Color.green(centre) == 0);
        // A transparent corner shows the icon was clipped round.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        // Near the top centre the black ring colour picked above is drawn.
        assertEquals(Color.BLACK, round.getPixel(round.getWidth() / 2, 1));
        editor.findViewById(R.id.btn_save).performClick();
        Profile saved = ProfileStore.getAllProfiles().get(0);
        // iconType -1 marks the stored profile's custom icon.
        assertEquals(-1, saved.iconType);
        // an icon file that is no image falls back to the type's icon
        Files.write(saved.customIconFile().toPath(), new byte[] {1, 2});
        assertFalse(saved.loadIcon().custom);
    }
}
