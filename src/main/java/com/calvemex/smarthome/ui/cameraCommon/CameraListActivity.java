/*
 * Loads the user's cameras from the server each time the screen resumes, then fetches the default
 * gateway's rooms to fill in room names. An inner adapter reads the shared cameras list. cameras
 * and roomIds are parallel lists, cleared and filled together, so position i of roomIds is the
 * room of camera i, and roomNames relies on that alignment. A room lookup is requested only after
 * a camera load succeeds with at least one camera.
 */
package com.calvemex.smarthome.ui.cameraCommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.CameraDeviceBean;
import com.calvemex.smarthome.ui.BaseActivity;
import com.calvemex.smarthome.ui.ysCamera.EZDeviceSettingActivity;
import com.calvemex.smarthome.util.HttpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's cameras. Tapping one returns its serial and name ("deviceSerial", "deviceName") when
 * the screen was opened for a result, and opens its settings otherwise; the gear on each row always
 * opens the settings.
 * The list is fetched again every time the screen comes back.
 */
public class CameraListActivity extends BaseActivity {
    /**
     * Row data for the adapter; cleared and refilled in place on each successful load.
     */
    private final List<CameraDeviceBean> cameras = new ArrayList<>();
    /**
     * Room id of each camera at the same index; the bean itself gets only a room name.
     */
    private final List<String> roomIds = new ArrayList<>();
    private CameraAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_camera);
        adapter = new CameraAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CameraDeviceBean bean = cameras.get(position);
                // A calling activity exists only when this screen was started for a result.
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, new Intent().putExtra("deviceSerial", bean.getDeviceSerial())
                            .putExtra("deviceName", bean.getDeviceName()));
                    finish();
                } else {
                    openSetting(bean);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume costs one request, plus a room request when any camera is returned.
        cameraList();
    }

    private void openSetting(CameraDeviceBean bean) {
        Intent intent = new Intent(this, EZDeviceSettingActivity.class);
        intent.putExtra("deviceInfo", bean);
        startActivity(intent);
    }

    private void cameraList() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        AbHttpUtil.getInstance(this).post(HttpConfig.getCamera_list, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failed request keeps whatever rows were shown before.
                showToast("获取摄像头列表失败");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // A result other than "2003" leaves the previous list on screen.
                    if (!object.optString("result").equals("2003")) {
                        showToast("获取摄像头列表失败");
                        return;
                    }
                    cameras.clear();
                    roomIds.clear();
                    // optJSONArray returns null when info is absent; the loop condition then
                    // treats it as an empty list, which shows the empty label.
                    JSONArray info = object.optJSONArray("info");
                    for (int i = 0; info != null && i < info.length(); i++) {
                        JSONObject json = info.getJSONObject(i);
                        CameraDeviceBean bean = new CameraDeviceBean();
                        bean.setDeviceSerial(json.optString("deviceSerial"));
                        bean.setDeviceName(json.optString("deviceName"));
                        bean.setDeviceType(json.optString("device_type"));
                        // Room names start empty, so rows show only the serial until roomNames
                        // fills them in.
                        bean.setRoomName("");
                        cameras.add(bean);
                        roomIds.add(json.optString("room_id"));
                    }
                    tvEmpty.setVisibility(cameras.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                    // Rooms are requested only when there is at least one camera to label.
                    if (!cameras.isEmpty()) {
                        roomNames();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Fills in each camera's room name from the gateway's room list. */
    private void roomNames() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());
        AbHttpUtil.getInstance(this).post(HttpConfig.room_list, params, new AbStringHttpResponseListener() {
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
                    JSONArray info = object.optJSONArray("info");
                    // Without result "2003" and an info array, the room names stay as they are.
                    if (!object.optString("result").equals("2003") || info == null) {
                        return;
                    }
                    Map<String, String> names = new HashMap<>();
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject room = info.getJSONObject(i);
                        // Rooms are keyed by id; a later duplicate id overwrites the earlier
                        // nickname.
                        names.put(room.optString("id"), room.optString("nickname"));
                    }
                    // Camera i takes the name for roomIds.get(i); a room id with no match in the
                    // response gets an empty name.
                    for (int i = 0; i < cameras.size() && i < roomIds.size(); i++) {
                        String name = names.get(roomIds.get(i));
                        cameras.get(i).setRoomName(name == null ? "" : name);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class CameraAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public Object getItem(int position) {
            return cameras.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(CameraListActivity.this).inflate(R.layout.item_camera_list, parent, false);
            }
            final CameraDeviceBean bean = cameras.get(position);
            ((TextView) convertView.findViewById(R.id.tv_camera_name)).setText(bean.getDeviceName());
            ((TextView) convertView.findViewById(R.id.tv_camera_info)).setText(bean.getRoomName() + "  " + bean.getDeviceSerial());
            ImageView setting = (ImageView) convertView.findViewById(R.id.iv_camera_setting);
            // The listener is set on every bind, so a recycled row opens the settings of the
            // camera it now shows.
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSetting(bean);
                }
            });
            return convertView;
        }
    }
}
