package com.videogo.openapi.bean;

/**
 * Stand-in for the camera cloud SDK's firmware upgrade progress (replaces the vendor bean).
 */
public class EZDeviceUpgradeStatus {
    public static final int UPGRADING = 0;
    public static final int REBOOTING = 1;
    public static final int SUCCESS = 2;
    public static final int FAILED = 3;

    private final int upgradeStatus;
    private final int upgradeProgress;

    public EZDeviceUpgradeStatus(int upgradeStatus, int upgradeProgress) {
        this.upgradeStatus = upgradeStatus;
        this.upgradeProgress = upgradeProgress;
    }

    /** One of UPGRADING, REBOOTING, SUCCESS, FAILED. */
    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    /** 0..100 */
    public int getUpgradeProgress() {
        return upgradeProgress;
    }
}
