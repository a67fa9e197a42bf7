/*
 * Lets the user rename the default gateway. The current name is prefilled, and the trimmed entry
 * must be 1 to 8 characters long. It is then posted with the stored user id, access token and
 * gateway id. Only result 2003 stores the new name in shared preferences and closes the screen;
 * any other answer shows the server's msg.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.HttpConfig;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames the default gateway; the current name arrives as extra GWNAME.
 */
public class ModifyGwNameActivity extends BaseActivity {

    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_update);
        configToolbar();
        etName = (EditText) findViewById(R.id.et_gateway_update_info);
        // A missing GWNAME extra gives null, which leaves the field empty.
        etName.setText(getIntent().getStringExtra("GWNAME"));
        Button btnSure = (Button) findViewById(R.id.btn_gateway_update);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name of only spaces counts as empty, and surrounding
                // spaces are never sent.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(ModifyGwNameActivity.this, "网关名称不能为空！");
                } else if (name.length() > 8) {
                    ToastUtil.showToast(ModifyGwNameActivity.this, "网关名称只能为1-8个字符！");
                } else {
                    modifyName(name);
                }
            }
        });
    }

    /**
     * nickname is final so the success callback can store the same text that was posted.
     */
    private void modifyName(final String nickname) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());
        params.put("nickname", nickname);
        AbHttpUtil.getInstance(this).post(HttpConfig.gateway_nickname_edit, params, new AbStringHttpResponseListener() {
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
                    // optString gives "" for a missing key, so a reply without result falls to the
                    // else branch like any other refusal.
                    if (object.optString("result").equals("2003")) {
                        // The stored default-gateway name changes only once the server has
                        // accepted the new one.
                        getShareUtil(ModifyGwNameActivity.this).setDefaultGatewayName(nickname);
                        ToastUtil.showToast(ModifyGwNameActivity.this, "修改成功！");
                        finish();
                    } else {
                        ToastUtil.showToast(ModifyGwNameActivity.this, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; the screen stays open with the
                    // entry intact.
                    e.printStackTrace();
                }
            }
        });
    }
}
