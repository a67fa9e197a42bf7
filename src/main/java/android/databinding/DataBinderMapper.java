package android.databinding;

import android.view.View;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.databinding.ActivityForgotPasswordBinding;
import com.calvemex.smarthome.databinding.ActivityRegisterBinding;

/**
 * The app's layout-to-binding table that DataBindingUtil asks for the binding of an inflated layout.
 * Only the layouts with a committed binding class are listed; any other layout has no binding.
 */
public class DataBinderMapper {

    /**
     * Returns the generated binding for the two listed layouts only; the binding class's bind
     * wires it to the given view.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_forgot_password) {
            return ActivityForgotPasswordBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_register) {
            return ActivityRegisterBinding.bind(view, bindingComponent);
        }
        // Every other layout gets null, since it has no binding class.
        return null;
    }
}
