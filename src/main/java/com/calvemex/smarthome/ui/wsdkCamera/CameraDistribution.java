/*
 * Runs a two-stage setup. startConfig sends the Wi-Fi credentials by smart config and starts a
 * repeating LAN search on the main-thread handler. Search results arrive through BridgeService and
 * are posted back to the main thread. The first result whose UID matches the camera ends the setup
 * and opens the connect dialog. stopConfig undoes every step of startConfig and is used on
 * success, on timeout and on destroy; the configuring flag stops late results or a second stop
 * from acting.
 */
package com.calvemex.smarthome.ui.wsdkCamera;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.BaseActivity;
import com.calvemex.smarthome.ui.BridgeService;
import com.calvemex.smarthome.utils.CameraConnectDialog1;
import com.calvemex.smarthome.utils.SystemValue;

import vstc2.nativecaller.NativeCaller;

/**
 * Puts a P2P camera (extra "result": its UID) that is not on the LAN yet onto the phone's Wi-Fi:
 * sends the Wi-Fi name and password to the camera by smart config, then searches the LAN until
 * the camera shows up and asks for its password to connect.
 */
public class CameraDistribution extends BaseActivity implements BridgeService.AddCameraInterface {
    private static final long SEARCH_MILLIS = 3000;
    /**
     * The first search starts 3 s after startConfig, and each run restarts it; searches 0 to 19
     * proceed and the 21st run gives up, about 63 s in.
     */
    private static final int MAX_SEARCHES = 20;

    private final Handler handler = new Handler();
    private String deviceId;
    private EditText etSsid;
    private EditText etWifiPassword;
    private Button btnStart;
    private ProgressBar pbDistribution;
    private TextView tvStatus;
    private int searches;
    private boolean configuring;

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run stops the previous search before starting a new one, so at most one search
            // is active.
            NativeCaller.StopSearch();
            if (searches++ >= MAX_SEARCHES) {
                stopConfig();
                tvStatus.setText("配置超时，未找到摄像头");
                return;
            }
            NativeCaller.StartSearch();
            handler.postDelayed(this, SEARCH_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_distribution);
        // The UID that search results are matched against.
        deviceId = getIntent().getStringExtra("result");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_device_serial)).setText(deviceId);
        etSsid = (EditText) findViewById(R.id.et_wifi_ssid);
        // Prefilled from the current connection; the user can still edit it.
        etSsid.setText(currentSsid());
        etWifiPassword = (EditText) findViewById(R.id.et_wifi_password);
        pbDistribution = (ProgressBar) findViewById(R.id.pb_distribution);
        tvStatus = (TextView) findViewById(R.id.tv_distribution_status);
        btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed; the Wi-Fi password is sent exactly as typed.
                String ssid = etSsid.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    showToast("请输入Wi-Fi名称");
                    return;
                }
                startConfig(ssid, etWifiPassword.getText().toString());
            }
        });
    }

    private String currentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Returns an empty field instead of the placeholder name when no network is known.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // getSSID() wraps a readable name in double quotes, and these are removed.
        return ssid.replace("\"", "");
    }

    private void startConfig(String ssid, String wifiPassword) {
        configuring = true;
        searches = 0;
        btnStart.setEnabled(false);
        pbDistribution.setVisibility(View.VISIBLE);
        tvStatus.setText("正在配置摄像头网络，请稍候…");
        // Registered before smart config starts, so no search result is missed.
        BridgeService.setAddCameraInterface(this);
        NativeCaller.StartSmartConfig(ssid, wifiPassword);
        // Delays the first search, letting smart config run alone for one interval.
        handler.postDelayed(searchRunnable, SEARCH_MILLIS);
    }

    private void stopConfig() {
        configuring = false;
        handler.removeCallbacks(searchRunnable);
        NativeCaller.StopSearch();
        NativeCaller.StopSmartConfig();
        BridgeService.setAddCameraInterface(null);
        btnStart.setEnabled(true);
        pbDistribution.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an active setup is torn down, so a page closed before Start makes no native calls.
        if (configuring) {
            stopConfig();
        }
    }

    /** Called on the library's thread for each camera the LAN search finds. */
    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, final String strDeviceID,
                                         String strIpAddr, int port) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Results arriving after stopConfig, or from other cameras, are dropped; the UID
                // match ignores case.
                if (!configuring || !strDeviceID.equalsIgnoreCase(deviceId)) {
                    return;
                }
                // Stops first, which clears configuring, so a second result for the same camera
                // cannot open another dialog.
                stopConfig();
                tvStatus.setText("摄像头已联网");
                // Stored in the shared SystemValue before the dialog is created.
                SystemValue.deviceId = deviceId;
                new CameraConnectDialog1(CameraDistribution.this).showDialog();
            }
        });
    }
}
