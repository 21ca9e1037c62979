/*
 * Binds each DateFormatItem to the popup text row. The label is the string resource that
 * AppUi.getDateFormatResId returns for the row's value, and click_area is made tappable.
 */
package com.welrelia.dday.widget;

import android.content.Context;

import com.welrelia.dday.R;
import com.welrelia.dday.AppUi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

/**
 * type picks the row layout, and only type 0 is registered. value holds the option value, which
 * AppUi.getDateFormatResId turns into a label.
 */
public class PopupDateFormatAdapter extends BaseQuickAdapter<DateFormatItem, BaseViewHolder> {

  private Context context;

  public PopupDateFormatAdapter(Context context) {
    super(null);
    this.context = context;
    setMultiTypeDelegate(new MultiTypeDelegate<DateFormatItem>() {
      @Override
      protected int getItemType(DateFormatItem item) {
        return item.type;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_text_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, DateFormatItem item) {
    // Rows of any other type get no text and no click registration, so they could never report a
    // selection.
    if (item.type == 0) {
      helper.setText(R.id.title, context.getString(AppUi.getDateFormatResId(item.value)));
      // Without this registration, the popup's onItemChildClick never fires for the row.
      helper.addOnClickListener(R.id.click_area);
    }
  }

}
