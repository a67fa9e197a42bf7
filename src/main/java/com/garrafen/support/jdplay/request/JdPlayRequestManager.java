/*
 * Singleton that sends requests through JdPlay and routes incoming messages back to them. Creating
 * the instance registers it as a message listener, and a single worker thread publishes requests
 * one at a time in submission order. Pending requests wait in the shared requests list, guarded by
 * synchronizing on that list, until a reply with their message id arrives or their timer marks
 * them completed.
 */
package com.garrafen.support.jdplay.request;

import android.util.Log;

import com.garrafen.support.jdplay.api.IJdPlayMessageListener;
import com.garrafen.support.jdplay.api.JdPlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JdPlayRequestManager implements IJdPlayMessageListener {
    private final String tag = "JDPlayRequestManager";
    private static JdPlayRequestManager instance = null;
    private ExecutorService executor = null;
    public List<AbsBaseJdPlayRequest> requests = new ArrayList<AbsBaseJdPlayRequest>();

    private JdPlayRequestManager() {
        executor = Executors.newSingleThreadExecutor();
        JdPlay.getInstance().addMessageListener(this);
    }

    public static JdPlayRequestManager getInstance() {
        if (instance == null) {
            instance = new JdPlayRequestManager();
        }
        return instance;
    }

    public void sendRequest(final AbsBaseJdPlayRequest request) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                // 先启动计时器
                request.startTimer();

                int msgId = JdPlay.publishString("default", "/DC/", request.getType(), request.getAction(), request.getMessage() == null ? "" : request.getMessage(), 0);

                Log.d(tag, "send request "  + " type=" + request.getType() + " action=" + request.getAction()  + " msgId=" + msgId);
                // E.g. a publish result of 0x00050003 gives id 5; the id is set before the request
                // joins the list, so the list never holds a request without its id.
                int id = (msgId >> 16) & 0xFFFF;
                request.setMsgId(id); // 取高16位

                synchronized (requests) {
                    requests.add(request);
                }
            }
        });

    }


    @Override
    public void onPublished(String topic, int msgId) {

    }

    @Override
    public void onMMPlayEvent(int playState, int playPosition) {

    }

    /**
     * Passes this listener's action and what arguments on as the request's type and action.
     * Completed requests, such as timed-out ones, are pruned along the way, and i-- keeps the
     * index correct after each removal; the scan does not stop at the first match.
     */
    @Override
    public void onMessageArrived(int type, long srcAddress, short msgId, int action, int what, String message) {
        Log.d(tag, "onMessageArrived start>>> from=" + srcAddress + " type=" + action + " action=" + what + " result=" + message + " msgId=" + msgId);
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                AbsBaseJdPlayRequest request = requests.get(i);
                if (request.isCompleted()) {
                    requests.remove(i);
                    i--;
                    continue;
                }

                if (request.handleResponse(action, what, message, msgId)) {// 如果这个response属于特定request，由该request处理
                    requests.remove(i);// 如果处理过了则直接删除
                    i--;
                }
            }
        }

    }

    /**
     * Publish results are not tracked, so a request whose publish fails ends only through its
     * timer.
     */
    @Override
    public void onPublishFailed(String topic, int msgId) {

    }
}
