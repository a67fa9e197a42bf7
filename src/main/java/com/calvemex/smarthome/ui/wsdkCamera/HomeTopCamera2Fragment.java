/*
 * Reads the saved camera in onCreateView, then connects in onStart and disconnects in onStop, so
 * the connection lasts only while the page is visible. Native callbacks arrive through the
 * PlayInterface registered in onStart. Status changes are filtered to this camera and applied to
 * the UI on the main thread; when the camera goes online, the live stream starts. Decoded frames
 * go straight to MyRender, which draws into the GLSurfaceView.
 */
package com.calvemex.smarthome.ui.wsdkCamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.BridgeService;
import com.calvemex.smarthome.ui.cameraCommon.AddCameraListActivity;
import com.calvemex.smarthome.ui.cameraCommon.CameraListActivity;
import com.calvemex.smarthome.utils.MyRender;

import vstc2.nativecaller.NativeCaller;

/**
 * Home page live preview of the saved P2P camera (preferences "camera": deviceSerial, password,
 * deviceName). It connects while the page is started, streams once the camera is online and shows
 * the connection state otherwise. Its header opens adding a camera and the camera list (where a
 * tapped camera opens its settings).
 */
public class HomeTopCamera2Fragment extends Fragment implements BridgeService.PlayInterface {
    /**
     * Fixed user name passed to StartPPPP with the saved password.
     */
    private static final String USER = "admin";
    /**
     * Stream selector passed to StartPPPPLivestream.
     */
    private static final int STREAM_MAIN = 10;

    /**
     * Bound to the main looper, so posted status updates can touch views whichever thread sends
     * the callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceView playSurface;
    private MyRender myRender;
    private TextView tvStatus;
    private String deviceSerial;
    private String password;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_top_camera2, container, false);
        // Missing preferences read as empty strings; an empty serial means no camera is saved.
        SharedPreferences sp = getContext().getSharedPreferences("camera", Context.MODE_PRIVATE);
        deviceSerial = sp.getString("deviceSerial", "");
        password = sp.getString("password", "");
        ((TextView) view.findViewById(R.id.tv_device_name)).setText(sp.getString("deviceName", ""));
        view.findViewById(R.id.camera_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddCameraListActivity.class));
            }
        });
        view.findViewById(R.id.device_list).setOnClickListener(new View.OnClickListener() {//跳转到我的摄像头列表
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CameraListActivity.class));
            }
        });
        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        playSurface = (GLSurfaceView) view.findViewById(R.id.mysurfaceview);
        // OpenGL ES 2 must be chosen before setRenderer.
        playSurface.setEGLContextClientVersion(2);
        myRender = new MyRender(playSurface);
        playSurface.setRenderer(myRender);
        // Frames are drawn only when a render is requested, not in a continuous loop.
        playSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no saved camera, no callback is registered and no connection starts; onStop checks
        // the same condition.
        if (deviceSerial.isEmpty()) {
            tvStatus.setText("没有摄像头");
            return;
        }
        // Registered before StartPPPP, so status callbacks for this connection reach the fragment.
        BridgeService.setPlayInterface(this);
        tvStatus.setText("正在连接…");
        tvStatus.setVisibility(View.VISIBLE);
        NativeCaller.StartPPPP(deviceSerial, USER, password);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A GLSurfaceView has to be told about resume and pause so its render thread starts and
        // stops with the page.
        playSurface.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        playSurface.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!deviceSerial.isEmpty()) {
            // Unregisters first, then stops the stream before the connection, undoing onStart and
            // the online step in reverse.
            BridgeService.setPlayInterface(null);
            NativeCaller.StopPPPPLivestream(deviceSerial);
            NativeCaller.StopPPPP(deviceSerial);
        }
    }

    @Override
    public void callBackMessageNotify(final String did, int msgType, final int param) {
        // Filtered on the calling thread, so only status messages for this camera are posted.
        if (msgType != NativeCaller.MSG_NOTIFY_TYPE_PPPP_STATUS || !did.equalsIgnoreCase(deviceSerial)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The post may run after the fragment has been detached, when its views should no
                // longer be updated.
                if (!isAdded()) {
                    return;
                }
                // Shown by default; only the online case hides it again.
                tvStatus.setVisibility(View.VISIBLE);
                switch (param) {
                    case NativeCaller.PPPP_STATUS_ON_LINE:
                        tvStatus.setVisibility(View.GONE);
                        // The stream is requested only after the camera reports online, not in
                        // onStart.
                        NativeCaller.StartPPPPLivestream(deviceSerial, STREAM_MAIN);
                        break;
                    case NativeCaller.PPPP_STATUS_CONNECTING:
                        tvStatus.setText("正在连接…");
                        break;
                    case NativeCaller.PPPP_STATUS_INVALID_PWD:
                        tvStatus.setText("摄像头密码错误");
                        break;
                    case NativeCaller.PPPP_STATUS_DEVICE_NOT_ON_LINE:
                        tvStatus.setText("设备不在线");
                        break;
                    default:
                        tvStatus.setText("连接失败");
                        break;
                }
            }
        });
    }

    @Override
    public void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
        // Only I420 frames are passed to the renderer; any other format is dropped.
        if (h264Data == NativeCaller.VIDEO_FORMAT_I420) {
            myRender.writeSample(videobuf, width, height);
        }
    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
                                          int saturation, int flip, int mode) {
    }

    @Override
    public void callBackAudioData(byte[] pcm, int len) {
    }

    @Override
    public void callBackH264Data(byte[] h264, int type, int size) {
    }
}
