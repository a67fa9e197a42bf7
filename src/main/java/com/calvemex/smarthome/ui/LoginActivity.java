package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.eventhandler.UserHandler;
import com.calvemex.smarthome.model.User;
import com.calvemex.smarthome.util.SharePreferenceUtil;

/**
 * The launcher. A stored login (status and token kept by the last sign-in) goes straight to the
 * gateway list when the app is started from the launcher; otherwise the phone number and password
 * form signs in through UserHandler, which opens the gateway list on success.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private User user;
    private UserHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharePreferenceUtil shareUtil = getShareUtil(this);
        // Only a start from the launcher skips the form: the in-app "exit" opens this screen with a
        // plain intent and must show the form.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && shareUtil.getLoginStatus()
                && !TextUtils.isEmpty(shareUtil.getAccessToken())) {
            // Returns before setContentView, so no form is drawn when the stored login is used.
            startActivity(new Intent(this, GatewayListActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        // The fields copy their text into user as it changes, so user holds the current input when
        // login is pressed.
        user = new User();
        handler = new UserHandler(this);

        EditText edtUsername = (EditText) findViewById(R.id.edt_username);
        EditText edtPassword = (EditText) findViewById(R.id.edt_password);
        edtUsername.addTextChangedListener(new FieldWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The user name is trimmed; the password keeps any spaces.
                user.setUserName(s.toString().trim());
            }
        });
        edtPassword.addTextChangedListener(new FieldWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                user.setUserPassword(s.toString());
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {
            handler.onClickLogin(view, user);
        } else if (id == R.id.tv_register) {
            handler.onClickRegister(view);
        } else if (id == R.id.tv_forget_password) {
            handler.onClickForgotPassword(view);
        }
    }

    /**
     * Leaves only afterTextChanged for each field's watcher to write.
     */
    private abstract static class FieldWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
