/*
 * Carries one camera's type code, name, serial and room between screens. Because it is
 * Serializable, it can travel in an Intent extra or a Bundle. Every field is a plain string with a
 * getter and a setter and no checks, so null stays null.
 */
package com.calvemex.smarthome.bean;

import java.io.Serializable;

/**
 * One of the user's cameras as the cloud lists it. deviceType "1" is a cloud camera, "2" a P2P
 * camera.
 */
public class CameraDeviceBean implements Serializable {
    private String deviceType;
    private String deviceName;
    private String deviceSerial;
    private String roomName;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
