package com.calvemex.smarthome.bean;

/**
 * The newest app release the cloud offers: its version code, the apk download url and the release date.
 */
public class VersionBean {
    /**
     * Compare versions numerically. The date stays as the server's text and is not parsed here.
     */
    private int version;
    private String url;
    private String date;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
