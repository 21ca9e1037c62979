/*
 * Backs up profiles, alarms and widget records to the Drive app folder after sign-in. Each step
 * starts from the previous task's success listener: get the app folder, delete every existing
 * folder titled backup, and create a new backup folder. The last step uploads one JSON data file
 * and the custom image files in parallel. Any failure along the way goes to errorListener and the
 * error dialog, while full success shows the success dialog. Both dialogs' callbacks dismiss
 * themselves and finish the activity.
 */
package com.welrelia.dday.backup;

import android.text.TextUtils;

import b.a.a.a.b_2;

import com.welrelia.dday.R;
import com.welrelia.dday.alarm.AlarmData;
import com.welrelia.dday.appwidget.AppWidgetData;
import com.welrelia.dday.AppUi;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.storage.AlarmStore;
import com.welrelia.dday.storage.AppWidgetStore;
import com.welrelia.dday.storage.ProfileStore;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupDataActivity extends DriveSignInActivity {

    /**
     * Shared failure handler for every step. It is assigned only in initErrorHandler, so any step
     * registered before that call would pass null.
     */
    private OnFailureListener errorListener;

    /**
     * Writes the whole JSON string into new Drive contents, then creates a text file titled data
     * in the backup folder. The returned task fails if writing or creation fails, which lets the
     * whenAll in uploadBackup report it.
     */
    private Task<DriveFile> uploadDataFile(DriveFolder backupFolder, final String dataString) {
        return getDriveClient().createContents().continueWithTask(
                new Continuation<DriveContents, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(Task<DriveContents> task)
                            throws IOException {
                        DriveContents driveContents = task.getResult();
                        OutputStream outputStream = driveContents.getOutputStream();
                        // Closing the writer flushes its buffered characters into the Drive stream
                        // before createFile commits the contents. The text is encoded with the
                        // platform default charset.
                        try (Writer writer = new OutputStreamWriter(outputStream)) {
                            writer.write(dataString);
                        }

                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle("data")
                                .setMimeType("text/plain")
                                .build();

                        return getDriveClient().createFile(backupFolder, changeSet, driveContents);
                    }
                }).addOnSuccessListener(this, new OnSuccessListener<DriveFile>() {
            @Override
            public void onSuccess(DriveFile driveFile) {

            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * The new folder is created directly in the app folder and is not starred. The upload starts
     * only after creation succeeds.
     */
    private void createBackupFolder(DriveFolder appFolder) {
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle("backup")
                .setMimeType(DriveFolder.MIME_TYPE)
                .setStarred(false)
                .build();

        getDriveClient().createFolder(appFolder, changeSet).addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(final DriveFolder backupFolder) {
                uploadBackup(backupFolder);
            }
        }).addOnFailureListener(this, errorListener);
    }

    /**
     * An empty set means no old backups matched, so the folder is created at once instead of
     * waiting on whenAll. Otherwise creation waits until every delete succeeds, and any failed
     * delete ends the run through errorListener.
     */
    private void awaitDeletes(HashSet<Task<Void>> deleteTasks) {
        if (deleteTasks.isEmpty()) {
            createBackupFolderInAppFolder();
        } else {
            Tasks.whenAll(deleteTasks).addOnSuccessListener(this, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    createBackupFolderInAppFolder();
                }
            }).addOnFailureListener(this, errorListener);
        }
    }

    /**
     * The app folder is fetched again here because awaitDeletes has no folder to pass on.
     */
    private void createBackupFolderInAppFolder() {
        getDriveClient().getAppFolder().addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(final DriveFolder appFolder) {
                createBackupFolder(appFolder);
            }
        }).addOnFailureListener(this, errorListener);
    }

    /**
     * First step after sign-in. Each later step is started from the success callback of the one
     * before.
     */
    private void findOldBackups() {
        getDriveClient().getAppFolder().addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(final DriveFolder appFolder) {
                deleteOldBackups(appFolder);
            }
        }).addOnFailureListener(this, errorListener);
    }

    /**
     * A null or empty message adds nothing. Any other message is appended after two newlines to
     * the resource text.
     */
    private void showFailure(final String message) {
        hideLoading();
        AppUi.showErrorDialog(this,
                getString(R.string.dialog_error_content_backup_failed,
                        TextUtils.isEmpty(message) ? "" : ("\n\n" + message)),
                new b_2.e_2() {
                    @Override
                    public void a(b_2 dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    private void showSuccess() {
        hideLoading();
        AppUi.showSuccessDialog(this,
                getString(R.string.dialog_error_content_backup_success),
                new b_2.e_2() {
                    @Override
                    public void a(b_2 dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Matches only folders titled backup among the app folder's direct children, so files and
     * other folders are kept. Each match gets its own delete task.
     */
    private void deleteOldBackups(final DriveFolder appFolder) {
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, DriveFolder.MIME_TYPE))
                .addFilter(Filters.eq(SearchableField.TITLE, "backup"))
                .build();

        getDriveClient().queryChildren(appFolder, query).addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer metadataBuffer) {
                HashSet<Task<Void>> deleteTasks = new HashSet<>();
                for (Metadata metadata : metadataBuffer) {
                    DriveFolder folder = metadata.getDriveId().asDriveFolder();
                    Task<Void> deleteFolderTask = getDriveClient().delete(folder);
                    deleteTasks.add(deleteFolderTask);
                }
                awaitDeletes(deleteTasks);
            }
        }).addOnFailureListener(this, errorListener);
    }

    /**
     * Copies the file's bytes unchanged into new Drive contents, titled with the file's own name.
     * The MIME type is always image/jpeg, whatever the file holds.
     */
    private Task<DriveFile> uploadImage(final DriveFolder backupFolder, final File file) {
        return getDriveClient().createContents().continueWithTask(new Continuation<DriveContents, Task<DriveFile>>() {
            @Override
            public Task<DriveFile> then(Task<DriveContents> task) throws IOException {
                DriveContents driveContents = task.getResult();
                OutputStream outputStream = driveContents.getOutputStream();
                try (FileInputStream in = new FileInputStream(file)) {
                    ByteStreams.copy(in, outputStream);
                }

                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle(file.getName())
                        .setMimeType("image/jpeg")
                        .build();
                return getDriveClient().createFile(backupFolder, changeSet, driveContents);
            }
        }).addOnSuccessListener(this, new OnSuccessListener<DriveFile>() {
            @Override
            public void onSuccess(DriveFile driveFile) {

            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Starts all image uploads at once. whenAll succeeds once every upload finishes and fails if
     * any one fails, and an empty collection yields a task that is already complete.
     */
    private Task<Void> uploadImages(DriveFolder backupFolder, Collection<File> files) {
        List<Task<DriveFile>> uploadTasks = new ArrayList<>();
        for (File file : files)
            uploadTasks.add(uploadImage(backupFolder, file));
        return Tasks.whenAll(uploadTasks);
    }

    /**
     * Collects all data in memory before uploading. Profiles with iconType -1 and alarms with
     * background -1 add their image file when it exists. The HashSet stops a file shared by
     * several entries from being uploaded twice, and snoozed alarms are left out of both the JSON
     * and the images.
     */
    private void uploadBackup(DriveFolder backupFolder) {
        HashSet<File> images = new HashSet<>();
        JSONArray profilesJson = new JSONArray();
        for (Profile profile : ProfileStore.getAllProfiles()) {
            profilesJson.put(profile.toJson());
            // -1 marks a custom icon stored as a file
            if (profile.iconType == -1) {
                File file = profile.readableCustomIconFile();
                if (file != null)
                    images.add(file);
            }
        }

        JSONArray alarmsJson = new JSONArray();
        for (AlarmData alarm : AlarmStore.getAllAlarms()) {
            if (alarm.isSnoozed())
                continue;
            alarmsJson.put(alarm.toJson());
            // -1 marks a custom background stored as a file
            if (alarm.background == -1) {
                File file = alarm.getExistingBackgroundFile();
                if (file != null)
                    images.add(file);
            }
        }

        JSONArray appWidgetsJson = new JSONArray();
        for (AppWidgetData widget : AppWidgetStore.getAllAppWidgets()) {
            appWidgetsJson.put(widget.toJson());
        }

        // The JSON holds three arrays: profiles, alarms and appWidgets. An exception while
        // building it or starting the uploads shows the failure dialog directly, while failures of
        // running uploads arrive through errorListener.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("profiles", profilesJson);
            jsonObject.put("alarms", alarmsJson);
            jsonObject.put("appWidgets", appWidgetsJson);

            Tasks.whenAll(
                    uploadDataFile(backupFolder, jsonObject.toString()),
                    uploadImages(backupFolder, images))
                    .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            showSuccess();
                        }
                    }).addOnFailureListener(this, errorListener);
        } catch (final Exception ex) {
            showFailure(ex.getLocalizedMessage());
        }
    }

    @Override
    void initErrorHandler() {
        errorListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                showFailure(e.getLocalizedMessage());
            }
        };
        // The loading indicator is shown as soon as the handler exists, and only showSuccess or
        // showFailure hide it.
        showLoading();
    }

    /**
     * A sign-in failure ends the same way as a backup failure, in the error dialog.
     */
    @Override
    void onSignInFailed(String message) {
        showFailure(message);
    }

    @Override
    void onSignedIn() {
        findOldBackups();
    }
}
