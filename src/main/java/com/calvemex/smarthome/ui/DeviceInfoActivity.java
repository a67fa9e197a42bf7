/*
 * Edits the nickname and room of the device passed under "deviceBean". onCreate starts the
 * room-list request and builds the views. When the server answers with result "2003", the rooms
 * are stored in mList and initData fills the spinner and preselects the device's current room.
 * Save posts the trimmed name and roomId. On the same success code it writes the new name and room
 * into the SDK database through DeviceDao, tells the SDK the new room, and returns to
 * MainActivity. roomId links these steps: initData and the spinner listener set it, and
 * modifyDevice reads it.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.RoomInfo;
import com.calvemex.netsdk.database.dao.DeviceDao;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.widget.nicespinner.NiceSpinner;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    private DeviceInfo bean;
    private TextView tvSave;
    private ImageView ivBack;
    private EditText etName,etVersion;
    private NiceSpinner spinner;
    /**
     * Rebuilt on each save; holds exactly one device entry.
     */
    private JSONArray array;
    private ArrayList<RoomInfo> mList;
    /**
     * Stays 0 when no room name matches the device's and the user picks nothing; 0 is then sent as
     * room_id.
     */
    private int roomId=0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        bean = (DeviceInfo) getIntent().getSerializableExtra("deviceBean");
        
        mList = new ArrayList<>();
        // The rooms arrive in a callback whose success path calls initData, and initData uses
        // spinner, which initView assigns. So initView must have run before that callback fires.
        roomList();
        initView();
    }

    private void initView(){
        ivBack = (ImageView) findViewById(R.id.device_info_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave = (TextView) findViewById(R.id.device_info_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty or only whitespace shows a toast and sends nothing.
                if (!TextUtils.isEmpty(etName.getText().toString().trim())){
                    modifyDevice();
                } else {
                    ToastUtil.showToast(DeviceInfoActivity.this,"设备名称不能为空！");
                }
            }
        });
        
        etName = (EditText) findViewById(R.id.device_info_name);
        etName.setText(bean.getName());
        etVersion = (EditText) findViewById(R.id.device_info_version);
        // The version field is display-only.
        etVersion.setEnabled(false);
        spinner = (NiceSpinner) findViewById(R.id.device_info_spinner);
    }
    
    private void initData(){
        final ArrayList<String> roomInfo = new ArrayList<>();
        // Spinner entries follow mList order, so spinner index i matches mList.get(i).
        if (mList!=null && mList.size()>0){
            for (int i=0;i<mList.size();i++){
                roomInfo.add(mList.get(i).getNickname());
            }
        }

        spinner.attachDataSource(roomInfo);
        if (mList!=null && mList.size()>0){
            for (int i=0;i<mList.size();i++){
                // Matching is by nickname. If several rooms share the device's room name, the last
                // one decides roomId and the selection. With no match, the spinner keeps its
                // default selection and roomId keeps its current value.
                if (bean.getRoomName().equals(mList.get(i).getNickname())){
                    roomId = mList.get(i).getRoom_id();
                    spinner.setSelectedIndex(i);
                }
            }
        }

        // Because both lists share order, selecting position p sets roomId to the id of
        // mList.get(p).
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (int i=0;i<mList.size();i++){
                    if (roomInfo.get(position).equals(mList.get(position).getNickname())){
                        roomId = mList.get(position).getRoom_id();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void roomList(){
        AbRequestParams params = new AbRequestParams();
        // Rooms are requested for the user's default gateway, authenticated by the user id and
        // access token from the shared settings.
        params.put("userid",getShareUtil(this).getUserId());
        params.put("accesstoken",getShareUtil(this).getAccessToken());
        params.put("gatewayid",getShareUtil(this).getDefaultGatewayId());
        AbHttpUtil.getInstance(this).post("https://api.home-service.example/api/app/room/list",params, new AbStringHttpResponseListener() {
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
                    ArrayList<RoomInfo> list = new ArrayList<>();
                    // Only "2003" counts as success, here and in modifyDevice. Any other result
                    // shows a toast and leaves mList as it was.
                    if (object.optString("result").equals("2003")){
                        mList.clear();
                        JSONArray array = object.optJSONArray("info");
                        // A missing info array yields an empty room list, which still replaces
                        // mList and empties the spinner.
                        for (int i=0;array!=null && i<array.length();i++){
                            JSONObject json = array.getJSONObject(i);
                            RoomInfo bean = new RoomInfo();
                            bean.setRoom_id(json.optInt("id"));
                            bean.setUser_id(json.optString("user_id"));
                            bean.setNickname(json.optString("nickname"));
                            bean.setIcon(json.optString("icon"));
                            // isnull 1 marks the room as empty; any other value, including a
                            // missing key, gives false.
                            bean.setEmpty(json.optInt("isnull")==1?true:false);
                            list.add(bean);
                        }
                        mList.addAll(list);
                        initData();
                    } else {
                        ToastUtil.showToast(DeviceInfoActivity.this,"获取房间列表失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    
    private void modifyDevice(){
        try {
            // The info parameter is a JSON array holding one object that identifies the device by
            // node, endpoint, classes and attr, plus the new nickname and room.
            array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
                jsonObject.put("nodeid",bean.getNodeid());
                jsonObject.put("epid",bean.getEndpointId());
                jsonObject.put("generic",bean.getGeneric());
                jsonObject.put("spec",bean.getSpecific());
                jsonObject.put("cls",bean.getCommandClass());
                jsonObject.put("attr", bean.getAttr());
                jsonObject.put("nickname",etName.getText().toString().trim());
                jsonObject.put("room_id",roomId);
                array.put(0,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        AbRequestParams params = new AbRequestParams();
        params.put("userid",getShareUtil(this).getUserId());
        params.put("accesstoken",getShareUtil(this).getAccessToken());
        params.put("gatewayid",getShareUtil(this).getDefaultGatewayId());
        params.put("info",array.toString());
        AbHttpUtil.getInstance(this).post("https://api.home-service.example/api/app/gateway/device/nickname/edit",params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                // The loading dialog covers the request's lifetime: onStart shows it and onFinish
                // hides it.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.d(TAG, "modifyDevice object:" + object.toString());
                    // On success, the local row gets roomId as its room id and the spinner's
                    // displayed nickname as its room name, along with the trimmed new name.
                    if (object.optString("result").equals("2003")){
                        // the lists and the home page read the SDK's database: it gets the new name and room too
                        new DeviceDao(DeviceInfoActivity.this).updateDeviceNameAndRoom(roomId, spinner.getText().toString(),
                                etName.getText().toString().trim(), bean.getNodeid(), bean.getCommandClass(),
                                bean.getEndpointId(), getGatewayId(), bean.getAttr());
                        EYOpenSDK.getInstance().setDeviceRoom(bean.getNodeid(), roomId, getGatewayId());
                        showToast("编辑成功！");
                        // This goes to MainActivity rather than back to the previous screen, and
                        // finishes this screen.
                        Intent intent = new Intent(DeviceInfoActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other result leaves the local database and the SDK unchanged.
                        showToast("编辑失败！");
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
