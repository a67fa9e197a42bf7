/*
 * Settings page for one camera passed in as the "deviceInfo" extra. It shows the name, room and
 * serial, opens the name and room editors, deletes the device through a server POST, and shows and
 * upgrades firmware. For type "1" devices GetDeviceInfoTask asks the cloud SDK for an
 * EZDeviceVersion, and the version row opens EZUpgradeDeviceActivity when an upgrade is flagged.
 * For type "2" devices a native system-parameter request leads to CallBack_UpdateFirmware, and
 * hander then starts getFirmwareData, which queries a firmware server. A complete reply fills
 * serverVer, download_server and filePath_sys. Tapping the version row then goes through
 * updateHandler to a confirm dialog that calls NativeCaller.UpgradeFirmware.
 */
package com.calvemex.smarthome.ui.ysCamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.HomeApplication;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.CameraDeviceBean;
import com.calvemex.smarthome.ui.BaseActivity;
import com.calvemex.smarthome.ui.BridgeService;
import com.calvemex.smarthome.ui.cameraCommon.CameraListActivity;
import com.calvemex.smarthome.ui.cameraCommon.EditCameraNameActivity;
import com.calvemex.smarthome.ui.cameraCommon.EditCameraRoomActivity;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceVersion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * 设备设置页面，包含设备信息，修改设备名称和位置，和删除设备
 */
public class EZDeviceSettingActivity extends BaseActivity implements BridgeService.Firmware {
    /**
     * Read from the intent in onCreate and dereferenced in nearly every method, so the page cannot
     * work without the "deviceInfo" extra.
     */
    private CameraDeviceBean deviceInfo;
    private TextView tv_device_name;
    private TextView tv_device_room;
    private TextView tv_device_serial;
    /**
     * Firmware version reported by the native callback; it stays "noinfo" until then and is sent
     * as a path segment of the firmware query.
     */
    private String LocalSysver = "noinfo";// 内部版本号
    private LinearLayout ll_device_name;
    private LinearLayout ll_device_room;
    private ImageView back;
    private Button btnDelete;
    /**
     * Assigned on the AsyncTask background thread; it stays null when the SDK call fails, and the
     * version row click then does nothing.
     */
    private EZDeviceVersion mDeviceVersion;
    private TextView tv_now_version;
    private TextView tv_new_version;
    private LinearLayout newVersion;
    private ImageView version_notice;

    /**
     * Country code of the default locale, for example "CN", sent as the last path segment of the
     * firmware query.
     */
    private String language;//语言环境
    // 固件更新-----开始
    private String download_server;
    private String filePath_sys;
    /**
     * Taken from the firmware callback, with "OEM" as the fallback when the callback gives none.
     */
    private String oemID;
    private boolean isGetSysData = false;

    // 固件更新-----结束

    private String serverVer = null; //请求服务端得到的系统版本号

    /**
     * 获取到升级信息后，刷新界面
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by CallBack_UpdateFirmware for the matching device; it shows the local
                // version on the main thread and only then starts the remote lookup, so the query
                // carries the reported version instead of "noinfo".
                case 1:
                    tv_now_version.setText(LocalSysver);
                    getFirmware();
                    break;
                default:
                    break;
            }
        }
    };

/**
 * Runs the lookup on a new thread each time, because Android rejects network I/O on the main
 * thread.
 */
private void getFirmware(){
    getFirmwareData getdata = new getFirmwareData();
    new Thread(getdata).start();
}

    /**
     * Fetches the newest firmware description for the local version and stores the download
     * details on the activity when the reply is complete.
     */
    class getFirmwareData implements Runnable {

