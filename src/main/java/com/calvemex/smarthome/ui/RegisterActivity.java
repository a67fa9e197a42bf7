/*
 * Shows the registration screen through data binding: the inflated layout gets a UserHandler built
 * with this activity for its events and a new, empty User as its data.
 */
package com.calvemex.smarthome.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.databinding.ActivityRegisterBinding;
import com.calvemex.smarthome.eventhandler.UserHandler;
import com.calvemex.smarthome.model.User;

public class RegisterActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegisterBinding registerBinding = DataBindingUtil.setContentView(this, R.layout.activity_register);
        registerBinding.setHandler(new UserHandler(this));
        registerBinding.setUser(new User());
        configToolbar();
    }
}
