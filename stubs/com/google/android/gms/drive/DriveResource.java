// Stand-in for com.google.android.gms.drive.DriveResource (play-services-drive is not served
// here): a file or folder, kept as a real file on this device.
package com.google.android.gms.drive;

import java.io.File;

public abstract class DriveResource {
    final File file;

    DriveResource(File file) {
        this.file = file;
    }
}