        @Override
        public void run() {

            // With LocalSysver "1.2.3" and language "CN" the request path becomes
            // /firmware/1.2.3/CN after the base address.
            String[] params = {"firmware", LocalSysver, language};
            String result = sendHttpFirmwareMessge("firmware", params);
            if (result != null && !result.equals("")) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    String ssver = obj.optString("name");
                    if (ssver == null) {
                        ssver = "";
                    }
                    String filepath = obj.optString("download_file");
                    if (filepath == null) {
                        filepath = "";
                    }
                    String downloadServer = obj.optString("download_server");
                    if (downloadServer == null) {
                        downloadServer = "";
                    }
                    // All three values must be non-blank; a partial reply changes nothing, so the
                    // upgrade click keeps reporting incomplete information.
                    if (ssver.trim().length() != 0 && filepath.trim().length() != 0
                            && downloadServer.trim().length() != 0) {

                        // sysVerhander only reads msg.obj, so it does not depend on
                        // download_server and filePath_sys being set before the message is
                        // handled.
                        Message msg = new Message();
                        msg.obj = ssver;
                        EZDeviceSettingActivity.this.serverVer = ssver;
                        EZDeviceSettingActivity.this.sysVerhander.sendMessage(msg);
                        EZDeviceSettingActivity.this.download_server = downloadServer;
                        EZDeviceSettingActivity.this.filePath_sys = filepath;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Blocking GET whose path is the base address plus one segment for each parameter; MethodName
     * is only checked for being non-empty. It returns the raw body on HTTP 200 with an acceptable
     * errcode and null in every other case, including any exception.
     */
    public static String sendHttpFirmwareMessge(String MethodName,
                                                String... Parameters) {
        String meesagee = null;

        int len = Parameters.length;
        if (len == 0) {
            return null;
        }
        // An empty method name or no parameters gives null without any network call.
        if (MethodName.length() == 0) {
            return null;
        } else {
            String urlPath = "http://api4.eye4.cn:808";


            StringBuffer sb = new StringBuffer();
            // Each parameter is appended as "/" plus its value, without URL encoding, so a value
            // containing "/" or spaces changes the path.
            for (int i = 0; i < len; i++) {
                sb.append("/" + Parameters[i]);
            }
            urlPath += sb.toString();
            Log.e("url", urlPath);
            try {
                URL url = new URL(urlPath);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode connects and sends the default GET request, so no separate
                // connect call is needed.
                int respoceCod = urlConnection.getResponseCode();
                if (respoceCod == 200) {

                    StringBuffer sbf = new StringBuffer();
                    InputStream is = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String tem = null;
                    // readLine drops line breaks, so the body is joined into one line, which does
                    // not matter for JSON parsing.
                    while ((tem = reader.readLine()) != null) {
                        sbf.append(tem);
                    }
                    System.out.println("aaaaa:" + sbf.toString());
                    // The body is parsed only to check errcode; a body that is not JSON throws, is
                    // caught below, and the method returns null.
                    JSONObject object = new JSONObject(sbf.toString());
                    int ret = object.optInt("ret");
                    int errcode = object.optInt("errcode");
                    // errcode 333 is treated as "no firmware data"; a missing errcode reads as 0
                    // and the body is returned.
                    if (errcode == 333) {
                        return null;
                    }
                    return sbf.toString();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Still null here, which covers a non-200 status and any exception.
        return meesagee;

    }

    /**
     * Created on the main thread, so the worker can post the server version here to be shown in
     * tv_new_version.
     */
    private Handler sysVerhander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String ver = (String) msg.obj;
            Log.e("info", "sys:" + ver);
            tv_new_version.setText(ver);
        }
    };

    /**
     * Message 1 is sent only after the click checks in initView pass, and it opens a dialog that
     * cannot be cancelled, so the user must pick one of the two buttons.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i("info", "did:" + deviceInfo.getDeviceSerial() + "download_server:" + download_server + "filePath_sys:" + filePath_sys);
                    new AlertDialog.Builder(EZDeviceSettingActivity.this)
                            .setTitle("检测到新系统固件，是否更新?")
                            .setCancelable(false)
                            .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            }).setPositiveButton("更新", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes the serial, server and file path from the accepted reply,
                            // with 0 as the last argument, to the native upgrade call; the toast
                            // reports only that the request was issued.
                            NativeCaller.UpgradeFirmware(deviceInfo.getDeviceSerial(), download_server, filePath_sys, 0);

                            Toast.makeText(getApplicationContext(), "正在更新系统固件，稍后摄像机会重启...", Toast.LENGTH_LONG).show();
                        }
                    }).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_page);
        deviceInfo = (CameraDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        initView();
        // Country code only, for example "CN", not the language code.
        language = Locale.getDefault().getCountry();

        // The device type string picks the version source: "1" uses the cloud SDK, "2" uses native
        // calls plus the firmware server, and anything else only shows a toast.
        if (deviceInfo.getDeviceType().equals("1")) {//萤石云，获取设备版本信息
            new GetDeviceInfoTask().execute();
        } else if (deviceInfo.getDeviceType().equals("2")) {//p2p，获取固件版本,在callback里面处理返回数据
            // The native reply comes back asynchronously through BridgeService to the registered
            // Firmware listener, which is this activity.
            NativeCaller.PPPPGetSystemParams(deviceInfo.getDeviceSerial(), 13);
            BridgeService.setFirmware(EZDeviceSettingActivity.this);
        } else {
            showToast("未知设备类型");
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_name.setText(deviceInfo.getDeviceName());
        tv_device_room = (TextView) findViewById(R.id.tv_device_room);
        tv_device_room.setText(deviceInfo.getRoomName());
        tv_device_serial = (TextView) findViewById(R.id.tv_device_serial);
        tv_device_serial.setText(deviceInfo.getDeviceSerial());
        ll_device_name = (LinearLayout) findViewById(R.id.ll_device_name);
        ll_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EZDeviceSettingActivity.this, EditCameraNameActivity.class);
                intent.putExtra("deviceInfo", deviceInfo);
                startActivity(intent);
                // The settings page is closed after the editor opens, so Back from the editor does
                // not come back to this page.
                finish();
            }
        });
        ll_device_room = (LinearLayout) findViewById(R.id.ll_device_room);
        ll_device_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EZDeviceSettingActivity.this, EditCameraRoomActivity.class);
                intent.putExtra("deviceInfo", deviceInfo);
                startActivity(intent);
                finish();
            }
        });
        tv_now_version = (TextView) findViewById(R.id.tv_now_version);
        tv_new_version = (TextView) findViewById(R.id.tv_new_version);
        newVersion = (LinearLayout) findViewById(R.id.ll_new_version);
        // The version row gets a different listener for each device type, matching the data source
        // chosen in onCreate.
        if (deviceInfo.getDeviceType().equals("2")) {//p2p
            newVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//获取到升级信息，尝试升级
                    // The fields are null until a complete firmware reply has been stored and
                    // empty if one was blank, so both states block the upgrade.
                    if (download_server == null || filePath_sys == null) {
                        Toast.makeText(EZDeviceSettingActivity.this, "信息不完整，无法升级", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (download_server.length() == 0 || filePath_sys.length() == 0) {
                        Toast.makeText(EZDeviceSettingActivity.this, "信息不完整，无法升级", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A stored reply also set serverVer, so a match with the local version means
                    // there is nothing newer to install.
                    if (LocalSysver.equals(serverVer)) {
                        Toast.makeText(EZDeviceSettingActivity.this, "当前已是最新版本", Toast.LENGTH_LONG).show();
                        return;
                    }
                    updateHandler.sendEmptyMessage(1);
                }
            });
        } else {//萤石云,获取固件版本,和萤石云接口返回数据
            newVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//跳转到版本详情页面
                    if (mDeviceVersion == null) {
                        return;
                    }
                    // A non-zero upgrade flag from the SDK means a newer firmware exists, and the
                    // user is then sent to the SDK upgrade page.
                    boolean bHasUpgrade = mDeviceVersion.getIsNeedUpgrade() != 0;
                    if (bHasUpgrade) {
                        Intent intent = new Intent(EZDeviceSettingActivity.this, EZUpgradeDeviceActivity.class);
                        intent.putExtra("deviceSerial", deviceInfo.getDeviceSerial());
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(EZDeviceSettingActivity.this, "当前以是最新版本");
                    }
                }
            });
        }
        btnDelete = (Button) findViewById(R.id.delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel has an empty handler and only dismisses the dialog; only confirming calls
                // deleteDevice.
                new AlertDialog.Builder(EZDeviceSettingActivity.this)
                        .setMessage("确定要删除设备？").setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDevice();
                    }
                }).show();
            }
        });
        version_notice = (ImageView) findViewById(R.id.version_notice);
    }

    /**
     * Posts the user id, access token, serial and type to the server's delete endpoint. Success is
     * only the JSON field result equal to "2003"; other results show a failure toast, and HTTP
     * failures produce no message.
     */
    private void deleteDevice() {
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(EZDeviceSettingActivity.this);
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("deviceSerial", deviceInfo.getDeviceSerial());
        params.put("type", deviceInfo.getDeviceType());

        AbHttpUtil httpUtil = AbHttpUtil.getInstance(this);
        httpUtil.post("https://smartlife.api.example/api/app/sy/device/del", params, new AbStringHttpResponseListener() {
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
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.optString("result").equals("2003")) {
                        ToastUtil.showToast(EZDeviceSettingActivity.this, "删除成功");
                        // The native layer is released before the list screen is opened.
                        NativeCaller.Free();
                        Intent intent = new Intent(EZDeviceSettingActivity.this, CameraListActivity.class);
                        // CLEAR_TOP removes the activities above an existing CameraListActivity,
                        // so this page and its callers are not left in the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        // The saved camera entry in the "camera" preferences is blanked with empty
                        // strings, and commit writes it synchronously; finish() above only
                        // schedules closing, so this still runs.
                        SharedPreferences sp = getSharedPreferences("camera", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("type", "");
                        edit.putString("deviceSerial", "");
                        edit.putString("password", "");
                        edit.putString("deviceName", "");
                        edit.commit();
                    } else {
                        ToastUtil.showToast(EZDeviceSettingActivity.this, "删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 固件升级，底层回调
     */
    @Override
    public void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid) {
        Log.i("info", "callback" + sysver + "==appver" + appver + "oemid" + oemid);
        // The version is stored before hander is posted, so handleMessage reads the new value.
        this.LocalSysver = sysver;

        this.oemID = oemid;
        if (oemID == null || oemID.equals("")) {
            oemID = "OEM";
        }
        // Callbacks for other devices are ignored; the serial comparison ignores case.
        if (did.equalsIgnoreCase(deviceInfo.getDeviceSerial())) {
            hander.sendEmptyMessage(1);
        }
    }

    /**
     * doInBackground calls the cloud SDK off the main thread and returns false on BaseException.
     * onPostExecute runs on the main thread and fills the version views only when the call
     * succeeded.
     */
    private class GetDeviceInfoTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                mDeviceVersion = HomeApplication.getOpenSDK().getDeviceVersion(deviceInfo.getDeviceSerial());
            } catch (BaseException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                tv_now_version.setText(mDeviceVersion.getCurrentVersion());
                tv_new_version.setText(mDeviceVersion.getNewestVersion());
                // Shows the notice icon only when the SDK flags an available upgrade.
                boolean bHasUpgrade = mDeviceVersion.getIsNeedUpgrade() != 0;
                if (bHasUpgrade) {
                    version_notice.setVisibility(View.VISIBLE);
                } else {
                    version_notice.setVisibility(View.GONE);
                }
            }
        }
    }
}
