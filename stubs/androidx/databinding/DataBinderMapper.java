// Stand-in for androidx.databinding.DataBinderMapper (the data binding runtime is not served by any
// registry here): maps an inflated layout to its binding class; written from AppDataBinderMapper.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** Returns the binding of the layout whose root is view, or null when this mapper does not know it. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** Same for a layout inflated into several root views (merge layouts). */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** Other mappers that DataBindingUtil asks too; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
