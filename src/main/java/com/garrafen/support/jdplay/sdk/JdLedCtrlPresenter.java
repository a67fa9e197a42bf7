/*
 * Controls the device's panel light for a view. Each public method builds one JdPlayRequest with a
 * request code and an optional string payload, executes it, and sends the reply back to the view
 * through a callback. Queries use a string callback and parse the reply as an integer, while
 * setters use an event callback and check the event's success flag. Failures reach onOperationFail
 * with -1 for a failed or empty reply, -2 for a timeout and -3 for a disconnected device, each
 * paired with a message loaded once in the constructor.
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
 * Led控制Presenter类
 */

public class JdLedCtrlPresenter implements JdLedCtrlContract.Presenter {

    /**
     * Cleared by destroy, and every callback checks it for null first, so a reply that arrives
     * after destroy reaches no view.
     */
    private JdLedCtrlContract.View view;
    private Context context;
    /**
     * These messages are resolved from string resources up front so the callbacks never need the
     * context; they pair with codes -2, -1 and -3.
     */
    private String timeOutMessage;
    private String failMessage;
    private String deviceOffMessage;

    /**
     * The context must be non-null, since its resources are read right away to fill the three
     * messages.
     */
    public JdLedCtrlPresenter(Context context, JdLedCtrlContract.View view) {
        this.context = context;
        this.view=view;
        timeOutMessage=this.context.getResources().getString(R.string.ontime_out);
        failMessage=this.context.getResources().getString(R.string.onoperation_fail);
        deviceOffMessage=this.context.getResources().getString(R.string.on_device_off);
    }

    /**
     * 查询设备面板灯的亮度
     */
    @Override
    public void queryLedBrigth() {
        // Request 83 carries no payload; the reply string is read as a decimal integer, so "40"
        // gives onLedBrigth(40).
        JdPlayRequest request=new JdPlayRequest(1, 83, null, new JdplayStringCallback() {
            @Override
            public void onSuccess(String data){
                if(view!=null){
                    // A null or empty reply counts as a failure with code -1, the same as onFail.
                    if(TextUtils.isEmpty(data)){
                        view.onOperationFail(-1,failMessage);
                    }else{
                        view.onLedBrigth(Integer.valueOf(data));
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
     * 查询设备面板等是否为夜灯模式
     */
    @Override
    public void queryLedMode() {
        // Request 81 carries no payload, and its reply is read as an integer flag.
        JdPlayRequest request=new JdPlayRequest(1, 81, null, new JdplayStringCallback() {
            @Override
            public void onSuccess(String data) {
                if(view!=null){
                    if(TextUtils.isEmpty(data)){
                        view.onOperationFail(-1,failMessage);
                    }else{
                        // Only a reply equal to 1 means night mode is on; "0", "2" or any other
                        // integer reports false.
                        view.onLedNigthMode(Integer.valueOf(data)==1);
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
     * 调整设备面板灯的亮度
     * @param brigth 亮度值
     */
    @Override
    public void setLedBrigth(int brigth) {
        // The brightness is sent as its decimal string, so 75 becomes "75"; no range check is made
        // here.
        JdPlayRequest request=new JdPlayRequest(1, 82, ""+brigth, new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent data) {
                if(view!=null){
                    // A reply whose event is not successful is still reported as failure code -1,
                    // just like onFail.
                    if(data.isSuccess()){
                        view.onSetLedBrigthSuccess();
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
     * 打开设备面板灯夜灯模式
     * @param isOpen 是否打开
     */
    @Override
    public void openLedNigthMode(boolean isOpen) {
        // Request 80 takes "1" to turn night mode on and "0" to turn it off.
        JdPlayRequest request=new JdPlayRequest(1, 80, isOpen?"1":"0", new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent data) {
                if(view!=null){
                    if(data.isSuccess()){
                        view.onSetLedNigthModeSuccess();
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
     * Only drops the view reference; requests already executed keep running, and their callbacks
     * then find a null view and do nothing.
     */
    @Override
    public void destroy() {
        if(view!=null){
            view=null;
        }
    }

}
