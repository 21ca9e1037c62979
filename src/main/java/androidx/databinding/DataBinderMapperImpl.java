/*
 * Both getDataBinder overloads answer null for any view or layout id, so every binding has to come
 * from the one mapper collectDependencies returns; a new AppDataBinderMapper is made on each call
 * and nothing is cached here.
 */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The mapper DataBindingUtil starts from, in place of the one the data binding compiler generates:
 * it maps no layout itself and collects the app's AppDataBinderMapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new com.welrelia.dday.AppDataBinderMapper());
        return result;
    }
}
