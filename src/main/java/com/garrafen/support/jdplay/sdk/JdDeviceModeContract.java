/*
 * Presenter and View for listing a speaker's modes and switching to one by its key; the list is
 * delivered together with the key of the current mode.
 */
package com.garrafen.support.jdplay.sdk;

import java.util.List;
import java.util.Map;

/**
 * 设备模式：每个模式是 key(模式码)/value(名称) 的 Map
 */
public interface JdDeviceModeContract {

    interface View {
        void onDeviceModeDatasSuccess(List<Map<String, String>> modes, String currentModeKey);

        void onSwitchModeSuccess();

        void onOperationFail(int errCode, String errMsg);
    }

    interface Presenter {
        void getDeviceModeDatas();

        void switchMode(String modeKey);

        void destroy();
    }
}
