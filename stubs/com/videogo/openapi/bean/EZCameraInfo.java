package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

/**
 * Stand-in for the camera cloud SDK's channel description (replaces the vendor bean): one video
 * channel of a cloud device, with its stream level and shared state.
 */
public class EZCameraInfo {
    private final String deviceSerial;
    private final int cameraNo;
    private EZConstants.EZVideoLevel videoLevel;
    private int isShared;

    public EZCameraInfo(String deviceSerial, int cameraNo, int videoLevel, int isShared) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.videoLevel = EZConstants.EZVideoLevel.getVideoLevel(videoLevel);
        this.isShared = isShared;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = EZConstants.EZVideoLevel.getVideoLevel(videoLevel);
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }
}
