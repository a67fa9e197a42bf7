/*
 * Shows the forgot-password screen through data binding. It gives the layout a fresh empty User
 * and a UserHandler built with this activity, then configures the toolbar.
 */
package com.calvemex.smarthome.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.databinding.ActivityForgotPasswordBinding;
import com.calvemex.smarthome.eventhandler.UserHandler;
import com.calvemex.smarthome.model.User;

public class ForgotPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityForgotPasswordBinding binding =
                DataBindingUtil.setContentView(this, R.layout.activity_forgot_password);
        binding.setUser(new User());
        binding.setHandler(new UserHandler(this));
        // Runs after DataBindingUtil.setContentView has inflated the layout, so the toolbar lookup
        // sees the bound views.
        configToolbar();
    }
}
