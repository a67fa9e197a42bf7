/*
 * Lists the devices the SDK returns for the default gateway with room argument 0, and lets the
 * user add one to the room whose id arrives in the "roomId" intent extra. The list is refilled
 * from the SDK on every onResume and after a successful add. A row action reaches callback through
 * the adapter, which opens a confirm dialog. Confirming posts that row's node id with the user's
 * credentials and the room id. On a "2003" result the SDK is told to set the device's room, and
 * the list is reloaded if that call returns a positive number.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ListView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.RoomAddAdapter;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 房间新增设备
 */

public class RoomAddDeviceActivity extends BaseActivity implements RoomAddAdapter.RoomAddAdapterListener {

    /**
     * Log tag, used in deviceAdd's success callback.
     */
    private final String TAG = this.getClass().getSimpleName();

    private ListView mLv;
    /**
     * The same list instance is shared with the adapter, so it is refilled in place rather than
     * replaced.
     */
    private List<DeviceInfo> mList;
    private RoomAddAdapter mAdapter;
    private AlertDialog mDialog;
    /**
     * Must hold a decimal integer, because the success handler passes it to Integer.parseInt; it
     * is also sent as-is in the "roomid" field.
     */
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_add_device);
        // Read before any request can be made, since deviceAdd depends on it.
        roomId = getIntent().getStringExtra("roomId");
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        configToolbar();
        mLv = (ListView) findViewById(R.id.room_add_device_lv);
        mList = new ArrayList<DeviceInfo>();
        // Passing this activity as the listener routes row actions back into callback.
        mAdapter = new RoomAddAdapter(this, mList, this);
        mLv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load also happens here, because onCreate does not fill the list. Reloading on
        // every resume shows changes made while another screen was in front.
        deviceList();
    }

    /**
     * 获取设备列表
     */
    private void deviceList() {
        // Clearing and refilling in place keeps the adapter's reference valid, and
        // notifyDataSetChanged then redraws the rows.
        mList.clear();
        mList.addAll(EYOpenSDK.getInstance().getRoomDevice(getShareUtil(this).getDefaultGatewayId(), 0));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void callback(int position) {
        // position is the row index in mList, and it is kept for the dialog's confirm button.
        getDialog(position);
    }

    /**
     * 弹出新增设备提示框
     */
    private void getDialog(final int position) {
        // The dialog is stored so the cancel handler can dismiss it through mDialog.
        mDialog = new AlertDialog.Builder(this)
                .setTitle("新增设备")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("新增", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The node id is looked up when the user confirms, not when the dialog
                        // opens.
                        int nodeId = mList.get(position).getNodeid();
                        deviceAdd(nodeId);
                    }
                }).show();
    }

    /**
     * 添加设备
     */
    private void deviceAdd(final int nodeId) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid", getShareUtil(this).getDefaultGatewayId());
        params.put("roomid", roomId);
        params.put("nodeid", nodeId);
        AbHttpUtil.getInstance(this).post("https://api.homehub.example/api/app/room/device/add", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "deviceAdd object:" + object.toString());
                    // "2003" is treated as success here, just as in the room-creation request.
                    if (object.optString("result").equals("2003")) {
                        ToastUtil.showToast(RoomAddDeviceActivity.this, "新增成功！");
                        //每新增一个房间管理的设备 每次更新SDK的缓存信息
                        if (EYOpenSDK.getInstance().setDeviceRoom(nodeId, Integer.parseInt(roomId), getGatewayId()) > 0) {
                            // The list reloads only when setDeviceRoom returns a value greater
                            // than zero; otherwise the success toast still shows but the rows stay
                            // as they were.
                            deviceList();
                        }
                    } else {
                        ToastUtil.showToast(RoomAddDeviceActivity.this, "新增失败！");
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, so the user sees no toast for it.
                    e.printStackTrace();
                }

            }
        });
    }
}
