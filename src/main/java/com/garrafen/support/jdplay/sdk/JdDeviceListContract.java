/*
 * The Presenter keeps the speaker list and the current selection, chosen by uuid and readable as
 * uuid or full JdDeviceInfo; the View has one callback taking a List.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

/**
 * 设备列表：设备变化时推送完整列表
 */
public interface JdDeviceListContract {

    interface View {
        void onJdDeviceInfoChange(List<JdDeviceInfo> infos);
    }

    interface Presenter {
        void selectDevice(String uuid);

        JdDeviceInfo getSelectedDevice();

        List<JdDeviceInfo> getDeviceList();

        String getSelectedDeviceUuid();

        void destroy();
    }
}
