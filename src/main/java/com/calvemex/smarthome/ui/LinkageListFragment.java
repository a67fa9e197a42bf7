/*
 * Shows the gateway's linkages in a pull-to-refresh list, loads them from the server and lets the
 * user run, delete, edit or add them. onAttach stores the context, and onCreateView builds the
 * list, registers a broadcast receiver, reads the user id, token and gateway id from preferences
 * and starts getLinkageData. getLinkageData posts those three values and rebuilds linkageList, the
 * list the adapter also holds, from the JSON reply. It joins each trigger with the local device
 * record from the SDK and folds thermostat entries into the text of the plain actions. Operations
 * go to the SDK; onLinkageOperation shows a toast for each reply and reloads the list after a
 * short delay.
 */
package com.calvemex.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_FAN_MODE;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_MODE;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_SETPOINT;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.netsdk.model.Linkage;
import com.calvemex.netsdk.model.TriggerAction;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.LinkageAdapter;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;
import com.calvemex.smarthome.util.IconUtil;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联动列表
 */

public class LinkageListFragment extends BaseFragment implements LinkageAdapter.OnActionClickListener, HomeBroadcastReceiver.ILinkageOperation,
        LinkageAdapter.OnLongClickListener, LinkageAdapter.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Log tag; getSimpleName makes it the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Used both when adding and when editing a linkage, so results from AddLinkageActivity arrive
     * under this one code.
     */
    private static final int REQUEST_CODE = 2;
    /**
     * Set in onAttach, which Android calls before onCreate and onCreateView, so it is available
     * when the views, adapter and receiver are built.
     */
    private Context context;
    /**
     * Gateway id, user id and token are read from preferences in onCreateView before the first
     * getLinkageData call, which sends all three in the request.
     */
    private String gatewayId;
    private int userId;
    private String token;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The same list object is passed to the adapter, so it is cleared and filled in place and
     * never replaced; the adapter is then told to redraw.
     */
    private List<Linkage> linkageList;
    private LinkageAdapter linkageAdapter;
    private HomeBroadcastReceiver homeBroadcastReceiver;
    /**
     * Scene icons from IconUtil; each linkage's "linkageimg" number from the server is used as an
     * index into this list.
     */
    private ArrayList<Integer> imageList;
    private String mParam1;
    private String mParam2;
    /**
     * Empty-state panel shown instead of the refresh layout when a load ends with no linkages.
     */
    private LinearLayout llAddDevice;

    public LinkageListFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the two strings in the arguments bundle so that onCreate can read them back after the
     * fragment is recreated.
     */
    public static LinkageListFragment newInstance(String param1, String param2) {
        LinkageListFragment fragment = new LinkageListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the no-arg constructor, in which
        // case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets this fragment add menu items; onCreateOptionsMenu then supplies them.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_linkage_list, container, false);
        // The list must exist before the adapter is built on it.
        linkageList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rclv_linkage);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        linkageAdapter = new LinkageAdapter(context, linkageList, this);
        recyclerView.setAdapter(linkageAdapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新时，重新获取联动列表
                getLinkageData();
            }
        });
        // The spinner shows at once, before the request's onStart also sets it.
        refreshLayout.setRefreshing(true);
        linkageAdapter.setOnLongClickListener(this);
        linkageAdapter.setOnItemClickListener(this);
        // Icons are loaded before getLinkageData so that the parser can index them.
        imageList = IconUtil.getSceneImages(context);
        // The receiver is registered here and unregistered in onDestroy, so each view creation
        // adds one registration.
        registerReceiver();
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getActivity());
        gatewayId = sharePreferenceUtil.getDefaultGatewayId();
        userId = sharePreferenceUtil.getUserId();
        token = sharePreferenceUtil.getAccessToken();
        // Runs only after gatewayId, userId and token are read, since the request sends all three.
        getLinkageData();
        llAddDevice = (LinearLayout) view.findViewById(R.id.ll_add_device);
        View btnAddDevice = view.findViewById(R.id.btn_add_device);
        btnAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查找到网关才能进入添加联动界面
                String noGateWayFlag = new SharePreferenceUtil(context).getString("noGateWay", "");
                // A non-empty "noGateWay" preference marks that no gateway was found, so the add
                // screen is blocked and a toast is shown.
                if (!TextUtils.isEmpty(noGateWayFlag)) {
                    ToastUtil.showToast(context, "网关不存在");
                } else {
                    Intent intent = new Intent(context, AddLinkageActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        return view;
    }


    /**
     * Listens for the linkage-operation action, and the receiver hands the result back through
     * setOnLinkageOperation(this).
     */
    private void registerReceiver() {
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        homeBroadcastReceiver.setOnLinkageOperation(this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.LINKAGE_OPERATION");
        context.registerReceiver(homeBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView through registerReceiver.
        context.unregisterReceiver(homeBroadcastReceiver);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items placed by the host or by other fragments, so only this fragment's scene
        // menu shows.
        menu.clear();
        inflater.inflate(R.menu.fragment_scene, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same gateway check as the empty-state add button: with a non-empty "noGateWay" value
        // only a toast is shown.
        if (item.getItemId() == R.id.action_add_scene) {
            //查找到网关才能进入添加联动界面
            String noGateWayFlag = new SharePreferenceUtil(context).getString("noGateWay", "");
            if (!TextUtils.isEmpty(noGateWayFlag)) {
                ToastUtil.showToast(context, "网关不存在");
            } else {
                Intent intent = new Intent(context, AddLinkageActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }

        }
        // Returns the base result, so the selection is also passed on to the base handlers.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the list, then posts user id, token and gateway id to the linkage list endpoint; the
     * callbacks below rebuild linkageList and switch between the list and the empty-state panel.
     */
    private void getLinkageData() {
        linkageList.clear();
        AbRequestParams params = new AbRequestParams();
        params.put("userid", userId);
        params.put("accesstoken", token);
        params.put("gatewayid", gatewayId);
        AbHttpUtil.getInstance(context).post("https://api.vendor.example/api/app/gateway/linkage/list/v1", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                // Clearing and notifying here keeps the adapter from showing stale rows while the
                // request runs.
                refreshLayout.setRefreshing(true);
                linkageList.clear();
                linkageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d(TAG, "onSuccess: " + content);
                linkageList.clear();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    // Only result code 2003 is parsed; any other code leaves the list empty, and
                    // onFinish then shows the empty-state panel.
                    int result = jsonObject.optInt("result");
                    if (2003 == result) {
                        JSONArray jsonArray = jsonObject.optJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.optJSONObject(i);
                            Linkage linkage = new Linkage();
                            // 网关操作命令:3为删除，4为开始联动，5为停止联动
                            int value = jsonObject.optInt("value");
                            // The "value" field is kept as the operation type that onActionClick
                            // later sends to the SDK.
                            linkage.setOperationType(value);
                            linkage.setId(jsonObject.optString("linkageid"));
                            // "linkageimg" must be a valid index into imageList; 0 is used when
                            // the field is missing, because optInt falls back to 0.
                            linkage.setImage(imageList.get(jsonObject.optInt("linkageimg")));
                            linkage.setName(jsonObject.optString("linkagename"));
                            //  1 Or 0：启动或者停止
                            linkage.setActivated(jsonObject.optInt("isActivated") == 1);
                            linkage.setPushType(jsonObject.optInt("pushType"));
                            linkage.setPushAnims(jsonObject.optString("pushAims"));
                            // The time window is optional; without "triggertime" the loop, begin
                            // and end fields are not set.
                            JSONObject joTime = jsonObject.optJSONObject("triggertime");
                            if (joTime != null) {
                                linkage.setLoop(joTime.optInt("loop"));
                                linkage.setEndTime(joTime.optInt("endtime"));
                                linkage.setBeginTime(joTime.optInt("begintime"));
                            }
                            // 条件
                            JSONArray jaTrigger = jsonObject.optJSONArray("triggerlist");
                            List<TriggerAction> triggerActionList = new ArrayList<>();
                            if (jaTrigger != null) {
                                for (int j = 0; j < jaTrigger.length(); j++) {
                                    JSONObject joTrigger = jaTrigger.optJSONObject(j);
                                    TriggerAction triggerAction = new TriggerAction();
                                    // 查询设备的节点，通道，类，屬性
                                    triggerAction.setProtocol(joTrigger.optInt("protocal"));// 协议
                                    triggerAction.setAddress(joTrigger.optInt("addr"));
                                    //UINT8 BinByteNum   UINT8 ModuleAttribute  UINT8 ConfigData  UINT8 VType
                                    int vtype = joTrigger.optInt("vtype");
                                    // The attribute is the second byte of vtype: for vtype 0x0201,
                                    // attr is (0x0201 >> 8) & 0xFF = 2.
                                    int attr = ((vtype >> 8) & 0xFF);
                                    triggerAction.setVtype(vtype);
                                    triggerAction.setMaxValue(joTrigger.optInt("maxValue"));
                                    triggerAction.setMinValue(joTrigger.optInt("minValue"));
                                    int commandClass = joTrigger.optInt("cmd");
                                    triggerAction.setCmd(commandClass);
                                    // 根据地址获取设备名称组装显示
                                    int endpoint = triggerAction.getAddress() & 0xFF;
                                    int nodeId = (triggerAction.getAddress()) >> 8 & 0xFF;
                                    // The local device record is found by node, endpoint, command
                                    // class, attribute and gateway, and supplies the name, room
                                    // and type shown.
                                    DeviceInfo device = EYOpenSDK.getInstance().getDevice(nodeId, endpoint, commandClass, attr, gatewayId);
                                    // A trigger whose device has no name is left out of the
                                    // trigger list.
                                    if (device.getName() != null && !TextUtils.isEmpty(device.getName())) {
                                        triggerAction.setDeviceType(device.getDeviceType());
                                        triggerAction.setName(device.getName());
                                        triggerAction.setRoom(device.getRoomName());
                                        triggerAction.setAttr(attr);
                                        triggerActionList.add(triggerAction);
                                    }
                                }
                            }
                            linkage.setTriggerList(triggerActionList);

                            // 动作
                            JSONArray ja = jsonObject.optJSONArray("actionlist");
                            // A linkage is added to linkageList only inside this branch, so one
                            // with a missing or empty "actionlist" is not shown.
                            if (ja != null && ja.length() > 0) {
                                List<DeviceInfo> listAction = new ArrayList<>();
                                List<ThermostatMode> listMode = new ArrayList<>();
                                for (int j = 0; j < ja.length(); j++) {
                                    JSONObject jo = ja.optJSONObject(j);
                                    JSONObject joDevice = jo.optJSONObject("devopt");
                                    int address = joDevice.optInt("addr");
                                    int categoryId = joDevice.optInt("categoryId");
                                    int deviceType = joDevice.optInt("deviceType");
                                    int cmd = joDevice.optInt("cmd");
                                    // The high byte of cmd is the command class and the low byte
                                    // is the command key: cmd 0x4001 gives class 64 and key 1.
                                    int commandClass = (cmd >> 8) & 0xFF;
                                    int at = joDevice.optInt("vtype") >> 8 & 0xFF;
                                    EYOpenSDK.getInstance().getDevice((address >> 8) & 0xFF, address & 0xFF, commandClass, at, gatewayId);
                                    // Classes 64, 68 and 67 become ThermostatMode entries, using
                                    // the mode, fan mode and setpoint tables; every other class
                                    // becomes a plain DeviceInfo action.
                                    switch (commandClass) {
                                        case 64:
                                            // 温控器模式
                                            ThermostatMode mode = new ThermostatMode();
                                            mode.setProtocol((byte) jo.optInt("protocal"));// 协议
                                            // The byte cast keeps only the low byte of vtype here,
                                            // unlike the setpoint case, which stores the full
                                            // value.
                                            mode.setVtype((byte) joDevice.optInt("vtype"));
                                            mode.setEndpoint(address & 0xFF);
                                            mode.setNodeid((address >> 8) & 0xFF);
                                            mode.setCommandKey_set((byte) (cmd & 0xFF));
                                            mode.setCommandClass(commandClass);
                                            mode.setMode(joDevice.optInt("value"));
                                            // The mode number is turned into a display name
                                            // through the thermostat mode table.
                                            mode.setModeName(COMMAND_CLASS_THERMOSTAT_MODE.Mode.get(mode.getMode()));
                                            listMode.add(mode);
                                            break;
                                        case 68:
                                            ThermostatMode fanMode = new ThermostatMode();
                                            fanMode.setProtocol((byte) jo.optInt("protocal"));// 协议
                                            fanMode.setVtype((byte) joDevice.optInt("vtype"));
                                            fanMode.setEndpoint(address & 0xFF);
                                            fanMode.setNodeid((address >> 8) & 0xFF);
                                            fanMode.setCommandKey_set((byte) (cmd & 0xFF));
                                            fanMode.setCommandClass(commandClass);
                                            fanMode.setMode(joDevice.optInt("value"));
                                            // Same as the mode case, but the name comes from the
                                            // fan mode table.
                                            fanMode.setModeName(COMMAND_CLASS_THERMOSTAT_FAN_MODE.Fan_Mode.get(fanMode.getMode()));
                                            listMode.add(fanMode);
                                            break;
                                        case 67:
                                            ThermostatMode setpoint = new ThermostatMode();
                                            setpoint.setProtocol((byte) jo.optInt("protocal"));// 协议
                                            // vtype：低字节为单位标识，次字节为模式，第三字节为小数位数
                                            int vtype = joDevice.optInt("vtype");
                                            int unitCode = vtype & 0xFF;
                                            int modeKey = (vtype >> 8) & 0xFF;
                                            int decimal = (vtype >> 16) & 0xFF;
                                            setpoint.setVtype(vtype); // 数据类型
                                            setpoint.setUnitCode(unitCode);// Unit單位標識
                                            setpoint.setUnit(COMMAND_CLASS_THERMOSTAT_SETPOINT.Scale.get(unitCode));// Unit單位标识名称
                                            setpoint.setDecimalPlace(decimal);
                                            setpoint.setMode(modeKey);
                                            setpoint.setEndpoint(address & 0xFF);
                                            setpoint.setNodeid((address >> 8) & 0xFF);
                                            setpoint.setCommandKey_set((byte) (cmd & 0xFF));
                                            setpoint.setCommandClass(commandClass);
                                            // The raw value is stored; the label used in the
                                            // action text comes from getValueLabel together with
                                            // the decimal places set above.
                                            setpoint.setValue(joDevice.optInt("value"));
                                            listMode.add(setpoint);
                                            break;
                                        default:
                                            DeviceInfo device1 = new DeviceInfo();
                                            device1.setProtocol((byte) jo.optInt("protocal"));// 协议
                                            device1.setVtype((byte) joDevice.optInt("vtype"));
                                            device1.setCategoryId(categoryId);
                                            device1.setDeviceType(deviceType);
                                            device1.setEndpointId(address & 0xFF);
                                            device1.setNodeid((address >> 8) & 0xFF);
                                            device1.setCommandKey_set((byte) (cmd & 0xFF));
                                            device1.setCommandClass(commandClass);
                                            device1.setValue(joDevice.optInt("value"));
                                            // Name and room come from the server record here, not
                                            // from the local device lookup.
                                            device1.setName(joDevice.optString("name"));
                                            device1.setRoomName(joDevice.optString("room"));
                                            listAction.add(device1);
                                    }
                                }
                                // Builds each plain action's text from the thermostat entries that
                                // share its node id, with endpoint ignored: a setpoint adds value
                                // label plus unit, other entries add their mode name, and each
                                // part ends with a space.
                                for (int m = 0; m < listAction.size(); m++) {
                                    int nodeId = listAction.get(m).getNodeid();
                                    StringBuilder sb = new StringBuilder();
                                    for (int n = 0; n < listMode.size(); n++) {
                                        int modeNodeId = listMode.get(n).getNodeid();
                                        if (nodeId == modeNodeId) {
                                            if (listMode.get(n).getCommandClass() == 67) {
                                                sb.append(listMode.get(n).getValueLabel()).append(listMode.get(n).getUnit());
                                            } else {
                                                sb.append(listMode.get(n).getModeName());
                                            }
                                            sb.append(" ");
                                        }
                                    }
                                    // With no matching entries the action text is an empty string;
                                    // with entries it keeps a trailing space.
                                    listAction.get(m).setAction(sb.toString());
                                }
                                // Thermostat entries are also kept on the linkage, including those
                                // whose node has no plain action.
                                linkage.setModeList(listMode);
                                linkage.setActionList(listAction);
                                linkageList.add(linkage);
                            }
                        }
                        // Runs once after all entries are parsed, and only on result 2003.
                        linkageAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, so the list keeps any linkages added
                    // before the error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure and picks the panel from the final list size:
                // empty shows the add panel, otherwise the list.
                refreshLayout.setRefreshing(false);
                if (linkageList.size() == 0) {
                    llAddDevice.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    llAddDevice.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActionClick(View view, Linkage linkage) {
        // Sends the linkage with its current operation type to the gateway through the SDK; the
        // reply is handled in onLinkageOperation.
        EYOpenSDK.getInstance().operateLinkage(linkage, gatewayId);
    }

    @Override
    public void onLinkageOperation(String result) {
        // Result 0 means success, and "value" tells which operation ran: 3 delete, 4 start, 5
        // stop, matching the codes noted in the parser.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int res = jsonObject.optInt("result");
            int type = jsonObject.optInt("value");
            if (res == 0) {
                // 删除成功、启动、停止操作则运行此处
                switch (type) {
                    case 3:
                        ToastUtil.showToast(context, R.string.delete_success);
                        break;
                    case 4:
                        ToastUtil.showToast(context, R.string.start_success);
                        break;
                    case 5:
                        ToastUtil.showToast(context, R.string.stop_success);
                        break;
                }
                // The reload runs only while the fragment is attached and visible, so hidden or
                // detached fragments show no spinner and make no request.
                if (isAdded() && isVisible()) {
                    refreshLayout.setRefreshing(true);
                    // getLinkageData runs 1500 ms later on this thread's looper, and the spinner
                    // stays on in the meantime.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getLinkageData();
                        }
                    }, 1500);
                }
            } else {
                // Failure toasts are also shown only while the fragment is attached and visible.
                if (isAdded() && isVisible())
                    ToastUtil.showToast(context, "操作失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLongClick(View view, final Linkage linkage) {
        // Long press asks for confirmation; only the positive button deletes.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.add_device_prompt).setTitle(R.string.add_device_prompt)
                .setMessage(R.string.confirm_delete)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Operation type 3 is the delete code, so the SDK call removes the
                        // linkage, and onLinkageOperation reloads the list on success.
                        linkage.setOperationType(3);
                        EYOpenSDK.getInstance().operateLinkage(linkage, gatewayId);
                    }
                });
        builder.create().show();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the add screen in edit mode and passes the selected Linkage under "detail_data";
        // position must be a valid index into linkageList.
        Intent intent = new Intent(context, AddLinkageActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("detail_data", linkageList.get(position));
        startActivityForResult(intent, REQUEST_CODE);
    }
}
