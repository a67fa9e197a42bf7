/*
 * Configures a device's network by sound wave: sendNetConfig encodes the router credentials plus a
 * short random pairing code into audio played by SoundWavePlayer, registers a device listener and
 * arms a 60-second timeout on the main looper. The listener reports success when an online
 * device's reported random string contains the pairing code, and the timeout reports failure with
 * code -2. Success, timeout and exitNetConfig each clear pairCode, unregister the listener and
 * drop pending timeout messages, so the next sendNetConfig starts with a fresh code.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.soundwave.core.SoundWavePlayer;
import com.garrafen.support.jdplay.api.IJdPlayDeviceListener;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;
import java.util.Random;

/**
 * 提供网络配置的方法实现
 */
public class JdPlayNetConfigPresenter implements JdPlayNetConfigContract.Presenter {

    private static final String TAG = JdPlayNetConfigPresenter.class.getSimpleName();
    /**
     * Pool of 62 characters, so a 2-character pairing code has 62 × 62 = 3844 possible values.
     */
    private static final String NUMS_AND_LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int TIMEOUT = 60 * 1000;
    private static final int MSG_TIMEOUT = 1001;
    private Context context;
    private JdPlayNetConfigContract.View view;
    private SoundWavePlayer soundWavePlayer;
    private String pairCode;
    private Handler timeoutHandler;
    private IJdPlayDeviceListener deviceListener = new IJdPlayDeviceListener() {
        @Override
        public void onDevicesStateChange(List<JdDeviceInfo> devices) {
            for (JdDeviceInfo deviceInfo : devices) {
                String softInfo = deviceInfo.getSwRand();
                Log.d(TAG, "softInfo:" + softInfo);
                // Checking pairCode as well means device updates that arrive after success,
                // timeout or exit are ignored, because all three set it to null.
                if (!TextUtils.isEmpty(softInfo) && !TextUtils.isEmpty(pairCode)) {
                    // 设备上报的随机码包含本次配网码且设备在线，视为配网成功
                    if (softInfo.contains(pairCode) && deviceInfo.getOnlineStatus() == 1) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                        JdPlay.getInstance().selectDevice(deviceInfo.getUuid());
                        // Clearing the code makes the next sendNetConfig generate a new one and
                        // register the listener again.
                        pairCode = null;
                        JdPlay.getInstance().removeDeviceListener(deviceListener);
                        if (view != null) {
                            view.onNetConfigSuccess(deviceInfo.getUuid());
                        }
                        // Only the first matching online device is selected and reported.
                        break;
                    }
                }
            }
        }

        @Override
        public void onCreateGroup(int i, String s, String s1) {

        }

        @Override
        public String onJoinGroup(int i, int i1, String s, String s1) {
            return null;
        }

        @Override
        public void onLeaveGroup(int i, int i1, String s, String s1) {

        }
    };

    private SoundWavePlayer.Listener soundWaveListener = new SoundWavePlayer.Listener() {
        @Override
        public void onPlayStart(int length) {
            if (view != null) {
                Log.v(TAG, "onPlayStart");
                view.onSoundWaveStart(length);/**
                 * 开始播放音波
                 */
            }
        }

        @Override
        public void onPlayEnd() {
            // Both the view callback and stopping the player happen only while a view is attached,
            // so after destroy the player is not stopped here.
            if (view != null) {
                Log.v(TAG, "onPlayEnd");
                view.onSoundWaveEnd();/**
                 * 结束播放音波
                 */
                soundWavePlayer.stop();
            }
        }
    };

    public JdPlayNetConfigPresenter(Context context, JdPlayNetConfigContract.View view) {
        this.context = context;
        this.view = view;

        /**初始化声波类*/
        soundWavePlayer = new SoundWavePlayer(7000, 2, 44100);
        soundWavePlayer.setListener(soundWaveListener);

        // Bound to the main looper, so the timeout handling and its view callback run on the UI
        // thread.
        timeoutHandler = new Handler(this.context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TIMEOUT://处理配网超时
                        timeoutHandler.removeCallbacksAndMessages(null);
                        pairCode = null;
                        JdPlay.getInstance().removeDeviceListener(deviceListener);
                        if (JdPlayNetConfigPresenter.this.view != null) {
                            JdPlayNetConfigPresenter.this.view.onNetConfigFail(-2, "连接超时!");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 给用户提供的接口，用于发送配置音波
     *
     * @param ssid     家里路由器的ssid
     * @param password 家里路由器的密码
     */
    @Override
    public void sendNetConfig(String ssid, String password) {
        // Each credential gets a newline terminator, so ssid "home" and password "pw" with code
        // "aB" produce the text "home\npw\naB", with no terminator after the code.
        ssid += "\n";
        password += "\n";

        /***第一次生成验证码,添加设备监听*/
        if (TextUtils.isEmpty(pairCode)) {
            // Repeated sends within one session reuse the existing code, and the listener is added
            // only here, so it is not registered twice.
            pairCode = generateRandomCode(2);
            JdPlay.getInstance().addDeviceListener(deviceListener);
        }
        String text = ssid + password + pairCode;
        Log.d(TAG, "sendNetConfig text:" + text);
        soundWavePlayer.play(text, true, 1000);
        /***开始超时计时*/
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        // A resend first drops the pending timeout, so the 60-second countdown restarts from the
        // latest send.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
    }


    /**
     * 退出配网
     */
    @Override
    public void exitNetConfig() {
        // Cancels silently: no success or failure callback reaches the view.
        pairCode = null;
        JdPlay.getInstance().removeDeviceListener(deviceListener);
        timeoutHandler.removeCallbacksAndMessages(null);
        soundWavePlayer.stop();
    }

    /**
     * Each character is picked independently and uniformly by index from the pool, using a new
     * Random for every call.
     */
    private static String generateRandomCode(int size) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            int number = random.nextInt(NUMS_AND_LETTERS.length());
            sb.append(NUMS_AND_LETTERS.charAt(number));
        }
        return sb.toString();
    }

    @Override
    public void destroy() {
        // Only detaches the view; the listener, pending timeout and playback are left as they are,
        // so call exitNetConfig first to stop them.
        if (view != null) {
            this.view = null;
        }
    }
}
