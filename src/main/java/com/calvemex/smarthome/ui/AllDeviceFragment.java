/*
 * Shows the devices of one gateway and category, taken from the SDK's local store, and opens a
 * detail screen chosen by protocol, command class and attribute when a row is tapped. Row buttons
 * call back into onOperateDevice or onOperateCenterScene, which send SDK commands and show a wait
 * dialog. Results come back as broadcasts through a HomeBroadcastReceiver that is registered only
 * between onResume and onPause. Deleting starts with a long press, a confirm and an
 * isFailureDevice probe; onDeviceControl then branches on "5" to removeDeviceOutOfGateway or on
 * "6" to removeFailedNode, whose results reach onRemoveOutNetworkComplete or onRemoveNode. The
 * isRegister flag and the deviceInfo field carry that deletion across these callbacks.
 */
package com.calvemex.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.LoadingWaitUtil;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.DeviceListAdapter;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.Interface.OnOperateDeviceListener;
import com.calvemex.smarthome.util.Constant;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;
import com.calvemex.smarthome.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's row-action callback and as the listener for four kinds of broadcast that
 * HomeBroadcastReceiver hands on, so every SDK result arrives through one of the overrides below.
 */
public class AllDeviceFragment extends Fragment implements OnOperateDeviceListener, HomeBroadcastReceiver.IDeviceStatusListener, HomeBroadcastReceiver.IDeviceControl, HomeBroadcastReceiver.IDeviceInOutNetwork, HomeBroadcastReceiver.IRemoveNode {
    private final String TAG = getClass().getSimpleName();
    /**
     * Argument keys written by newInstance and read back in both onCreate and onStart.
     */
    private static final String ARG_GATEWAY_ID = "gateway";
    private static final String ARG_CATEGORY = "category";
    /**
     * Used to load the list and to run scenes; it is also the id passed to
     * stopRemoveDeviceOutOfGateway and deleteDeviceByNodeId.
     */
    private String gatewayId;
    private int category;
    private ListView lvDevice;
    /**
     * Holds whatever getAllDevices returned when the view was built. Later refreshes clear and
     * refill this same object instead of replacing it, so the adapter keeps showing it.
     */
    private List<DeviceInfo> listDevice;
    private DeviceListAdapter adapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Wait dialog for control commands and scene runs. onDeviceControl closes it on "0" and on any
     * unlisted code, and onDeviceStatusReport closes it as well.
     */
    private LoadingWaitUtil loadingWaitUtil;
    private HomeBroadcastReceiver homeBroadcastReceiver;
    /**
     * Root view cached across onCreateView calls, so the layout is inflated once per fragment
     * instance.
     */
    private View view;
    /**
     * Shown while the isFailureDevice probe runs. It is closed when onDeviceControl gets "5" or
     * "6" and at the start of every onRemoveNode.
     */
    private LoadingWaitUtil loadingWaitUtilDelete;
    /**
     * True from a long press until the deletion ends or is cancelled. onDeviceControl acts on "5"
     * and "6" only while it is set, and so does status 6 in onRemoveOutNetworkComplete.
     */
    private boolean isRegister = false;
    /**
     * Device picked for deletion, set when the first confirm button is pressed and read by every
     * later deletion callback.
     */
    private DeviceInfo deviceInfo;
    /**
     * Static, so one dialog instance is shared by every instance of this fragment, and it keeps
     * the Activity it was built with after that Activity is gone. Each delete branch builds a new
     * one with the current Activity before showing it.
     */
    private static AlertDialog deleteOnlineDialog;
    /**
     * Supplies the user id and access token for the gateway list request, and the user id that
     * entries in that list are matched against.
     */
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Cleared before each gateway list request. It is set once learning has been started for a
     * matching gateway or the request failed, and while it stays false onFinish shows the
     * learn-mode prompt.
     */
    private boolean isLearn = false;
    /**
     * Static, and rebuilt with the current Activity each time an offline delete is confirmed.
     */
    private static LoadingWaitUtil loadingWaitUtilDeleteOffonline;
    /**
     * Host callback for successful deletions; both success branches call it without a null check.
     */
    private InitTabListener initTabListener;

