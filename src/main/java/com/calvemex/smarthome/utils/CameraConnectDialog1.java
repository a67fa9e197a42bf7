/*
 * Asks for the password of the P2P camera in SystemValue.deviceId, then opens a P2P connection as
 * user "admin" and waits for status messages from BridgeService. It is registered as
 * BridgeService's play interface only while connecting. The first final status unregisters it and
 * stops the connection. Then, on the main thread, it opens AddCameraDeviceActivity when online,
 * shows the prompt again on a wrong password, or shows a failure toast otherwise.
 */
package com.calvemex.smarthome.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.calvemex.smarthome.ui.BridgeService;
import com.calvemex.smarthome.ui.cameraCommon.AddCameraDeviceActivity;

import vstc2.nativecaller.NativeCaller;

/**
 * Shown when the P2P camera typed in (SystemValue.deviceId) was found on the LAN: asks for the
 * camera's password, connects to check it, and on success goes on to name the camera and pick its
 * room (AddCameraDeviceActivity, type "2").
 */
public class CameraConnectDialog1 implements BridgeService.PlayInterface {
    private static final String USER = "admin";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copied from SystemValue.deviceId each time the prompt opens, so status messages are matched
     * against the camera shown in that prompt.
     */
    private String deviceId;
    private String password;

    public CameraConnectDialog1(Context context) {
        this.context = context;
    }

    public void showDialog() {
        deviceId = SystemValue.deviceId;
        final EditText input = new EditText(context);
        input.setHint("摄像头密码");
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle("发现摄像头 " + deviceId)
                .setMessage("请输入摄像头密码")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("连接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Kept in a field because the status callback later hands it to
                        // AddCameraDeviceActivity.
                        password = input.getText().toString().trim();
                        Toast.makeText(context, "正在连接摄像头…", Toast.LENGTH_SHORT).show();
                        // Registered before StartPPPP, so a status for this connection cannot
                        // arrive before the listener is in place.
                        BridgeService.setPlayInterface(CameraConnectDialog1.this);
                        NativeCaller.StartPPPP(deviceId, USER, password);
                    }
                })
                .show();
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, final int param) {
        // Skips other message types, other cameras (ids compared ignoring case) and the interim
        // CONNECTING status; any other status is taken as the final result of this attempt.
        if (msgType != NativeCaller.MSG_NOTIFY_TYPE_PPPP_STATUS || !did.equalsIgnoreCase(deviceId)
                || param == NativeCaller.PPPP_STATUS_CONNECTING) {
            return;
        }
        // The connection only tests the password, so it is closed whatever the outcome, before the
        // result is handled.
        BridgeService.setPlayInterface(null);
        NativeCaller.StopPPPP(deviceId);
        // UI work is posted to the main looper, so it runs on the UI thread whichever thread
        // BridgeService calls from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (param == NativeCaller.PPPP_STATUS_ON_LINE) {
                    Intent intent = new Intent(context, AddCameraDeviceActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("deviceSerial", deviceId);
                    intent.putExtra("password", password);
                    context.startActivity(intent);
                } else if (param == NativeCaller.PPPP_STATUS_INVALID_PWD) {
                    Toast.makeText(context, "摄像头密码错误", Toast.LENGTH_SHORT).show();
                    // Another try; the new "连接" click registers this object again.
                    showDialog();
                } else {
                    Toast.makeText(context, "连接摄像头失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The playback callbacks are left empty because this object only needs connection status.
     */
    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
                                          int saturation, int flip, int mode) {
    }

    @Override
    public void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
    }

    @Override
    public void callBackAudioData(byte[] pcm, int len) {
    }

    @Override
    public void callBackH264Data(byte[] h264, int type, int size) {
    }
}
