/*
 * Lists the member slots of one association group and lets the user remove a set member or fill a
 * free slot. onCreate reads "device" and "group" (default 1), registers for REPORT broadcasts and
 * asks the SDK for the group detail. The reply arrives as a report with cmd 0x85 in
 * onDeviceStatusReport, which rebuilds groupList in place. Tapping a set row asks for confirmation
 * and sends removeAssociation for that row's node and endpoint. Tapping a free row starts
 * DeviceAssociationSettingActivity for a result, and a RESULT_OK return requests the detail again.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.AssociationGroupAdapter;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAssociationGroupDetailsActivity extends BaseActivity
        implements AssociationGroupAdapter.OnItemClickListener,HomeBroadcastReceiver.IDeviceStatusListener{
    private final String TAG = getClass().getSimpleName();
    private HomeBroadcastReceiver homeBroadcastReceiver;
    private AssociationGroupAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<Map<String,String>> groupList;
    private DeviceInfo device;
    /**
     * The 1-based group number passed to every SDK call here; it is fixed after onCreate.
     */
    private int group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_assosiation_group);
        configToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.rcl_group);
        homeBroadcastReceiver = new HomeBroadcastReceiver();

        groupList = new ArrayList<>();
        adapter = new AssociationGroupAdapter(this,groupList);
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
        EYOpenSDK.getInstance().getAssociationGroupDetail(device,group);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeBroadcastReceiver);
    }

    @Override
    public void onItemClick(View view, int position) {
        final Map<String,String> map = groupList.get(position);
        // Rows built in onDeviceStatusReport always carry "set", holding either the unset marker
        // or the set marker, so this lookup finds a value for them.
        if(!map.get("set").equals("未设置")){
            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.add_device_prompt)
                    .setTitle(R.string.add_device_prompt)
                    .setCancelable(true)
                    .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only nodeid and endpoint identify the member to remove; both were
                            // stored as strings in onDeviceStatusReport and are parsed back to
                            // ints here.
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setNodeid(Integer.parseInt(map.get("nodeid")));
                            deviceInfo.setEndpointId(Integer.parseInt(map.get("endpoint")));
                            // The rows are not touched here; they change only when the next 0x85
                            // report reaches onDeviceStatusReport.
                            EYOpenSDK.getInstance().removeAssociation(device,group,deviceInfo);
                        }
                    })
                    .setMessage(R.string.remove_association_prompt)
                    .show();

        } else {
            Intent intent = new Intent(this, DeviceAssociationSettingActivity.class);
            intent.putExtra("device",device);
            intent.putExtra("group",group);
            // The request code 1 is not checked in onActivityResult, so any RESULT_OK return
            // triggers a reload.
            startActivityForResult(intent,1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // This only asks again; the rows are rebuilt once a 0x85 report arrives through the
            // receiver.
            EYOpenSDK.getInstance().getAssociationGroupDetail(device,group);
        }
    }

    @Override
    public void onDeviceStatusReport(String message) {
        Log.d(TAG, "onAssociationGroupGet: " + message);
        try{
            JSONObject jsonObject = new JSONObject(message);
            int cmd = jsonObject.optInt("cmd");
            // Reports with any other cmd leave the rows as they are; the list is cleared only
            // after a 0x85 report has parsed.
            if(cmd == 0x85){
                groupList.clear();
                // The member count of an association group is a single byte
                int number = Math.min(jsonObject.optInt("member_cnt"), 0xFF);
                JSONArray jaGroup = jsonObject.optJSONArray("member_arry");
                // A missing member_arry counts as empty, so every slot up to number becomes a free
                // row.
                int arrayLength = jaGroup == null ? 0 : jaGroup.length();
                // Slots beyond the reported members are shown as free entries
                for (int i = 0 ; i < number;i++){
                    Map<String ,String> groupArray = new HashMap<>();
                    // Example: member_cnt 3 with one array entry gives one set row at index 0 and
                    // free rows at 1 and 2. member_cnt 1 with three entries shows only the first
                    // entry.
                    if(i >= arrayLength){
                        groupArray.put("set","未设置");
                        groupArray.put("name","未设置");
                        groupList.add(groupArray);
                    }else{
                        // jsonObject now refers to the member entry; the outer report is not read
                        // again after this.
                        jsonObject = jaGroup.optJSONObject(i);
                        int endpoint = jsonObject.optInt("endpoint");
                        groupArray.put("endpoint",jsonObject.optString("endpoint"));
                        int nodeid = jsonObject.optInt("nodeid");
                        groupArray.put("nodeid",jsonObject.optString("nodeid"));
                        groupArray.put("set","已设置");
                        // Node id 1 gets a fixed local-gateway label instead of a device lookup.
                        if (nodeid == 1){
                            groupArray.put("name","本地网关");
                        } else {
                            // Every local device matching the node and endpoint adds its name plus
                            // a trailing space, so names Lamp and Plug give "Lamp Plug ". No match
                            // gives an empty name.
                            List<DeviceInfo> deviceList = EYOpenSDK.getInstance().getDevice(nodeid, endpoint);
                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < deviceList.size(); j++) {
                                sb.append(deviceList.get(j).getName()).append(" ");
                            }
                            groupArray.put("name", sb.toString());
                        }
                        groupList.add(groupArray);
                    }

                }

                adapter.notifyDataSetChanged();
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
