// Stand-in for com.chad.library.adapter.base.util.MultiTypeDelegate (BaseRecyclerViewAdapterHelper is
// not served by any registry here): tells BaseQuickAdapter each item's type and each type's row layout.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T item);

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    /** The item's type, for the adapter. */
    public final int typeOf(T item) {
        return getItemType(item);
    }

    /** The row layout registered for the type. */
    public final int getLayoutId(int type) {
        // A type that was never registered gives 0 here, unlike the library, which returns its own
        // not-found value.
        return layouts.get(type);
    }
}
