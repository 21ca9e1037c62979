/*
 * Runs RestoreDataPermissionActivity against the storage permission. Robolectric records a
 * permission request as a started activity, so answer() takes that intent and replays a system
 * style result for it. A denial with rationale shows a dialog whose OK asks again. A first denial
 * without rationale finishes cancelled, and later ones show a dialog whose OK opens the app's
 * settings page. If the permission is already held, the activity finishes with RESULT_OK at once.
 * The different outcome for the second permanent denial depends on state kept between activity
 * instances, so the order of the steps in permanentDenialOffersSettings matters.
 */
package com.welrelia.dday.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.welrelia.dday.backup.RestoreDataPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Storage permission through RestoreDataPermissionActivity, answered as the system's prompt does. */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionHelperTest {
    private static final String PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Answers the pending system prompt (request 1979) with a grant or a denial. */
    private static void answer(Activity activity, boolean grant, boolean rationale) {
        // Taking the request intent off the queue also means that a second request later in the
        // same test is read fresh by the next call.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PERMISSION, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertEquals(1979, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The rationale flag is set before the result is delivered because it is the input the
        // tests vary to steer the activity between the rationale dialog and the denial paths.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, rationale);
        if (grant) {
            // A grant is also recorded on the application, so any later permission check agrees
            // with the result passed back.
            shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {PERMISSION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {
                        grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        // Idling lets a dialog posted while the result is handled appear before clickOk looks for
        // it.
        ShadowLooper.idleMainLooper();
    }

    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Activity start() {
        return Robolectric.buildActivity(RestoreDataPermissionActivity.class).setup().get();
    }

    @Test
    public void grantedAfterRationale() {
        Activity activity = start();
        // A denial with rationale leaves the activity running with a dialog; OK asks again, and
        // the second answer grants.
        answer(activity, false, true);
        clickOk();
        answer(activity, true, false);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void permanentDenialOffersSettings() {
        // the first permanent denial only reports it
        Activity first = start();
        answer(first, false, false);
        assertTrue(first.isFinishing());
        // The first denial without rationale finishes the activity with RESULT_CANCELED and no
        // dialog.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());

        // later ones offer the app's settings
        Activity activity = start();
        // The same answer on a new instance now shows a dialog, so the activity remembers the
        // earlier permanent denial.
        answer(activity, false, false);
        clickOk();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.welrelia.dday", settings.getDataString());
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        // Returning from Settings reports RESULT_CANCELED, yet the activity still finishes with
        // RESULT_OK because the permission was granted at the line above.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // already granted: done at once
        Activity granted = start();
        // No prompt is answered here: the permission granted above is already held when setup()
        // runs, so the activity finishes during start.
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
    }
}
