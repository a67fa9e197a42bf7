/*
 * Presenter and View for reading a speaker's details as a JdDeviceInfo and renaming it; each
 * action has a success method and failures share onOperationFail.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

/**
 * 设备详情与改名
 */
public interface JdDeviceDetailsContract {

    interface View {
        void onGetJdDeviceInfoSuccess(JdDeviceInfo jdDeviceInfo);

        void onSetDeviceNameSuccess();

        void onOperationFail(int errCode, String errMsg);
    }

    interface Presenter {
        void getJdDeviceInfo();

        void setDeviceName(String name);

        void destroy();
    }
}
