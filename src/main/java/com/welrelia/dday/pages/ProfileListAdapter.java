/*
 * Binds each profile into a list row that shows its title, its type name and a preview of its
 * home-screen widget drawn over the device wallpaper, with clickable edit, wallpaper and preview
 * areas. The wallpaper bitmap is fetched once per setNewData and shared by every row bound after
 * that.
 */
package com.welrelia.dday.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.welrelia.dday.R;
import com.welrelia.dday.appwidget.AppWidgetViews;
import com.welrelia.dday.profile.Profile;
import com.welrelia.dday.profile.ProfileHelper;
import com.welrelia.dday.AppUi;
import com.welrelia.dday.widget.WidgetAppWidgetPreview;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

public class ProfileListAdapter extends BaseQuickAdapter<ProfileListItem, BaseViewHolder> {

    private Context context;
    private Bitmap wallpaper;

    public ProfileListAdapter(Context context) {
        super(null);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<ProfileListItem>() {
            @Override
            protected int getItemType(ProfileListItem item) {
                return item.type;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.list_item_profile);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileListItem item) {
        final Profile profile = item.profile;
        switch (item.type) {
            case 1:
                helper.setText(R.id.title, profile.title);
                helper.setText(R.id.subtitle, ProfileHelper.getTypeTitle(context, profile.type));
                // This local is the preview view, while this.wallpaper is the cached bitmap.
                WidgetAppWidgetPreview wallpaper =
                        (WidgetAppWidgetPreview) helper.getView(R.id.wallpaper);
                wallpaper.setWallpaper(this.wallpaper);
                // The preview's own container is hidden, and the widget views are drawn into the
                // separate app_widget_preview group instead.
                wallpaper.getContainer().setVisibility(View.GONE);
                AppWidgetViews.showIn(context, profile,
                        (ViewGroup) helper.getView(R.id.app_widget_preview));
                // All three clickable children report to the adapter's OnItemChildClickListener,
                // which tells them apart by view id.
                helper.addOnClickListener(R.id.btn_edit);
                helper.addOnClickListener(R.id.wallpaper);
                helper.addOnClickListener(R.id.app_widget_preview);
                break;
        }
    }

    @Override
    public void setNewData(List<ProfileListItem> data) {
        super.setNewData(data);
        // Fetches the wallpaper again on every data reset, so a changed wallpaper shows up in rows
        // bound afterwards.
        wallpaper = AppUi.getWallpaperBitmap(context, true);
    }
}
