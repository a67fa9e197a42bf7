/*
 * Shows the association groups of the device passed in the intent under "device", and opens the
 * details screen for a tapped group. onCreate hands groupList to the adapter and registers a
 * receiver for the ASSOCIATION_GROUP broadcast. It then either asks the SDK for the groups or,
 * when the device's group value is not positive, shows one placeholder row numbered 1. The SDK
 * reply comes back through onAssociationGroupGet, which rebuilds the same list instance the
 * adapter holds, so the list is changed in place and never replaced. The receiver stays registered
 * from onCreate to onDestroy.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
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

public class DeviceAssociationGroupActivity extends BaseActivity implements HomeBroadcastReceiver.IGetAssociationGroup, AssociationGroupAdapter.OnItemClickListener{
    private final String TAG = getClass().getSimpleName();
    private HomeBroadcastReceiver homeBroadcastReceiver;
    private AssociationGroupAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<Map<String,String>> groupList;
    private DeviceInfo device;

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
        myIntentFilter.addAction("com.calvemex.sdk.android.action.ASSOCIATION_GROUP");
        registerReceiver(homeBroadcastReceiver, myIntentFilter);
        homeBroadcastReceiver.setOnGetAssociationGroup(this);

        device = (DeviceInfo) getIntent().getSerializableExtra("device");
        // A positive group value sends a request whose reply arrives later in
        // onAssociationGroupGet. Otherwise a single placeholder row with number "1" is added
        // locally, so tapping it still opens group 1.
        if (device.getGroup() > 0 ){
            EYOpenSDK.getInstance().getAssociationGroup(device);
        } else {
            Map<String,String> groupArray = new HashMap<>();
            groupArray.put("name","未知组名");
            groupArray.put("number","1");
            groupList.add(groupArray);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeBroadcastReceiver);
    }

    @Override
    public void onAssociationGroupGet(String group) {
        // Clearing before parsing makes each reply replace the previous rows instead of appending
        // to them.
        groupList.clear();
        Log.d(TAG, "onAssociationGroupGet: " + group);
        try{
            JSONObject jsonObject = new JSONObject(group);
            int number = jsonObject.optInt("group_cnt");
            JSONArray jaGroup = jsonObject.optJSONArray("group_arry");
            // group_cnt only decides whether the loop runs; the rows come from the length of
            // group_arry, so a count of 2 with three array entries gives three rows. A positive
            // count with no array throws NullPointerException, which the second catch only prints,
            // and notifyDataSetChanged is then skipped.
            if (number > 0 ){
                for (int i = 0 ; i < jaGroup.length();i++){
                    jsonObject = jaGroup.optJSONObject(i);
                    Map<String ,String> groupArray = new HashMap<>();
                    groupArray.put("name",jsonObject.optString("group_name"));
                    // The row's number is shown as written in group_nun; the group opened on tap
                    // comes from the row position, not from this field.
                    groupArray.put("number",jsonObject.optString("group_nun"));
                    groupList.add(groupArray);
                }
                adapter.notifyDataSetChanged();
            } else {
                showToast("此设备不支持设备关联！");
            }

        }catch (JSONException e){
            e.printStackTrace();
        }catch (NullPointerException ne){
            ne.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, DeviceAssociationGroupDetailsActivity.class);
        intent.putExtra("device",device);
        // Groups are numbered from 1, so position 0 opens group 1 and position 2 opens group 3.
        intent.putExtra("group",position + 1 );
        startActivity(intent);
    }
}
