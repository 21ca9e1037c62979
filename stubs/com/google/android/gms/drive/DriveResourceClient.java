// Stand-in for com.google.android.gms.drive.DriveResourceClient (play-services-drive is not
// served here): works on real files under the app folder. Each item is stored under a generated
// name, with its fields (title, MIME type) in "<name>.meta" beside it. Every call does its work at
// once and returns a play-services-tasks Task holding the result or the error.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class DriveResourceClient {
    private static final String META = ".meta";
    private final File appFolder;

    DriveResourceClient(File appFolder) {
        this.appFolder = appFolder;
    }

    public Task<DriveFolder> getAppFolder() {
        if (!appFolder.isDirectory() && !appFolder.mkdirs()) {
            return Tasks.forException(new IOException("Cannot create " + appFolder));
        }
        return Tasks.forResult(new DriveFolder(appFolder));
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null));
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        File folder = newItem(parent);
        try {
            if (!folder.mkdir()) {
                throw new IOException("Cannot create " + folder);
            }
            writeFields(folder, changeSet.fields);
            return Tasks.forResult(new DriveFolder(folder));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet,
            DriveContents contents) {
        File file = newItem(parent);
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                // The new file holds only what was written to the contents' output stream.
                contents.output.writeTo(out);
            }
            writeFields(file, changeSet.fields);
            return Tasks.forResult(new DriveFile(file));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Only direct children of the folder, in the order of their stored names. */
    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        File[] children = folder.file.listFiles();
        if (children == null) {
            return Tasks.forException(new FileNotFoundException(folder.file.getPath()));
        }
        Arrays.sort(children);
        List<Metadata> found = new ArrayList<>();
        try {
            for (File child : children) {
                if (child.getName().endsWith(META)) {
                    continue;
                }
                // A child with no .meta file beside it makes the whole query fail with that read
                // error.
                Properties fields = readFields(child);
                if (query.matches(fields)) {
                    found.add(new Metadata(fields.getProperty(SearchableField.TITLE),
                            new DriveId(child)));
                }
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new MetadataBuffer(found));
    }

    /**
     * The mode is ignored, so the file is always opened for reading, whatever mode the library
     * would honour.
     */
    public Task<DriveContents> openFile(DriveFile file, int mode) {
        try {
            return Tasks.forResult(new DriveContents(new FileInputStream(file.file)));
        } catch (FileNotFoundException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> discardContents(DriveContents contents) {
        try {
            if (contents.input != null) {
                contents.input.close();
            }
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Removes the item with everything in it, and its fields. */
    public Task<Void> delete(DriveResource resource) {
        if (!deleteAll(resource.file) || !deleteAll(fieldsFile(resource.file))) {
            return Tasks.forException(new IOException("Cannot delete " + resource.file));
        }
        return Tasks.forResult(null);
    }

    private static File newItem(DriveFolder parent) {
        return new File(parent.file, UUID.randomUUID().toString());
    }

    private static File fieldsFile(File item) {
        return new File(item.getParentFile(), item.getName() + META);
    }

    private static void writeFields(File item, Properties fields) throws IOException {
        try (OutputStream out = new FileOutputStream(fieldsFile(item))) {
            fields.store(out, null);
        }
    }

    private static Properties readFields(File item) throws IOException {
        Properties fields = new Properties();
        try (InputStream in = new FileInputStream(fieldsFile(item))) {
            fields.load(in);
        }
        return fields;
    }

    private static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteAll(child)) {
                    return false;
                }
            }
        }
        // An item that is already gone counts as deleted, so deleting it a second time still
        // succeeds.
        return file.delete() || !file.exists();
    }
}
