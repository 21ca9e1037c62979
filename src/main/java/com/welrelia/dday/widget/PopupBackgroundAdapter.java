package com.welrelia.dday.widget;

import android.content.Context;

import com.welrelia.dday.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

/**
 * Renders BackgroundItem rows. type picks the row layout, and only type 0 is registered and filled in.
 */
public class PopupBackgroundAdapter extends BaseQuickAdapter<BackgroundItem, BaseViewHolder> {

  private Context context;

  public PopupBackgroundAdapter(Context context) {
    super(null);
    this.context = context;
    setMultiTypeDelegate(new MultiTypeDelegate<BackgroundItem>() {
      @Override
      protected int getItemType(BackgroundItem item) {
        return item.type;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_text_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, BackgroundItem item) {
    // A value of 1 shows the profile label. Any other value, -1 included, shows the custom
    // label.
    if (item.type == 0) {
      helper.setText(R.id.title, context.getString(item.value == 1
          ? R.string.background_profile : R.string.background_custom));
      helper.addOnClickListener(R.id.click_area);
    }
  }

}