    /**
     * Android needs a public no-argument constructor to recreate fragments, so the parameters go
     * through newInstance instead.
     */
    public AllDeviceFragment() {
    }

    /**
     * Puts both values in the arguments Bundle, which survives the fragment being recreated,
     * unlike plain fields.
     */
    public static AllDeviceFragment newInstance(String gatewayId, int category) {
        AllDeviceFragment fragment = new AllDeviceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GATEWAY_ID, gatewayId);
        args.putInt(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the bare constructor has no arguments, leaving gatewayId null and
        // category 0.
        if (getArguments() != null) {
            gatewayId = getArguments().getString(ARG_GATEWAY_ID);
            category = getArguments().getInt(ARG_CATEGORY);
        }
        sharePreferenceUtil = new SharePreferenceUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call; after that the cached view is reused, which is why it
        // may still be attached to an old parent.
        if (view == null)
            view = inflater.inflate(R.layout.fragment_all_device_list, container, false);

        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Looked up on every call so lvDevice always refers to the view that is returned.
        lvDevice = (ListView) view.findViewById(R.id.lv_device);

        listDevice = new ArrayList<>();
        // Replaces the empty list from the line above; the adapter is then built on the SDK's own
        // list object.
        listDevice = EYOpenSDK.getInstance().getAllDevices(gatewayId, category);

        // Passing this fragment makes its onOperateDevice and onOperateCenterScene the targets of
        // the row buttons.
        adapter = new DeviceListAdapter(getContext(), listDevice, this);
        lvDevice.setAdapter(adapter);
        // Has to run after lvDevice and listDevice are set, because both listeners use them.
        initListener();
        // Both wait dialogs are rebuilt here with the current Activity each time the view is
        // created.
        loadingWaitUtil = new LoadingWaitUtil(getActivity());
        loadingWaitUtilDelete = new LoadingWaitUtil(getActivity());
        return view;
    }

    /**
     * Builds a fresh receiver on every call and keeps only the newest one in the field, which
     * onPause then unregisters. The listeners are set before registering so that no broadcast
     * arrives with a listener missing.
     */
    private void registerReceiver() {
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        homeBroadcastReceiver.setDeviceStatusListener(this);
        homeBroadcastReceiver.setDeviceControlListener(this);
        homeBroadcastReceiver.setRemoveNodeListener(this);
        //设备入网、出网监听
        homeBroadcastReceiver.setDeviceInOutNetworkListener(this);

        // Five actions: status reports, control results, leaving and joining the network, and
        // failed-node removal.
        IntentFilter myIntentFilter = new IntentFilter();
        //添加设备状态上报监听
        myIntentFilter.addAction("com.calvemex.sdk.android.action.REPORT");
        //添加设备控制监听
        myIntentFilter.addAction("com.calvemex.sdk.android.action.DEVICE_CONTROL");
        //设备离网入网监听
        myIntentFilter.addAction("com.calvemex.sdk.android.action.OUT_NETWORK");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.IN_NETWORK");
        //删除节点监听
        myIntentFilter.addAction("com.calvemex.sdk.android.action.REMOVE_NODE");
        // Registered on the Activity, so it keeps receiving until the matching unregisterReceiver
        // call in onPause.
        getActivity().registerReceiver(homeBroadcastReceiver, myIntentFilter);
    }

