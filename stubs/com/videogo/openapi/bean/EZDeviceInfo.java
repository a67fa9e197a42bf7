package com.videogo.openapi.bean;

import java.util.List;

/**
 * Stand-in for the camera cloud SDK's device description (replaces the vendor bean): a snapshot
 * of one cloud device taken when EZOpenSDK.getDeviceInfo answered.
 */
public class EZDeviceInfo {
    private final String deviceSerial;
    private final int status;
    private final int isEncrypt;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, int status, int isEncrypt, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.status = status;
        this.isEncrypt = isEncrypt;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /** 1 = online. */
    public int getStatus() {
        return status;
    }

    /** 1 = the video is encrypted with the device's verify code. */
    public int getIsEncrypt() {
        return isEncrypt;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
