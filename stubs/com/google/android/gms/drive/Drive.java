// Stand-in for com.google.android.gms.drive.Drive (play-services-drive is not served here): the
// "app folder" is a real folder under the app's own files on this device.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Scope SCOPE_APPFOLDER =
            new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }

    public static DriveResourceClient getDriveResourceClient(Context context,
            GoogleSignInAccount account) {
        // The account is ignored, so every account gets the same folder.
        return new DriveResourceClient(new File(context.getFilesDir(), "drive_appfolder"));
    }
}