    /**
     * Sets the tap listener, which opens detail screens, and the long-press listener, which starts
     * deletion.
     */
    private void initListener() {
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e(TAG, "deviceType:" + listDevice.get(i).getDeviceType());

                // Tests run in a fixed order: first the type/category pair, then protocol, then
                // command class, then attribute. Any combination with no matching case opens
                // nothing. For example, protocol 1 with command class 0x30 and attribute 4 falls
                // through every branch.
                DeviceInfo device = (DeviceInfo) adapterView.getItemAtPosition(i);
                int type = device.getDeviceType();
                int category = device.getCategoryId();
                int commandClass = device.getCommandClass();
                int protocol = device.getProtocol();

                // This pair is checked before protocol, so such a device opens
                // BackgroundMusicActivity whatever its protocol is.
                if ((type == 0x19) && (category == 0x0c)) {
                    Intent intent = new Intent(getActivity(), BackgroundMusicActivity.class);
                    intent.putExtra("deviceBean", device);
                    startActivity(intent);
                } else {
                    Intent intent;
                    // Only protocols 1 and 2 are routed; any other value leaves the tap with no
                    // effect.
                    if (protocol == 1) {
                        switch (commandClass) {
                            case 0x30://时间红外

                                switch (device.getAttr()) {
                                    case 1:
                                        //人体红外
                                        intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                        // The "type" extra tells AlarmSensorActivity which kind of
                                        // sensor data to expect.
                                        intent.putExtra("type", "SENSOR_BINARY");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        //门磁
                                        intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                        intent.putExtra("type", "SENSOR_BINARY");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        //烟感
                                        intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                        intent.putExtra("type", "SENSOR_BINARY");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 6:
                                        //水浸
                                        intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                        intent.putExtra("type", "SENSOR_BINARY");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 10:
                                        //窗磁
                                        intent = new Intent(getActivity(), SensorActivity.class);
                                        intent.putExtra("type", "SENSOR_BINARY");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 12:
                                        //call
                                        if (device.getDeviceType() == 30) {
                                            intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                            intent.putExtra("type", "SENSOR_BINARY");
                                        } else {
                                            intent = new Intent(getActivity(), InfraredActivity.class);
                                        }
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                }
                                break;
                            case 0x31://亮度，照度，温度，湿度，ＣＯ２
                                switch (device.getAttr()) {
                                    case 1:
                                        // Attribute 1 under this command class also depends on
                                        // category: 0x05 opens ThermostatActivity, and any other
                                        // category opens TemperatureActivity.
                                        if (device.getCategoryId() == 0x05) {
                                            intent = new Intent(getActivity(), ThermostatActivity.class);
                                        } else {
                                            intent = new Intent(getActivity(), TemperatureActivity.class);
                                        }
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 0x03://亮度
                                        intent = new Intent(getActivity(), LuminanceActivity.class);
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 0x05://湿度
                                        intent = new Intent(getActivity(), HumidityActivity.class);
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 0x11://CO2
                                        intent = new Intent(getActivity(), CO2Activity.class);
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 0x23://PM2.5
                                        intent = new Intent(getActivity(), PMActivity.class);
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 0x24://CH20
                                        intent = new Intent(getActivity(), CH2OActivity.class);
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                }
                                break;
                            case 0x32:
                                //智能插座(电量表)
                                intent = new Intent(getActivity(), MeterActivity.class);
                                intent.putExtra("deviceBean", device);
                                startActivity(intent);
                                break;
                            case 0x5b://场景
                                intent = new Intent(getActivity(), ScenePanelActivity.class);
                                // ScenePanelActivity reads the device under the key "device",
                                // while the other targets here use "deviceBean".
                                intent.putExtra("device", device);
                                startActivity(intent);
                                break;
                            case 0x25://开关，空开开关
                                // Category 13 opens AirBreakSwitchActivity; every other category
                                // with this command class opens SwitchActivity.
                                if (device.getCategoryId() == 13) {
                                    intent = new Intent(getActivity(), AirBreakSwitchActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), SwitchActivity.class);
                                }
                                intent.putExtra("deviceBean", device);
                                startActivity(intent);
                                break;
                            case 0x26://窗帘
                                intent = new Intent(getActivity(), CurtainActivity.class);
                                intent.putExtra("deviceBean", device);
                                startActivity(intent);
                                break;
                            case 0x62://云智能门锁
                                intent = new Intent(getActivity(), LockActivity.class);
                                intent.putExtra("deviceBean", device);
                                startActivity(intent);
                                break;
                            case 0x71://紧急按钮,垃圾桶满感应
                                switch (device.getAttr()) {
                                    // 01, 05 and 06 are octal literals equal to 1, 5 and 6, and
                                    // 0x12 is 18; the first three values share one target.
                                    case 01:
                                    case 05:
                                    case 0x12:
                                        intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                        intent.putExtra("type", "Notification");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 06:
                                        //水浸
                                        intent = new Intent(getActivity(), SensorActivity.class);
                                        intent.putExtra("type", "Notification");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                }
                                break;
                            case 0x9c:
                                switch (device.getAttr()) {
                                    case 1:
                                        intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                        intent.putExtra("type", "SENSOR_BINARY");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                        intent.putExtra("type", "SENSOR_BINARY");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                    case 5:
                                        intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                        intent.putExtra("type", "SENSOR_BINARY");
                                        intent.putExtra("deviceBean", device);
                                        startActivity(intent);
                                        break;
                                }
                                break;
                        }
                    } else if (protocol == 2) {
                        // Protocol 2 routes only these two command classes.
                        switch (commandClass) {
                            case 0x5b:
                                //场景
                                intent = new Intent(getActivity(), ScenePanelActivity.class);
                                intent.putExtra("device", device);
                                startActivity(intent);
                                break;
                            case 0x20:
                                intent = new Intent(getActivity(), SwitchActivity.class);
                                intent.putExtra("deviceBean", device);
                                startActivity(intent);
                                break;
                        }
                    }
                }
            }
        });
        // Starts a deletion. The chosen device is recorded only when the user confirms, and the
        // SDK's answer then drives onDeviceControl.
        lvDevice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Set before the dialog opens, so a "5" or "6" result arriving while it is shown
                // would already be acted on. Cancel clears it again.
                isRegister = true;
                new AlertDialog.Builder(getActivity()).
                        setTitle("是否确认删除设备？").setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isRegister = false;
                    }
                }).setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the row at confirm time through the captured position and stores
                        // it for the callbacks that follow.
                        deviceInfo = (DeviceInfo) parent.getItemAtPosition(position);
                        loadingWaitUtilDelete.showAlertDialog();
                        // The probe's answer arrives in onDeviceControl. "5" leads to the
                        // still-online dialog and "6" to the already-offline dialog.
                        EYOpenSDK.getInstance().isFailureDevice(deviceInfo);
                    }
                }).show();
                // Returning true consumes the long press, so the tap listener does not also fire
                // for it.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the arguments again so the reload below uses the same gateway and category as
        // onCreate.
        if (getArguments() != null) {
            gatewayId = getArguments().getString(ARG_GATEWAY_ID);
            category = getArguments().getInt(ARG_CATEGORY);
        }
        // Refills the list the adapter already holds, then notifies it 200 ms later through a
        // Handler on the calling thread's Looper.
        if (listDevice != null) {
            listDevice.clear();
            listDevice.addAll(EYOpenSDK.getInstance().getAllDevices(gatewayId, category));

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    adapter.notifyDataSetChanged();
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the fragment only receives device broadcasts
        // while it is resumed.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(homeBroadcastReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Only clears the field; this class never sets it.
        mListener = null;
    }

    @Override
    public void onOperateDevice(DeviceInfo device) {
        //开关，调光灯，插座等需要控制设备
        if (Utils.checkGatewayAvailable(getActivity())) {
            // Types 0x1A and 0x16 open DeviceSetActivity instead of sending a command, and skip
            // the online check.
            if (device.getDeviceType() == 0x1A || device.getDeviceType() == 0x16) {
                Intent intent = new Intent(getActivity(), DeviceSetActivity.class);
                intent.putExtra("deviceBean", device);
                startActivity(intent);
            } else {
                if (!device.isOnline()) {
                    ToastUtil.showToast(getActivity(), "设备离线");
                } else {
                    // The wait dialog stays up until onDeviceControl or onDeviceStatusReport
                    // closes it.
                    EYOpenSDK.getInstance().controlDevice(device);
                    loadingWaitUtil.showAlertDialog();
                }
            }
        } else {
            ToastUtil.showToast(getActivity(), "发送控制指令时网关为空,网关离线或解绑");
        }
    }

    @Override
    public void onOperateCenterScene(DeviceInfo device) {

        // Needs three things in order: a usable gateway, an online panel and a non-empty scene id.
        // Each failure shows its own toast and sends nothing.
        if (Utils.checkGatewayAvailable(getActivity())) {
            if (!device.isOnline()) {
                ToastUtil.showToast(getActivity(), "设备离线");
            } else {
                if (!TextUtils.isEmpty(device.getSceneId())) {
                    // Runs the panel's linked scene on this fragment's gateway.
                    EYOpenSDK.getInstance().executeScene(device.getSceneId(), true, gatewayId);
                    loadingWaitUtil.showAlertDialog();
                } else {
                    ToastUtil.showToast(getActivity(), "场景面板暂未关联场景，请进入详情页关联场景~");
                }
            }
        } else {
            ToastUtil.showToast(getActivity(), "发送控制指令时网关为空,网关离线或解绑");
        }

    }

    @Override
    public void onDeviceStatusReport(String message) {
        //设备状态上报
        loadingWaitUtil.cancelAlertDialog();
        if (listDevice != null) {
            loadingWaitUtil.cancelAlertDialog();
            listDevice.clear();
            listDevice.addAll(EYOpenSDK.getInstance().getAllDevices(gatewayId, category));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    adapter.notifyDataSetChanged();
                }
            }, 200);
        }
    }

    /**
     * 控制设备回调
     *
     * @param result 控制结果
     */
    @Override
    public void onDeviceControl(String result) {
        // The result is a code string. "0" ends a control command, "5" and "6" answer the deletion
        // probe, and anything else is looked up in Constant.DeviceControlResult.
        switch (result) {
            case "0":
                loadingWaitUtil.cancelAlertDialog();
                break;
            case "5":
                // With no deletion in progress, "5" and "6" do nothing, and the control wait
                // dialog stays open.
                if (isRegister) {
                    loadingWaitUtilDelete.cancelAlertDialog();
                    new AlertDialog.Builder(getActivity()).
                            setTitle("该设备仍在线，是否确认删除？").setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isRegister = false;
                        }
                    }).setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            /**非标品设备*/
                            if (deviceInfo.getDeviceType() == 22 && deviceInfo.getCategoryId() == 10) {
                                deleteOnlineDialog = new AlertDialog.Builder(getActivity())
                                        .setMessage("正在删除请稍后").setCancelable(false).setNegativeButton(R.string.cancel_delete, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Stopping uses this fragment's gatewayId, while the
                                                // removal itself was sent with the device's gateway
                                                // id.
                                                EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(gatewayId);
                                                isRegister = false;
                                            }
                                        }).show();
                                EYOpenSDK.getInstance().removeDeviceOutOfGateway(deviceInfo.getGatewayId());
                            } else {
                                // Other devices get a fresh dialog each time, so its cancel button
                                // uses this fragment instance and its gatewayId.
                                if (deleteOnlineDialog != null && deleteOnlineDialog.isShowing()) {
                                    deleteOnlineDialog.dismiss();
                                }
                                deleteOnlineDialog = new AlertDialog.Builder(getActivity())
                                        .setIcon(R.mipmap.add_device_prompt).setTitle(R.string.add_device_prompt).setCancelable(false).setNegativeButton(R.string.cancel_delete, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(gatewayId);
                                                isRegister = false;
                                            }
                                        }).setMessage(R.string.remove_device_prompt).show();
                                EYOpenSDK.getInstance().removeDeviceOutOfGateway(deviceInfo.getGatewayId());
                            }
                        }
                    }).show();
                }
                break;
            case "6":
                if (isRegister) {
                    loadingWaitUtilDelete.cancelAlertDialog();
                    new AlertDialog.Builder(getActivity()).
                            setTitle("该设备已离线，是否确认删除？").setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isRegister = false;
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Built fresh with the current Activity; onRemoveNode closes it on
                            // "0", "14" or "255".
                            loadingWaitUtilDeleteOffonline = new LoadingWaitUtil(getActivity());
                            loadingWaitUtilDeleteOffonline.showAlertDialog();
                            dialog.dismiss();
                            // The result of this call arrives in onRemoveNode, not in
                            // onRemoveOutNetworkComplete.
                            EYOpenSDK.getInstance().removeFailedNode(deviceInfo);
                        }
                    }).show();
                }
                break;
            default:
                // The result must be a decimal integer string here. For example, "3" looks up
                // entry 3; if there is no message, no toast is shown, but the wait dialog still
                // closes.
                int res = Integer.parseInt(result);
                String msg = Constant.DeviceControlResult.get(res);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(getActivity(), msg);
                }
                loadingWaitUtil.cancelAlertDialog();
                break;
        }
    }

    @Override
    public void onAddInNetworkComplete(String message) {

    }

    /**
     * 监听删除设备
     */
    @Override
    public void onRemoveOutNetworkComplete(String message) {
        //删除设备完成
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optInt gives 0 when "status" is missing or not numeric, so such a message is handled
            // as a success.
            int status = jsonObject.optInt("status");
            switch (status) {
                case 0:
                    //移除成功
                    ToastUtil.showToast(getActivity(), "删除成功");
                    int nodeId = jsonObject.optInt("nodeid");
                    // Removes the node from the SDK's local store for this gateway, so later
                    // getAllDevices calls leave it out.
                    EYOpenSDK.getInstance().deleteDeviceByNodeId(nodeId, gatewayId);
                    isRegister = false;
                    if (deleteOnlineDialog != null && deleteOnlineDialog.isShowing()) {
                        deleteOnlineDialog.dismiss();
                    }
                    // Lets the host rebuild its tabs; it throws if setInitTabListener was never
                    // called.
                    initTabListener.initTob();
                    // A nodeid of 0, which optInt also returns when the key is absent, adds a
                    // retry toast after the success handling.
                    if (nodeId == 0) {
                        ToastUtil.showToast(getActivity(), "删除失败,请重试");
                    }
                    break;
                case 1:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                    break;
                case 6://获取设备列表
                    // Only the type-22, category-10 device, deleted while isRegister is set, goes
                    // on to fetch the gateway list for learning.
                    if (isRegister) {
                        if (deviceInfo.getDeviceType() == 22 && deviceInfo.getCategoryId() == 10) {
                            gatewayList();
                        }

                    }
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
                case 12:
                    break;
                case 13:
                    break;
                case 14:
                    break;
                case 15:
                    // Statuses 15, 16 and 255 each clear isRegister and close the deletion dialog;
                    // they differ only in the toast text.
                    ToastUtil.showToast(getActivity(), "开始删除失败");
                    isRegister = false;
                    if (deleteOnlineDialog != null && deleteOnlineDialog.isShowing()) {
                        deleteOnlineDialog.dismiss();
                    }
                    break;
                case 16:
                    //超时
                    ToastUtil.showToast(getActivity(), "删除超时");
                    if (deleteOnlineDialog != null && deleteOnlineDialog.isShowing()) {
                        deleteOnlineDialog.dismiss();
                    }
                    isRegister = false;
                    break;
                case 255:
                    //失败
                    ToastUtil.showToast(getActivity(), "删除失败");
                    if (deleteOnlineDialog != null && deleteOnlineDialog.isShowing()) {
                        deleteOnlineDialog.dismiss();
                    }
                    isRegister = false;
                    break;

            }
        } catch (JSONException e) {
            // A message that is not valid JSON only prints a stack trace, leaving isRegister and
            // any dialog as they were.
            e.printStackTrace();
        }

    }

    /**
     * 删除设备回调
     *
     * @param message 0移除成功   14设备不在失败设备列表中  255	移除失败
     */
    @Override
    public void onRemoveNode(String message) {
        // Closes the probe dialog for every code, including ones with no case below.
        if (loadingWaitUtilDelete != null) {
            loadingWaitUtilDelete.cancelAlertDialog();
        }
        switch (message) {
            case "0":
                // Codes "0", "14" and "255" close the offline wait dialog and clear isRegister;
                // only "0" refreshes the tabs. Any other code leaves both in place.
                if (loadingWaitUtilDeleteOffonline != null) {
                    loadingWaitUtilDeleteOffonline.cancelAlertDialog();
                }
                //移除成功
                ToastUtil.showToast(getActivity(), "移除成功");
                isRegister = false;
                initTabListener.initTob();
                break;
            case "14":
                if (loadingWaitUtilDeleteOffonline != null) {
                    loadingWaitUtilDeleteOffonline.cancelAlertDialog();
                }
                //设备不在失败设备列表中
                ToastUtil.showToast(getActivity(), "设备不在失败设备列表中！");
                isRegister = false;
                break;
            case "255":
                if (loadingWaitUtilDeleteOffonline != null) {
                    loadingWaitUtilDeleteOffonline.cancelAlertDialog();
                }
                //移除失败
                ToastUtil.showToast(getActivity(), "移除失败");
                isRegister = false;
                break;
        }
    }


    /**
     * Posts the user id and access token to fetch the user's gateways, then starts learn mode on
     * each entry that matches the device being deleted. If none matched, it prompts the user
     * instead.
     */
    private void gatewayList() {
        // Reset before each request, so a value left from an earlier call cannot hide the prompt.
        isLearn = false;
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        AbHttpUtil.getInstance(getActivity()).post("https://api.homecontrol.example/api/app/gateway/list", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // The prompt relies on onSuccess or onFailure having run before onFinish. It
                // replaces any deletion dialog still showing with a single cancel-only dialog.
                if (!isLearn) {
                    if (deleteOnlineDialog != null && deleteOnlineDialog.isShowing()) {
                        deleteOnlineDialog.dismiss();
                    }
                    deleteOnlineDialog = new AlertDialog.Builder(getActivity())
                            .setMessage("请次级网关点击使能学习模式").setCancelable(false).setNegativeButton(R.string.cancel_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling stops removal on this fragment's gateway and ends
                                    // the deletion state.
                                    EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(gatewayId);
                                    isRegister = false;
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failed request also sets the flag, so no learn prompt appears after a network
                // error.
                isLearn = true;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "gatewayList object:" + object.toString());
                    // The result code "2003" is the only one treated as a usable list.
                    // optJSONArray returns null when "info" is missing, and the loop is then skipped.
                    if (object.optString("result").equals("2003")) {
                        JSONArray array = object.optJSONArray("info");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            Log.d(TAG, "onSuccess: " + json.optInt("nodeid") + deviceInfo.getNodeid() + json.optInt("user_id") + sharePreferenceUtil.getUserId());
                            // An entry must match both the device's node id and the stored user
                            // id. For example, an entry with nodeid 5 and user_id 12 matches a
                            // device with node 5 for user 12. Every matching entry triggers its
                            // own gatewayLearn call.
                            if (json.optInt("nodeid") == deviceInfo.getNodeid()
                                    && json.optInt("user_id") == sharePreferenceUtil.getUserId()) {
                                isLearn = true;
                                EYOpenSDK.getInstance().gatewayLearn(json.optString("gateway_id"));
                            }
                        }

                    } else {
                        // Any other result code shows a failure toast. isLearn stays false, so
                        // onFinish still shows the learn prompt.
                        ToastUtil.showToast(getActivity(), "操作失败！");
                    }

                } catch (JSONException e) {
                    // A malformed body only prints a stack trace, and the prompt in onFinish
                    // decides what the user sees.
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Callback type for mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String data);
    }


    /**
     * 添加接口
     */
    public interface InitTabListener {
        /**
         * Called after a successful deletion, from status 0 in onRemoveOutNetworkComplete and from
         * code "0" in onRemoveNode.
         */
        void initTob();
    }

    /**
     * Has to be called before any deletion can finish, because both success branches call initTob
     * without a null check.
     */
    public void setInitTabListener(InitTabListener initTabListener) {
        this.initTabListener = initTabListener;
    }
}
