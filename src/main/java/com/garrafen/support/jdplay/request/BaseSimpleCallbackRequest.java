/*
 * Request whose reply is a numeric status string, turned into onSucceeded or onFail on the typed
 * Callback.
 */
package com.garrafen.support.jdplay.request;

import android.text.TextUtils;

/**
 * 自定义callback消息
 *
 */

public class BaseSimpleCallbackRequest extends AbsBaseJdPlayRequest {

    private Callback callback2;

    public interface Callback extends ICallBack<String> {
        /**
         * 表示成功
         */
        void onSucceeded();
        
    }

    /**
     * Already running on the main thread, this posts again, so the callback runs in a later
     * main-thread message. Examples: "  " trims to empty and succeeds, "2" succeeds, and "0" and
     * "-5" fail.
     */
    @Override
    protected void onResponse(int type, int action, final String message) {
        //空或大于0：成功，其余：失败
        if (TextUtils.isEmpty(message.trim())) {
            if (callback2 != null) {
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        callback2.onSucceeded();
                        
                    }
                });
            }
        } else {
            int code = Integer.parseInt(message);
            if (code > 0) {
                if (callback2 != null) {
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            callback2.onSucceeded();
                            
                        }
                    });
                }
            } else {//失败
                if (callback2 != null) {
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            callback2.onFail();
                            
                        }
                    });
                }
            }
        }
    }
    
    /**
     * The callback is kept twice: the base class uses it as ICallBack for timeout and disconnect,
     * while callback2 gives access to onSucceeded.
     */
    protected BaseSimpleCallbackRequest(Callback callback) {
        super(callback);
        callback2 = callback;
    }
}
