/*
 * Shows the rooms of the default gateway as a single-choice list and moves the camera from the
 * "deviceInfo" extra to the room tapped. onCreate binds the list to roomNames and starts roomList,
 * which fetches room_list and fills rooms and roomNames in the same order, so a list position
 * indexes both. A tap sends the room's numeric id to edit_Camera. On a "result" of "2003" the
 * bean's room name changes and, as with Back, EZDeviceSettingActivity is started again with the
 * bean while this screen finishes.
 */
package com.calvemex.smarthome.ui.cameraCommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.database.bean.RoomInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.CameraDeviceBean;
import com.calvemex.smarthome.ui.BaseActivity;
import com.calvemex.smarthome.ui.ysCamera.EZDeviceSettingActivity;
import com.calvemex.smarthome.util.HttpConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves a camera (extra "deviceInfo") to another room of the current gateway: tapping a room saves
 * it in the cloud, then the camera's settings screen opens again.
 */
public class EditCameraRoomActivity extends BaseActivity {
    private CameraDeviceBean deviceInfo;
    /**
     * One RoomInfo per row, kept in step with roomNames, so row i of the ListView is rooms.get(i);
     * the id needed for the request lives only here.
     */
    private final List<RoomInfo> rooms = new ArrayList<>();
    private final List<String> roomNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_camera_room);
        deviceInfo = (CameraDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_room);
        // The adapter wraps roomNames itself, so clearing and refilling that list and then calling
        // notifyDataSetChanged is how the rows change.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, roomNames);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap sends an edit request, even one on the room that is already checked.
                editRoom(rooms.get(position));
            }
        });
        // The list stays empty until this request returns, so no row can be tapped before rooms is
        // filled.
        roomList(listView);
    }

    @Override
    public void onBackPressed() {
        backToSetting();
    }

    private void backToSetting() {
        Intent intent = new Intent(this, EZDeviceSettingActivity.class);
        intent.putExtra("deviceInfo", deviceInfo);
        startActivity(intent);
        finish();
    }

    private void roomList(final ListView listView) {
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
                showToast("获取房间列表失败！");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    JSONArray info = object.optJSONArray("info");
                    // A non-"2003" result and a missing "info" array both count as failure. The
                    // lists are cleared only after this check, so the old rows stay.
                    if (!object.optString("result").equals("2003") || info == null) {
                        showToast("获取房间列表失败！");
                        return;
                    }
                    rooms.clear();
                    roomNames.clear();
                    // current stays -1 unless a nickname equals the camera's room name. For
                    // example, with rooms "Living" and "Bedroom" and a room name of "Bedroom",
                    // current becomes 1 and that row is checked. With duplicate nicknames the last
                    // match wins.
                    int current = -1;
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject json = info.getJSONObject(i);
                        RoomInfo room = new RoomInfo();
                        room.setId(json.optString("id"));
                        room.setNickname(json.optString("nickname"));
                        rooms.add(room);
                        roomNames.add(room.getNickname());
                        if (room.getNickname().equals(deviceInfo.getRoomName())) {
                            current = i;
                        }
                    }
                    // Notifying before setItemChecked lets the ListView know the new row count
                    // before a row is checked.
                    adapter.notifyDataSetChanged();
                    if (current >= 0) {
                        listView.setItemChecked(current, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void editRoom(final RoomInfo room) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("deviceSerial", deviceInfo.getDeviceSerial());
        params.put("type", deviceInfo.getDeviceType());
        // room_id is sent as an int parsed from the id string that room_list returned for this
        // row.
        params.put("room_id", Integer.parseInt(room.getId()));
        AbHttpUtil.getInstance(this).post(HttpConfig.edit_Camera, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast("修改失败");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    if (new JSONObject(content).optString("result").equals("2003")) {
                        showToast("修改成功");
                        // Only the nickname is copied into the bean; the settings screen gets the
                        // new room name through the extra passed by backToSetting.
                        deviceInfo.setRoomName(room.getNickname());
                        backToSetting();
                    } else {
                        showToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
