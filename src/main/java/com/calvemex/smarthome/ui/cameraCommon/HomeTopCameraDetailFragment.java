/*
 * Plays live video of one cloud camera through the SDK's EZPlayer. The first onResume fetches
 * device info on a background AsyncTask and, once the camera is online, creates the player; later
 * resumes replay at once, onPause stops playback and onDestroy releases the player. The player
 * reports through handler to handleMessage, which shows status text. For two error codes it clears
 * the stored verify code and opens a dialog; the code entered there is kept in DataManager by
 * serial and used for the retry. The surface callbacks attach and detach the player's surface as
 * the SurfaceView comes and goes.
 */
package com.calvemex.smarthome.ui.cameraCommon;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.smarthome.HomeApplication;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.DataManager;
import com.calvemex.smarthome.util.EZUtils;
import com.calvemex.smarthome.util.VerifyCodeInput;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Full-screen live view of the cloud camera named by the host activity's "deviceSerial" extra.
 * It plays while shown; an encrypted camera asks for its verify code, which is kept for this run.
 */
public class HomeTopCameraDetailFragment extends Fragment implements SurfaceHolder.Callback, Handler.Callback,
        VerifyCodeInput.VerifyCodeInputListener {
    private String deviceSerial;
    private SurfaceHolder surfaceHolder;
    private TextView tvStatus;
    private EZPlayer player;
    private EZCameraInfo cameraInfo;
    /**
     * True between onResume and onPause. Async results, the device info and the dialog input,
     * start playback only while it is true, so nothing starts playing while the fragment is
     * paused.
     */
    private boolean resumed;
    /**
     * Created on the main thread and passes messages to this fragment's handleMessage; the player
     * is given it to post its play results.
     */
    private final Handler handler = new Handler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_detail, container, false);
        // The serial is read from the host activity's intent, not from fragment arguments.
        deviceSerial = getActivity().getIntent().getStringExtra("deviceSerial");
        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.realplay_sv);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A null cameraInfo means no fetch has produced one yet, so each resume tries again; after
        // that, a resume only restarts play.
        if (cameraInfo == null) {
            new GetCameraInfoTask().execute();
        } else {
            startRealPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // The player is stopped but kept so the next resume can reuse it; it is released only in
        // onDestroy.
        if (player != null) {
            player.stopRealPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending player messages keeps handleMessage from running against a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void startRealPlay() {
        // The player is created once for the serial and camera number in cameraInfo, then reused
        // across resumes.
        if (player == null) {
            player = HomeApplication.getOpenSDK().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
            player.setHandler(handler);
        }
        // The verify code is read again on every start, so a code entered in the dialog takes
        // effect on the retry.
        player.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(deviceSerial));
        player.setSurfaceHold(surfaceHolder);
        tvStatus.setText("正在连接…");
        tvStatus.setVisibility(View.VISIBLE);
        player.startRealPlay();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == EZPlayer.MSG_REALPLAY_PLAY_SUCCESS) {
            tvStatus.setVisibility(View.GONE);
        } else if (msg.what == EZPlayer.MSG_REALPLAY_PLAY_FAIL) {
            // A fail message with no ErrorInfo gets code 0, which falls through to the generic
            // failure text.
            int code = msg.obj == null ? 0 : ((ErrorInfo) msg.obj).errorCode;
            player.stopRealPlay();
            if (code == 400035 || code == 400036) {
                // The saved code is cleared so the same code is not sent again, then the user is
                // asked for a new one.
                DataManager.getInstance().setDeviceSerialVerifyCode(deviceSerial, null);
                tvStatus.setText("视频已加密");
                VerifyCodeInput.VerifyCodeInputDialog(getActivity(), this).show();
            } else if (code == 400901) {
                tvStatus.setText("设备不在线");
            } else {
                tvStatus.setText("视频播放失败");
            }
        }
        return true;
    }

    @Override
    public void onInputVerifyCode(String verifyCode) {
        DataManager.getInstance().setDeviceSerialVerifyCode(deviceSerial, verifyCode);
        // An answer that arrives while paused is still saved and used when the next resume plays.
        if (resumed) {
            startRealPlay();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The newest holder is kept so a player created later is given a live surface.
        surfaceHolder = holder;
        if (player != null) {
            player.setSurfaceHold(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaching stops the player from drawing to a surface that no longer exists.
            player.setSurfaceHold(null);
        }
    }

    private class GetCameraInfoTask extends AsyncTask<Void, Void, EZDeviceInfo> {
        private String error;

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            try {
                return HomeApplication.getOpenSDK().getDeviceInfo(deviceSerial);
            } catch (BaseException e) {
                // Only the description is kept here; doInBackground runs off the main thread, so
                // the text is shown later by onPostExecute.
                error = ((ErrorInfo) e.getObject()).description;
                return null;
            }
        }

        @Override
        protected void onPostExecute(EZDeviceInfo info) {
            // The task can finish after the fragment is detached, when its views and activity can
            // no longer be used.
            if (!isAdded()) {
                return;
            }
            cameraInfo = EZUtils.getCameraInfoFromDevice(info, 0);
            if (cameraInfo == null) {
                tvStatus.setText(error != null ? error : "获取设备信息失败");
            } else if (info.getStatus() != 1) {
                tvStatus.setText("设备不在线");
            } else if (resumed) {
                startRealPlay();
            }
        }
    }
}
