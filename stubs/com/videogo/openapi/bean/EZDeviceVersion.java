package com.videogo.openapi.bean;

/**
 * Stand-in for the camera cloud SDK's firmware version record (replaces the vendor bean).
 */
public class EZDeviceVersion {
    private final String currentVersion;
    private final String newestVersion;
    private final int isNeedUpgrade;

    public EZDeviceVersion(String currentVersion, String newestVersion, int isNeedUpgrade) {
        this.currentVersion = currentVersion;
        this.newestVersion = newestVersion;
        this.isNeedUpgrade = isNeedUpgrade;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getNewestVersion() {
        return newestVersion;
    }

    /** Non-zero when a newer firmware exists. */
    public int getIsNeedUpgrade() {
        return isNeedUpgrade;
    }
}
