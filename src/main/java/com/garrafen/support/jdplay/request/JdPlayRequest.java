/*
 * Generic request built from a type, action and message, which the manager publishes as given,
 * with the reply delivered to the caller through onSuccess.
 */
package com.garrafen.support.jdplay.request;

import android.util.Log;

import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.internal.JsonUtils;

public class JdPlayRequest extends BaseJdPlayRequest{
    private String logTag = "JdPlayRequest";
    private ICallBack callback;
    public JdPlayRequest(int type, int action, String message, ICallBack callback) {
        super(callback);
        setType(type);
        setAction(action);
        setMessage(message);
        this.callback = callback;
    }

    /**
     * Every branch ends in onSuccess. A JdplayStringCallback gets the raw text. Any other callback
     * gets a JdplayEvent parsed from the text, or, when parsing yields null as it does for empty
     * or malformed text, a JdplayEvent built from 0 and the raw text.
     */
    @Override
    protected void onResponse(String response) {
        Log.d(logTag,"onResponse>>>" + response +" cls=" + getClass().getSimpleName());
        if (callback instanceof JdplayStringCallback){
            Log.d(logTag,"onResponse>>> string");
            callback.onSuccess(response);
        }else {
            Log.d(logTag,"onResponse>>> JdplayEvent");
            JdplayEvent jdplayEvent;
            try {
                jdplayEvent = JsonUtils.jsonToObject(response, JdplayEvent.class);
            }catch (Exception e){
                jdplayEvent = null;
                e.printStackTrace();
            }

            if (jdplayEvent != null){
                callback.onSuccess(jdplayEvent);
            }else {
                jdplayEvent = new JdplayEvent(0, response);
                callback.onSuccess(jdplayEvent);
            }
        }

    }
}
