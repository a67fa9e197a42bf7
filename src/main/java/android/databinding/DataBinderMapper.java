package android.databinding;

import android.view.View;

/**
 * The app's layout-to-binding table that DataBindingUtil asks for the binding of an inflated layout.
 * (Interim: the two committed bindings are listed here once the screens they reach compile.)
 */
public class DataBinderMapper {

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }
}
