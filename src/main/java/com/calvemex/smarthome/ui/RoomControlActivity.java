/*
 * Lists the user's rooms for the default gateway from a web service and lets the user open, add or
 * delete a room. onResume posts the list request, and its success handler refills mList, which the
 * adapter shares, then notifies the adapter. Tapping a row passes that room's id, name and icon to
 * RoomInfoActivity, and the add icon opens RoomAddActivity. A long press on any room except id "0"
 * opens a delete confirmation. A confirmed delete posts to the server, moves the room's devices to
 * room 0 in the SDK database and reloads the list.
 */
package com.calvemex.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.RoomInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.RoomListAdapter;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlActivity extends BaseActivity{

    /**
     * The simple class name serves as the log tag for the response dumps in both request handlers.
     */
    private final String TAG = getClass().getSimpleName();

    private ImageView ivBack;
    private ImageView ivAdd;
    private ListView mLv;
    private RoomListAdapter mAdapter;
    /**
     * The same list object is handed to mAdapter and is only cleared and refilled in place, never
     * reassigned, so the adapter always sees current rows.
     */
    private ArrayList<RoomInfo> mList;
    /**
     * Holds the most recent delete dialog so its cancel handler can dismiss it; every long press
     * builds a new one.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_control);
        initView();
    }

    private void initView() {
        ivBack= (ImageView) findViewById(R.id.room_control_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivAdd= (ImageView) findViewById(R.id.room_control_iv);
        mLv = (ListView) findViewById(R.id.room_control_lv);

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RoomControlActivity.this, RoomAddActivity.class);
                startActivity(intent);
            }
        });

        // The list starts empty; rows appear only once the request posted from onResume succeeds.
        mList = new ArrayList<>();
        mAdapter=new RoomListAdapter(this,mList);
        mLv.setAdapter(mAdapter);

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(RoomControlActivity.this, RoomInfoActivity.class);
                // These three extra keys are the ones RoomInfoActivity reads in its onCreate.
                intent.putExtra("roomId",mList.get(i).getId());
                intent.putExtra("roomName",mList.get(i).getNickname());
                intent.putExtra("roomIcon",mList.get(i).getIcon());
                startActivity(intent);
            }
        });

        mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Room id "0" gets no delete dialog. Returning true consumes the long press in
                // both cases, so no item click follows it.
                if (!mList.get(position).getId().equals("0")){
                    getDialog(position);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers the first display and also shows a room
        // added in RoomAddActivity once the user comes back.
        roomList();
    }

    private void getDialog(final int position) {
        mDialog=new AlertDialog.Builder(this)
            .setTitle("删除房间")
            .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mDialog.dismiss();
                }
            })
            .setPositiveButton("删除",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The id is looked up at confirm time by position, so mList must not have been
                    // refilled in a different order while the dialog was open.
                    String roomId = mList.get(position).getId();
                    roomDelete(roomId);
                }
            })
        .show();
    }

    /**
     * 删除房间
     */
    private void roomDelete(final String roomId) {
        AbRequestParams params = new AbRequestParams();
        // The user id, access token and default gateway id all come from getShareUtil; the server
        // gets the room id alongside them.
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("roomid", roomId);
        params.put("gatewayid",getShareUtil(this).getDefaultGatewayId());
        // onStart, onFinish and onFailure are empty, so a network failure leaves the list
        // unchanged and shows the user nothing.
        AbHttpUtil.getInstance(this).post("https://api.roomhub.example/api/app/room/del", params, new AbStringHttpResponseListener() {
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
                    Log.e(TAG, "roomDelete object:" + object.toString());
                    String result=object.optString("result");
                    // Only the result "2003" counts as success. Any other value, or a missing
                    // field (optString yields ""), shows the failure toast.
                    if (result.equals("2003")){
                        ToastUtil.showToast(RoomControlActivity.this,"删除成功！");
                        // The room's devices leave it in the SDK's database too, as RoomInfoActivity
                        // does for one device, so they show again among the devices in no room.
                        for (DeviceInfo device : EYOpenSDK.getInstance().getRoomDevice(getShareUtil(RoomControlActivity.this).getDefaultGatewayId(), Integer.parseInt(roomId))) {
                            EYOpenSDK.getInstance().setDeviceRoom(device.getNodeid(), 0, device.getGatewayId());
                        }
                        // Reloading from the server is what removes the deleted room from the
                        // screen; mList is not edited locally.
                        roomList();
                    }else {
                        ToastUtil.showToast(RoomControlActivity.this,"删除失败！");
                    }
                } catch (JSONException e) {
                    // Unparseable content is only printed, and the list keeps its old rows.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取房间列表
     */
    private void roomList() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", getShareUtil(this).getUserId());
        params.put("accesstoken", getShareUtil(this).getAccessToken());
        params.put("gatewayid",getShareUtil(this).getDefaultGatewayId());
        // The list call sends the same user, token and gateway values as the delete call, without
        // a room id.
        AbHttpUtil.getInstance(this).post("https://api.roomhub.example/api/app/room/list", params, new AbStringHttpResponseListener() {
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
                    Log.e(TAG, "roomList object:" + object.toString());
                    ArrayList<RoomInfo> list=new ArrayList<>();
                    if (object.optString("result").equals("2003")){
                        // Clearing happens only on the success branch, so a failed result keeps
                        // the rows already shown.
                        mList.clear();
                        JSONArray array=object.optJSONArray("info");
                        // optJSONArray returns null when "info" is absent, which is read as
                        // no rooms.
                        for (int i=0;array!=null && i<array.length();i++){
                            JSONObject object1=array.getJSONObject(i);
                            RoomInfo info=new RoomInfo();
                            info.setId(object1.optString("id"));
                            info.setUser_id(object1.optString("user_id"));
                            info.setNickname(object1.optString("nickname"));
                            info.setIcon(object1.optString("icon"));
                            // An isnull value of 1 marks the room as empty. A missing field reads
                            // as 0 and so means not empty.
                            info.setEmpty(object1.optInt("isnull")==1);
                            list.add(info);
                        }
                        // The rows are collected in a local list and added in one step, then
                        // notifyDataSetChanged makes the ListView redraw.
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.showToast(RoomControlActivity.this,"操作失败！");

                    }
                } catch (JSONException e) {
                    // A parse error can occur after mList was cleared; the adapter is not notified
                    // in that case.
                    e.printStackTrace();
                }
            }
        });
    }
}
