/*
 * Binds each SnoozeItem to the popup text row. It formats the row's length into a display string
 * and makes click_area tappable, so that PopupSnooze receives the tap.
 */
package com.welrelia.dday.widget;

import android.content.Context;

import com.welrelia.dday.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

/**
 * type picks the row layout, and only type 0 is registered. value holds the snooze length shown
 * in the row.
 */
public class PopupSnoozeAdapter extends BaseQuickAdapter<SnoozeItem, BaseViewHolder> {

  private Context context;

  public PopupSnoozeAdapter(Context context) {
    super(null);
    this.context = context;
    setMultiTypeDelegate(new MultiTypeDelegate<SnoozeItem>() {
      @Override
      protected int getItemType(SnoozeItem item) {
        return item.type;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_text_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, SnoozeItem item) {
    if (item.type == 0) {
      // snooze_display_string is used as a format string, and item.value fills its argument. A
      // value of 10 therefore shows that string formatted with 10.
      helper.setText(R.id.title, context.getString(R.string.snooze_display_string, item.value));
      helper.addOnClickListener(R.id.click_area);
    }
  }

}
