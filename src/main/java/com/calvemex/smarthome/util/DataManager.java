package com.calvemex.smarthome.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the verify code of each encrypted cloud camera for this run of the app, so playing it
 * again needs no new prompt.
 */
public class DataManager {
    /**
     * Created on the first getInstance() call and kept for the process, so stored codes last only
     * for this run.
     */
    private static DataManager instance;
    private final Map<String, String> verifyCodes = new HashMap<>();

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Returns null when no code was stored for that serial, or after it was forgotten.
     */
    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        return verifyCodes.get(deviceSerial);
    }

    /** A null code forgets the camera's code. */
    public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        if (verifyCode == null) {
            verifyCodes.remove(deviceSerial);
        } else {
            verifyCodes.put(deviceSerial, verifyCode);
        }
    }
}
