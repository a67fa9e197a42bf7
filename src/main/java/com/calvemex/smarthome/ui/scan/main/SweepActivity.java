/*
 * Lists the cameras found on the local network during a three-second search that starts each time
 * the screen resumes. onResume clears the list, registers this activity with BridgeService as the
 * search callback, starts NativeCaller's search and schedules stopSearch. Each result is posted to
 * the main thread and added once per device id. stopSearch ends the search, unregisters the
 * callback and tells whether anything was found; onPause runs it early while a search is on.
 * Tapping an id opens CameraConnectDialog1, and a button leads to entering a serial by hand.
 */
package com.calvemex.smarthome.ui.scan.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.BaseActivity;
import com.calvemex.smarthome.ui.BridgeService;
import com.calvemex.smarthome.ui.ysCamera.AddSeriesNumberActivity;
import com.calvemex.smarthome.utils.CameraConnectDialog1;
import com.calvemex.smarthome.utils.SystemValue;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * First step of adding a P2P camera: sweeps the LAN for cameras and lists their UIDs; tapping one
 * asks for its password and connects. A camera not on the LAN is added by typing its UID.
 */
public class SweepActivity extends BaseActivity implements BridgeService.AddCameraInterface {
    /**
     * Length of one search window in milliseconds, measured from onResume.
     */
    private static final long SEARCH_MILLIS = 3000;

    private final Handler handler = new Handler();
    private final List<String> deviceIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ProgressBar pbSearch;
    private TextView tvSearch;
    /**
     * Marks a running search, so onPause stops only a search that is still on and StopSearch is
     * not called again after the timer already ran.
     */
    private boolean searching;

    private final Runnable stopSearch = new Runnable() {
        @Override
        public void run() {
            searching = false;
            NativeCaller.StopSearch();
            // Unregistering means results that come in after the window are no longer delivered to
            // this activity.
            BridgeService.setAddCameraInterface(null);
            pbSearch.setVisibility(View.GONE);
            // After the search, the text either says no camera was found or prompts the user to
            // tap one.
            tvSearch.setText(deviceIds.isEmpty() ? "局域网内未发现摄像头" : "点击摄像头添加");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pbSearch = (ProgressBar) findViewById(R.id.pb_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        ListView listView = (ListView) findViewById(R.id.lv_camera);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceIds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen id is handed over through the static SystemValue.deviceId, which is
                // set before the dialog is shown.
                SystemValue.deviceId = deviceIds.get(position);
                new CameraConnectDialog1(SweepActivity.this).showDialog();
            }
        });
        findViewById(R.id.btn_input_serial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SweepActivity.this, AddSeriesNumberActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, for example on returning from the serial screen, starts a fresh search with
        // an empty list.
        deviceIds.clear();
        adapter.notifyDataSetChanged();
        pbSearch.setVisibility(View.VISIBLE);
        tvSearch.setText("正在搜索局域网内的摄像头…");
        searching = true;
        BridgeService.setAddCameraInterface(this);
        NativeCaller.StartSearch();
        handler.postDelayed(stopSearch, SEARCH_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searching) {
            // The pending timer is removed first so stopSearch does not run a second time after
            // this direct call.
            handler.removeCallbacks(stopSearch);
            stopSearch.run();
        }
    }

    /** Called on the library's thread for each camera found. */
    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, final String strDeviceID,
                                         String strIpAddr, int port) {
        // Results arrive on the library's thread; posting moves the list change to the main
        // thread, where the adapter is used.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The same camera can be reported more than once, so the contains check keeps one
                // row per device id.
                if (!deviceIds.contains(strDeviceID)) {
                    deviceIds.add(strDeviceID);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
