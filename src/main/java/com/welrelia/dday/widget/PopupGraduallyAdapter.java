package com.welrelia.dday.widget;

import android.content.Context;

import com.welrelia.dday.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

/**
 * index 0 selects the text row layout, the only type registered. enabled chooses between the on
 * and off strings.
 */
public class PopupGraduallyAdapter extends BaseQuickAdapter<IntBoolPair, BaseViewHolder> {

  public PopupGraduallyAdapter(Context context) {
    super(null);
    setMultiTypeDelegate(new MultiTypeDelegate<IntBoolPair>() {
      @Override
      protected int getItemType(IntBoolPair item) {
        return item.index;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_text_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, IntBoolPair item) {
    if (item.index == 0) {
      // This setText overload takes a string resource id, so no Context lookup is needed here.
      helper.setText(R.id.title, item.enabled ? R.string.common_on : R.string.common_off);
      helper.addOnClickListener(R.id.click_area);
    }
  }

}
