/*
 * Renders the icon grid rows and marks the current choice. setSelection stores the chosen value
 * and the custom label, and convert compares each row's value with that choice while binding.
 * setSelection therefore has to be called before the rows are bound; PopupIcon calls it just
 * before setNewData. Type 0 rows show a built-in icon image, and the type 1 row shows either the
 * browse label or the custom label.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.graphics.Color;

import com.welrelia.dday.R;
import com.welrelia.dday.profile.Profile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

/**
 * Binds built-in icon rows (type 0) and the custom browse row (type 1). A row is highlighted when
 * its value equals selectedValue.
 */
public class PopupIconAdapter extends BaseQuickAdapter<IconItem, BaseViewHolder> {

  private Context context;
  /**
   * Defaults to 0, which matches none of the values PopupIcon loads (1 to 16, and -1). Nothing is
   * highlighted until setSelection runs.
   */
  private int selectedValue;
  private String customText;

  public PopupIconAdapter(Context context) {
    super(null);
    this.context = context;
    setMultiTypeDelegate(new MultiTypeDelegate<IconItem>() {
      @Override
      protected int getItemType(IconItem item) {
        return item.type;
      }
    });
    getMultiTypeDelegate().registerItemType(0, R.layout.list_item_popup_icon)
        .registerItemType(1, R.layout.list_item_popup_custom_icon);
  }

  @Override
  protected void convert(BaseViewHolder helper, IconItem item) {
    // At most one row matches, because PopupIcon gives every row a distinct value.
    boolean selected = item.value == selectedValue;
    switch (item.type) {
    case 0: {
      helper.setBackgroundColor(R.id.click_area, Color.parseColor(selected ? "#FFFFB640" : "#00000000"));
      helper.setImageResource(R.id.image, Profile.widgetIconResource(item.value));
      helper.addOnClickListener(R.id.click_area);
      break;
      }
    case 1: {
      helper.setBackgroundRes(R.id.click_area,
        selected ? R.drawable.btn_folder_browse_selected : R.drawable.btn_folder_browse);
      // For example, setSelection(-1, "Cat") makes the -1 row read Cat, and any other selection
      // makes it show the browse string.
      helper.setText(R.id.title, selected
        ? customText : context.getString(R.string.btn_browse));
      helper.setTextColor(R.id.ic_folder, Color.parseColor(selected ? "#FFFFFF" : "#B7B7B7"));
      helper.setTextColor(R.id.title, Color.parseColor(selected ? "#FFFFFF" : "#B7B7B7"));
      helper.addOnClickListener(R.id.click_area);
      break;
      }
    }
  }

  void setSelection(int selectedValue, String customText) {
    this.selectedValue = selectedValue;
    this.customText = customText;
  }

}
