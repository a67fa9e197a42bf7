/*
 * Serializable record for one gateway and the account tied to it: ids, display names, hardware and
 * software info, user details, a security code and status flags. Every field is read and written
 * through a plain accessor pair with no validation, copying or derived values. Any string may
 * therefore be null until a caller sets it. The three boolean flags change only through their
 * setters.
 */
package com.calvemex.smarthome.bean;

import java.io.Serializable;

public class GatewayInfo implements Serializable {
    private String id;
    private String pid;
    private String nickname;
    private String gatewayName;
    private String timestamp;
    private String devinfo_hwver;
    private String devinfo_name;
    private String user_phone;
    private String devinfo_softver;
    private String devinfo_protocal;
    private String user_id;
    private String security_code;
    /**
     * Enabled, online and selected all start explicitly false, the same as the Java default. A
     * caller that never uses the setters sees the gateway as disabled, offline and unselected.
     */
    private boolean isEnable = false;
    private boolean isOnline = false;
    private boolean select = false;

    public String getIsSubuser() {
        return isSubuser;
    }

    public void setIsSubuser(String isSubuser) {
        this.isSubuser = isSubuser;
    }

    /**
     * Held as a String rather than a boolean, so callers compare its text. This class gives that
     * text no format or meaning.
     */
    private String isSubuser;

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getSecurity_code() {
        return security_code;
    }

    public void setSecurity_code(String security_code) {
        this.security_code = security_code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Read accessor paired with setEnable. Its capitalized name differs from the bean-style
     * isSelect used for the selection flag, so reflection-based bean tools may not treat it as a
     * property getter.
     */
    public boolean IsEnable() {

        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean IsOnline() {

        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDevinfo_softver() {
        return devinfo_softver;
    }

    public void setDevinfo_softver(String devinfo_softver) {
        this.devinfo_softver = devinfo_softver;
    }

    public String getDevinfo_hwver() {
        return devinfo_hwver;
    }

    public void setDevinfo_hwver(String devinfo_hwver) {
        this.devinfo_hwver = devinfo_hwver;
    }

    public String getDevinfo_name() {
        return devinfo_name;
    }

    public void setDevinfo_name(String devinfo_name) {
        this.devinfo_name = devinfo_name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDevinfo_protocal() {
        return devinfo_protocal;
    }

    public void setDevinfo_protocal(String devinfo_protocal) {
        this.devinfo_protocal = devinfo_protocal;
    }

}
