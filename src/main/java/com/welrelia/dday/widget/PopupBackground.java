/*
 * Builds a two-row background picker inside this layout and passes a tap to a listener.
 * setOnSelectedListener does all of the setup at once: it keeps the listener, configures the
 * RecyclerView that is already among this view's children, creates the adapter and loads the rows.
 * onItemChildClick maps the tapped position back to its row, so the row order alone decides what
 * each position reports.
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

/**
 * Popup list with two fixed background choices. A tap reports that row's value to the
 * listener: 1 or -1.
 */
public class PopupBackground extends FrameLayout implements BaseQuickAdapter.OnItemChildClickListener {

  public interface BackgroundListener {
    void onSelected(int bgTypeId);
  }

  private BackgroundListener listener;
  private PopupBackgroundAdapter adapter;

  public PopupBackground(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  public void setOnSelectedListener(BackgroundListener listener) {
    this.listener = listener;
    RecyclerView recyclerView = findViewById(R.id.recycle_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new DividerItemDecoration(
      getResources().getDrawable(R.drawable.recycler_view_divider_gray)));

    adapter = new PopupBackgroundAdapter(getContext());
    adapter.bindToRecyclerView(recyclerView);
    adapter.setOnItemChildClickListener(this);
    ArrayList<BackgroundItem> data = new ArrayList<>();
    data.add(new BackgroundItem(0, 1));
    data.add(new BackgroundItem(0, -1));
    adapter.setNewData(data);
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
    // position indexes the list given to setNewData, so position 0 reports 1 and position 1
    // reports -1.
    listener.onSelected(adapter.getData().get(position).value);
  }

}
