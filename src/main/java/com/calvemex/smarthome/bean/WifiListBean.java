package com.calvemex.smarthome.bean;

/**
 * One Wi-Fi network seen by the gateway: its name, signal (percent), auth mode ("OPEN", "WPAPSK",
 * "WPA2PSK") and cipher ("NONE", "AES", "TKIP").
 */
public class WifiListBean {
    private String ssid;
    /**
     * Auth mode and cipher are plain strings. Compare them with the exact upper-case values listed
     * above.
     */
    private String security;
    private String type;
    /**
     * This is a percent, so it is expected to be 0–100. Nothing in this class clamps it.
     */
    private int signalLevel;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }
}
