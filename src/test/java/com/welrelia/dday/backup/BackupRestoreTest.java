/*
 * Tests backup to and restore from the Drive app folder through two activities. Each one first
 * asks for a sign-in screen and then reports its outcome in an AlertDialog, whose text run()
 * returns. One test makes a full round trip, including a custom icon file and an alarm background
 * file, and checks that a second backup replaces the first. Another checks the failure messages,
 * and the last checks that profile ids are remapped on restore. The tests query Drive themselves
 * to inspect or shape the app folder.
 */
package com.welrelia.dday.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Query;
import com.welrelia.dday.AppUi;
import com.welrelia.dday.MainApplication;
import com.welrelia.dday.alarm.AlarmData;
import com.welrelia.dday.appwidget.AppWidgetData;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.storage.AlarmStore;
import com.welrelia.dday.storage.AppWidgetStore;
import com.welrelia.dday.storage.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** Starts the screen, runs the sign-in screen it asks for and hands its result back; returns the dialog's text. */
    private static String run(Class<? extends Activity> type, boolean cancel) {
        // Clears the recorded dialogs so getLatestDialog returns this run's dialog and not an
        // earlier one.
        ShadowDialog.reset();
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // The screen requests sign-in during setup, so that request is already pending here.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        Activity account = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        // A cancel sends RESULT_CANCELED with no data. Otherwise it forwards whatever the sign-in
        // screen set.
        shadowOf(activity).receiveResult(signIn, cancel ? Activity.RESULT_CANCELED : shadowOf(account).getResultCode(),
                cancel ? null : shadowOf(account).getResultIntent());
        // Lets the queued backup or restore finish so its result dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static Profile profile(String type, String title) {
        Profile profile = Profile.create(MainApplication.getInstance(), type);
        profile.title = title;
        ProfileStore.saveProfile(profile);
        return profile;
    }

    private static AlarmData alarm(int profileId) {
        AlarmData alarm = AlarmData.createDefault();
        alarm.profileId = profileId;
        AlarmStore.saveAlarm(alarm);
        return alarm;
    }

    /**
     * The first profile with a matching title wins, and -1 means none matched.
     */
    private static int idOf(String title) {
        for (Profile profile : ProfileStore.getAllProfiles()) {
            if (profile.title.equals(title)) return profile.profileId;
        }
        return -1;
    }

    @Test
    public void backupThenRestoreIntoClearedData() throws Exception {
        Profile mom = profile(Profile.Type.BIRTHDAY, "Mom");
        // An iconType of -1 is paired with a file at customIconFile(), so the backup has an icon
        // file to carry.
        mom.iconType = -1;
        ProfileStore.saveProfile(mom);
        byte[] icon = {4, 5};
        Files.write(mom.customIconFile().toPath(), icon);
        Profile kim = profile(Profile.Type.LOVER, "Kim");
        AlarmData alarm = alarm(kim.profileId);
        // Likewise, a background of -1 is paired with a file at getBackgroundFile().
        alarm.background = -1;
        AlarmStore.saveAlarm(alarm);
        byte[] background = {1, 2, 3};
        Files.write(alarm.getBackgroundFile().toPath(), background);
        AppWidgetData widget = new AppWidgetData(42);
        widget.profileId = kim.profileId;
        AppWidgetStore.saveAppWidget(widget);

        assertEquals("Backup complete.", run(BackupDataActivity.class, false));
        // Backs up twice so the check below can show that the app folder still holds a single
        // "backup" entry.
        assertEquals("Backup complete.", run(BackupDataActivity.class, false));
        // the second backup replaced the first
        DriveResourceClient drive = Drive.getDriveResourceClient(MainApplication.getInstance(), null);
        MetadataBuffer found = drive.queryChildren(drive.getAppFolder().getResult(), new Query.Builder().build()).getResult();
        assertEquals(1, found.getCount());
        assertEquals("backup", found.get(0).getTitle());

        // Deletes records and files alike, so the restored bytes can only have come from the
        // backup.
        ProfileStore.deleteProfile(mom.profileId);
        ProfileStore.deleteProfile(kim.profileId);
        AlarmStore.deleteAlarms(alarm);
        AppWidgetStore.deleteAppWidget(42);
        Files.delete(alarm.getBackgroundFile().toPath());
        Files.delete(mom.customIconFile().toPath());

        assertEquals("Restore complete.", run(RestoreDataActivity.class, false));
        List<Profile> profiles = ProfileStore.getAllProfiles();
        assertEquals(2, profiles.size());
        assertEquals("Mom", profiles.get(0).title);
        // Restored ids are not the old ones. For example, if Mom was 1 and Kim was 2, the restored
        // Mom is expected to be 3.
        assertEquals(mom.profileId + 2, profiles.get(0).profileId);
        assertArrayEquals(icon, Files.readAllBytes(profiles.get(0).customIconFile().toPath()));
        int newKim = idOf("Kim");
        // The restored alarm must link to Kim's new id, not the one it had when backed up.
        AlarmData restored = AlarmStore.getAllAlarms().get(0);
        assertEquals(newKim, restored.profileId);
        assertEquals(-1, restored.background);
        assertArrayEquals(background, Files.readAllBytes(restored.getBackgroundFile().toPath()));
        // The widget keeps its id 42, but its profile link follows Kim's new id.
        assertEquals(newKim, AppWidgetStore.getAppWidget(42).profileId);
    }

    @Test
    public void restoreWithoutBackupAndCancelledSignIn() {
        // The app folder is empty, so there is nothing to restore.
        assertEquals("Restore failed.\n\nNo backup data found.", run(RestoreDataActivity.class, false));
        // a backup folder holding an image but no "data"
        DriveResourceClient drive = Drive.getDriveResourceClient(MainApplication.getInstance(), null);
        // A folder titled "backup" that holds only "1.jpg" and no "data" file is still reported as
        // having no backup.
        DriveFolder backup = drive.createFolder(drive.getAppFolder().getResult(), new MetadataChangeSet.Builder()
                .setTitle("backup").setMimeType(DriveFolder.MIME_TYPE).build()).getResult();
        drive.createFile(backup, new MetadataChangeSet.Builder().setTitle("1.jpg").build(), drive.createContents().getResult());
        assertEquals("Restore failed.\n\nNo backup data found.", run(RestoreDataActivity.class, false));
        // A cancelled sign-in is reported as a failure of the screen that asked for it.
        assertEquals("Backup failed.\n\nThe sign-in was cancelled.", run(BackupDataActivity.class, true));
    }

    /** Old profile ids map to the new ones even where they collide; links to a missing profile become 0. */
    @Test
    public void restoreRelinksIds() {
        Profile a = profile(Profile.Type.BIRTHDAY, "A");
        profile(Profile.Type.ANNIVERSARY, "B");
        alarm(idOf("B"));
        // No profile has id 99, so after restore this link is expected to become 0.
        alarm(99);
        AppWidgetData widget = new AppWidgetData(7);
        widget.profileId = a.profileId;
        AppWidgetStore.saveAppWidget(widget);
        assertEquals("Backup complete.", run(BackupDataActivity.class, false));

        // a fresh install that already holds one profile
        AppUi.getAppPreferences().edit().clear().commit();
        profile(Profile.Type.COMING_UP, "C");
        assertEquals("Restore complete.", run(RestoreDataActivity.class, false));
        assertEquals(3, ProfileStore.getProfileCount());
        List<AlarmData> alarms = AlarmStore.getAllAlarms();
        // B's alarm follows B's new id, and the link to 99 has become 0.
        assertEquals(idOf("B"), alarms.get(0).profileId);
        assertEquals(0, alarms.get(1).profileId);
        assertEquals(idOf("A"), AppWidgetStore.getAppWidget(7).profileId);
    }
}
