/*
 * Starts the profile selector, type selector and editor screens for a result, and routes each
 * result to one ProfileResultListener by request code: 10001 for selection, 10002 for type choice
 * and 10003 for creation. The hosting Activity must forward its onActivityResult here; a false
 * return means the request code was not one of these.
 */
package com.welrelia.dday.profile;

import android.app.Activity;
import android.content.Intent;

public class ProfileNavigator {

    public interface ProfileResultListener {

        void onTypeSelected(boolean success, String type);

        void onProfileCreated(boolean success, int id);

        void onProfileSelected(boolean success, int id);
    }

    private ProfileResultListener listener;

    public ProfileNavigator(ProfileResultListener listener) {
        this.listener = listener;
    }

    public void openEditor(Activity activity, String type) {
        // The editor is started with the "action_create" action and the chosen type in the
        // profile_type extra; its result comes back under 10003.
        Intent intent = new Intent("action_create", null, activity, ProfileEditorActivity.class);
        intent.putExtra("profile_type", type);
        activity.startActivityForResult(intent, 10003);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001: {
                // A missing result Intent still notifies the listener, with id 0 or a null type.
                // Success is true only for RESULT_OK.
                int profileId = data != null ? data.getIntExtra("profile_id", 0) : 0;
                listener.onProfileSelected(resultCode == Activity.RESULT_OK, profileId);
                return true;
            }
            case 10002: {
                String type = data != null ? data.getStringExtra("profile_type") : null;
                listener.onTypeSelected(resultCode == Activity.RESULT_OK, type);
                return true;
            }
            case 10003: {
                int profileId = data != null ? data.getIntExtra("profile_id", 0) : 0;
                listener.onProfileCreated(resultCode == Activity.RESULT_OK, profileId);
                return true;
            }
        }
        return false;
    }

    public void openSelector(Activity activity, int layout) {
        Intent intent = new Intent(activity, ProfileSelectorActivity.class);
        intent.putExtra("extra_layout", layout);
        activity.startActivityForResult(intent, 10001);
    }

    public void openTypeSelector(Activity activity) {
        Intent intent = new Intent(activity, ProfileTypeSelectorActivity.class);
        activity.startActivityForResult(intent, 10002);
    }
}
