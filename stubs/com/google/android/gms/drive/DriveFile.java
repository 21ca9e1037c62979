// Stand-in for com.google.android.gms.drive.DriveFile (play-services-drive is not served here).
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import java.io.File;

public class DriveFile extends DriveResource {
    public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;

    DriveFile(File file) {
        super(file);
    }
}
