/*
 * Informs the service of share events for a home and reports each result to the attached view.
 * notifyShareResult sends the uuid and quitShareHome sends the imei as the bare payload of a
 * JdPlayRequest, each with its own anonymous callback. As in registration, only an event code of
 * exactly 0 counts as success. Other codes, and the locally produced -3, -2 and -1 for
 * disconnection, timeout and generic failure, go to the matching failure method with a message.
 * Callbacks check the view field when they fire, so destroy silences replies that arrive later.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.request.JdplayCallback;
import com.garrafen.support.jdplay.request.JdPlayRequest;

/**
 * 提供用户与云端交互的方法实现
 */
public class JdSmartSharePresenter implements JdSmartShareContract.Presenter {
    private Context context;
    private JdSmartShareContract.View view;
    private String timeoutMessage;
    private String failMessage;
    private String deviceOffMessage;//中英文提示信息

    public JdSmartSharePresenter(Context context, JdSmartShareContract.View view) {
        this.context = context;
        this.view = view;
        timeoutMessage = this.context.getResources().getString(R.string.ontime_out);
        failMessage = this.context.getResources().getString(R.string.onoperation_fail);
        deviceOffMessage = this.context.getResources().getString(R.string.on_device_off);
    }


    /**
     * Only the uuid is sent, as a plain string; the imei argument is not part of this request.
     */
    @Override
    public void notifyShareResult(String imei, String uuid) {
        /**
         * 组包发送到服务
         */
        new JdPlayRequest(1, 91, uuid, new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent event) {
                if (view != null) {
                    // Positive codes count as failure here and are passed on together with the
                    // event data.
                    if (event.getCode() == 0) {
                        view.onNotifyShareSuccess();
                    } else {
                        view.onNotifyShareFail(event.getCode(), event.getData());
                    }
                }
            }

            @Override
            public void onDeviceDisConnected() {
                if (view != null) {
                    view.onNotifyShareFail(-3, deviceOffMessage);
                }
            }

            @Override
            public void onTimeOut() {
                if (view != null) {
                    view.onNotifyShareFail(-2, timeoutMessage);
                }
            }

            @Override
            public void onFail() {
                if (view != null) {
                    view.onNotifyShareFail(-1, failMessage);
                }
            }
        }).execute();
    }

    /**
     * The imei string alone forms the payload, with no JSON wrapping and no exception handling.
     */
    @Override
    public void quitShareHome(String imei) {
        /**
         * 组包发送到服务
         */
        new JdPlayRequest(1, 93, imei, new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent event) {
                if (view != null) {
                    if (event.getCode() == 0) {
                        view.onQuitShareSuccess();
                    } else {
                        view.onQuitShareFail(event.getCode(), event.getData());
                    }
                }
            }

            @Override
            public void onDeviceDisConnected() {
                if (view != null) {
                    view.onQuitShareFail(-3, deviceOffMessage);
                }
            }

            @Override
            public void onTimeOut() {
                if (view != null) {
                    view.onQuitShareFail(-2, timeoutMessage);
                }
            }

            @Override
            public void onFail() {
                if (view != null) {
                    view.onQuitShareFail(-1, failMessage);
                }
            }
        }).execute();
    }

    /**
     * Clearing the view is what stops later callbacks from reaching it; the requests themselves
     * keep running.
     */
    @Override
    public void destroy() {
        if (view != null) {
            this.view = null;
        }
    }
}
