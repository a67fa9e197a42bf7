/*
 * Switches the device screen on or off and queries its power state for a view. Each call builds
 * and executes one JdPlayRequest whose reply comes back through a callback. The switch sends
 * request 70 with "screenOn" or "screenOff" and checks the event's success flag. The status query
 * sends request 71 and parses the reply string as an integer. Failures reach onOperationFail with
 * -1 for a failed, empty or unparsable reply, -2 for a timeout and -3 for a disconnected device,
 * using messages loaded in the constructor.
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
 * 设备开关机Presenter类
 */
public class JdOnOffPresenter implements JdOnOffContract.Presenter{
    /**
     * Set to null by destroy, and every callback checks it first, so replies that arrive late are
     * ignored.
     */
    private JdOnOffContract.View view;
    private Context context;
    /**
     * Resolved once from resources, so the context must be non-null at construction; these pair
     * with codes -2, -1 and -3.
     */
    private String timeOutMessage;
    private String failMessage;
    private String deviceOffMessage;

    public JdOnOffPresenter(Context context, JdOnOffContract.View view) {
        this.context = context;
        this.view=view;
        timeOutMessage=this.context.getResources().getString(R.string.ontime_out);
        failMessage=this.context.getResources().getString(R.string.onoperation_fail);
        deviceOffMessage=this.context.getResources().getString(R.string.on_device_off);
    }

    @Override
    public void powerOnOrOff(boolean isOn) {
        // The payload string is the only thing that differs between switching on and off.
        JdPlayRequest request=new JdPlayRequest(1, 70,isOn?"screenOn":"screenOff", new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent data) {
                if(view!=null){
                    // Even a reply that is delivered reports failure code -1 unless its event is
                    // marked successful.
                    if(data.isSuccess()){
                        view.onSwitchOnOrOffSuccess();
                    }else{
                        view.onOperationFail(-1,failMessage);
                    }
                }
            }
            @Override
            public void onTimeOut(){
                if(view!=null){
                    view.onOperationFail(-2,timeOutMessage);
                }
            }
            @Override
            public void onFail(){
                if(view!=null){
                    view.onOperationFail(-1,failMessage);
                }
            }

            @Override
            public void onDeviceDisConnected() {
                if(view!=null){
                    view.onOperationFail(-3,deviceOffMessage);
                }
            }
        });
        request.execute();
    }

    @Override
    public void queryDeviceStatus() {
        JdPlayRequest request=new JdPlayRequest(1, 71,null, new JdplayStringCallback() {
            @Override
            public void onSuccess(String data) {
                if(view!=null){
                    if(!TextUtils.isEmpty(data)){
                        // A reply that is not an integer becomes failure code -1, as an empty one does.
                        try {
                            // Whitespace is trimmed before parsing, so " 1\n" reads as on, and any
                            // integer other than 1 reports off.
                            view.onDeviceStatus(Integer.parseInt(data.trim())==1);
                        } catch (NumberFormatException e) {
                            view.onOperationFail(-1,failMessage);
                        }
                    }else{
                        view.onOperationFail(-1,failMessage);
                    }
                }
            }
            @Override
            public void onTimeOut(){
                if(view!=null){
                    view.onOperationFail(-2,timeOutMessage);
                }
            }
            @Override
            public void onFail(){
                if(view!=null){
                    view.onOperationFail(-1,failMessage);
                }
            }

            @Override
            public void onDeviceDisConnected() {
                if(view!=null){
                    view.onOperationFail(-3,deviceOffMessage);
                }
            }
        });
        request.execute();
    }

    /**
     * Only drops the view; requests already executed are not cancelled.
     */
    @Override
    public void destroy() {
        if(view!=null){
            view=null;
        }
    }
}
