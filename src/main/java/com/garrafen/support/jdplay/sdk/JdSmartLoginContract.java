/*
 * Presenter logs in, logs out and reads account info, each per vendor; for each of the three the
 * view gets a success or an error code and message, and the info arrives as a string.
 */
package com.garrafen.support.jdplay.sdk;

/**
 * 音箱云账号登录、登出与账号信息
 */
public interface JdSmartLoginContract {

    interface View {
        void onLoginSuccess();

        void onLoginFail(int errCode, String errMsg);

        void onLogoutSuccess();

        void onLogoutFail(int errCode, String errMsg);

        void onLoginInfo(String info);

        void onGetLoginInfoFail(int errCode, String errMsg);
    }

    interface Presenter {
        void login(String vendor, String usr, String pwd);

        void logout(String vendor);

        void getLoginInfo(String vendor);

        void destroy();
    }
}
