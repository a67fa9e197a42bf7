/*
 * Base for requests that are sent to the selected device and matched to replies by message id.
 * send hands the request to JdPlayRequestManager, whose worker starts the timer, publishes and
 * assigns msgId; replies reach handleResponse, which posts onResponse to the main thread. The
 * completed flag is shared by the timer thread and the reply path: the timer skips onTimeOut once
 * the flag is set, and handleResponse skips onResponse. Subclasses can post through handler in
 * onResponse because handleResponse creates it first.
 */
package com.garrafen.support.jdplay.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrafen.support.jdplay.api.JdPlay;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 所有自定义request的基类
 *
 */

public abstract class AbsBaseJdPlayRequest {

    /**
     * The four outcomes a caller can receive: onSuccess and onFail come from subclass onResponse
     * code, while onTimeOut and onDeviceDisConnected come from this class.
     */
    public interface ICallBack<T> {

        void onSuccess(T response);

        void onFail();

        void onTimeOut();

        void onDeviceDisConnected();

    }

    private final String tag = "AbsBaseJdPlayRequest";
    private int type;
    private int action;
    private int msgId;
    private String message;
    /**
     * Milliseconds the timer waits before reporting a timeout; 10 * 1000 gives ten seconds unless
     * setTimeout changes it before the timer starts.
     */
    private int timeout = 10 * 1000;

    private ICallBack callback;// 回调

    protected AtomicBoolean completed = new AtomicBoolean(false); // 标志当前request是否完成（不管成功还是失败，只代表是否拿到了回应）
    protected Handler handler; // 主handler

    public boolean isCompleted() {
        return completed.get();
    }

    public AbsBaseJdPlayRequest(ICallBack callback) {
        this.callback = callback;
    }

    /**
     * 通过请求管理器发送数据，设备不在线时回调onDeviceDisConnected
     */
    public void send() {
        // When the device is offline the request is never queued, and onDeviceDisConnected runs at
        // once on the calling thread rather than through handler.
        if (JdPlay.getInstance().isOnlineSelectDevice()){
            JdPlayRequestManager.getInstance().sendRequest(this);
        }else {
            callback.onDeviceDisConnected();
        }

    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * 设置消息id
     */
    public void setMsgId(int msgId) {
        // Set by the manager from the high 16 bits of the publish result; handleResponse compares
        // incoming replies against it.
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 启动定时器
     */
    protected void startTimer() {
        // Runs on its own thread: it sleeps for timeout ms and, if no reply has completed the
        // request by then, marks it completed and posts onTimeOut to the main thread; a request
        // completed earlier simply lets the thread end.
        Thread timer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AbsBaseJdPlayRequest.this.getClass().getSimpleName();
                    Thread.sleep(timeout);
                    // 判断当前请求是否已经完成，如果没完成则回调给调用者超时，如果已完成，则忽略该计时器
                    if (callback != null && completed.get() == false) {
                        completed.set(true);
                        initHandler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTimeOut();

                            }
                        });
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        timer.start();
    }

    /**
     * Both branches bind the handler to the main looper; it is created lazily on first use and
     * then reused.
     */
    private void initHandler() {
        if (handler == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler = new Handler(Looper.getMainLooper());
            } else {
                handler = new Handler();
            }
        }

    }

    /**
     * Returns false for another request's id so the manager keeps looking. For a matching id it
     * returns true even if the request has already completed, which lets the manager drop it, but
     * onResponse is posted only the first time.
     */
    protected boolean handleResponse(final int type, final int action, final String message, final int msgId) {
        if (this.msgId != msgId) {// 如果id不匹配则直接返回
            return false;
        }

        // 初始化主handler
        initHandler();

        // 未完成时切换到主线程发送消息
        if (!completed.get()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.v(tag, "proResponse2 action= " + action + " msgId=" + msgId);
                    onResponse(type, action, message);
                }
            });
        }
        completed.set(true);

        return true;
    }

    // 子类实现对应消息的处理
    protected abstract void onResponse(int type, int action, String message);

}
