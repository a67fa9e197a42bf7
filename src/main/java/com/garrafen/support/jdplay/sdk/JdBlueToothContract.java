/*
 * Presenter and View for the speaker's Bluetooth name and password; every Presenter getter and
 * setter has its own success method on the View, and failures share onOperationFail.
 */
package com.garrafen.support.jdplay.sdk;

/**
 * 蓝牙名称与密码
 */
public interface JdBlueToothContract {

    interface View {
        void onSetNameSuccess();

        void onGetBluetoothNameSuccess(String name);

        void onSetPwdSuccess();

        void onGetBluetoothPwdSuccess(String pwd);

        void onOperationFail(int errCode, String errMsg);
    }

    interface Presenter {
        void setBluetoothName(String name);

        void getBluetoothName();

        void setBuetoothPwd(String pwd);

        void getBluetoothPWd();

        void destroy();
    }
}
