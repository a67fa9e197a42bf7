package com.calvemex.smarthome.bean;

/**
 * One entry of a scene log (gateway/scene/log) or linkage push log (gateway/linkage/log, whose linkagename is kept
 * in scenename). isvoluntary is "1" for a scene run by the gateway itself, "" when the reply has none.
 */
public class SceneLogBean {
    private String scenename;
    /**
     * The timestamp is kept as the server's text. It is not parsed or converted here.
     */
    private String timestamp;
    private String phone;
    /**
     * Gson runs the no-argument constructor, so this "" survives a reply without the key. Test
     * with "1".equals(...), which needs no null check unless a caller sets null.
     */
    private String isvoluntary = "";

    public String getScenename() {
        return scenename;
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIsvoluntary() {
        return isvoluntary;
    }

    public void setIsvoluntary(String isvoluntary) {
        this.isvoluntary = isvoluntary;
    }
}
