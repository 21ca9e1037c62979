package com.welrelia.dday.pages;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrelia.dday.R;
import com.welrelia.dday.backup.BackupDataActivity;
import com.welrelia.dday.backup.RestoreDataActivity;
import com.welrelia.dday.backup.RestoreDataPermissionActivity;
import com.welrelia.dday.storage.AlarmStore;
import com.welrelia.dday.storage.ProfileStore;
import com.welrelia.dday.AppUi;
import com.welrelia.dday.widget.WidgetInfoAction;
import com.welrelia.dday.widget.WidgetInfoText;

public class InfoFragment extends BaseFragment {

    WidgetInfoAction dataBackupAction;
    WidgetInfoAction dataRestoreAction;

    /**
     * Exactly one of the two rows is shown: e.g. 0 profiles and 2 alarms shows backup and hides
     * restore, while 0 profiles and 0 alarms shows restore.
     */
    private void updateBackupRestoreVisibility() {
        int profileCount = ProfileStore.getProfileCount();
        if(profileCount > 0 || AlarmStore.getAlarmCount() > 0) {
            dataBackupAction.setVisibility(View.VISIBLE);
            dataRestoreAction.setVisibility(View.GONE);
        } else {
            dataBackupAction.setVisibility(View.GONE);
            dataRestoreAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if(resultCode == Activity.RESULT_OK) {
                   startActivity(new Intent(getActivity(), RestoreDataActivity.class));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        WidgetInfoAction privacyPolicyAction = view.findViewById(R.id.privacy);
        privacyPolicyAction.getTitle().setText(R.string.info_privacy);
        privacyPolicyAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUi.openUrl(getActivity(), Uri.parse("https://docs.example/privacy_policy.html"));
            }
        });
        WidgetInfoAction licenseAction = view.findViewById(R.id.copyright);
        licenseAction.getTitle().setText(R.string.info_copyright);
        licenseAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUi.openUrl(getActivity(), Uri.parse("https://docs.example/copyright.html"));
            }
        });
        WidgetInfoAction contactUsAction = view.findViewById(R.id.contact_us);
        contactUsAction.getTitle().setText(R.string.info_contact_us);
        contactUsAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUi.sendFeedbackEmail(getActivity());
            }
        });
        // Kept in fields because updateBackupRestoreVisibility toggles these rows after the view
        // is built.
        dataBackupAction = view.findViewById(R.id.backup_data);
        dataBackupAction.getTitle().setText(R.string.info_backup);
        dataBackupAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BackupDataActivity.class));
            }
        });
        dataRestoreAction = view.findViewById(R.id.restore_data);
        dataRestoreAction.getTitle().setText(R.string.info_restore);
        dataRestoreAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through RestoreDataPermissionActivity first; its result comes back to
                // onActivityResult under request code 1.
                startActivityForResult(new Intent(getActivity(), RestoreDataPermissionActivity.class),
                        1);
            }
        });
        WidgetInfoText version = view.findViewById(R.id.version);
        // The version label fills its format string with a fixed string, not one read from the
        // package.
        version.getTitle().setText(getString(R.string.info_version, "1.2.200616"));
        View debugArea = view.findViewById(R.id.debug_info);
        debugArea.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBackupRestoreVisibility();
    }
}
