/*
 * Lists the gateway's security devices with a checkbox each for whether push messages are on, and
 * saves those choices back to the server. getPushDevice clears deviceList, posts a request and
 * fills the list from the reply's info array when the result is 2003; a swipe on refreshLayout
 * runs it again. SafetyAdapter draws rows from deviceList, and its checkbox listeners write 1 or 0
 * into each DeviceInfo's vtype. The OK button passes that same list to setDevicePush, which sends
 * every device's push flag along with its identifying fields and closes the page when the server
 * answers.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安防消息推送
 */
public class SafetyEditActivity extends BaseActivity {

    /**
     * Its spinner shows while a load is running and is turned off in the request's onFinish.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared by the loader, the adapter and the save; here each DeviceInfo's vtype holds the push
     * flag, 0 for off and 1 for on.
     */
    private List<DeviceInfo> deviceList;
    private ListView lv_safety;
    private SafetyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_edit);
        deviceList = new ArrayList<>();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPushDevice();
            }
        });
        // Shows the spinner at once for the first load rather than waiting for the request's
        // onStart.
        refreshLayout.setRefreshing(true);
        lv_safety = (ListView) findViewById(R.id.lv_safety);
        adapter = new SafetyAdapter();
        lv_safety.setAdapter(adapter);
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list passed in is the one the checkboxes edit, so every change made since
                // the last load is what gets sent.
                setDevicePush(deviceList);
            }
        });
        findViewById(R.id.info_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving by this button discards unsaved checkbox changes, since nothing is sent.
                finish();
            }
        });
        getPushDevice();//网络获取
    }

    /**
     * 获取所有安防设备信息（是否已推送消息）
     */
    private void getPushDevice() {
        // The list is cleared before the request starts and the adapter is told at once, so the
        // list must stay the single source the adapter reads from.
        deviceList.clear();
        adapter.notifyDataSetChanged();
        // User id, access token and default gateway id are read from shared preferences on every
        // load.
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(SafetyEditActivity.this);
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("gatewayid", sharePreferenceUtil.getDefaultGatewayId());
        AbHttpUtil.getInstance(SafetyEditActivity.this).post("https://api.home-service.example/api/app/gateway/device/push/info/get", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failure only logs. The list was already cleared, so the screen shows no rows,
                // and onFinish still stops the spinner.
                error.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("sssssss", "onSuccess: " + content);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    // optInt returns 0 when result is missing or not a number, so only an explicit
                    // 2003 fills the list.
                    int result = jsonObject.optInt("result");
                    if (2003 == result) {
                        // Each element becomes one DeviceInfo. The server's push field goes into
                        // vtype, so "push":1 shows as a checked box. protocal, set_cmd and get_cmd
                        // are read as strings and parsed to bytes.
                        JSONArray jsonArray = jsonObject.optJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The outer reply object is no longer needed, so the variable is
                            // reused for each array element.
                            jsonObject = jsonArray.optJSONObject(i);
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setId(jsonObject.optInt("id"));
                            deviceInfo.setVtype(jsonObject.optInt("push"));//0:不推送，1:推送
                            deviceInfo.setRoomName(jsonObject.optString("roomname"));
                            deviceInfo.setGatewayId(jsonObject.optString("gateway_id"));
                            deviceInfo.setName(jsonObject.optString("nickname"));
                            deviceInfo.setCategoryId(jsonObject.optInt("categoryid"));
                            deviceInfo.setRoomId(jsonObject.optInt("room_id"));
                            deviceInfo.setProtocol(Byte.parseByte(jsonObject.optString("protocal")));

                            deviceInfo.setNodeid(jsonObject.optInt("nodeid"));
                            deviceInfo.setSensorflag(jsonObject.optInt("sensorflag"));
                            deviceInfo.setGeneric(jsonObject.optInt("generic"));
                            deviceInfo.setSpecific(jsonObject.optInt("spec"));
                            deviceInfo.setCommandClass(jsonObject.optInt("cls"));
                            deviceInfo.setAttr(jsonObject.optInt("attr"));
                            deviceInfo.setEndpointId(jsonObject.optInt("epid"));
                            deviceInfo.setCommandKey_set(Byte.parseByte(jsonObject.optString("set_cmd")));
                            deviceInfo.setCommandKey_get(Byte.parseByte(jsonObject.optString("get_cmd")));

                            deviceList.add(deviceInfo);
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the adapter refreshes even when parsing stops partway;
                // devices added before that point are shown.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 设置安防设备推送
     *
     * @param deviceList 设备集合
     */
    private void setDevicePush(List<DeviceInfo> deviceList) {
        // Same credentials and gateway id as the load, read fresh from shared preferences.
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(SafetyEditActivity.this);
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("gatewayid", sharePreferenceUtil.getDefaultGatewayId());
        JSONArray jsonArray = new JSONArray();
        // Builds one JSON object per device at the same index as in deviceList. nodeid, epid,
        // generic, spec, cls and attr identify the device on the gateway, and push carries the
        // vtype the checkbox last set.
        for (int i = 0; i < deviceList.size(); i++) {
            try {
                JSONObject object = new JSONObject();
                object.put("nodeid", deviceList.get(i).getNodeid());
                object.put("epid", deviceList.get(i).getEndpointId());
                object.put("generic", deviceList.get(i).getGeneric());
                object.put("spec", deviceList.get(i).getSpecific());
                object.put("cls", deviceList.get(i).getCommandClass());
                object.put("attr", deviceList.get(i).getAttr());
                object.put("push", deviceList.get(i).getVtype());
                jsonArray.put(i, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The whole array travels as a single form field holding its JSON text.
        params.put("info", String.valueOf(jsonArray));
        AbHttpUtil.getInstance(this).post("https://api.home-service.example/api/app/gateway/device/push/info/edit", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The page closes from onSuccess, so on failure it stays open and the changes are
                // kept.
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                error.printStackTrace();
                // The same toast as a non-2003 reply, so the user cannot tell a network failure
                // from a refusal by the server.
                showToast("推送失败");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    int result = object.optInt("result");
                    if (2003 == result) {
                        showToast("推送成功");
                    } else {
                        showToast("推送失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every onSuccess, whether the result was 2003, another code or an
                // unparsable body.
                finish();
            }
        });

    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tv_safety_device;
        TextView tv_safety_room;
        CheckBox cb_safety;

    }

    /**
     * Reads deviceList directly, so any change to the list needs notifyDataSetChanged before the
     * ListView will show it.
     */
    class SafetyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; the rows carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when the ListView has none to recycle; otherwise the
            // cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SafetyEditActivity.this).inflate(R.layout.item_safety_listview, null);
                viewHolder.tv_safety_device = (TextView) convertView.findViewById(R.id.tv_safety_device);
                viewHolder.tv_safety_room = (TextView) convertView.findViewById(R.id.tv_safety_room);
                viewHolder.cb_safety = (CheckBox) convertView.findViewById(R.id.cb_safety);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_safety_device.setText(deviceList.get(position).getName());
            viewHolder.tv_safety_room.setText(deviceList.get(position).getRoomName());
            // Any nonzero vtype shows as checked, which matches how the server's push flag is
            // read. A recycled row still holds the listener of the row it showed before, so it is
            // removed first: otherwise setChecked would write this state into that other device.
            viewHolder.cb_safety.setOnCheckedChangeListener(null);
            if (deviceList.get(position).getVtype() == 0) {//未开启推送
                viewHolder.cb_safety.setChecked(false);
            } else {
                viewHolder.cb_safety.setChecked(true);
            }

            // The listener is attached after setChecked, so that setChecked triggers no listener.
            // The listener writes 1 or 0 into the device at this row's
            // position.
            viewHolder.cb_safety.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Changes only the in-memory list; nothing reaches the server until the OK
                    // button calls setDevicePush.
                    if (isChecked) {
                        deviceList.get(position).setVtype(1);
                    }else {
                        deviceList.get(position).setVtype(0);
                    }
                }
            });

            return convertView;
        }
    }
}
