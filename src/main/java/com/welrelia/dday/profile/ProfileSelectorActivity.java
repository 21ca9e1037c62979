/*
 * Shows every stored profile in a vertical list and returns the tapped profile's id as the
 * "profile_id" extra with RESULT_OK. The "extra_layout" extra (1 or 2, default 2) sets the padding
 * and title, and also picks which row style the adapter draws. When there are no profiles, the
 * activity finishes at once with id 0.
 */
package com.welrelia.dday.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.R;
import com.welrelia.dday.storage.ProfileStore;
import com.welrelia.dday.AppUi;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProfileSelectorActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemClickListener {
    private ProfileSelectorAdapter adapter;
    /**
     * Screen mode read from "extra_layout" in onCreate; loadProfiles relies on it being set first.
     */
    private int layout;

    private void finishWithProfileId(int profileId) {
        Intent intent = new Intent();
        intent.putExtra("profile_id", profileId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadProfiles() {
        // The screen mode and row type are swapped: screen 2 shows row type 1 (icon, title and
        // date), and screen 1 shows row type 2 (a widget preview).
        int listItemLayout = layout == 2 ? 1 : 2;
        List<ProfileSelection> selectionList = new ArrayList<>();
        for (Profile profile : ProfileStore.getAllProfiles()) {
            selectionList.add(new ProfileSelection(listItemLayout, profile));
        }
        // Callers receive RESULT_OK with id 0 in this case, so they must treat 0 as "nothing
        // chosen".
        if (selectionList.isEmpty()) {
            finishWithProfileId(0);
        } else {
            adapter.setNewData(selectionList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUi.applyStatusBarStyle(this);
        // Any value other than 1 or 2 makes onCreate throw below.
        layout = getIntent().getIntExtra("extra_layout", 2);
        setContentView(R.layout.activity_common_selector);
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProfileSelectorAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.bindToRecyclerView(recyclerView);
        int padLeft, padTop, padBottom, padRight;
        String titleText;
        switch (layout) {
            case 1:
                // Padding is given in sp, so it grows with both screen density and the user's font
                // scale.
                padTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 29,
                        getResources().getDisplayMetrics());
                padBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                        getResources().getDisplayMetrics());
                padLeft = padRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                        getResources().getDisplayMetrics());
                titleText = getString(R.string.profile_selector_widget);
                break;
            case 2:
                padTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 31,
                        getResources().getDisplayMetrics());
                padBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21,
                        getResources().getDisplayMetrics());
                padLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                        getResources().getDisplayMetrics());
                padRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23,
                        getResources().getDisplayMetrics());
                titleText = getString(R.string.profile_selector_profile);
                break;
            default:
                throw new IllegalArgumentException("unsupported layout: " + layout);
        }
        recyclerView.setPadding(padLeft, padTop, padRight, padBottom);
        ((TextView) findViewById(R.id.title)).setText(titleText);
        // This runs last because it needs the adapter bound to the list and the layout field
        // already set.
        loadProfiles();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, which is the list that loadProfiles set.
        ProfileSelection selection = (ProfileSelection) adapter.getData().get(position);
        finishWithProfileId(selection.profile.profileId);
    }
}
