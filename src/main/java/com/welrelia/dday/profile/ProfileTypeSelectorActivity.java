/*
 * Offers the four profile types in a two-column grid and returns the tapped one as the
 * "profile_type" extra with RESULT_OK. The list is fixed in code, and each entry carries view type
 * 0, the only type its adapter registers.
 */
package com.welrelia.dday.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.R;
import com.welrelia.dday.AppUi;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProfileTypeSelectorActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemClickListener {
    private ProfileTypeSelectorAdapter adapter;

    private void finishWithProfileType(String profileType) {
        Intent intent = new Intent();
        intent.putExtra("profile_type", profileType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadProfileTypes() {
        List<ProfileTypeId> profileTypeId = new ArrayList<>();
        // The first argument is the adapter's view type; any value other than 0 has no registered
        // layout.
        profileTypeId.add(new ProfileTypeId(0, Profile.Type.BIRTHDAY));
        profileTypeId.add(new ProfileTypeId(0, Profile.Type.ANNIVERSARY));
        profileTypeId.add(new ProfileTypeId(0, Profile.Type.LOVER));
        profileTypeId.add(new ProfileTypeId(0, Profile.Type.COMING_UP));
        adapter.setNewData(profileTypeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_selector);
        AppUi.applyStatusBarStyle(this);

        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ProfileTypeSelectorAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.bindToRecyclerView(recyclerView);

        // Padding is in sp, so it scales with density and font size.
        int padLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        int padRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        int padTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                getResources().getDisplayMetrics());
        int padBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                getResources().getDisplayMetrics());
        recyclerView.setPadding(padLeft, padTop, padRight, padBottom);
        ((TextView) findViewById(R.id.title)).setText(R.string.profile_type_selector);
        loadProfileTypes();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The returned code is one of the Profile.Type constants, such as "bd" for a birthday.
        ProfileTypeId profileTypeId = (ProfileTypeId) adapter.getData().get(position);
        finishWithProfileType(profileTypeId.profileType);
    }
}
