/*
 * Steps through an array of codes with previous and next buttons that wrap around, shows the
 * current position, and on test sends the current code to the device as a configuration set. Save
 * returns RESULT_OK with no data, so the caller learns only that a code worked, not which one.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_CONFIGURATION;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

/**
 * 红外码测试：把品牌的红外码（extra "model"）逐组设到红外控制器（extra "device"）上试，
 * 空调有反应即保存，以RESULT_OK返回。
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    private int[] model;
    private DeviceInfo device;
    private int index = 0;
    private TextView tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        configToolbar();
        model = getIntent().getIntArrayExtra("model");
        device = (DeviceInfo) getIntent().getSerializableExtra("device");
        tvCode = (TextView) findViewById(R.id.tv_code);
        findViewById(R.id.btn_prev).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_test).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        showCode();
    }

    private void showCode() {
        // index is zero-based and shown one-based, with the code in brackets.
        tvCode.setText("第" + (index + 1) + "/" + model.length + "组（" + model[index] + "）");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_prev) {
            // Adding model.length before subtracting keeps the remainder non-negative: with 5
            // codes, index 0 goes to 4.
            index = (index + model.length - 1) % model.length;
            showCode();
        } else if (id == R.id.btn_next) {
            // With 5 codes, index 4 wraps to 0.
            index = (index + 1) % model.length;
            showCode();
        } else if (id == R.id.btn_test) {
            // 红外码作为配置参数设到控制器上
            device.setCommandClass(COMMAND_CLASS_CONFIGURATION.ID);
            device.setCommandKey_set(COMMAND_CLASS_CONFIGURATION.CONFIGURATION_SET);
            device.setVtype(0);
            device.setValue(model[index]);
            EYOpenSDK.getInstance().controlDevice(device);
        } else {
            // Any click not matched above, which here means the save button, ends the screen.
            showToast("保存成功！");
            setResult(RESULT_OK);
            finish();
        }
    }
}
