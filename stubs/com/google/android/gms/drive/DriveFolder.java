// Stand-in for com.google.android.gms.drive.DriveFolder (play-services-drive is not served here).
package com.google.android.gms.drive;

import java.io.File;

public class DriveFolder extends DriveResource {
    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    DriveFolder(File file) {
        super(file);
    }
}
