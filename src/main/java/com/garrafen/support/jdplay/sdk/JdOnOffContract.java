/*
 * Presenter switches or queries device power; the view receives the power state, a switch success,
 * or an error code and message.
 */
package com.garrafen.support.jdplay.sdk;

/**
 * 设备开关机
 */
public interface JdOnOffContract {

    interface View {
        void onDeviceStatus(boolean on);

        void onSwitchOnOrOffSuccess();

        void onOperationFail(int errCode, String errMsg);
    }

    interface Presenter {
        void powerOnOrOff(boolean isOn);

        void queryDeviceStatus();

        void destroy();
    }
}
