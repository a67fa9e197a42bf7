package com.garrafen.support.jdplay.api;

import android.content.Context;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

/**
 * Stand-in for the speaker SDK's device manager (the vendor library is not available here).
 * A view of the speakers JdPlay has found and of the one selected.
 */
public class JdDeviceManager {

    public interface OnSelectedDeviceChangeListener {
        void onChange();
    }

    private static JdDeviceManager instance;

    public static synchronized JdDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new JdDeviceManager();
        }
        return instance;
    }

    /** Never null; empty before JdPlay.start(). */
    public List<JdDeviceInfo> getDevices() {
        return JdPlay.getInstance().getDevices();
    }

    public JdDeviceInfo getSelectedDevice() {
        SimSpeaker speaker = JdPlay.getInstance().getSelectedSpeaker();
        return speaker == null ? null : speaker.toInfo();
    }

    public String getCurrentDeviceID() {
        SimSpeaker speaker = JdPlay.getInstance().getSelectedSpeaker();
        return speaker == null ? null : speaker.getUuid();
    }

    /** The listener is called on the main thread after JdPlay.selectDevice. */
    public void addOnSelectDeviceChangeListener(OnSelectedDeviceChangeListener listener) {
        JdPlay.getInstance().addSelectListener(listener);
    }
}
