/*
 * Holds the four text fields of the account screens as an observable object for data binding. Each
 * setter stores the value and then calls notifyPropertyChanged with the matching BR id, so bound
 * views refresh. The @Bindable getters are what generate those BR ids.
 */
package com.calvemex.smarthome.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.calvemex.smarthome.BR;

/**
 * The account form: login, register and reset-password screens bind their fields to it. Every field
 * starts as "" so an untouched field is sent as empty text.
 */
public class User extends BaseObservable {
    private String userName = "";
    private String userPassword = "";
    private String confirmPassword = "";
    private String identifyingCode = "";

    @Bindable
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        notifyPropertyChanged(BR.userName);
    }

    @Bindable
    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
        notifyPropertyChanged(BR.userPassword);
    }

    @Bindable
    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
        notifyPropertyChanged(BR.confirmPassword);
    }

    @Bindable
    public String getIdentifyingCode() {
        return identifyingCode;
    }

    public void setIdentifyingCode(String identifyingCode) {
        this.identifyingCode = identifyingCode;
        notifyPropertyChanged(BR.identifyingCode);
    }
}
