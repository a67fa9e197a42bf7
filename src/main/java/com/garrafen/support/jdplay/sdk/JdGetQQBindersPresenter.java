/*
 * Lists the accounts bound to the device and unbinds them. queryQQBinders sends a request and
 * turns the JSON reply into BinderInfo objects through JsonUtils. unQQBinders sends an unbind
 * request and judges the outcome by the event's result code. Both route a timeout, a failure and a
 * disconnect to onOperationFail with -2, -1 and -3, and neither reaches the view once destroy()
 * clears it.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.entity.BinderInfo;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdplayCallback;
import com.garrafen.support.jdplay.request.JdplayStringCallback;
import com.garrafen.support.jdplay.request.JdPlayRequest;

import java.util.List;

public class JdGetQQBindersPresenter implements JdGetQQBindersContract.Presenter{
    private Context context;
    private JdGetQQBindersContract.View view;
    private String timeOutMsg,failMsg,disconnectMsg;

    public JdGetQQBindersPresenter(Context context, JdGetQQBindersContract.View view) {
        this.context = context;
        this.view = view;
        timeOutMsg = this.context.getResources().getString(R.string.ontime_out);
        failMsg = this.context.getResources().getString(R.string.onoperation_fail);
        disconnectMsg = this.context.getResources().getString(R.string.on_device_off);
    }

    @Override
    public void queryQQBinders() {
        // Sends code 9 with the fixed payload "1". The reply arrives as text through the string
        // callback.
        new JdPlayRequest(1, 9, "1", new JdplayStringCallback() {
            @Override
            public void onTimeOut() {
                if (view != null){
                    view.onOperationFail(-2,timeOutMsg);
                }
            }

            @Override
            public void onFail() {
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
            public void onSuccess(String value) {
                if (view != null){
                    if (TextUtils.isEmpty(value)){
                        view.onOperationFail(-1, failMsg);
                    }else {
                        List<BinderInfo> mData = JsonUtils.jsonToArrayList(value,BinderInfo.class);
                        // A reply that parses to nothing, whether null or an empty list, is
                        // reported with the no_load message. This keeps it distinct from an empty
                        // reply, which gets failMsg.
                        if (mData == null || mData.size() == 0){
                            view.onOperationFail(-1, context.getString(R.string.no_load));
                        }else {
                            view.onQuerySuccess(mData);
                        }
                    }
                }
            }
        }).send();
    }

    @Override
    public void unQQBinders() {
       new JdPlayRequest(1, 41, null, new JdplayCallback() {
           @Override
           public void onSuccess(JdplayEvent event) {
               if (view != null){
                   // Success here is judged by a result code of 0 rather than by isSuccess(). Any
                   // other code, for example 5, is passed to onUindFail with a fixed message.
                   // Timeout, failure and disconnect still go to onOperationFail.
                   if (event.getCode() == 0){
                       view.onUindSuccess();
                   }else {
                       view.onUindFail(event.getCode(),"解绑失败");
                   }

               }
           }

           @Override
           public void onTimeOut() {
               if (view != null){
                   view.onOperationFail(-2,timeOutMsg);
               }
           }

           @Override
           public void onFail() {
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
       }).send();
    }

    @Override
    public void destroy() {
        if (view != null){
            view = null;
        }
    }
}
