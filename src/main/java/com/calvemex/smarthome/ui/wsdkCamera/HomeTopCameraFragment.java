/*
 * Shows a live preview of one cloud camera on the home page and drives its player controls. On
 * each start it posts the stored user id and token to the backend for a camera access token and
 * hands that token to the SDK. It then takes a device serial from the "camera" preferences, or
 * else from the first entry of the backend device list. GetCamersInfoListTask fetches the device
 * info off the UI thread, and its onPostExecute either shows the offline label or calls
 * startRealPlay. Player and quality results come back through mHandler into handleMessage, which
 * starts the one-second recording clock, reports play failures and restarts play after a quality
 * change.
 */
package com.calvemex.smarthome.ui.wsdkCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.HomeApplication;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.BridgeService;
import com.calvemex.smarthome.ui.cameraCommon.AddCameraListActivity;
import com.calvemex.smarthome.ui.cameraCommon.CameraListActivity;
import com.calvemex.smarthome.ui.ysCamera.EZPlayActivity;
import com.calvemex.smarthome.util.DataManager;
import com.calvemex.smarthome.util.EZUtils;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;
import com.calvemex.smarthome.util.VerifyCodeInput;
import com.calvemex.smarthome.utils.MyRender;
import com.calvemex.smarthome.utils.SystemValue;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class HomeTopCameraFragment extends Fragment implements SurfaceHolder.Callback, OnClickListener, Handler.Callback, BridgeService.PlayInterface, VerifyCodeInput.VerifyCodeInputListener {

    /**
     * Request code used when opening CameraListActivity; onActivityResult acts only on a result
     * carrying this code together with RESULT_OK.
     */
    public static final int CAMERA_LIST = 2020;
    private String deviceSerial;
    private String deviceName;
    private ImageView iv_play;
    private ImageView camera_add;
    private static final String TAG = "HomeTopCameraFragment";

    private SurfaceView mRealPlaySv;
    private SurfaceHolder mRealPlaySh;
    private EZPlayer mEZPlayer;
    /**
     * Sent by the update timer once a second; handleMessage refreshes the recording clock on it
     * only while mIsRecording is set, so ticks outside a recording do nothing.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    private Button mRealPlayBtn;
    private Button mRealPlaySoundBtn;
    private Button mRealPlayQualityBtn;
    private Button mRealPlayPreviouslyBtn;
    private Button mRealPlayTalkBtn;
    private Button mRealPlayVideoBtn;
    private TextView mRealPlayRecordTv;
    private PopupWindow mQualityPopupWindow = null;
    /**
     * Level last requested through the quality popup. setVideoLevel copies it into mCameraInfo and
     * picks the button label from it. A failed request in setQualityMode overwrites it with the
     * fluent level.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;

    /**
     * Starts at 0. startRealPlay sets 1 and stopRealPlay sets 2. The play button starts playback
     * only when this is 2 and stops it in any other state, so on a fresh page the first tap stops.
     */
    private int mStatus = 0; //1-playing, 2-stopped
    private EZDeviceInfo mDeviceInfo = null;
    private EZCameraInfo mCameraInfo = null;
    /**
     * Built with this fragment as its callback, so handleMessage receives both the SDK player's
     * messages and the quality results posted from worker threads. Sending through it moves that
     * work onto the thread that built the fragment.
     */
    private Handler mHandler = new Handler(this);
    private int mSoundType = 0; // 音频类型 0-open 1-close
    private boolean mIsOnTalk = false;
    private boolean mIsRecording = false;
    private Timer mUpdateTimer = null; //do not update ui directly in this timer
    private TimerTask mUpdateTimerTask = null;
    /**
     * Compared with the OSD time string on each timer tick; a tick whose string differs from this
     * value adds one to mRecordSecond.
     */
    private String mRecordTime = null;
    /**
     * Seconds of the current recording. The timer thread increments it, updateRecordTime formats
     * it, and onRecordBtnClick sets it back to 0.
     */
    private int mRecordSecond = 0;
    private TextView tv_device_name;
    private LinearLayout ll_no_camera;
    private LinearLayout ll_camera;
    private Button add_device;
    private TextView device_list;
    private List<EZDeviceInfo> mCameraList;
    private TextView deviceOffOnline;
    /**
     * The single running device lookup. Every place that starts a lookup cancels the previous one
     * first, so a slow older result cannot overwrite a newer camera choice.
     */
    private GetCamersInfoListTask mTask;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * The private "camera" preferences, holding the chosen deviceSerial and deviceName.
     * onActivityResult writes them, getAccessToken reads them, and the lookup task clears them
     * all.
     */
    private SharedPreferences sp;
    private String camera_uid;


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_UI_UPDATE: {
                if (mIsRecording) {
                    updateRecordTime();
                }
                break;
            }
            case 102: // play success
                startUpdateTimer();
                break;
            case 103: // play fail
                handlePlayFail(msg.obj);
                break;
            case 105: // set video level success
                closeQualityPopupWindow();
                setVideoLevel();
                // Only a playing stream is restarted, so that it picks up the new level: stop,
                // wait 500 ms, then start again. A stopped stream keeps its state and uses the new
                // level on its next start.
                if (mStatus == 1) {
                    stopRealPlay();
                    SystemClock.sleep(500);
                    startRealPlay();
                }
                break;
            case 106: // set video level fail
                closeQualityPopupWindow();
                setVideoLevel();
                ToastUtil.showToast(getActivity(), "切换视频质量失败");
                break;
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage see the message.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on the hosting activity's window, so it keeps the whole screen awake and not only
        // this fragment's view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both helpers are created only when missing, so a repeated onCreate keeps the instances
        // it already has.
        if (sharePreferenceUtil == null) {
            sharePreferenceUtil = new SharePreferenceUtil(getActivity().getApplicationContext());
        }
        if (sp == null) {
            sp = getContext().getSharedPreferences("camera", Context.MODE_PRIVATE);
        }

    }

    private void getCameraParams() {

        NativeCaller.PPPPGetSystemParams(camera_uid, 2);
    }

    private MyRender myRender;
    private GLSurfaceView playSurface = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ez_realplay_page, container, false);
        mRealPlaySv = (SurfaceView) view.findViewById(R.id.realplay_sv);
        mRealPlaySh = mRealPlaySv.getHolder();
        // Registering the callback lets surfaceCreated and surfaceDestroyed hand the holder to the
        // player or take it back as the surface comes and goes.
        mRealPlaySh.addCallback(this);
        mRealPlaySv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // SystemValue.isEnterApp is set before the full-screen player opens; the activity
                // receives only the serial, not this fragment's player.
                SystemValue.isEnterApp = true;
                Intent intent = new Intent(getActivity(), EZPlayActivity.class);
                intent.putExtra("deviceSerial", deviceSerial);
                startActivity(intent);
            }
        });
        mRealPlayBtn = (Button) view.findViewById(R.id.realplay_play_btn);
        mRealPlayBtn.setOnClickListener(this);
        mRealPlaySoundBtn = (Button) view.findViewById(R.id.realplay_sound_btn);
        mRealPlaySoundBtn.setOnClickListener(this);

        mRealPlayQualityBtn = (Button) view.findViewById(R.id.realplay_quality_btn);
        mRealPlayQualityBtn.setOnClickListener(this);

        mRealPlayPreviouslyBtn = (Button) view.findViewById(R.id.realplay_previously_btn);
        mRealPlayPreviouslyBtn.setOnClickListener(this);

        mRealPlayTalkBtn = (Button) view.findViewById(R.id.realplay_talk_btn);
        mRealPlayTalkBtn.setOnClickListener(this);

        mRealPlayVideoBtn = (Button) view.findViewById(R.id.realplay_video_btn);
        mRealPlayVideoBtn.setOnClickListener(this);

        mRealPlayRecordTv = (TextView) view.findViewById(R.id.tv_video_time);

        tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);

        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View v) {
                // startRealPlay ignores the tap while a stream is already running or starting.
                startRealPlay();
            }
        });


        ll_no_camera = (LinearLayout) view.findViewById(R.id.ll_no_camera);
        ll_camera = (LinearLayout) view.findViewById(R.id.ll_camera);
        add_device = (Button) view.findViewById(R.id.add_device);
        add_device.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCameraListActivity.class);
                startActivity(intent);
            }
        });
        camera_add = (ImageView) view.findViewById(R.id.camera_add);
        camera_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCameraListActivity.class);
                startActivity(intent);
            }
        });
        device_list = (TextView) view.findViewById(R.id.device_list);
        device_list.setOnClickListener(new OnClickListener() {//跳转到我的摄像头列表
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CameraListActivity.class);
                // Started for a result so the chosen camera comes back through onActivityResult
                // under CAMERA_LIST.
                startActivityForResult(intent, CAMERA_LIST);
            }
        });
        deviceOffOnline = (TextView) view.findViewById(R.id.deviceOffOnline);
        playSurface = (GLSurfaceView) view.findViewById(R.id.mysurfaceview);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isAdded()) {
            // Runs on every start, so the token and device lookup are repeated each time the page
            // becomes visible again, for example after returning from the full-screen player or
            // the camera list.
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps the stream from running while the page is hidden; the lookup started
        // by the next onStart plays it again if the device is online.
        stopRealPlay();
    }


    private void initData() {
        getAccessToken();
    }

    private void getAccessToken() {
        // Requests a camera access token from the backend. Only a response whose result equals
        // "2003" is used. Any other result, a JSON error or an HTTP failure leaves the page as it
        // was, because onFailure is empty.
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        AbHttpUtil.getInstance(getActivity()).post("https://smartlife.api.example/api/app/sy/get/token", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String result = object.optString("result");
                    if (result.equals("2003")) {
                        JSONObject info = object.optJSONObject("info");
                        String accessToken = info.optString("accessToken");
                        String expireTime = info.optString("expireTime");
                        sharePreferenceUtil.putString("CameraAccessToken", accessToken);
                        sharePreferenceUtil.putString("CameraExpireTime", expireTime);
                        // The SDK gets the token before the device task is started below, so that
                        // task's getDeviceInfo call and any later player use the new token.
                        HomeApplication.getOpenSDK().setAccessToken(accessToken);
                        deviceSerial = sp.getString("deviceSerial", "");

                        // An empty stored serial means no camera has been chosen, so the backend
                        // device list supplies one. The activity check avoids starting a request
                        // after the fragment has detached.
                        if (TextUtils.isEmpty(deviceSerial) && getActivity() != null) {
                            getDeviceList();
                        } else {
                            //启动子线程获取萤石设备相关信息
                            if (mTask != null) {
                                mTask.cancel(true);
                            }
                            deviceName = sp.getString("deviceName", "");
                            mTask = null;
                            mTask = new GetCamersInfoListTask();
                            mTask.execute();
                            // The camera layout is shown at once. If the lookup then returns null,
                            // its onPostExecute switches back to the no-camera layout.
                            mRealPlaySv.setEnabled(true);
                            ll_no_camera.setVisibility(View.GONE);
                            ll_camera.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void getDeviceList() {
        // Takes only the first entry of the backend device list. A missing or empty array disables
        // the preview and shows the add-device layout. The serial found here is not written to
        // preferences, so the next onStart asks the backend again.
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        AbHttpUtil.getInstance(getActivity()).post("https://smartlife.api.example/api/app/sy/get/device/list", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (getActivity() == null & !isAdded()) {
                    return;
                }
                Log.d(TAG, "onSuccess: cameraList:" + content);
                try {
                    JSONObject object = new JSONObject(content);
                    String result = object.optString("result");
                    if (result.equals("2003")) {
                        JSONArray info = object.optJSONArray("info");
                        if (info != null && info.length() > 0) {
                            JSONObject jsonObject = info.optJSONObject(0);
                            deviceSerial = jsonObject.optString("deviceSerial");
                            // Unlike optString, getString throws when deviceName is missing; the
                            // catch below then leaves the layout unchanged and starts no lookup.
                            deviceName = jsonObject.getString("deviceName");
                            if (deviceSerial != null) {
                                //启动子线程获取萤石设备相关信息
                                if (mTask != null) {
                                    mTask.cancel(true);
                                }
                                mTask = null;
                                mTask = new GetCamersInfoListTask();
                                mTask.execute();
                                mRealPlaySv.setEnabled(true);
                                ll_no_camera.setVisibility(View.GONE);
                                ll_camera.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Disabling the surface also stops taps on it from opening the
                            // full-screen player when there is nothing to show.
                            mRealPlaySv.setEnabled(false);
                            ll_no_camera.setVisibility(View.VISIBLE);
                            ll_camera.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * CameraListActivity returns the chosen serial and name. The old camera's player is stopped and
     * dropped and the lookup is restarted for it. The choice is written to preferences, so a page
     * built again when the home page restarts shows it too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_LIST && resultCode == Activity.RESULT_OK) {
            deviceSerial = data.getStringExtra("deviceSerial");
            deviceName = data.getStringExtra("deviceName");
            Log.d(TAG, "onActivityResult: " + deviceSerial);
            sp.edit().putString("deviceSerial", deviceSerial).putString("deviceName", deviceName).apply();
            stopRealPlay();
            // startRealPlay creates a player only while this field is null, so clearing it is what
            // makes the next start build a player for the new serial instead of playing the old
            // one.
            mEZPlayer = null;
            if (mTask != null) {
                mTask.cancel(true);
            }
            mTask = null;
            mTask = new GetCamersInfoListTask();
            mTask.execute();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            // The surface may come up after play has started; the player then gets the holder
            // here. The holder is also kept for the setSurfaceHold call in startRealPlay.
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            // Detaching the holder keeps the player from drawing into a surface that no longer
            // exists. The field is cleared too, so a later start passes null until surfaceCreated
            // supplies a new holder.
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realplay_play_btn:
                // Any state other than 2, including the initial 0 and the playing state 1, is
                // treated as running, so the tap stops; only after a stop does it start.
                if (mStatus != 2) {
                    stopRealPlay();
                } else {
                    startRealPlay();
                }
                break;
            case R.id.realplay_sound_btn:
                setRealPlaySound();
                break;
            case R.id.realplay_quality_btn:
                openQualityPopupWindow(mRealPlayQualityBtn);
                break;
            case R.id.realplay_previously_btn:
                onCapturePicBtnClick();
                break;
            case R.id.realplay_talk_btn:
                // mIsOnTalk decides the direction of the toggle. startVoiceTalk sets it and
                // stopVoiceTalk clears it, but each does so only when a player and camera exist.
                if (mIsOnTalk) {
                    stopVoiceTalk();
                } else {
                    startVoiceTalk();
                }
                break;
            case R.id.realplay_video_btn:
                onRecordBtnClick();
                break;
            default:
                break;
        }
    }

    // 实况
    private void startRealPlay() {
        LogUtil.debugLog(TAG, "startRealPlay");
        // Prevents a second start while a stream is running, and keeps repeated taps or lookups
        // from stacking start calls.
        if ((mStatus == 1 || mStatus == 3)) {
            return;
        }
        if (getActivity().isFinishing())
            return;
        // With no network the method shows a toast and returns before mStatus changes, so a later
        // tap or lookup can try again.
        if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "没有连接网络");
            return;
        }

        mStatus = 1;

        if (mCameraInfo == null) {
            return;
        }
        //创建Player（必须有）
        if (mEZPlayer == null) {
            // Uses the serial and camera number of the channel chosen in the lookup. The player is
            // created once and reused until onActivityResult clears it.
            mEZPlayer = HomeApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
        }
        if (mEZPlayer == null || mDeviceInfo == null) {
            return;
        }

        //加密设备时，设置秘钥
        if (mDeviceInfo.getIsEncrypt() == 1) {
            mEZPlayer.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial()));
        }

        //设置回调（必须有）
        mEZPlayer.setHandler(mHandler);

        // The holder is null when the surface does not exist yet; surfaceCreated passes the real
        // one to the player when it arrives.
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        //开始播放（必须有）
        mEZPlayer.startRealPlay();
        mRealPlayBtn.setBackgroundResource(R.mipmap.camera_pause);
        iv_play.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel keeps the lookup's onPostExecute from running after the views are gone; AsyncTask
        // calls onCancelled instead for a cancelled task.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    private void stopRealPlay() {
        LogUtil.debugLog(TAG, "stopRealPlay");
        // The state becomes 2 even without a player, so the next tap on the play button starts
        // playback instead of stopping again.
        mStatus = 2;
        if (mEZPlayer != null) {
            //停止播放（必须有）
            mEZPlayer.stopRealPlay();
            mRealPlayBtn.setBackgroundResource(R.mipmap.camera_play);
        }
        iv_play.setVisibility(View.VISIBLE);
    }

    //声音
    private void setRealPlaySound() {
        // Without a player the tap is ignored and the sound state and icon stay as they were.
        if (mEZPlayer != null) {
            if (mSoundType == 0) { //如果开启声音
                //关闭声音（非必须）
                mEZPlayer.closeSound();
                mSoundType = 1;
                mRealPlaySoundBtn.setBackgroundResource(R.mipmap.camera_novoice);
            } else { //如果关闭声音
                //开启声音（非必须）
                mEZPlayer.openSound();
                mSoundType = 0;
                mRealPlaySoundBtn.setBackgroundResource(R.mipmap.camera_voice);
            }
        }
    }


    private void startVoiceTalk() {
		LogUtil.debugLog(TAG, "startVoiceTalk");
        if (mEZPlayer == null) {
            LogUtil.debugLog(TAG, "EZPlaer is null");
            return;
        }
        if (mCameraInfo == null) {
            return;
        }
        // Sound is closed before talking starts; mSoundType and the sound icon are not changed
        // here.
        mIsOnTalk = true;
        //如果在播放状态下，开始对讲（必须有）
        //关闭声音（非必须）
        if (mEZPlayer != null)
            mEZPlayer.closeSound();

        mEZPlayer.startVoiceTalk();
        mRealPlayTalkBtn.setBackgroundResource(R.mipmap.camera_talking);
    }

    private void stopVoiceTalk() {
        // Both the camera and the player must exist, otherwise nothing changes and mIsOnTalk stays
        // set.
        if (mCameraInfo == null || mEZPlayer == null) {
            return;
        }
        LogUtil.debugLog(TAG, "stopVoiceTalk");
        mIsOnTalk = false;
        //停止对讲（必须有）
        mEZPlayer.stopVoiceTalk();
        mRealPlayTalkBtn.setBackgroundResource(R.mipmap.camera_talk);
    }

    private void onRecordBtnClick() {
        // A recording can start only when the storage is usable, its free space meets the byte
        // minimum below and a player exists; each failed check returns before any state changes.
        if (mIsRecording) {
            stopRealPlayRecord();
        } else {
            //检查SD卡是否可用
            if (!SDCardUtil.isSDCardUseable()) {
                Utils.showToast(getActivity(), "SD卡不可用");
                return;
            }
            //检查SD卡容量
            if (SDCardUtil.getSDCardRemainSize() < 10485760L) { // 存储空间不够
                Utils.showToast(getActivity(), "内存不足");
                return;
            }
            if (mEZPlayer == null) {
                return;
            }
            // The flag and the counter are reset before the start call, so the timer counts this
            // recording from 0 whether or not the call succeeds.
            mIsRecording = true;
            mRecordSecond = 0;
            Date dt = new Date();
            // The path uses a directory named by year, month and day (yyyyMMdd) and a file named
            // by hour, minute, second and millisecond (HHmmssSSS), all zero-padded by the format
            // flags, under the external storage root.
            String recordFileName = Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK/Records/"
                    + String.format("%tY", dt) + String.format("%tm", dt) + String.format("%td", dt) + "/"
                    + String.format("%tH", dt) + String.format("%tM", dt)
                    + String.format("%tS", dt) + String.format("%tL", dt) + ".mp4";
            mRealPlayVideoBtn.setBackgroundResource(R.mipmap.camera_videoing);
            if (mEZPlayer.startLocalRecordWithFile(recordFileName)) {
                ToastUtil.showToast(getActivity(), "录像成功");
            } else {
                ToastUtil.showToast(getActivity(), "录像失败");
            }
        }
    }

    private void stopRealPlayRecord() {
        // Returns when there is no player or no recording, so a second stop has no effect.
        if (mEZPlayer == null || !mIsRecording) {
            return;
        }
        //结束录像（必须有）
        mEZPlayer.stopLocalRecord();
        mRealPlayVideoBtn.setBackgroundResource(R.mipmap.camera_video);
        mIsRecording = false;
        mRealPlayRecordTv.setVisibility(View.GONE);
    }

    private void startUpdateTimer() {
        // Any older timer is stopped first, so a repeated play-success message does not leave two
        // timers ticking at once.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            // Runs on the Timer's own thread. It only counts seconds and posts MSG_PLAY_UI_UPDATE;
            // the text view is changed later in handleMessage on the handler's thread.
            @Override
            public void run() {
                // 录像时按OSD时间计秒
                if (mEZPlayer != null && mIsRecording) {
                    Calendar calendar = mEZPlayer.getOSDTime();
                    if (calendar != null) {
                        String recordTime = Utils.OSD2Time(calendar);
                        if (!TextUtils.equals(recordTime, mRecordTime)) {
                            mRecordSecond++;
                        }
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        // The first tick runs at once and the next ones follow every 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer() {
        // Queued UI messages are removed along with the timer and task, so no tick from the old
        // timer is handled after a restart.
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * Shows minutes and seconds within the hour, and hours wrap. For example 3725 s gives 3725 %
     * 3600 = 125, so the display reads 02:05. mRecordSecond is set back to 0 when a recording
     * starts.
     */
    private void updateRecordTime() {
        if (mIsRecording) {
            // The clock is shown only during a recording, so a tick that arrives after the stop
            // hides it again.
            mRealPlayRecordTv.setVisibility(View.VISIBLE);
        } else {
            mRealPlayRecordTv.setVisibility(View.GONE);
        }
        int hour = mRecordSecond % 3600;
        int minitue = hour / 60;
        int second = hour % 60;
        String recordTime = String.format("%02d:%02d", minitue, second);
        mRealPlayRecordTv.setText(recordTime);
    }

    /**
     * The capture and save run on a worker thread because capturePicture blocks. The bitmap is
     * recycled in finally whether or not saving succeeded. The toast is posted back to the UI
     * thread. The activity is taken before the thread starts, since getActivity() can be null if
     * the fragment detaches meanwhile.
     */
    private void onCapturePicBtnClick() {
        //检查SD卡是否可用
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(getActivity(), "SD卡不可用");
            return;
        }
        //检查SD卡容量
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(getActivity(), "内存不足");
            return;
        }
        if (mEZPlayer == null) {
            return;
        }
        // The activity is read here on the calling thread, before the worker starts.
        final Activity activity = getActivity();
        Thread thr = new Thread() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    //截图（必须有）
                    bmp = mEZPlayer.capturePicture();

                    if (bmp != null) {
                        String fileName = null;
                        Date dt = new Date();
                        fileName = Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK/CapturePicture/"
                                + String.format("%tY", dt) + String.format("%tm", dt) + String.format("%td", dt) + "/"
                                + String.format("%tH", dt) + String.format("%tM", dt)
                                + String.format("%tS", dt) + String.format("%tL", dt) + ".jpg";
                        if (TextUtils.isEmpty(fileName)) {
                            return;
                        } else {
                            EZUtils.saveCapturePictrue(fileName, bmp);
                            // The scan runs after saveCapturePictrue returns, so it is given a
                            // file that has already been written.
                            MediaScanner mediaScanner = new MediaScanner(activity);
                            mediaScanner.scanFile(fileName, "jpg");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(activity, "保存到相册");
                                }
                            });
                        }
                    }
                } catch (InnerException e) {
                    e.printStackTrace();
                } finally {
                    if (bmp != null) {
                        bmp.recycle();
                        bmp = null;
                    }
                }
                super.run();
            }
        };
        thr.start();
    }

    @SuppressWarnings("deprecation")
    private void openQualityPopupWindow(View aboveView) {
        if (mEZPlayer != null) {
            // Any open popup is closed first, so repeated taps leave a single popup.
            closeQualityPopupWindow();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup layoutView = (ViewGroup) layoutInflater.inflate(R.layout.realplay_quality_items, null, true);

            Button qualityHdBtn = (Button) layoutView.findViewById(R.id.quality_hd_btn);
            qualityHdBtn.setOnClickListener(mOnPopWndClickListener);
            Button qualityBalancedBtn = (Button) layoutView.findViewById(R.id.quality_balanced_btn);
            qualityBalancedBtn.setOnClickListener(mOnPopWndClickListener);
            Button qualityFlunetBtn = (Button) layoutView.findViewById(R.id.quality_flunet_btn);
            qualityFlunetBtn.setOnClickListener(mOnPopWndClickListener);

            // The button for the current level is disabled, so choosing the level already in use
            // is not offered.
            if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET) {
                qualityFlunetBtn.setEnabled(false);
            } else if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED) {
                qualityBalancedBtn.setEnabled(false);
            } else if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD) {
                qualityHdBtn.setEnabled(false);
            }
            qualityFlunetBtn.setVisibility(View.VISIBLE);
            qualityBalancedBtn.setVisibility(View.VISIBLE);
            qualityHdBtn.setVisibility(View.VISIBLE);

            int PopupWindowHeight = 105;
            // The 105 dp height is turned into pixels. The y offset lifts the popup by the button
            // height plus its own height plus 8 dp, so it sits above the button. For example, at
            // density 2 with a 120 px button, y = -(120 + 210 + 16) = -346 px, and x = -10 px.
            PopupWindowHeight = Utils.dip2px(getActivity(), PopupWindowHeight);
            mQualityPopupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, PopupWindowHeight, true);
            // A background drawable is what lets this focusable popup close on an outside touch or
            // the back key on older platform versions.
            mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mQualityPopupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    LogUtil.infoLog(TAG, "KEYCODE_BACK DOWN");
                    // The field is cleared before the close call, so closeQualityPopupWindow finds
                    // null and does not dismiss the popup a second time.
                    mQualityPopupWindow = null;
                    closeQualityPopupWindow();
                }
            });
            try {
                mQualityPopupWindow.showAsDropDown(aboveView, -Utils.dip2px(getActivity(), 5), -(aboveView.getHeight() + PopupWindowHeight
                        + Utils.dip2px(getActivity(), 8)));
            } catch (Exception e) {
                e.printStackTrace();
                closeQualityPopupWindow();
            }
        }
    }

    private void closeQualityPopupWindow() {
        if (mQualityPopupWindow != null) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }
    }

    private void dismissPopWindow(PopupWindow popupWindow) {
        // No dismiss is attempted while the activity is finishing, and any exception thrown by
        // dismiss is ignored.
        if (popupWindow != null && !getActivity().isFinishing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private OnClickListener mOnPopWndClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.quality_hd_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                    break;
                case R.id.quality_balanced_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                    break;
                case R.id.quality_flunet_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                    break;
                default:
                    break;
            }
        }
    };

    private void setQualityMode(final EZConstants.EZVideoLevel qualityMode) {
        // Without network or a player the request is dropped, the popup stays open and the label
        // stays the same.
        if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
            Utils.showToast(getActivity(), "没有连接网络");
            return;
        }
        if (mEZPlayer == null) {
            return;
        }
        // The SDK level change runs on a worker thread. Its outcome goes to the handler as 105 or
        // 106, so closing the popup and updating the button happen on the handler's thread.
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("ssssssss", "run:" + mCameraInfo.getDeviceSerial() + "......" + mCameraInfo.getCameraNo());
                    //设置清晰度（可以没有）
                    String id = mCameraInfo.getDeviceSerial();
                    int no = mCameraInfo.getCameraNo();
                    HomeApplication.getOpenSDK().setVideoLevel(id, no, qualityMode.getVideoLevel());
                    mCurrentQulityMode = qualityMode;
                    //设置回调（必须有）
                    Message msg = Message.obtain();
                    msg.what = 105;
                    mHandler.sendMessage(msg);
                    LogUtil.i(TAG, "setQualityMode success");
                } catch (BaseException e) {
                    // On failure the stored mode becomes the fluent level, so the 106 handling
                    // labels the button with that level.
                    mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 106;
                    mHandler.sendMessage(msg);
                    LogUtil.i(TAG, "setQualityMode fail");
                }
            }
        }) {
        };
        thr.start();
    }


    private void setVideoLevel() {
        if (mCameraInfo == null || mEZPlayer == null || mDeviceInfo == null) {
            return;
        }
        // The quality button is enabled only while the device status is 1 (the same status that
        // lets the lookup start play).
        if (mDeviceInfo.getStatus() == 1) {
            mRealPlayQualityBtn.setEnabled(true);
        } else {
            mRealPlayQualityBtn.setEnabled(false);
        }
        // Writing the level back into mCameraInfo makes the next popup disable the button that
        // matches the level just set.
        mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            mRealPlayQualityBtn.setText(R.string.quality_flunet);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            mRealPlayQualityBtn.setText(R.string.quality_balanced);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            mRealPlayQualityBtn.setText(R.string.quality_hd);
        }
    }

    /**
     * The BridgeService.PlayInterface callbacks have empty bodies; any audio, video or parameter
     * data they deliver is dropped here.
     */
    @Override
    public void callBackAudioData(byte[] pcm, int len) {

    }

    /*
    * 视频数据回调
    */
    @Override
    public void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height) {

    }

    private void handlePlayFail(Object object) {
        // A missing ErrorInfo leaves the code at 0. That falls to the default branch, so the
        // general play-failure toast still appears.
        int errorCode = 0;
        if (object != null) {
            ErrorInfo errorInfo = (ErrorInfo) object;
            //播放失败错误码和错误信息回调（必须有）
            errorCode = errorInfo.errorCode;
            LogUtil.debugLog(TAG, "handlePlayFail:" + errorInfo.errorCode);
        }
        // Playback is stopped first, so the state becomes 2 and the play icon returns before any
        // message or dialog appears.
        stopRealPlay();
        updateRealPlayFailUI(errorCode);
    }

    private void updateRealPlayFailUI(int errorCode) {
        String str = null;
        LogUtil.i(TAG, "updateRealPlayFailUI: errorCode:" + errorCode);
        switch (errorCode) {
            // These codes end playback silently, with no toast.
            case 101011:
            case 120005:
                break;
            case 400034:
                str = "播放失败，连接设备异常";
                break;
            case 400035:
            case 400036:
                // The stored code is cleared and the user is asked for a new one. The dialog
                // answers through onInputVerifyCode, which stores the code and retries play.
                DataManager.getInstance().setDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial(), null);
                VerifyCodeInput.VerifyCodeInputDialog(getActivity(), HomeTopCameraFragment.this).show();
                break;
            case 400901:
                // Sets the shared flag of the cached camera info to 0 and then shows the offline
                // toast.
                if (mCameraInfo != null) {
                    //修改分享设备状态，设备离线，不可访问
                    mCameraInfo.setIsShared(0);
                }
                str = "设备不在线";
                break;
            case 400903:
                str = "请在萤石客户端关闭终端绑定";
                break;
            // 设备连接数过大
            case 380045:
                str = "设备连接数过大，停止其他连接后再试试吧";
                break;
            default:
                str = "视频播放失败";
                break;
        }
        // The toast is skipped when there is no message or the fragment has detached.
        if (!TextUtils.isEmpty(str) && isAdded()) {
            ToastUtil.showToast(getActivity(), str);
        }
    }

    @Override
    public void callBackCameraParamNotify(
            String did,
            int resolution,
            int brightness,
            int contrast,
            int hue,
            int saturation,
            int flip,
            int mode){

    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {

    }

    @Override
    public void callBackH264Data(byte[] h264, int type, int size) {
    }


    /**
     * The entered code is sent to setDeviceEncryptStatus with true, keeping encryption on. Once
     * that returns, playback is retried whatever the result, as long as a player exists. The code
     * is stored in DataManager first so startRealPlay passes it to the player.
     */
    @Override
    public void onInputVerifyCode(String verifyCode) {
        Log.d(TAG, "verify code entered");
        DataManager.getInstance().setDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial(), verifyCode);
        new OpenEncryptTask().execute(verifyCode);
    }

    private class OpenEncryptTask extends AsyncTask<String, Void, Boolean> {
        private boolean bAction;
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String mVerifyCode = params[0];
            boolean b;
            try {
                HomeApplication.getOpenSDK().setDeviceEncryptStatus(mDeviceInfo.getDeviceSerial(), mVerifyCode, true);
                b = true;
            } catch (BaseException e) {
                // The SDK puts an ErrorInfo in the exception object; its error code is kept in
                // mErrorCode and logged.
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                mErrorCode = errorInfo.errorCode;
                LogUtil.debugLog(TAG, errorInfo.toString());
                LogUtil.errorLog(TAG, "error description: " + e.getMessage());
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mEZPlayer != null) {
                startRealPlay();
            }
        }
    }


    /**
     * 获取摄像头设备信息任务
     **/
    private class GetCamersInfoListTask extends AsyncTask<Void, Void, EZDeviceInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            // Returns null when the fragment has detached or there is no network; onPostExecute
            // turns null into the no-camera layout.
            if (getActivity() == null || !isAdded()) {
                return null;
            } else if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
                return null;
            }
            try {
                //获取设备信息（必须有）
                EZDeviceInfo eZDeviceInfo = HomeApplication.getOpenSDK().getDeviceInfo(deviceSerial);
                return eZDeviceInfo;
            } catch (BaseException e) {
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                LogUtil.debugLog(TAG, errorInfo.toString());
                String description = errorInfo.description;
                // When the SDK says the user does not own the device, the whole "camera"
                // preferences are cleared at once with commit, and the backend list is asked for a
                // new first device. That later response can show the camera layout again.
                if (description.equals("该用户不拥有该设备") && getActivity() != null) {
                    sp.edit().clear().commit();
                    getDeviceList();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(EZDeviceInfo result) {
            super.onPostExecute(result);
            // A non-null result shows the camera layout and stores the device and its first
            // channel, which startRealPlay, setVideoLevel and the quality popup all read.
            if (result != null) {
                mRealPlaySv.setEnabled(true);
                ll_no_camera.setVisibility(View.GONE);
                ll_camera.setVisibility(View.VISIBLE);
                //获取设备信息及其第一个通道信息
                mDeviceInfo = result;
                mCameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
                if (tv_device_name != null) {
                    if (deviceName != null) {
                        tv_device_name.setText(deviceName);
                    }
                }
                // An offline device shows the offline label and hides the play icon instead of
                // trying to play; an online one hides the label (another camera may have set it).
                if (mDeviceInfo.getStatus() != 1) {//设备离线不能观看视频
                    deviceOffOnline.setVisibility(View.VISIBLE);
                    iv_play.setVisibility(View.GONE);
                } else {
                    deviceOffOnline.setVisibility(View.GONE);
                    startRealPlay();
                }
            } else {
                // Any null result, whether from detachment, no network or an SDK error, disables
                // the preview and shows the add-device layout.
                mRealPlaySv.setEnabled(false);
                ll_no_camera.setVisibility(View.VISIBLE);
                ll_camera.setVisibility(View.GONE);
            }
        }
    }

}
