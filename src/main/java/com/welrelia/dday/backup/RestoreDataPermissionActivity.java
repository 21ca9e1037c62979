/*
 * Acts as a gate for restoring: it finishes at once with RESULT_OK when storage permission is
 * already held, and otherwise stays open while StoragePermissionHelper works, receiving forwarded
 * permission and settings results and ending with RESULT_OK or RESULT_CANCELED when the helper
 * reports grant or denial.
 */
package com.welrelia.dday.backup;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrelia.dday.R;
import com.welrelia.dday.permission.StoragePermissionHelper;

public class RestoreDataPermissionActivity extends AppCompatActivity
		implements StoragePermissionHelper.PermissionCallback {
	
	private StoragePermissionHelper permissionHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity is both the helper's host and its callback, supplying the restore
		// rationale text and a way to start settings for a result.
		permissionHelper = new StoragePermissionHelper(this, this);
		if (permissionHelper.checkStoragePermission()) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void startSettingsForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		permissionHelper.handleSettingsResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public int getRationaleMessageId() {
		return R.string.dialog_permission_read_external_storage_restore;
	}
	
	@Override
	public void onPermissionGranted() {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onPermissionDenied() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
