/*
 * Drives MainActivity to its third navigation tab and checks the info page there. It checks the
 * version title, that the privacy row opens a Custom Tabs view, that the contact row opens a mail
 * draft, and that restore first runs the permission activity and then the restore activity. It
 * also checks that a link no app can open shows an error dialog, and that storing a profile swaps
 * the restore row for the backup row. Started activities are read from Robolectric's queue in
 * click order, so each click is followed at once by the read of its intent.
 */
package com.welrelia.dday.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.welrelia.dday.MainActivity;
import com.welrelia.dday.R;
import com.welrelia.dday.backup.BackupDataActivity;
import com.welrelia.dday.backup.RestoreDataActivity;
import com.welrelia.dday.backup.RestoreDataPermissionActivity;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.storage.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The info tab as MainActivity shows it: links, mail, version, backup or restore. */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    @Test
    public void infoTab() {
        // setup() runs create, start and resume, and idling the main looper lets work posted
        // during launch run before the tab is clicked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(R.id.navigation)).getChildAt(2).performClick();
        // A second idle lets the tab click's page change finish, so the info views below can be
        // found from the activity.
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(activity);
        // Intents started during launch are dropped, so each getNextStartedActivity below returns
        // the intent of the click just before it.
        shadow.clearNextStartedActivities();

        assertEquals("Version 1.2.200616", ((TextView) activity.findViewById(R.id.version).findViewById(R.id.title)).getText().toString());
        View backup = activity.findViewById(R.id.backup_data);
        View restore = activity.findViewById(R.id.restore_data);
        // With nothing in the store the backup row is hidden, while the restore row stays
        // clickable for the steps below.
        assertEquals(View.GONE, backup.getVisibility());

        activity.findViewById(R.id.privacy).performClick();
        Intent tab = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://docs.example/privacy_policy.html", tab.getDataString());
        // The session extra marks a Custom Tabs launch rather than a plain browser view.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        activity.findViewById(R.id.contact_us).performClick();
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the prefix is compared, so whatever the code appends after the subject does not
        // affect the test.
        assertTrue(mail.getDataString().startsWith("mailto:support%40app.example?subject=D-day%20feedback"));

        restore.performClick();
        Intent permission = shadow.getNextStartedActivity();
        assertEquals(RestoreDataPermissionActivity.class.getName(), permission.getComponent().getClassName());
        // Replaying RESULT_OK for the permission intent is what leads to the restore activity
        // start; without it nothing further is queued.
        shadow.receiveResult(permission, Activity.RESULT_OK, null);
        assertEquals(RestoreDataActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // no app can open the link: error dialog
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.copyright).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No app can open this link.", shadowOf(dialog).getMessage().toString());
        // Checking is switched off again so the backup start below is recorded instead of failing
        // to resolve.
        shadowOf(activity.getApplication()).checkActivities(false);

        ProfileStore.saveProfile(Profile.create(activity, Profile.Type.BIRTHDAY));
        // Pausing and resuming makes the page read the store again; backup and restore are the
        // same view objects fetched earlier, so their visibility shows the refresh.
        controller.pause().resume();
        assertEquals(View.VISIBLE, backup.getVisibility());
        assertEquals(View.GONE, restore.getVisibility());
        backup.performClick();
        assertEquals(BackupDataActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
