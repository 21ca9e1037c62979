/*
 * Binds the alarm list layout. mapBindings collects the inflated views into an array indexed by
 * the slots in sViewsWithIds, and the private constructor casts each slot and hands it to the
 * parent. No variables are bound, so a single dirty bit is all that is tracked, and
 * executeBindings only clears it without touching any view.
 */
package com.welrelia.dday.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.dday.R;
import com.github.clans.fab.FloatingActionButton;

public class AlarmListBinding extends AbstractAlarmListBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes =
      null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 belongs to the root layout, so the views with ids take slots 1 to 4; the constructor
    // casts them back by these same indexes.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.next_alarm_layout, 1);
    sViewsWithIds.put(R.id.next_alarm, 2);
    sViewsWithIds.put(R.id.recycle_view, 3);
    sViewsWithIds.put(R.id.btn_add, 4);
  }
  // views
  @NonNull
  private final RelativeLayout rootLayout;
  // dirty flags
  private long mDirtyFlags = -1L;

  public AlarmListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 5 covers the root plus the four views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private AlarmListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The views are passed in the parent's parameter order: button slot 4, text slot 2, layout
    // slot 1, list slot 3.
    super(bindingComponent, root, 0
        , (FloatingActionButton) bindings[4]
        , (TextView) bindings[2]
        , (RelativeLayout) bindings[1]
        , (RecyclerView) bindings[3]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // setRootTag attaches this binding to the root view.
    setRootTag(root);
    // Marks the binding dirty so that the first binding pass runs executeBindings.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used; hasPendingBindings reports true until executeBindings resets the
        // flags to zero.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
