/*
 * Binds each SequenceItem to the popup text row. The label is the string resource that
 * AppUi.getSequenceResId returns for the row's value, and click_area is made tappable.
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
 * AppUi.getSequenceResId turns into a label.
 */
public class PopupSequenceAdapter extends BaseQuickAdapter<SequenceItem, BaseViewHolder> {

  private Context context;

  public PopupSequenceAdapter(Context context) {
    super(null);
    this.context = context;
    setMultiTypeDelegate(new MultiTypeDelegate<SequenceItem>() {
      @Override
      protected int getItemType(SequenceItem item) {
        return item.type;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_text_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, SequenceItem item) {
    // Rows of any other type get no text and no click registration, so they could never report a
    // selection.
    if (item.type == 0) {
      helper.setText(R.id.title, context.getString(AppUi.getSequenceResId(item.value)));
      // Without this registration, the popup's onItemChildClick never fires for the row.
      helper.addOnClickListener(R.id.click_area);
    }
  }

}
