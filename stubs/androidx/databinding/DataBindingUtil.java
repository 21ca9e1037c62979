// Stand-in for androidx.databinding.DataBindingUtil (the data binding runtime is not served by any
// registry here): inflates a layout and asks the app's DataBinderMapperImpl (and the mappers it
// collects) for its binding. Only the calls MainActivity and AlarmFragment make.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(layoutId, parent, attachToParent), layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(content.getChildAt(0), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        return (T) find(new DataBinderMapperImpl(), root, layoutId);
    }

    /** Asks the mapper, then each mapper it collects, until one knows the layout. */
    private static ViewDataBinding find(DataBinderMapper mapper, View root, int layoutId) {
        ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
        if (binding != null) {
            return binding;
        }
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            binding = find(dependency, root, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }
}
