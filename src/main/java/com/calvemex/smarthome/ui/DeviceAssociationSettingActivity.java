/*
 * Lets the user pick a device to add to one association group of the device passed in the intent.
 * onCreate reads "device" and "group" (default 1), registers for REPORT broadcasts and fills the
 * list from the SDK's device store. A tap sends setAssociation with the chosen device. On a report
 * with cmd 0x85 the screen returns RESULT_OK and closes, which makes
 * DeviceAssociationGroupDetailsActivity request its detail again.
 */
package com.calvemex.smarthome.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.AssociationSettingAdapter;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAssociationSettingActivity extends BaseActivity implements HomeBroadcastReceiver.IDeviceStatusListener, AssociationSettingAdapter.OnItemClickListener {
    private final String TAG = getClass().getSimpleName();
    private HomeBroadcastReceiver homeBroadcastReceiver;
    private AssociationSettingAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<DeviceInfo> deviceList;
    private DeviceInfo device;
    private int group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_assosiation_group);
        configToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.rcl_group);
        homeBroadcastReceiver = new HomeBroadcastReceiver();

        deviceList = new ArrayList<>();
        adapter = new AssociationSettingAdapter(this,deviceList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.REPORT");
        registerReceiver(homeBroadcastReceiver, myIntentFilter);
        homeBroadcastReceiver.setDeviceStatusListener(this);

        device = (DeviceInfo) getIntent().getSerializableExtra("device");
        group = getIntent().getIntExtra("group",1);
        getDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeBroadcastReceiver);
    }

    /**
     * Refills the list the adapter already holds instead of assigning a new one, so the adapter
     * keeps the same instance. It reads all devices of the current gateway, with -1 passed as
     * given.
     */
    private void getDevice(){
        deviceList.clear();
        deviceList.addAll(EYOpenSDK.getInstance().getAllDevices(getGatewayId(), -1));
        Log.d(TAG, "getDevice: " + deviceList.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceStatusReport(String message) {
        Log.d(TAG, "onDeviceStatusReport: " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            int cmd = jsonObject.optInt("cmd");
            // Any 0x85 report closes the screen, not only one that follows this screen's own
            // setAssociation call. Other cmd values keep it open, and reports that are not JSON
            // are dropped without a trace.
            if(cmd == 0x85){
                setResult(RESULT_OK);
                finish();
            }
        } catch (JSONException e){}
    }

    @Override
    public void onItemClick(View view, DeviceInfo deviceInfo) {
        // No local change is made; the outcome is seen only through the 0x85 report in
        // onDeviceStatusReport.
        EYOpenSDK.getInstance().setAssociation(device,group,deviceInfo);
    }
}
