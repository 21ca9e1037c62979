package com.welrelia.dday.widget;

import android.content.Context;

import com.welrelia.dday.R;
import com.welrelia.dday.AppUi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

/**
 * start picks the row layout, and only type 0 is registered. end holds the option value, which
 * AppUi.getDateFormatResId turns into a label.
 */
public class PopupDateFormatAdapter extends BaseQuickAdapter<IntRange, BaseViewHolder> {

  private Context context;

  public PopupDateFormatAdapter(Context context) {
    super(null);
    this.context = context;
    setMultiTypeDelegate(new MultiTypeDelegate<IntRange>() {
      @Override
      protected int getItemType(IntRange item) {
        return item.start;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_text_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, IntRange item) {
    if (item.start == 0) {
      helper.setText(R.id.title, context.getString(AppUi.getDateFormatResId(item.end)));
      helper.addOnClickListener(R.id.click_area);
    }
  }

}
