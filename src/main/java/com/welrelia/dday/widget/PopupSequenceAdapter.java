package com.welrelia.dday.widget;

import android.content.Context;

import com.welrelia.dday.R;
import com.welrelia.dday.AppUi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

/**
 * start picks the row layout, and only type 0 is registered. end holds the option value, which
 * AppUi.getSequenceResId turns into a label.
 */
public class PopupSequenceAdapter extends BaseQuickAdapter<IntPairSpan, BaseViewHolder> {

  private Context context;

  public PopupSequenceAdapter(Context context) {
    super(null);
    this.context = context;
    setMultiTypeDelegate(new MultiTypeDelegate<IntPairSpan>() {
      @Override
      protected int getItemType(IntPairSpan item) {
        return item.start;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_text_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, IntPairSpan item) {
    if (item.start == 0) {
      helper.setText(R.id.title, context.getString(AppUi.getSequenceResId(item.end)));
      helper.addOnClickListener(R.id.click_area);
    }
  }

}
