/*
 * Checks that the password is exactly six digits and matches its confirmation, then posts it with
 * the stored user id, access token and default gateway id. The code is posted as typed; the hash
 * is computed and stored only after result 2003, which also closes the screen. Any other result
 * shows the server's msg.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.andbase.library.util.AbMd5;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.HttpConfig;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the default gateway's security password (6 digits, typed twice). The gateway keeps its
 * lower-case MD5, which is also stored here as the password the security screens check.
 */
public class SecuritySettingActivity extends BaseActivity {

    /**
     * Both fields are trimmed before comparison, so surrounding spaces never cause a mismatch.
     */
    private EditText etPwd, etConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        configToolbar();
        etPwd = (EditText) findViewById(R.id.security_et_pwd);
        etConfirm = (EditText) findViewById(R.id.security_et_confirm);
        Button btnSave = (Button) findViewById(R.id.security_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = etPwd.getText().toString().trim();
                // matches needs the whole string to fit: "123456" passes, while "12345", "1234567"
                // and "12a456" fail.
                if (!pwd.matches("[0-9]{6}")) {
                    ToastUtil.showToast(SecuritySettingActivity.this, "安防密码须为6位数字！");
                } else if (!pwd.equals(etConfirm.getText().toString().trim())) {
                    ToastUtil.showToast(SecuritySettingActivity.this, "两次密码输入不一致");
                } else {
                    saveCode(pwd);
                }
            }
        });
    }

    /**
     * code is final so the success callback hashes the same digits that were posted.
     */
    private void saveCode(final String code) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());
        params.put("code", code);
        AbHttpUtil.getInstance(this).post(HttpConfig.gateway_security_edit, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.optString("result").equals("2003")) {
                        // toLowerCase fixes the stored form whatever case AbMd5 returns; it is
                        // written only after the server accepts.
                        getShareUtil(SecuritySettingActivity.this).setSecurityPassword(AbMd5.MD5(code).toLowerCase());
                        ToastUtil.showToast(SecuritySettingActivity.this, "设置成功！");
                        finish();
                    } else {
                        // A refused request keeps the old stored hash and leaves the screen open.
                        ToastUtil.showToast(SecuritySettingActivity.this, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A non-JSON reply is only logged; nothing is stored and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }
        });
    }
}
