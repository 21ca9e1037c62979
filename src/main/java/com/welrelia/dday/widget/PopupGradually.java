/*
 * Offers an on/off choice as a two-row list and passes the boolean of the tapped row to a
 * listener. setOnSelectedListener does the whole setup: it keeps the listener, configures the
 * child RecyclerView, builds a PopupGraduallyAdapter and loads the rows. onItemChildClick reads
 * enabled from the row at the tapped position, so it depends on that setup having run first.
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

public class PopupGradually extends FrameLayout implements BaseQuickAdapter.OnItemChildClickListener {

  public interface GraduallyListener {
    void onSelected(boolean gradually);
  }

  private GraduallyListener listener;
  private PopupGraduallyAdapter adapter;

  public PopupGradually(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  public void setOnSelectedListener(GraduallyListener listener) {
    this.listener = listener;
    RecyclerView recyclerView = findViewById(R.id.recycle_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new DividerItemDecoration(
        getResources().getDrawable(R.drawable.recycler_view_divider_gray)));

    adapter = new PopupGraduallyAdapter(getContext());
    adapter.bindToRecyclerView(recyclerView);
    adapter.setOnItemChildClickListener(this);
    ArrayList<GraduallyItem> data = new ArrayList<>();
    // The row order fixes the mapping: position 0 reports true and position 1 reports false.
    data.add(new GraduallyItem(0, true));
    data.add(new GraduallyItem(0, false));
    adapter.setNewData(data);
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
    listener.onSelected(adapter.getData().get(position).enabled);
  }

}
