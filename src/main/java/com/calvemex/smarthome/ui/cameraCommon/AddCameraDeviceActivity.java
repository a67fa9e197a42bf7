/*
 * Screen that registers a camera with the user's account in a chosen room. onCreate reads the
 * serial and either a verification code or a password from the launching intent, depending on the
 * "type" extra, then requests the room list. The reply fills mList and, through initData, the
 * spinner and the default roomId. Pressing the button posts those values with the typed name to
 * the device-add endpoint; on a "2003" result the device details are saved to preferences and the
 * app returns to MainActivity. Two AsyncTask classes read a device's encryption state through the
 * camera SDK and can switch encryption off.
 */
package com.calvemex.smarthome.ui.cameraCommon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.database.bean.RoomInfo;
import com.calvemex.smarthome.HomeApplication;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.BaseActivity;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.widget.nicespinner.NiceSpinner;
import com.calvemex.smarthome.util.ToastUtil;
import com.calvemex.smarthome.utils.SystemValue;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraDeviceActivity extends BaseActivity {

    private final static String TAG = "AddCameraDeviceActivity";
    private EditText editText1;
    private ArrayList<RoomInfo> mList;
    /**
     * Sent as validateCode; stays empty when type is not "1".
     */
    String mVerifyCode = "";
    String serialNo = "";
    LocalInfo mLocalInfo = LocalInfo.getInstance();
    private Button button;
    /**
     * Sent as room_id; stays 0 until the room list arrives, so a submit before then sends 0.
     */
    private int roomId = 0;
    private String roomName;
    private NiceSpinner spinner;
    private String type = "1";
    /**
     * Filled only when type is not "1"; otherwise sent empty.
     */
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry a "type" extra; without it type is null and the equals
        // call below throws.
        type = getIntent().getStringExtra("type");
        Log.d(TAG, "onCreate: " + getIntent().toString());

        if (type.equals("1")) {
            serialNo = getIntent().getStringExtra("SerialNo");
            mVerifyCode = getIntent().getStringExtra("very_code");
        } else {
            serialNo = getIntent().getStringExtra("deviceSerial");
            password = getIntent().getStringExtra("password");
        }

        mList = new ArrayList<>();
        setContentView(R.layout.addcameradevice_activity);
        roomList();

        spinner = (NiceSpinner) findViewById(R.id.modify_device_spinner);
        editText1 = (EditText) findViewById(R.id.modify_device_et1);
        button = (Button) findViewById(R.id.modify_device_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submits only while the name field is visible and its trimmed text is non-empty;
                // a name of only spaces counts as empty.
                if (editText1.getVisibility() != View.GONE) {
                    if (!TextUtils
                            .isEmpty(editText1.getText().toString().trim())) {
                        addCameraDevice();
                    } else {
                        ToastUtil.showToast(AddCameraDeviceActivity.this, "设备名称不能为空");
                    }
                }
            }
        });
        // 返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the same flag that onBackPressed clears, so both ways of leaving reset
                // it.
                SystemValue.isEnterEditName = false;
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Labels are built in the same order as mList, so a spinner position indexes both lists.
        final ArrayList<String> roomInfo = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                // The first room is the default until the user picks another one.
                if (i == 0) {
                    roomName = mList.get(i).getNickname();
                    // Room ids arrive as strings and must be numeric for parseInt, e.g. "12" gives
                    // 12.
                    roomId = Integer.parseInt(mList.get(i).getId());
                }
                roomInfo.add(mList.get(i).getNickname());
            }
        }
        // With no rooms the spinner gets an empty list and roomId keeps its previous value, 0 on
        // the first load.
        spinner.attachDataSource(roomInfo);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Labels and rooms share order, so choosing position 2 takes roomId and roomName
                // from mList.get(2).
                for (int i = 0; i < mList.size(); i++) {
                    if (roomInfo.get(position).equals(mList.get(position).getNickname())) {
                        roomId = Integer.parseInt(mList.get(position).getId());
                        roomName = mList.get(position).getNickname();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When the selection clears, falls back to the first room's id, matching the
                // default from initData; roomName is left unchanged.
                roomId = Integer.parseInt(mList.get(0).getId());
            }
        });
    }

    /**
     * 添加摄像机设备
     */
    private void addCameraDevice() {
        SystemValue.isEnterEditName = false;
        SystemValue.isEnterApp = true;
        // Disabled to block duplicate submits; it is enabled again when the request finishes.
        button.setEnabled(false);
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        // This is the room the spinner last set, or the first room by default.
        params.put("room_id", roomId);
        params.put("deviceSerial", serialNo);
        params.put("deviceName", editText1.getText().toString().trim());
        // Only one of validateCode and password is filled, depending on type; the other goes out
        // as an empty string.
        params.put("validateCode", mVerifyCode);
        params.put("password", password);
        params.put("mac", "");
        params.put("type", type);
        AbHttpUtil.getInstance(AddCameraDeviceActivity.this).post(
                "https://api.smarthome.example/api/app/sy/device/add", params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        button.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // Shows the response body followed directly by the status code, e.g. body
                        // "error" with 500 gives "error500".
                        ToastUtil.showToast(AddCameraDeviceActivity.this.getBaseContext(), content + statusCode);
                    }

                    @Override
                    public void onSuccess(
                            int status, String content) {
                        try {
                            JSONObject object = new JSONObject(content);
                            String result = object.optString("result");
                            // Only the result code "2003" counts as success; any other code leaves
                            // the screen open and shows no message.
                            if (result.equals("2003")) {
                                ToastUtil.showToast(AddCameraDeviceActivity.this, "成功！");
                                // The "camera" preferences hold one device: each successful add
                                // overwrites the same keys, so only the latest one is kept.
                                SharedPreferences sp = getSharedPreferences("camera", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("password", password);
                                edit.putString("deviceSerial", serialNo);
                                edit.putString("deviceName", editText1.getText().toString().trim());
                                edit.putString("type", type);
                                edit.commit();
                                Intent intent = new Intent(AddCameraDeviceActivity.this, MainActivity.class);
                                // CLEAR_TOP brings an existing MainActivity forward and closes the
                                // activities above it, and finish() also removes this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged; the button is still
                            // re-enabled by onFinish.
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 获取房间列表
     */
    private void roomList() {
        // Fetches the rooms of the default gateway; the reply replaces mList and rebuilds the
        // spinner through initData.
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this)
                .getDefaultGatewayId());
        AbHttpUtil.getInstance(AddCameraDeviceActivity.this).post(
                "https://api.smarthome.example/api/app/room/list", params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            ArrayList<RoomInfo> list = new ArrayList<>();
                            if (jsonObject.optString("result").equals("2003")) {
                                // Cleared before refilling so that a repeated request does not
                                // duplicate rooms.
                                mList.clear();
                                JSONArray jsonArray = jsonObject.optJSONArray("info");
                                // If "info" is missing, optJSONArray returns null and the loop is
                                // skipped, as if no room were listed.
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    RoomInfo bean = new RoomInfo();
                                    bean.setId(json.optString("id"));
                                    bean.setUser_id(json.optString("user_id"));
                                    bean.setNickname(json.optString("nickname"));
                                    bean.setIcon(json.optString("icon"));
                                    list.add(bean);
                                }
                                mList.addAll(list);
                                // initData uses spinner, which onCreate looks up after starting
                                // this request, so this relies on the reply arriving after
                                // onCreate has assigned it.
                                initData();
                            } else {
                                ToastUtil.showToast(AddCameraDeviceActivity.this, "获取房间列表失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the same flag that the back button in the layout clears.
        SystemValue.isEnterEditName = false;
    }

    /**
     * Background task that sets the device's encryption on or off through the camera SDK, using
     * serialNo and mVerifyCode; the Boolean passed to execute is the wanted state.
     */
    private class OpenEncryptTask extends AsyncTask<Boolean, Void, Boolean> {
        private boolean bAction;
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            bAction = params[0];
            try {
                HomeApplication.getOpenSDK()
                        .setDeviceEncryptStatus(serialNo, mVerifyCode, bAction);
            } catch (BaseException e) {
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                // Keeps the SDK's error code in mErrorCode and reports failure by returning false.
                mErrorCode = errorInfo.errorCode;

                LogUtil.debugLog(TAG, errorInfo.toString());
                LogUtil.errorLog(TAG, "error description: " + e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
            }
        }
    }

    /**
     * Background task that loads the device's details from the camera SDK; it yields null when the
     * network is down or the SDK throws, and onPostExecute then does nothing.
     */
    private class GetCamersInfoListTask extends
            AsyncTask<Void, Void, EZDeviceInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            if (!ConnectionDetector.isNetworkAvailable(AddCameraDeviceActivity.this)) {
                return null;
            }
            try {
                return HomeApplication
                        .getOpenSDK().getDeviceInfo(serialNo);
            } catch (BaseException e) {
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                LogUtil.debugLog(TAG, errorInfo.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(EZDeviceInfo result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only an encrypted device, flag 1, starts the follow-up task below.
                if (result.getIsEncrypt() == 1) {
                    // 关闭加密
                    new OpenEncryptTask().execute(false);
                }
            }
        }
    }
}
