/*
 * Binds ProfileSelection items in one of two row layouts, keyed by each item's layout number. Type
 * 1 rows show the icon, title and formatted date, and type 2 rows render a widget preview into the
 * row's container.
 */
package com.welrelia.dday.profile;

import android.content.Context;
import android.view.ViewGroup;

import com.welrelia.dday.R;
import com.welrelia.dday.appwidget.AppWidgetViews;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

public class ProfileSelectorAdapter extends BaseQuickAdapter<ProfileSelection, BaseViewHolder> {
    private Context context;

    public ProfileSelectorAdapter(Context context) {
        super(null);
        this.context = context;
        // The item's layout value is used directly as the view type, so only 1 and 2 have
        // registered layouts.
        setMultiTypeDelegate(new MultiTypeDelegate<ProfileSelection>() {
            @Override
            protected int getItemType(ProfileSelection profileSelection) {
                return profileSelection.layout;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.list_item_profile_selector_profile)
                .registerItemType(2, R.layout.list_item_profile_selector_widget);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileSelection item) {
        switch (item.layout) {
            case 1:
                // loadIcon decodes a bitmap every time a row is bound, including when a recycled
                // row is bound again.
                helper.setImageBitmap(R.id.image, item.profile.loadIcon().bitmap);
                helper.setText(R.id.title, item.profile.title);
                helper.setText(R.id.time, item.profile.formatDate());
                break;
            case 2:
                AppWidgetViews.showIn(context, item.profile, (ViewGroup) helper.getView(R.id.container));
                break;
        }
    }
}
