/*
 * Presenter reports a share result for a device imei and uuid, or leaves a shared home by imei;
 * the view gets success or an error code for each.
 */
package com.garrafen.support.jdplay.sdk;

/**
 * 家庭共享的通知与退出
 */
public interface JdSmartShareContract {

    interface View {
        void onNotifyShareSuccess();

        void onNotifyShareFail(int errCode, String errMsg);

        void onQuitShareSuccess();

        void onQuitShareFail(int errCode, String errMsg);
    }

    interface Presenter {
        void notifyShareResult(String imei, String uuid);

        void quitShareHome(String imei);

        void destroy();
    }
}
