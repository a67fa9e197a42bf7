/*
 * Holds the name, MAC and id of one camera found on the local network; the id has a getter, while
 * the name and MAC have only setters.
 */
package com.calvemex.smarthome.bean;

/**
 * A P2P camera found by the LAN search.
 */
public class CameraBean {
    private String deviceName;
    private String deviceMac;
    private String deviceId;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
