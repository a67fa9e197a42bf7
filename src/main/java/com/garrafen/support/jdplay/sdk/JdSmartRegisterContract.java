/*
 * Registers an account from a user name alone or from email, password and nickname; success hands
 * email and password to the view, failure an error code.
 */
package com.garrafen.support.jdplay.sdk;

/**
 * 音箱云账号注册
 */
public interface JdSmartRegisterContract {

    interface View {
        void onRegisterSuccess(String email, String pwd);

        void onRegisterFail(int errCode, String errMsg);
    }

    interface Presenter {
        void register(String vendor, String usr);

        void register(String vendor, String email, String pwd, String nickName);

        void destroy();
    }
}
