/*
 * Restores a backup from Google Drive once sign-in succeeds: it opens the app folder, looks for a
 * child folder titled "backup", lists that folder and reads its file titled "data" as JSON.
 * Profiles, alarms and app widgets from that JSON are saved under freshly generated ids, and a
 * custom icon or alarm background is downloaded from the same-named file in the backup folder. The
 * downloads and the release of the data file's contents are joined into one task whose success
 * shows the success dialog. Drive failures along the chain go to the shared failure listener,
 * which shows an error dialog whose callback finishes the activity.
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
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreDataActivity extends DriveSignInActivity {
	/**
	 * Set in initErrorHandler, which the base class calls before sign-in starts, so it exists
	 * before any Drive listener below registers it.
	 */
	private OnFailureListener failureListener;

	/**
	 * Restored alarms and reminders are rescheduled once the dialog shows, not when it is dismissed.
	 */
	private void showRestoreSuccess() {
		hideLoading();
		AppUi.showSuccessDialog(this, getString(R.string.dialog_error_content_restore_success),
				new b_2.e_2() {
			@Override
			public void a(b_2 dlg) {
				dlg.dismiss();
				finish();
			}
		});
		AppUi.refreshInBackground(this);
	}
	
	private void restoreBackup(DriveFile driveFile, final MetadataBuffer allFiles) {	
		// Reads the data file and restores from its JSON; allFiles is the listing of the backup
		// folder and is searched by title for icon and background files.
		Task<DriveContents> openTask = getDriveClient().openFile(driveFile,
				DriveFile.MODE_READ_ONLY);
		openTask.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
			// Maps backed-up profile ids to the newly assigned ones
			private HashMap<Integer, Integer> idMap = new HashMap<>();
			
			// Saves the alarm under a new id and remaps its profile id through idMap, falling back
			// to 0 when the backup held no matching profile. The old background name is captured
			// before the id changes. A background of -1 downloads the file titled with that old
			// name to the alarm's background file; null is returned when there is nothing to
			// download.
			private Task<Void> restoreAlarm(AlarmData alarm, MetadataBuffer files) {
				final String oldBackgroundFile = alarm.getBackgroundFileName();
				final int oldProfileId = alarm.profileId;
				alarm.id = AlarmStore.generateAlarmId();
				if (idMap.containsKey(oldProfileId)) {
					alarm.profileId = idMap.get(oldProfileId);
				} else {
					alarm.profileId = 0;
				}
				AlarmStore.saveAlarm(alarm);
				if (alarm.background == -1) {
					for (final Metadata meta : files) {
						if (TextUtils.equals(oldBackgroundFile, meta.getTitle())) {
							final DriveFile bkFile = meta.getDriveId().asDriveFile();
							return downloadFile(bkFile, alarm.getBackgroundFile());
						}
					}
				}
				return null;
			}
			
			// Same profile remapping as alarms, with no file download.
			private void restoreAppWidget(AppWidgetData appWidget) {
				final int oldProfileId = appWidget.profileId;
				if (idMap.containsKey(oldProfileId)) {
					appWidget.profileId = idMap.get(oldProfileId);
				} else {
					appWidget.profileId = 0;
				}
				AppWidgetStore.saveAppWidget(appWidget);
			}
			
			// Records old-to-new profile ids in idMap, which alarms and widgets read, so profiles
			// must be restored first. For example, a backed-up profile 5 saved as 12 makes an
			// alarm with profileId 5 point to 12, while an alarm with profileId 9 and no profile 9
			// in the backup gets 0. An icon type of -1 fetches the file titled with the old custom
			// icon name.
			private Task<Void> restoreProfile(Profile profile, MetadataBuffer files) {
				final int oldId = profile.profileId;
				final String oldCustomIconName = profile.customIconName();
				profile.profileId = ProfileStore.generateProfileId();
				ProfileStore.saveProfile(profile);
				idMap.put(oldId, profile.profileId);
				if (profile.iconType == -1) {
					for (final Metadata meta : files) {
						if (TextUtils.equals(oldCustomIconName, meta.getTitle())) {
							final DriveFile iconFile = meta.getDriveId().asDriveFile();
							return downloadFile(iconFile, profile.customIconFile());
						}
					}
				}
				return null;
			}
			
			// Walks profiles, then alarms, then appWidgets; this order fills idMap before anything
			// reads it. Missing arrays and non-object entries are skipped, and only non-null
			// download tasks are collected.
			private ArrayList<Task<Void>> collectTasks(JSONObject allData,
					MetadataBuffer allFiles) {
				final ArrayList<Task<Void>> allTasks = new ArrayList<>();
				final JSONArray profiles = allData.optJSONArray("profiles");
				if (profiles != null && profiles.length() > 0) {
					for (int i = 0, count = profiles.length(); i < count; i++) {
						JSONObject current = profiles.optJSONObject(i);
						if (current != null) {
							Task<Void> task = restoreProfile(Profile.fromJson(current), allFiles);
							if (task != null) {
								allTasks.add(task);
							}
						}
					}
				}
				final JSONArray alarms = allData.optJSONArray("alarms");
				if (alarms != null && alarms.length() > 0) {
					for (int i = 0, count = alarms.length(); i < count; i++) {
						JSONObject current = alarms.optJSONObject(i);
						if (current != null) {
							Task<Void> task = restoreAlarm(
									AlarmData.fromJson(current), allFiles);
							if (task != null) {
								allTasks.add(task);
							}
						}
					}
				}
				final JSONArray appWidgets = allData.optJSONArray("appWidgets");
				if (appWidgets != null && appWidgets.length() > 0) {
					for (int i = 0, count = appWidgets.length(); i < count; i++) {
						JSONObject current = appWidgets.optJSONObject(i);
						if (current != null) {
							restoreAppWidget(AppWidgetData.fromJson(current));
						}
					}
				}
				return allTasks;
			}
			
			@Override
			public Task<Void> then(Task<DriveContents> task) throws IOException, JSONException {
				final ArrayList<Task<Void>> allTasks = new ArrayList<>();
				// getResult throws if opening the file failed; continueWithTask turns that
				// exception, like a parse error below, into a failed task for the failure
				// listener.
				final DriveContents result = task.getResult();
				try (BufferedReader reader = new BufferedReader(
						new InputStreamReader(result.getInputStream()))) {
					final StringBuilder builder = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						// Line breaks dropped by readLine are put back as newlines; JSON needs
						// only whitespace between tokens, so parsing is unaffected.
						builder.append(line).append("\n");
					}
					final String contents = builder.toString();
					final JSONObject profileData = new JSONObject(contents);
					allTasks.addAll(collectTasks(profileData, allFiles));
				}
				// Releasing the read-only contents is joined with the downloads, so success waits
				// for all of them, and whenAll fails if any joined task fails.
				allTasks.add(getDriveClient().discardContents(result));
				return Tasks.whenAll(allTasks);
			}
		}).addOnSuccessListener(this,
				new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void unused) {
						showRestoreSuccess();
					}
				}).addOnFailureListener(this, failureListener);
	}
	
	private void findDataFile(DriveFolder folder) {
		// An empty query returns every child, giving restoreBackup the whole folder listing to
		// search.
		Query query = new Query.Builder().build();
		getDriveClient().queryChildren(folder, query)
				.addOnSuccessListener(RestoreDataActivity.this,
						new OnSuccessListener<MetadataBuffer>() {
					@Override
					public void onSuccess(MetadataBuffer metadataBuffer) {
						// An empty folder, or one without "data", is reported as no data.
						if (metadataBuffer.getCount() == 0) {
							showRestoreError(
									getString(R.string.dialog_error_content_import_failed_no_data));
							return;
						}
						for (Metadata meta: metadataBuffer) {
							if (TextUtils.equals("data", meta.getTitle())) {
								final DriveFile driveFile = meta.getDriveId().asDriveFile();
								restoreBackup(driveFile, metadataBuffer);
								return;
							}
						}
						showRestoreError(
								getString(R.string.dialog_error_content_import_failed_no_data));
					}
				}).addOnFailureListener(this, failureListener);
	}
	
	private void findBackupFolder(DriveFolder folder) {
		// Matches only child folders titled "backup".
		Query query = new Query.Builder()
				.addFilter(Filters.eq(SearchableField.MIME_TYPE,
						"application/vnd.google-apps.folder"))
				.addFilter(Filters.eq(SearchableField.TITLE, "backup")).build();
		getDriveClient().queryChildren(folder, query)
				.addOnSuccessListener(RestoreDataActivity.this,
						new OnSuccessListener<MetadataBuffer>() {
					@Override
					public void onSuccess(MetadataBuffer metadataBuffer) {
						if (metadataBuffer.getCount() == 0) {
							showRestoreError(
									getString(R.string.dialog_error_content_import_failed_no_data));
							return;
						}
						// When more than one folder matches, only the first returned is searched.
						findDataFile(metadataBuffer.get(0).getDriveId().asDriveFolder());
					}
				}).addOnFailureListener(this, failureListener);
	}
	
	/**
	 * Copies the Drive file byte for byte to destination, overwriting any existing file, then
	 * releases the contents; restoreBackup waits on the returned task.
	 */
	private Task<Void> downloadFile(DriveFile driveFile, final File destination) {
		Task<DriveContents> openTask = getDriveClient().openFile(driveFile,
				DriveFile.MODE_READ_ONLY);
		return openTask.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
			@Override
			public Task<Void> then(Task<DriveContents> task) throws IOException {
				final DriveContents result = task.getResult();
				try (FileOutputStream out = new FileOutputStream(destination)) {
					ByteStreams.copy(result.getInputStream(), out);
				}
				return getDriveClient().discardContents(result);
			}
		}).addOnSuccessListener(this, new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void unused) {
				
			}
		}).addOnFailureListener(this, new OnFailureListener() {
			@Override
			public void onFailure(Exception exception) {
				
			}
		});
	}
	
	/**
	 * First Drive step after sign-in; each later step is started from the previous step's success
	 * listener.
	 */
	private void openAppFolder() {
		getDriveClient().getAppFolder().addOnSuccessListener(this,
				new OnSuccessListener<DriveFolder>() {
					@Override
					public void onSuccess(DriveFolder appFolder) {
						findBackupFolder(appFolder);
					}
				}).addOnFailureListener(this, failureListener);
	}
	
	private void showRestoreError(String errorDetails) {
		hideLoading();
		// Non-empty details are appended after a blank line to the formatted failure message; null
		// or empty details add nothing.
		AppUi.showErrorDialog(this, getString(R.string.dialog_error_content_restore_failed,
				TextUtils.isEmpty(errorDetails) ? "" : "\n\n" + errorDetails),
				new b_2.e_2() {
			@Override
			public void a(b_2 dlg) {
				dlg.dismiss();
				finish();
			}
		});
	}

	@Override
	void initErrorHandler() {
		failureListener = new OnFailureListener() {
			@Override
			public void onFailure(Exception exception) {
				showRestoreError(exception.getLocalizedMessage());
			}
		};
		// The loading view stays visible until the success or error dialog path hides it.
		showLoading();
	}
	
	@Override
	void onSignInFailed(String errorDetails) {
		showRestoreError(errorDetails);
	}
	
	@Override
	void onSignedIn() {
		openAppFolder();
	}
}
