package com.calvemex.smarthome.bean;

/**
 * An id and a display name; the home-page settings keep a selectable sensor or scene in it.
 */
public class UserBean {
    /**
     * When this holds a sensor or scene, user_id carries its id and nickname carries its display
     * name, whatever the field names suggest.
     */
    private String user_id;
    private String nickname;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
