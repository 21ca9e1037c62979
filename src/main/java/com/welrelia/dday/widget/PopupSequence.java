/*
 * Lists sequence options chosen by the caller and reports the tapped one to a listener. setOptions
 * keeps the listener, configures the RecyclerView found among this view's children, creates a
 * PopupSequenceAdapter and loads one row per option. onItemChildClick reads the tapped row back
 * out of that adapter. setOptions must therefore run before any tap, because the click handler
 * uses both the listener and the adapter it sets.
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

public class PopupSequence extends FrameLayout implements BaseQuickAdapter.OnItemChildClickListener {

  public interface SequenceListener {
    void onSelected(int sequenceResId);
  }

  private SequenceListener listener;
  private PopupSequenceAdapter adapter;

  public PopupSequence(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  public void setOptions(SequenceListener listener, int[] options) {
    this.listener = listener;
    RecyclerView recyclerView = findViewById(R.id.recycle_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new DividerItemDecoration(
        getResources().getDrawable(R.drawable.recycler_view_divider_gray)));

    adapter = new PopupSequenceAdapter(getContext());
    adapter.bindToRecyclerView(recyclerView);
    adapter.setOnItemChildClickListener(this);
    ArrayList<SequenceItem> data = new ArrayList<>();
    // Each entry becomes one type 0 row, in array order. An empty array gives an empty list.
    for (int value : options) {
      data.add(new SequenceItem(0, value));
    }
    adapter.setNewData(data);
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
    // Passes on the raw option value from options, not the label resource derived from it.
    listener.onSelected(adapter.getData().get(position).value);
  }

}
