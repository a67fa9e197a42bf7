/*
 * One QQ account bound to the speaker: id, nickname and avatar URL, readable only through getters;
 * it is the list element in JdGetQQBindersContract.
 */
package com.garrafen.support.jdplay.entity;

import java.io.Serializable;

/**
 * 绑定到音箱的 QQ 账号
 */
public class BinderInfo implements Serializable {

    private String uin;

    private String nickName;

    private String headImgUrl;

    public String getUin() {
        return uin;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
