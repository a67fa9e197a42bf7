/*
 * Presenter and View for the LED: brightness as an int and night mode as a flag, each queried into
 * its own View method and set with a separate success method.
 */
package com.garrafen.support.jdplay.sdk;

/**
 * LED 亮度与夜灯
 */
public interface JdLedCtrlContract {

    interface View {
        void onLedBrigth(int brigth);

        void onLedNigthMode(boolean isOpen);

        void onSetLedBrigthSuccess();

        void onSetLedNigthModeSuccess();

        void onOperationFail(int errCode, String errMsg);
    }

    interface Presenter {
        void queryLedBrigth();

        void queryLedMode();

        void setLedBrigth(int brigth);

        void openLedNigthMode(boolean isOpen);

        void destroy();
    }
}
