/*
 * Lists every stored profile and opens the editor activity to create or edit one. onCreateView
 * inflates the layout and wires the floating menu and its add buttons. onActivityCreated then
 * builds the adapter on the already-found recycler view. onResume reloads all profiles from the
 * store and refreshes the app widgets, so changes saved in the editor show up when the user
 * returns. Opening or closing the menu toggles a mask view and swaps the menu button colors.
 */
package com.welrelia.dday.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.MainApplication;
import com.welrelia.dday.R;
import com.welrelia.dday.appwidget.AppWidgetViews;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileEditorActivity;
import com.welrelia.dday.storage.ProfileStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

public class ProfileListFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, FloatingActionMenu.OnMenuToggleListener {
    private RecyclerView recyclerView;
    private ProfileListAdapter adapter;
    private FloatingActionMenu menu;
    private View mask;

    /**
     * Uses the create action with only a type code and no profile id.
     */
    private void openCreateEditor(String type) {
        Intent intent = new Intent("action_create", null, getActivity(), ProfileEditorActivity.class);
        intent.putExtra("profile_type", type);
        startActivity(intent);
    }

    private void loadProfiles() {
        List<ProfileListItem> items = new ArrayList<>();
        // Taken before setNewData replaces the list, for the scroll check below. The adapter
        // exists here because onActivityCreated runs before onResume.
        int oldCount = adapter.getData().size();

        List<Profile> profiles = ProfileStore.getAllProfiles();
        for (Profile profile : profiles) {
            // Every profile gets item type 1.
            items.add(new ProfileListItem(1, profile));
        }

        adapter.setNewData(items);

        // scroll to the newly added item when exactly one profile was added
        if (oldCount == items.size() - 1) {
            // For example, with 3 items before and 4 after, 3 == 4 - 1, so it scrolls to index 3.
            // A first load with exactly one stored profile also scrolls, to index 0.
            recyclerView.smoothScrollToPosition(items.size() - 1);
        }
    }

    /**
     * The update action passes both the type and the id, so the editor can find the existing
     * profile.
     */
    private void openUpdateEditor(Profile profile) {
        Intent intent = new Intent("action_update", null, getActivity(), ProfileEditorActivity.class);
        intent.putExtra("profile_type", profile.type);
        intent.putExtra("profile_id", profile.profileId);
        startActivity(intent);
    }

    @Override
    public void onMenuToggle(boolean opened) {
        // The mask is visible only while the menu is open.
        mask.setVisibility(opened ? View.VISIBLE : View.GONE);

        // menu button colors for the opened / closed state
        menu.setMenuButtonColorNormalResId(opened ? R.color.menu_color_normal_opened : R.color.orange);
        menu.setMenuButtonColorPressedResId(opened ? R.color.menu_color_pressed_opened : R.color.orange_dark);
        menu.setMenuButtonColorRippleResId(opened ? R.color.menu_color_ripple_opened : R.color.orange_deep);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recyclerView was set in onCreateView, which runs before this callback.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ProfileListAdapter(MainApplication.getInstance());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Shows list_empty_view while the profile list is empty.
        adapter.setEmptyView(R.layout.list_empty_view, recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(View v) {
        // Each add button opens the editor with its own type code and then closes the menu with
        // animation. Any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_add_birthday: {
                openCreateEditor("bd");
                menu.close(true);
                break;
            }

            case R.id.btn_add_anniversary: {
                openCreateEditor("an");
                menu.close(true);
                break;
            }

            case R.id.btn_add_lover: {
                openCreateEditor("lv");
                menu.close(true);
                break;
            }

            case R.id.btn_add_coming_up: {
                openCreateEditor("up");
                menu.close(true);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // find view
        recyclerView = view.findViewById(R.id.recycle_view);
        menu = view.findViewById(R.id.btn_menu);
        menu.setIconAnimated(true);
        menu.setClosedOnTouchOutside(true);
        menu.setOnMenuToggleListener(this);

        // init event listener
        view.findViewById(R.id.btn_add_birthday).setOnClickListener(this);
        view.findViewById(R.id.btn_add_anniversary).setOnClickListener(this);
        view.findViewById(R.id.btn_add_lover).setOnClickListener(this);
        view.findViewById(R.id.btn_add_coming_up).setOnClickListener(this);

        mask = view.findViewById(R.id.mask);

        return view;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a child view and tapping the whole item both open the same update editor.
        ProfileListItem item = (ProfileListItem) adapter.getData().get(position);
        openUpdateEditor(item.profile);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProfileListItem item = (ProfileListItem) adapter.getData().get(position);
        openUpdateEditor(item.profile);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfiles();
        // Runs on every resume so the widgets match any profile changes.
        AppWidgetViews.updateAll(getActivity());
    }
}
