/*
 * Fetches the device's list of play modes and switches between them. requestDeviceModes parses a
 * JSON reply into key/value maps and passes them to the view along with the current mode key.
 * requestSwitchMode sends a chosen key. Both requests map a timeout, a failure and a disconnect to
 * -2, -1 and -3, using messages read once in the constructor. Once destroy() clears the view,
 * replies are dropped.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.request.JdplayCallback;
import com.garrafen.support.jdplay.request.JdplayStringCallback;
import com.garrafen.support.jdplay.request.JdPlayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备模式获取和切换Presenter
 */
public class JdDeviceModePresenter implements JdDeviceModeContract.Presenter{
    private Context context;
    private JdDeviceModeContract.View view;
    private String timeOutMsg,failMsg,disconnectMsg;

    public JdDeviceModePresenter(Context context, JdDeviceModeContract.View view) {
        this.context = context;
        this.view = view;
        timeOutMsg = this.context.getResources().getString(R.string.ontime_out);
        failMsg = this.context.getResources().getString(R.string.onoperation_fail);
        disconnectMsg = this.context.getResources().getString(R.string.on_device_off);
    }

    @Override
    public void getDeviceModeDatas() {
        requestDeviceModes();
    }

    @Override
    public void switchMode(String modeKey) {
        requestSwitchMode(modeKey);
    }

    private void requestDeviceModes(){
        // Sent with code 5 and no payload. The reply is expected as JSON text through the string
        // callback.
        JdPlayRequest mRequest = new JdPlayRequest(1,
                5, null,new JdplayStringCallback() {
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
                    if (TextUtils.isEmpty(data)){
                        // A null or empty reply reports -1 with a fixed literal message instead of
                        // failMsg.
                        view.onOperationFail(-1,"数据为空!");
                    }else {
                        try {
                            JSONObject object = new JSONObject(data);
                            // getJSONArray throws when "deviceModes" is missing. The catch below
                            // then reports the failure to the view.
                            JSONArray array = object.getJSONArray("deviceModes");
                            // A missing currentMode yields null rather than an empty string, so
                            // the view receives null in that case.
                            String currentMode = object.optString("currentMode",null);
                            List<Map<String, String>> result = new ArrayList<>();
                            for (int i=0;i<array.length();i++){
                                // getJSONObject throws if an element is not an object. That lands
                                // in the same catch and aborts the whole list.
                                JSONObject obj = array.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                // Missing fields default to "", so such an entry is still added
                                // with empty text rather than skipped.
                                String modeKey = obj.optString("modeKey","");
                                String modeName = obj.optString("modeName","");
                                Log.d("JdDeviceModePresenter","::modeKey>>>"+modeKey+">>>modeName>>>"+modeName);
                                // Each map stores the display name under "value" and the key under
                                // "key". For example, {"modeKey":"m1","modeName":"Music"} becomes
                                // {value=Music, key=m1}.
                                map.put("value",modeName);
                                map.put("key",modeKey);
                                result.add(map);
                            }
                            // An empty deviceModes array is passed to the view as a null list, not
                            // an empty one, together with whatever currentMode held.
                            view.onDeviceModeDatasSuccess(result.size() <= 0 ? null : result,currentMode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.onOperationFail(-1, failMsg);
                        }
                    }
                }
            }
        });
        mRequest.send();
    }


    private void requestSwitchMode(String modeKey){
        // The chosen key is sent as the payload with code 6. Success comes only from the event's
        // isSuccess() flag.
        JdPlayRequest mRequest = new JdPlayRequest(1,
                6, modeKey,new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent event) {
                if (view != null){
                    if (event.isSuccess()){
                        view.onSwitchModeSuccess();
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
        mRequest.send();
    }



    @Override
    public void destroy() {
        if (view != null){
           view = null;
        }
    }
}
