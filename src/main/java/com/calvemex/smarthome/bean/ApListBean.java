/*
 * Serializable holder for one access point in a list: its SSID and MAC strings plus a selection
 * flag. Each field has a plain getter/setter pair with no validation, so the strings stay null and
 * the flag stays false until set.
 */
package com.calvemex.smarthome.bean;

import java.io.Serializable;

public class ApListBean implements Serializable {
    private String mSsid;

    public String getmSsid() {
        return mSsid;
    }

    public void setmSsid(String mSsid) {
        this.mSsid = mSsid;
    }

    public boolean ismIsSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    private boolean mIsSelected;
    private String mMac;

    public String getmMac() {
        return mMac;
    }

    public void setmMac(String mMac) {
        this.mMac = mMac;
    }
}
