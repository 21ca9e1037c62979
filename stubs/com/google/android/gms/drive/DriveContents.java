// Stand-in for com.google.android.gms.drive.DriveContents (play-services-drive is not served
// here): new contents collect bytes in memory; opened contents read the stored file.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    final InputStream input;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();

    DriveContents(InputStream input) {
        this.input = input;
    }

    public InputStream getInputStream() {
        return input;
    }

    /**
     * Bytes written here reach a file only through createFile.
     */
    public OutputStream getOutputStream() {
        return output;
    }
}
