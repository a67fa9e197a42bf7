/*
 * Loads one device's details through a device-details presenter as soon as the screen is built,
 * then fills in the name field, online state, OS and release text from the result. The presenter
 * reports back through an anonymous view callback. Each callback closes the wait dialog, and the
 * info callback moves its view updates onto the UI thread. The user can edit the name and submit
 * it through the same presenter, or trigger an update check on the shared update manager.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsContract;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsPresenter;
import com.garrafen.support.jdplay.sdk.manager.DeviceUpdateManager;

/**
 * 获取设备具体信息
 */
public class JdPlayGetDeviceDetailsActivity extends BaseMusicActivity  implements View.OnClickListener {

    /**
     * Read-only labels for online status, platform OS and release version, filled only by the info
     * callback.
     */
    private TextView tv_device_onoff_line, tv_pingtai, tv_version;

    private EditText et_device_name;
    private Button bt_tooch, bt_check_version;
    private static final String tag = JdPlayGetDeviceDetailsActivity.class.getSimpleName();
    /**
     * Last trimmed name the user submitted; it is set on each rename click, even when it turns out
     * empty.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_device_detail);
        initView();
    }


    private void initView() {

        et_device_name = (EditText) findViewById(R.id.ed_tooch_name);
        bt_tooch = (Button) findViewById(R.id.bt_change_tooch);
        bt_check_version = (Button) findViewById(R.id.bt_check_version);
        tv_device_onoff_line = (TextView) findViewById(R.id.tv_device_onoff_line);
        tv_pingtai = (TextView) findViewById(R.id.tv_pingtai);
        tv_version = (TextView) findViewById(R.id.tv_version);

        bt_tooch.setOnClickListener(this);
        bt_check_version.setOnClickListener(this);

        // The presenter is built here, before the fetch below. onClick reads the same field and
        // skips the rename while it is still null.
        jdDeviceDetailsPresenter = new JdDeviceDetailsPresenter(this, new JdDeviceDetailsContract.View() {

            @Override
            public void onOperationFail(int errCode, String errMsg) {

                hideWaitDialog();
                showToast(errMsg + "errCode:" + errCode);
            }

            @Override
            public void onGetJdDeviceInfoSuccess(final JdDeviceInfo jdDeviceInfo) {
                hideWaitDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String deviceName = "";
                        Log.d("test","jdDeviceInfo.getSoftwareInfo():"+jdDeviceInfo.getSoftwareInfo());
                        // Falls back to the plain device name when no nickname is set, so a device
                        // with nickname "" and name "Speaker" shows "Speaker".
                        if (TextUtils.isEmpty(jdDeviceInfo.getNickName())) {
                            deviceName = jdDeviceInfo.getName();
                        } else {
                            deviceName = jdDeviceInfo.getNickName();
                        }

                        et_device_name.setText(deviceName);
                        // Only the status value 1 counts as online; 0 or any other value shows the
                        // offline string.
                        tv_device_onoff_line.setText(jdDeviceInfo.getOnlineStatus() == 1 ? getString(R.string.online) : getString(R.string.offline));
                        tv_pingtai.setText(jdDeviceInfo.getSoftwareInfo().getOs());
                        tv_version.setText(jdDeviceInfo.getSoftwareInfo().getRelease());
                    }
                });

            }

            @Override
            public void onSetDeviceNameSuccess() {
                hideWaitDialog();
                showToast("设置成功");
            }
        });

        jdDeviceDetailsPresenter.getJdDeviceInfo();
    }

    private JdDeviceDetailsPresenter jdDeviceDetailsPresenter;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_change_tooch:
                // Trimming makes input of only spaces count as empty, so it gets the prompt and is
                // not sent.
                name = et_device_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入设备名称");
                } else {
                    if (jdDeviceDetailsPresenter != null) {
                        jdDeviceDetailsPresenter.setDeviceName(name);
                    }

                }
                break;
            case R.id.bt_check_version://检查升级
                // Uses the update manager singleton rather than this screen's presenter; this
                // screen neither waits for nor displays the result.
                DeviceUpdateManager.getInstance().checkUpdate();
                break;

        }
    }
}
