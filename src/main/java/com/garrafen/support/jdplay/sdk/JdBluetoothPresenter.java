/*
 * Forwards Bluetooth name and password reads and writes from a view to the device as JdPlayRequest
 * calls, then routes each result back to the view. Each public method delegates to a private
 * request method, which builds a request with its own code and callback. Every callback maps a
 * timeout to -2, a general failure to -1 and a disconnect to -3. Once destroy() clears the view,
 * replies from requests still in flight are dropped.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.request.JdplayCallback;
import com.garrafen.support.jdplay.request.JdplayStringCallback;
import com.garrafen.support.jdplay.request.JdPlayRequest;

/**
 * 设备蓝牙相关管理的的Presenter
 */
public class JdBluetoothPresenter implements JdBlueToothContract.Presenter{
    private Context context;
    private JdBlueToothContract.View view;
    /**
     * These messages are read once in the constructor so every callback can reuse them. They pair
     * with codes -2, -1 and -3 in that order.
     */
    private String timeOutMsg,failMsg,disconnectMsg;

    public JdBluetoothPresenter(Context context, JdBlueToothContract.View view) {
        this.context = context;
        this.view = view;
        timeOutMsg = this.context.getResources().getString(R.string.ontime_out);
        failMsg = this.context.getResources().getString(R.string.onoperation_fail);
        disconnectMsg = this.context.getResources().getString(R.string.on_device_off);
    }

    @Override
    public void setBluetoothName(String name) {
        requestSetName(name);
    }

    @Override
    public void getBluetoothName() {
        requestGetName();
    }

    private void requestSetName(String name){
        // The name is sent as the payload with code 61. Success depends only on the event's
        // isSuccess() flag, not on any data echoed back.
        JdPlayRequest mRequest = new JdPlayRequest(1, 61, name,new JdplayCallback() {
            @Override
            public void onTimeOut(){
                if (view != null){
                    view.onOperationFail(-2,timeOutMsg);
                }
            }

            @Override
            public void onFail(){
                if (view != null){
                    view.onOperationFail(-1, failMsg);
                }
            }

            @Override
            public void onDeviceDisConnected(){
                if (view != null){
                    view.onOperationFail(-3,disconnectMsg);
                }
            }

            @Override
            public void onSuccess(JdplayEvent event) {
                if (view != null){
                    // A reply that arrives but reports no success is handled like a general
                    // failure (-1), so the view has a single failure path for both cases.
                    if (event.isSuccess()){
                        view.onSetNameSuccess();
                    }else {
                        view.onOperationFail(-1,failMsg);
                    }
                }
            }
        });
        // Only the two set requests call setTimeout, each with 3000, and they do so before send().
        // The two get requests are sent without it.
        mRequest.setTimeout(3000);
        mRequest.send();
    }

    private void requestGetName(){
        // This request uses the string callback, so success carries the raw name text. No payload
        // is sent with code 60.
        new JdPlayRequest(1, 60, null,new JdplayStringCallback() {
            @Override
            public void onTimeOut(){
                if (view != null){
                    view.onOperationFail(-2,timeOutMsg);
                }
            }

            @Override
            public void onFail(){
                if (view != null){
                    view.onOperationFail(-1, failMsg);
                }
            }

            @Override
            public void onDeviceDisConnected(){
                if (view != null){
                    view.onOperationFail(-3,disconnectMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (view != null){
                    // TextUtils.isEmpty is true for both null and "", so a reply with no name is
                    // reported as failure -1 rather than as an empty name.
                    if (!TextUtils.isEmpty(data)){
                        view.onGetBluetoothNameSuccess(data);
                    }else {
                        view.onOperationFail(-1, failMsg);
                    }
                }
            }
        }).send();
    }

    @Override
    public void setBuetoothPwd(String pwd) {
        requestSetPwd(pwd);
    }

    @Override
    public void getBluetoothPWd() {
        requestGetPwd();
    }

    private void requestSetPwd(final String pwd){
        // Unlike the name setter, this write uses the string callback and checks the reply text
        // instead of a success flag.
        JdPlayRequest mRequest = new JdPlayRequest(1, 63, pwd,new JdplayStringCallback() {
            @Override
            public void onTimeOut(){
                if (view != null){
                    view.onOperationFail(-2,timeOutMsg);
                }
            }

            @Override
            public void onFail(){
                if (view != null){
                    view.onOperationFail(-1, failMsg);
                }
            }

            @Override
            public void onDeviceDisConnected(){
                if (view != null){
                    view.onOperationFail(-3,disconnectMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (view != null){
                    // Success requires the reply to equal the sent password exactly. For example,
                    // sending "1234" and getting "1234" back calls onSetPwdSuccess, while a reply
                    // of "123" or null gives failure -1.
                    if (pwd.equals(data)){
                        view.onSetPwdSuccess();
                    }else {
                        view.onOperationFail(-1, failMsg);
                    }
                }
            }
        });
        mRequest.setTimeout(3000);
        mRequest.send();
    }

    private void requestGetPwd(){
        new JdPlayRequest(1, 62, null,new JdplayCallback() {
            @Override
            public void onTimeOut(){
                if (view != null){
                    view.onOperationFail(-2,timeOutMsg);
                }
            }

            @Override
            public void onFail(){
                if (view != null){
                    view.onOperationFail(-1, failMsg);
                }
            }

            @Override
            public void onDeviceDisConnected(){
                if (view != null){
                    view.onOperationFail(-3,disconnectMsg);
                }
            }

            @Override
            public void onSuccess(JdplayEvent event) {
                if (view != null){
                    if (event.isSuccess()){
                        view.onGetBluetoothPwdSuccess(event.getData());
                    }else {
                        view.onOperationFail(-1, failMsg);
                    }
                }
            }
        }).send();
    }

    @Override
    public void destroy() {
        // Clearing the view is what makes the null check in every callback skip its update.
        // Requests already sent still complete but no longer reach the view.
        if (view != null){
           view = null;
        }
    }
}
