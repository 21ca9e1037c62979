/*
 * Draws each profile type as a title and an icon button. Both come from ProfileHelper, keyed by
 * the type code, and the item's profileId is used as its view type, with 0 the only one
 * registered.
 */
package com.welrelia.dday.profile;

import android.content.Context;

import com.welrelia.dday.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.github.clans.fab.FloatingActionButton;

public class ProfileTypeSelectorAdapter extends BaseQuickAdapter<ProfileTypeId, BaseViewHolder> {
    private Context context;

    public ProfileTypeSelectorAdapter(Context context) {
        super(null);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<ProfileTypeId>() {
            @Override
            protected int getItemType(ProfileTypeId profileTypeId) {
                return profileTypeId.profileId;
            }
        });
        // Items whose profileId is not 0 have no registered layout.
        getMultiTypeDelegate().registerItemType(0, R.layout.list_item_profile_type_selector);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileTypeId item) {
        String profileType = item.profileType;
        // Only case 0 binds anything; a row of any other type would be left unfilled.
        switch (item.profileId) {
            case 0:
                helper.setText(R.id.title, ProfileHelper.getTypeTitle(context, profileType));
                FloatingActionButton button = (FloatingActionButton) helper.getView(R.id.btn);
                button.setImageResource(ProfileHelper.getTypeIcon(profileType));
                // The button is made non-clickable so it does not consume the tap, leaving the
                // row's item click listener to report the selection.
                button.setClickable(false);
                break;
        }
    }
}
