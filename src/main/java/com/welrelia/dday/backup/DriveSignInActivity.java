/*
 * Provides the Google sign-in step shared by Drive backup screens. onCreate shows the
 * backup/restore layout, builds a sign-in client that asks for the Drive app-folder scope, lets
 * the subclass set up its error handling, then launches the sign-in screen. The result comes back
 * in onActivityResult, which stores the account and hands control to onSignedIn, or passes a
 * readable status code string to onSignInFailed. Subclasses then reach Drive through
 * getDriveClient, which builds its client from the stored account.
 */
package com.welrelia.dday.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welrelia.dday.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.Task;

abstract class DriveSignInActivity extends AppCompatActivity {
	private static final int RC_SIGN_IN = 173;
	private GoogleSignInAccount account;
	private DriveResourceClient driveClient;
	private View loadingView;

	protected DriveResourceClient getDriveClient() {
		// The client is built once, from whatever account is stored at the first call, and then
		// reused, so call this only from onSignedIn onward.
		if (driveClient == null) {
			driveClient = Drive.getDriveResourceClient(getApplicationContext(), account);
		}
		return driveClient;
	}

	protected void hideLoading() {
		loadingView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case RC_SIGN_IN: {
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				try {
					account = task.getResult(ApiException.class);
					onSignedIn();
				} catch (ApiException e) {
					onSignInFailed(GoogleSignInStatusCodes.getStatusCodeString(
							e.getStatusCode()));
				}
				break;
			}
		}
	}

	abstract void initErrorHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_restore);
		loadingView = findViewById(R.id.loading);
		final GoogleSignInClient client = GoogleSignIn.getClient(this,
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
						.requestScopes(Drive.SCOPE_APPFOLDER)
						.build());
		// Runs before the sign-in intent starts, so whatever the subclass sets up here exists
		// before any sign-in result can arrive.
		initErrorHandler();
		startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
	}

	abstract void onSignedIn();

	abstract void onSignInFailed(String errorDetails);

	protected void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}
}
