/*
 * Binds each VibrationItem to the popup text row. It shows the on or off string and makes
 * click_area tappable, so that PopupVibration receives the tap.
 */
package com.welrelia.dday.widget;

import android.content.Context;

import com.welrelia.dday.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

/**
 * type 0 selects the text row layout, the only type registered. enabled chooses between the on
 * and off strings.
 */
public class PopupVibrationAdapter extends BaseQuickAdapter<VibrationItem, BaseViewHolder> {

  public PopupVibrationAdapter(Context context) {
    super(null);
    setMultiTypeDelegate(new MultiTypeDelegate<VibrationItem>() {
      @Override
      protected int getItemType(VibrationItem item) {
        return item.type;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_text_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, VibrationItem item) {
    if (item.type == 0) {
      // setText gets a string resource id here, so the holder resolves the text itself and no
      // Context is needed.
      helper.setText(R.id.title, item.enabled ? R.string.common_on : R.string.common_off);
      helper.addOnClickListener(R.id.click_area);
    }
  }

}
