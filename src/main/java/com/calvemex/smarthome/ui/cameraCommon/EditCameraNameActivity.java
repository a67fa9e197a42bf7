/*
 * Lets the user rename one camera and then returns to its settings screen. The name field is
 * filled from the Serializable "deviceInfo" extra. Save sends the trimmed name, the stored user id
 * and access token, and the camera's serial and type to edit_Camera. A reply whose "result" is
 * "2003" updates the bean and, for the camera kept in the "camera" preferences, the stored name.
 * Back and a successful save both leave through backToSetting, which starts
 * EZDeviceSettingActivity again with the current bean.
 */
package com.calvemex.smarthome.ui.cameraCommon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.CameraDeviceBean;
import com.calvemex.smarthome.ui.BaseActivity;
import com.calvemex.smarthome.ui.ysCamera.EZDeviceSettingActivity;
import com.calvemex.smarthome.util.HttpConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames a camera (extra "deviceInfo") in the cloud, then goes back to its settings screen, which
 * closed itself when it opened this one.
 */
public class EditCameraNameActivity extends BaseActivity {
    private CameraDeviceBean deviceInfo;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_camera_name);
        // The bean feeds every later step: the prefilled text, the request fields and the extra
        // handed back to the settings screen.
        deviceInfo = (CameraDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        etName = (EditText) findViewById(R.id.et_camera_name);
        etName.setText(deviceInfo.getDeviceName());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name made only of spaces counts as empty; it is refused
                // with a toast and no request is sent.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("设备名称不能为空");
                    return;
                }
                editName(name);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is routed through backToSetting instead of the default, so the settings screen is
        // recreated with the bean rather than this activity only finishing.
        backToSetting();
    }

    private void backToSetting() {
        Intent intent = new Intent(this, EZDeviceSettingActivity.class);
        intent.putExtra("deviceInfo", deviceInfo);
        startActivity(intent);
        // Finishing here keeps this screen from staying on the back stack under the new settings
        // screen.
        finish();
    }

    private void editName(final String name) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("deviceSerial", deviceInfo.getDeviceSerial());
        params.put("type", deviceInfo.getDeviceType());
        params.put("deviceName", name);
        AbHttpUtil.getInstance(this).post(HttpConfig.edit_Camera, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast("修改失败");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // Only a "result" of "2003" counts as success; any other value, including a
                    // missing key, for which optString gives "", shows the failure toast. A body
                    // that is not JSON throws JSONException, which is only printed, so no toast
                    // appears.
                    if (new JSONObject(content).optString("result").equals("2003")) {
                        showToast("修改成功");
                        // The bean is changed before backToSetting so the extra handed to the
                        // settings screen already carries the new name.
                        deviceInfo.setDeviceName(name);
                        // the home page shows the name it keeps with the current camera
                        SharedPreferences sp = getSharedPreferences("camera", MODE_PRIVATE);
                        // The stored name is overwritten only when the serial kept in the same
                        // preferences equals this camera's serial.
                        if (deviceInfo.getDeviceSerial().equals(sp.getString("deviceSerial", ""))) {
                            // commit() writes synchronously, so the value is saved before the
                            // activity switches.
                            sp.edit().putString("deviceName", name).commit();
                        }
                        backToSetting();
                    } else {
                        showToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
