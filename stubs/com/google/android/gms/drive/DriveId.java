// Stand-in for com.google.android.gms.drive.DriveId (play-services-drive is not served here):
// names an item by its file on this device.
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {
    private final File file;

    DriveId(File file) {
        this.file = file;
    }

    public DriveFile asDriveFile() {
        // Nothing checks that the item is a file, unlike the library, which throws for a folder's
        // id.
        return new DriveFile(file);
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(file);
    }
}
