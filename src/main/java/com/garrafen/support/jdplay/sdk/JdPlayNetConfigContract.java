/*
 * Presenter sends the Wi-Fi name and password by sound wave; the view gets its start with a
 * length, its end, then the device uuid or an error.
 */
package com.garrafen.support.jdplay.sdk;

/**
 * 声波配网
 */
public interface JdPlayNetConfigContract {

    interface View {
        void onSoundWaveStart(int length);

        void onSoundWaveEnd();

        void onNetConfigSuccess(String uuid);

        void onNetConfigFail(int errCode, String errMsg);
    }

    interface Presenter {
        void sendNetConfig(String ssid, String password);

        void exitNetConfig();

        void destroy();
    }
}
