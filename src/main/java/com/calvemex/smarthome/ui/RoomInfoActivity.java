/*
 * Shows the devices in one room, read from the SDK's local database, and lets the user edit the
 * room, add devices to it or remove a device. onCreate takes the room id, name and icon from the
 * intent, and onResume reloads deviceList each time the screen returns. Room "0" loads the devices
 * that are in no room and hides the edit icon. That icon opens a bottom popup, with the window
 * dimmed, whose entries start RoomModifyActivity or RoomAddDeviceActivity. The adapter reports a
 * row through callback, which asks for confirmation. On server success, the delete moves the
 * device to room 0 locally and reloads the list.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.RoomInfoAdapter;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoActivity extends BaseActivity implements RoomInfoAdapter.RoomInfoAdapterListener{

    private final String TAG = getClass().getSimpleName();

    /**
     * Kept as a string. "0" selects the no-room mode, and any other value must parse as an int for
     * the SDK lookup in deviceList.
     */
    private String roomId;
    private String roomName;
    private String roomIcon;
    private TextView tvName;
    private TextView tvNotDevice;
    private ImageView ivBack;
    private ImageView sInfo;
    private ListView mLv;
    private RoomInfoAdapter adapter;
    private ArrayAdapter<String> mAdapter;
    private ArrayList<String> mList;
    /**
     * Shared with the adapter by reference and only cleared and refilled in place.
     */
    private ArrayList<DeviceInfo> deviceList;
    private Boolean isAutoSelector=true;
    private Boolean isOnceSelector=true;
    private PopupWindow popupWindow;
    private View contentView;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_room_info);

        Intent intent=getIntent();
        // The keys match the extras set by RoomControlActivity. roomId must be present because
        // initView and onResume call equals on it.
        roomId=intent.getStringExtra("roomId");
        roomName=intent.getStringExtra("roomName");
        roomIcon=intent.getStringExtra("roomIcon");
        initView();
    }

    private void initView() {
        tvName= (TextView) findViewById(R.id.room_info_name);
        tvNotDevice= (TextView) findViewById(R.id.tv_not_device);
        tvName.setText(roomName);
        ivBack= (ImageView) findViewById(R.id.room_info_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sInfo= (ImageView) findViewById(R.id.room_info_iv);
        // INVISIBLE hides the icon but keeps its space in the layout, so the title row does not
        // shift.
        if (roomId.equals("0")){
            sInfo.setVisibility(View.INVISIBLE);
        }
        mLv= (ListView) findViewById(R.id.room_info_lv);
        sInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup and its content are inflated fresh on every tap, so the listeners
                // below bind to this instance only.
                contentView = LayoutInflater.from(RoomInfoActivity.this).inflate(R.layout.item_room_edit, null);
                popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popupWindow);
                // The window is dimmed to half while the popup shows; the dismiss listener sets it
                // back to 1 whichever way the popup closes.
                setBackgroundAlpha(0.5f);
                // The popup is placed at the bottom of the window; sInfo is only the view used to
                // reach the window.
                popupWindow.showAtLocation(sInfo, Gravity.BOTTOM,1, 1);
                TextView tvCancelMode= (TextView) contentView.findViewById(R.id.room_edit_cancel);
                tvCancelMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                TextView tvSmsMode= (TextView) contentView.findViewById(R.id.room_edit_info);
                tvSmsMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the name and icon this screen received, so RoomModifyActivity
                        // starts from those values.
                        Intent intentInfo=new Intent(RoomInfoActivity.this, RoomModifyActivity.class);
                        intentInfo.putExtra("roomId",roomId);
                        intentInfo.putExtra("roomName",roomName);
                        intentInfo.putExtra("roomIcon",roomIcon);
                        startActivity(intentInfo);
                        popupWindow.dismiss();
                    }
                });
                TextView tvEmailMode= (TextView) contentView.findViewById(R.id.room_edit_add);
                tvEmailMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the room id is needed for adding devices; the device list here
                        // refreshes in onResume on return.
                        Intent intentInfo=new Intent(RoomInfoActivity.this, RoomAddDeviceActivity.class);
                        intentInfo.putExtra("roomId",roomId);
                        startActivity(intentInfo);
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
            }
        });
        deviceList=new ArrayList<>();
        adapter = new RoomInfoAdapter(this,deviceList,this);
        mLv.setAdapter(adapter);
    }

    private void getDialog(final int position) {
        mDialog=new AlertDialog.Builder(this)
            .setTitle("删除设备")
            .setPositiveButton("删除",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The node id is read when the user confirms, using the position the adapter
                    // reported.
                    int nodeId=deviceList.get(position).getNodeid();
                    deviceDelete(nodeId);
                }
            }).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mDialog.dismiss();
                }
            })
        .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up devices added or moved by the screens started from
        // the popup.
        if (roomId.equals("0")){
            deviceDefaultList();
        }else {
            deviceList();
        }
    }

    private void deviceDefaultList(){
        deviceList.clear();
        // Room number 0 asks the SDK for the default gateway's devices that belong to no room.
        deviceList.addAll(EYOpenSDK.getInstance().getRoomDevice(getShareUtil(this).getDefaultGatewayId(),0));
        adapter.notifyDataSetChanged();
        // The "no device" text is shown exactly when the SDK returned no devices.
        if (deviceList.size()==0){
            tvNotDevice.setVisibility(View.VISIBLE);
        }else {
            tvNotDevice.setVisibility(View.GONE);
        }
    }

    private void deviceList(){
        deviceList.clear();
        // Integer.parseInt fails on a non-numeric id, so any room reaching this branch must have a
        // numeric id.
        deviceList.addAll(EYOpenSDK.getInstance().getRoomDevice(getShareUtil(this).getDefaultGatewayId(), Integer.parseInt(roomId)));
        adapter.notifyDataSetChanged();
        if (deviceList.size()==0){
            tvNotDevice.setVisibility(View.VISIBLE);
        }else {
            tvNotDevice.setVisibility(View.GONE);
        }
    }

    /**
     * 删除设备
     *
     * @param nodeId 设备id
     */
    private void deviceDelete(final int nodeId) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid",getShareUtil(this).getDefaultGatewayId());
        // The server gets both the room and the node, so it removes this device from this room.
        params.put("roomid", roomId);
        params.put("nodeid",nodeId);
        AbHttpUtil.getInstance(this).post("https://api.roomhub.example/api/app/room/device/del", params, new AbStringHttpResponseListener() {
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
                    Log.e(TAG, "deviceDelete object:" + object.toString());
                    // As in RoomControlActivity, only the result "2003" is taken as success.
                    if (object.optString("result").equals("2003")) {
                       ToastUtil.showToast(RoomInfoActivity.this,"删除成功！");
                        // The local database is updated to match the server by moving the node to
                        // room 0. The list reloads only when setDeviceRoom returns a positive
                        // value.
                        if (EYOpenSDK.getInstance().setDeviceRoom(nodeId,0,getGatewayId())>0){
                            deviceList();
                        }
                    } else {
                        ToastUtil.showToast(RoomInfoActivity.this,"删除失败！");
                    }
                } catch (JSONException e) {
                    // Unparseable content is printed, and neither the local database nor the list
                    // changes.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void callback(int position) {
        getDialog(position);
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha 0.0-1.0
     */
    public void setBackgroundAlpha(float bgAlpha){
        // Alpha is a window attribute and affects the whole activity window. The change applies
        // only once setAttributes hands the parameters back.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
