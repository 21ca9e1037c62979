package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.R;
import com.welrelia.dday.profile.Profile;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon picker in a four-column grid. The sixteen built-in icons fill four rows of four, followed
 * by one custom row that spans the full width.
 */
public class PopupIcon extends FrameLayout implements BaseQuickAdapter.OnItemChildClickListener {

  public interface IconListener {
    void onSelected(int iconTypeId);
  }

  private IconListener listener;
  private PopupIconAdapter adapter;

  public PopupIcon(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  /**
   * Creates the adapter, so this must run before setProfile, which uses it. A tap reports the
   * row's value: 1 to 16, or -1 for the custom icon.
   */
  public void setOnSelectedListener(IconListener listener) {
    this.listener = listener;
    RecyclerView recyclerView = findViewById(R.id.recycle_view);

    adapter = new PopupIconAdapter(getContext());
    adapter.bindToRecyclerView(recyclerView);
    adapter.setOnItemChildClickListener(this);

    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
    // The custom icon row spans the full grid width
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int pos) {
        // The lookup reads the adapter data by position, so that data has to be set before the
        // grid lays out.
        return adapter.getData().get(pos).type == 1 ? 4 : 1;
      }
    });
    recyclerView.setLayoutManager(layoutManager);
  }

  public void setProfile(Profile profile) {
    List<IconItem> data = new ArrayList<>();
    data.add(new IconItem(0, 1, ""));
    data.add(new IconItem(0, 2, ""));
    data.add(new IconItem(0, 3, ""));
    data.add(new IconItem(0, 4, ""));
    data.add(new IconItem(0, 5, ""));
    data.add(new IconItem(0, 6, ""));
    data.add(new IconItem(0, 7, ""));
    data.add(new IconItem(0, 8, ""));
    data.add(new IconItem(0, 9, ""));
    data.add(new IconItem(0, 10, ""));
    data.add(new IconItem(0, 11, ""));
    data.add(new IconItem(0, 12, ""));
    data.add(new IconItem(0, 13, ""));
    data.add(new IconItem(0, 14, ""));
    data.add(new IconItem(0, 15, ""));
    data.add(new IconItem(0, 16, ""));
    // The type 1 row carries the profile's iconName as its label. Its value of -1 is what
    // onSelected reports.
    data.add(new IconItem(1, -1, profile.iconName));
    // -1 marks the custom icon
    adapter.setSelection(profile.iconType, profile.iconType == -1
        ? profile.iconName : "");
    // The selection is stored before the data is set, so the first bind already highlights the
    // matching row.
    adapter.setNewData(data);
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
    listener.onSelected(adapter.getData().get(position).value);
  }

}
