package com.welrelia.dday.widget;

import android.content.Context;

import com.welrelia.dday.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

/**
 * width picks the row layout, and only type 0 is registered. height holds the snooze length shown
 * in the row.
 */
public class PopupSnoozeAdapter extends BaseQuickAdapter<IntPairSize, BaseViewHolder> {

  private Context context;

  public PopupSnoozeAdapter(Context context) {
    super(null);
    this.context = context;
    setMultiTypeDelegate(new MultiTypeDelegate<IntPairSize>() {
      @Override
      protected int getItemType(IntPairSize item) {
        return item.width;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_text_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, IntPairSize item) {
    if (item.width == 0) {
      // The length is passed as the format argument of snooze_display_string, so the string must
      // take one integer argument.
      helper.setText(R.id.title, context.getString(R.string.snooze_display_string, item.height));
      helper.addOnClickListener(R.id.click_area);
    }
  }

}
