/*
 * Shows the currently selected device and renames it. getJdDeviceInfo reads the selection from the
 * JdDeviceManager singleton and hands it to the view. setDeviceName sends a request whose callback
 * maps a timeout, a failure and a disconnect to -2, -1 and -3. Nothing reaches the view after
 * destroy() clears it.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.request.JdplayCallback;
import com.garrafen.support.jdplay.request.JdPlayRequest;

/**
 * 设备详情Presenter
 */
public class JdDeviceDetailsPresenter implements JdDeviceDetailsContract.Presenter{
    private Context context;
    private JdDeviceDetailsContract.View view;
    /**
     * This field is overwritten on every getJdDeviceInfo() call, so it holds the last selection
     * read, or null if nothing was selected at that time.
     */
    private JdDeviceInfo deviceInfo;
    private String timeOutMsg,failMsg,disconnectMsg;

    public JdDeviceDetailsPresenter(Context context, JdDeviceDetailsContract.View view) {
        this.context = context;
        this.view = view;
        timeOutMsg = this.context.getResources().getString(R.string.ontime_out);
        failMsg = this.context.getResources().getString(R.string.onoperation_fail);
        disconnectMsg = this.context.getResources().getString(R.string.on_device_off);
    }

    @Override
    public void getJdDeviceInfo() {
        deviceInfo = JdDeviceManager.getInstance(context).getSelectedDevice();
        if (view != null){
            if (deviceInfo != null){
                view.onGetJdDeviceInfoSuccess(deviceInfo);
            }else {
                // A missing selection uses its own get_device_fail message instead of failMsg, but
                // still reports code -1.
                view.onOperationFail(-1,context.getResources().getString(R.string.get_device_fail));
            }
        }
    }

    @Override
    public void setDeviceName(String name) {
         requestSetName(name);
    }

    private void requestSetName(String name){
        // The new name is sent as the payload with code 7, and no timeout is set. Success depends
        // on the event's isSuccess() flag.
        final JdPlayRequest deviceRequest = new JdPlayRequest(1,
                7, name,new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent event) {
                if (view != null){
                    if (event.isSuccess()){
                        view.onSetDeviceNameSuccess();
                    }else {
                        view.onOperationFail(-1, failMsg);
                    }
                }
            }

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
        });
        deviceRequest.send();
    }

    @Override
    public void destroy() {
        if (view != null){
           view = null;
        }
    }
}
