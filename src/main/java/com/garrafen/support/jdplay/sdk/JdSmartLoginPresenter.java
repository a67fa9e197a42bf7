/*
 * Sends login, logout and login-info requests to the service as JdPlayRequest packets and passes
 * each asynchronous outcome to the attached view. Each public method builds one request with its
 * own code and payload, then supplies an anonymous callback that maps a non-negative event code to
 * the view's success method and a negative one to its failure method with the event data.
 * Transport outcomes become fixed codes produced here: -1 for a generic failure, -2 for a timeout
 * and -3 for a disconnected device, each paired with a localized message loaded once in the
 * constructor. Callbacks read the view field only when they fire, so calling destroy before a
 * reply arrives drops that reply.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.request.JdplayCallback;
import com.garrafen.support.jdplay.request.JdPlayRequest;

import org.json.JSONObject;

/**
 * 提供用户与云端交互的方法实现
 */
public class JdSmartLoginPresenter implements JdSmartLoginContract.Presenter {
    /**
     * Kept from the constructor, but in this class it is only used there to resolve the three
     * messages.
     */
    private Context context;
    /**
     * Cleared by destroy, which is why every callback checks it for null before use.
     */
    private JdSmartLoginContract.View view;
    /**
     * Localized texts resolved once at construction and sent with the local codes -2, -1 and -3.
     */
    private String timeoutMessage;
    private String failMessage;
    private String deviceOffMessage;//中英文提示信息

    /**
     * The context must be able to supply resources, since all three messages are read immediately.
     */
    public JdSmartLoginPresenter(Context context, JdSmartLoginContract.View view) {
        this.context = context;
        this.view = view;
        timeoutMessage = this.context.getResources().getString(R.string.ontime_out);
        failMessage = this.context.getResources().getString(R.string.onoperation_fail);
        deviceOffMessage = this.context.getResources().getString(R.string.on_device_off);
    }

    @Override
    public void login(String vendor, String usr, String pwd) {
        // Any exception while building the JSON or creating and starting the request is only
        // printed, and the view then gets no callback at all.
        try {
            // The payload is a JSON string with the keys vendor, usr and pwd, holding the three
            // arguments as given.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vendor", vendor);
            jsonObject.put("usr", usr);
            jsonObject.put("pwd", pwd);
            /**
             * 组包发送到服务
             */
            new JdPlayRequest(1, 17, jsonObject.toString(), new JdplayCallback() {
                @Override
                public void onSuccess(JdplayEvent event) {
                    if (view != null) {
                        // Zero and any positive code count as success here; only negative codes
                        // reach onLoginFail, with the event data used as the message.
                        if (event.getCode() >= 0) {
                            view.onLoginSuccess();
                        } else {
                            view.onLoginFail(event.getCode(), event.getData());
                        }
                    }
                }

                @Override
                public void onDeviceDisConnected() {
                    if (view != null) {
                        // These codes come from this callback, not from a service reply, so the
                        // view can tell transport problems apart by number.
                        view.onLoginFail(-3, deviceOffMessage);
                    }
                }

                @Override
                public void onTimeOut() {
                    if (view != null) {
                        view.onLoginFail(-2, timeoutMessage);
                    }
                }

                @Override
                public void onFail() {
                    if (view != null) {
                        view.onLoginFail(-1, failMessage);
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike login, the vendor string itself is the whole payload, with no JSON wrapping and no
     * try/catch, so an exception while creating or executing the request reaches the caller.
     */
    @Override
    public void logout(String vendor) {
        /**
         * 组包发送到服务
         */
        new JdPlayRequest(1, 18, vendor, new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent event) {
                if (view != null) {
                    if (event.getCode() >= 0) {
                        view.onLogoutSuccess();
                    } else {
                        view.onLogoutFail(event.getCode(), event.getData());
                    }
                }
            }

            @Override
            public void onDeviceDisConnected() {
                if (view != null) {
                    view.onLogoutFail(-3, deviceOffMessage);
                }
            }

            @Override
            public void onTimeOut() {
                if (view != null) {
                    view.onLogoutFail(-2, timeoutMessage);
                }
            }

            @Override
            public void onFail() {
                if (view != null) {
                    view.onLogoutFail(-1, failMessage);
                }
            }
        }).execute();
    }

    /**
     * Also sends the bare vendor string; on success the event data is passed to onLoginInfo as it
     * is, and the view must interpret it.
     */
    @Override
    public void getLoginInfo(String vendor) {
        /**
         * 组包发送到服务
         */
        new JdPlayRequest(1, 19, vendor, new JdplayCallback() {
            @Override
            public void onSuccess(JdplayEvent event) {
                if (view != null) {
                    if (event.getCode() >= 0) {
                        view.onLoginInfo(event.getData());
                    } else {
                        view.onGetLoginInfoFail(event.getCode(), event.getData());
                    }
                }
            }

            @Override
            public void onDeviceDisConnected() {
                if (view != null) {
                    view.onGetLoginInfoFail(-3, deviceOffMessage);
                }
            }

            @Override
            public void onTimeOut() {
                if (view != null) {
                    view.onGetLoginInfoFail(-2, timeoutMessage);
                }
            }

            @Override
            public void onFail() {
                if (view != null) {
                    view.onGetLoginInfoFail(-1, failMessage);
                }
            }
        }).execute();
    }

    /**
     * Detaching the view turns pending callbacks into no-ops; requests already started are not
     * cancelled here.
     */
    @Override
    public void destroy() {
        if (view != null) {
            this.view = null;
        }
    }
}
