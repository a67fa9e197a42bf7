/*
 * Detail screen for a scene panel key. Its state text is the linked scene's name, and a visible
 * run button executes that scene on the device's own gateway.
 */
package com.calvemex.smarthome.ui;

import android.text.TextUtils;
import android.view.View;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

/**
 * 场景面板详情页：执行按键关联的场景
 */
public class ScenePanelActivity extends BaseDeviceActivity {

    @Override
    protected String extraName() {
        return "device";
    }

    @Override
    protected String state(DeviceInfo device) {
        // An empty scene id means no link, shown as fixed text instead of a name.
        return TextUtils.isEmpty(device.getSceneId()) ? "未关联场景" : device.getSceneName();
    }

    @Override
    protected void initControl() {
        View run = findViewById(R.id.btn_scene);
        run.setVisibility(View.VISIBLE);
        run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: offline first, then no linked scene, and only then is the
                // scene sent.
                if (!deviceInfo.isOnline()) {
                    showToast("设备离线");
                } else if (TextUtils.isEmpty(deviceInfo.getSceneId())) {
                    showToast("场景面板暂未关联场景，请进入详情页关联场景~");
                } else {
                    // Uses the device's gateway id rather than the stored default gateway.
                    EYOpenSDK.getInstance().executeScene(deviceInfo.getSceneId(), true, deviceInfo.getGatewayId());
                    showLoadingDialog();
                }
            }
        });
    }
}
