/*
 * Holds typed references to the alarm list screen's views: the add button, the next-alarm text and
 * its container, and the recycler view. A concrete subclass fills them once from its mapped view
 * array, so callers can reach the views without looking them up. Each field is final and is set
 * only in the constructor.
 */
package com.welrelia.dday.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

public abstract class AbstractAlarmListBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final TextView nextAlarmText;

  @NonNull
  public final RelativeLayout nextAlarmLayout;

  @NonNull
  public final RecyclerView recyclerView;

  protected AbstractAlarmListBinding(@Nullable Object bindingParams,  View root,
      int localFieldCount, @NonNull FloatingActionButton addButton,
      @NonNull TextView nextAlarmText, @NonNull RelativeLayout nextAlarmLayout,
      @NonNull RecyclerView recyclerView) {
    // The base class must receive the binding parameters, the root and the observed-field count
    // before the views are stored.
    super(bindingParams, root, localFieldCount);
    this.addButton = addButton;
    this.nextAlarmText = nextAlarmText;
    this.nextAlarmLayout = nextAlarmLayout;
    this.recyclerView = recyclerView;
  }

}
