/*
 * Lists snooze lengths chosen by the caller and reports the tapped one to a listener. setOptions
 * keeps the listener, configures the RecyclerView found among this view's children, creates a
 * PopupSnoozeAdapter and loads one row per length. When a row is tapped, onItemChildClick looks up
 * that row in the adapter, so setOptions must run before any tap can be handled.
 */
package com.welrelia.dday.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class PopupSnooze extends FrameLayout implements BaseQuickAdapter.OnItemChildClickListener {

  public interface SnoozeListener {
    void onSelected(int snoozeLength);
  }

  private SnoozeListener listener;
  private PopupSnoozeAdapter adapter;

  public PopupSnooze(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  public void setOptions(SnoozeListener listener, int[] options) {
    this.listener = listener;
    RecyclerView recyclerView = findViewById(R.id.recycle_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new DividerItemDecoration(
        getResources().getDrawable(R.drawable.recycler_view_divider_gray)));

    adapter = new PopupSnoozeAdapter(getContext());
    adapter.bindToRecyclerView(recyclerView);
    adapter.setOnItemChildClickListener(this);
    ArrayList<SnoozeItem> data = new ArrayList<>();
    // Each length becomes one type 0 row, in array order. For example, options {5, 10} gives row 0
    // reporting 5 and row 1 reporting 10, and an empty array gives no rows.
    for (int value : options) {
      data.add(new SnoozeItem(0, value));
    }
    adapter.setNewData(data);
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
    // Reports the row's value, exactly as it was passed in options.
    listener.onSelected(adapter.getData().get(position).value);
  }

}
