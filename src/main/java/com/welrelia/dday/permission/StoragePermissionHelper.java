/*
 * Runs the runtime request for external storage write permission and reports the outcome through
 * PermissionCallback. The host activity must forward its results to handlePermissionResult and
 * handleSettingsResult, which return true only for this helper's request codes. After a denial, a
 * dialog explains why and asks again. When Android will no longer show the prompt, the first such
 * denial is only reported, and later ones offer the app settings screen, with the permission
 * checked again once the user returns.
 */
package com.welrelia.dday.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrelia.dday.R;
import com.welrelia.dday.storage.FlagStore;

import pub.devrel.easypermissions.EasyPermissions;

public class StoragePermissionHelper {

    /**
     * Lets the host supply the rationale text and start the settings screen itself, so the
     * settings result returns to the host's onActivityResult.
     */
    public interface PermissionCallback {
        int getRationaleMessageId();
        void onPermissionGranted();
        void onPermissionDenied();
        void startSettingsForResult(Intent intent, int requestCode);
    }

    private AppCompatActivity activity;
    private PermissionCallback callback;

    public StoragePermissionHelper(AppCompatActivity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * With settings false, OK asks for the permission again; with true, OK opens this app's
     * details page in system settings. Cancel and dismissing the dialog both count as a denial.
     */
    private void showPermissionDialog(boolean settings) {
        new AlertDialog.Builder(activity)
                .setMessage(callback.getRationaleMessageId())
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPermissionDenied();
                    }
                })
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (settings) {
                            Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
                            // 2030: request code for returning from the app settings screen
                            callback.startSettingsForResult(appSettings, 2030);
                        } else {
                            checkStoragePermission();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onPermissionDenied();
                    }
                })
                .create()
                .show();
    }

    /**
     * Returns true when the permission is already granted; otherwise it starts the system prompt
     * and returns false, and the answer arrives later in handlePermissionResult.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            // 1979: request code for the runtime permission request
            ActivityCompat.requestPermissions(activity, new String[] {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            }, 1979);
            return false;
        } else {
            return true;
        }
    }

    public boolean handleSettingsResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2030:
                // The settings screen gives back no grant result, so the permission is checked
                // afresh instead of relying on resultCode.
                if (EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    callback.onPermissionGranted();
                } else {
                    callback.onPermissionDenied();
                }
                return true;
            default:
                return false;
        }
    }

    public boolean handlePermissionResult(int requestCode, String[] permissions,
                                             int[] grantResults) {
        switch (requestCode) {
            case 1979:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callback.onPermissionGranted();
                } else {
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    // A true rationale means the user denied but Android will still show the
                    // prompt, so the explanation dialog asks again.
                    if (shouldShowRationale) {
                        showPermissionDialog(false);
                    } else {
                        final String flag = "toggle_show_permission_read_external_storage_app_setting";
                        // If the flag is false, this is the first time no prompt can be shown, so
                        // the flag is set and the denial is reported; if it is true, the settings
                        // screen is offered.
                        if (FlagStore.getFlag(flag)) {
                            showPermissionDialog(true);
                        } else {
                            FlagStore.setFlag(flag, true);
                            callback.onPermissionDenied();
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
