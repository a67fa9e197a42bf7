/*
 * Loads every device entry for the node id on the current gateway and fills the name field from
 * the first entry. It then requests the room list for the spinner. Save sends one record per entry
 * with the shared name and the chosen room. Only the server's "2003" result leads it to write the
 * same name and room to the local device table and the in-memory entries, then finish with
 * RESULT_OK. The room lists and roomIndex are filled by the room request and read by save.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.dao.DeviceDao;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.widget.nicespinner.NiceSpinner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新加入网关的设备（extra "nodeid"）命名并选择房间：名称和房间存到云端和本地设备表，
 * 以RESULT_OK返回，数据"addDevice"为该设备。
 */
public class ModifyDeviceActivity extends BaseActivity {

    private EditText etName;
    private NiceSpinner spinner;
    private List<DeviceInfo> devices;
    private final List<String> roomNames = new ArrayList<>();
    /**
     * roomNames and roomIds are filled together, so the same index gives the same room in both.
     */
    private final List<Integer> roomIds = new ArrayList<>();
    /**
     * Spinner position; it stays 0 if the user never picks, so the first room is used.
     */
    private int roomIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device);
        configToolbar();
        // A missing "nodeid" extra asks for node 0. The list can be empty, which the later isEmpty
        // checks allow for.
        devices = EYOpenSDK.getInstance().getDeviceByNodeId(getIntent().getIntExtra("nodeid", 0), getGatewayId());
        etName = (EditText) findViewById(R.id.modify_device_name);
        if (!devices.isEmpty()) {
            etName.setText(devices.get(0).getName());
        }
        spinner = (NiceSpinner) findViewById(R.id.modify_device_spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                roomIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name of only spaces counts as empty; the trimmed text is what gets saved.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    showToast("设备名称不能为空！");
                } else {
                    save(etName.getText().toString().trim());
                }
            }
        });
        // If save is tapped before this response arrives, the room lists are still empty and save
        // uses room 0 with an empty room name.
        roomList();
    }

    /**
     * Builds a new params object on each call, so the "info" that save adds does not reach the
     * room request.
     */
    private AbRequestParams params() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getGatewayId());
        return params;
    }

    private void roomList() {
        AbHttpUtil.getInstance(this).post("https://api.home-service.example/api/app/room/list", params(), new AbStringHttpResponseListener() {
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
                    // "2003" is the success code both requests check; any other result leaves the
                    // spinner empty and shows a toast.
                    if (object.optString("result").equals("2003")) {
                        JSONArray array = object.optJSONArray("info");
                        // A missing "info" array counts as zero rooms, and the spinner is attached
                        // with an empty list.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            // A room missing "id" gets 0, and one missing "nickname" gets an empty
                            // name.
                            roomIds.add(array.getJSONObject(i).optInt("id"));
                            roomNames.add(array.getJSONObject(i).optString("nickname"));
                        }
                        spinner.attachDataSource(roomNames);
                    } else {
                        showToast("获取房间列表失败！");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the spinner stays empty and no toast
                    // appears.
                    e.printStackTrace();
                }
            }
        });
    }

    /** 该节点的每个设备都用同一名称和房间 */
    private void save(final String name) {
        // With rooms [(5,"Kitchen"),(8,"Hall")] and roomIndex 1, this gives roomId 8 and roomName
        // "Hall"; with no rooms loaded it gives 0 and "".
        final int roomId = roomIds.isEmpty() ? 0 : roomIds.get(roomIndex);
        final String roomName = roomNames.isEmpty() ? "" : roomNames.get(roomIndex);
        JSONArray array = new JSONArray();
        // One try covers the whole loop, so a failure stops it; the records already added stay in
        // the array and are still sent.
        try {
            for (DeviceInfo bean : devices) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("nodeid", bean.getNodeid());
                jsonObject.put("epid", bean.getEndpointId());
                jsonObject.put("generic", bean.getGeneric());
                jsonObject.put("spec", bean.getSpecific());
                jsonObject.put("cls", bean.getCommandClass());
                jsonObject.put("attr", bean.getAttr());
                jsonObject.put("nickname", name);
                jsonObject.put("room_id", roomId);
                array.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AbRequestParams params = params();
        // The records go as one JSON string parameter alongside the user, token and gateway
        // fields.
        params.put("info", array.toString());
        AbHttpUtil.getInstance(this).post("https://api.home-service.example/api/app/gateway/device/nickname/edit", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                // The loading dialog covers the request from start to finish, whether it succeeds
                // or fails.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // On a network failure nothing local changes and the screen stays open for another
                // try.
                showToast("保存失败！");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // The local table changes only after the server confirms, so a rejected save
                    // leaves local data as it was.
                    if (new JSONObject(content).optString("result").equals("2003")) {
                        DeviceDao deviceDao = new DeviceDao(ModifyDeviceActivity.this);
                        for (DeviceInfo bean : devices) {
                            // Each row is matched by node, command class, endpoint, gateway and
                            // attr, so every entry of the node is renamed.
                            deviceDao.updateDeviceNameAndRoom(roomId, roomName, name, bean.getNodeid(),
                                    bean.getCommandClass(), bean.getEndpointId(), getGatewayId(), bean.getAttr());
                            // The in-memory entries are updated too, so the "addDevice" extra
                            // carries the new name and room.
                            bean.setName(name);
                            bean.setRoomId(roomId);
                            bean.setRoomName(roomName);
                        }
                        showToast("保存成功！");
                        Intent data = new Intent();
                        // With no device entries the result is still RESULT_OK, but without an
                        // "addDevice" extra.
                        if (!devices.isEmpty()) {
                            data.putExtra("addDevice", devices.get(0));
                        }
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showToast("保存失败！");
                    }
                } catch (JSONException e) {
                    // A response that is not JSON is only printed: no toast, and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }
        });
    }
}
