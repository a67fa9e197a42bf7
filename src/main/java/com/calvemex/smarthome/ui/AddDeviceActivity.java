/*
 * Offers two ways to add a device and starts the matching add screen for a result. A successful
 * outcome is passed back to this screen's own caller with result code 1, and then this screen
 * closes.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvemex.smarthome.R;

/**
 * 添加设备：选择Z-Wave设备或RF设备。添加完成后以结果码1返回（DeviceListFragment按结果码1和"addDevice"跳到该设备的分类）。
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        configToolbar();
        findViewById(R.id.ll_add_zwave).setOnClickListener(this);
        findViewById(R.id.ll_add_rf).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both rows share this listener, and any click that is not on the Z-Wave row opens the RF
        // screen.
        Intent intent = new Intent(this, view.getId() == R.id.ll_add_zwave
                ? AddZWaveDeviceActivity.class : AddRFDeviceActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves this screen open so the user can choose again.
        // RESULT_OK (-1) is relayed as code 1, which is a different value from RESULT_OK.
        if (resultCode == RESULT_OK) {
            // RF添加不带数据返回，此时给一个空Intent
            setResult(1, data != null ? data : new Intent());
            finish();
        }
    }
}
