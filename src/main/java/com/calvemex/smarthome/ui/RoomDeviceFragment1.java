/*
 * Shows the devices of one gateway room in a RecyclerView, sorted by descending getCommandKey_set,
 * and opens a detail screen chosen from each tapped device's protocol, command class and attr. A
 * HomeBroadcastReceiver, registered in onCreateView and unregistered in onDestroyView, calls back
 * into this fragment with status reports, control results, out-of-network results and failed-node
 * removal results. Those callbacks reload the shared listDevice in place or move a deletion
 * forward. Deletion runs over several callbacks: a long press confirms and asks the SDK whether
 * the device has failed, and control result "5" or "6" then leads to removal out of the gateway or
 * to failed-node removal. The isRegister flag marks a deletion in progress, so those results are
 * acted on only then.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.LoadingWaitUtil;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.DeviceAdapter;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.Interface.OnOperateDeviceListener;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;
import com.calvemex.smarthome.util.Constant;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;
import com.calvemex.smarthome.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the adapter's item, long-click and operate callback, and as the target of
 * every listener role on the broadcast receiver. Its callbacks therefore share the fields below.
 */
public class RoomDeviceFragment1 extends Fragment implements OnOperateDeviceListener, HomeBroadcastReceiver.IDeviceStatusListener,
        DeviceAdapter.ItemClickListener, DeviceAdapter.ItemLongClickListener, HomeBroadcastReceiver.IDeviceControl, HomeBroadcastReceiver.IDeviceInOutNetwork,
        HomeBroadcastReceiver.IRemoveNode {

    /**
     * Argument keys written by newInstance and read back in onCreate, so the gateway and room
     * survive the fragment being recreated from its arguments.
     */
    private static final String ARG_GATEWAY_ID = "gateway";
    private static final String ARG_ROOM = "roomId";
    private final String TAG = getClass().getSimpleName();
    private String gatewayId;
    private int roomId;
    private RecyclerView rlvDevice;
    private View view;
    private List<DeviceInfo> listDevice;
    private HomeBroadcastReceiver homeBroadcastReceiver;
    private DeviceAdapter deviceAdapter;
    /**
     * Static, so it is shared by every instance of this fragment. The offline-delete confirm
     * rebuilds it, and onRemoveNode cancels it if it is non-null.
     */
    private static LoadingWaitUtil loadingWaitUtilDeleteOffonline;
    /**
     * Static dialog for a deletion in progress. It is set when an online deletion starts or when
     * gatewayList shows its prompt, and dismissed when status 0 arrives in
     * onRemoveOutNetworkComplete.
     */
    private static AlertDialog deleteOnlineDialog;
    /**
     * Device picked when a long-press delete is confirmed. Every later step of the delete flow
     * reads it, so those steps assume a confirm has already happened.
     */
    private DeviceInfo deviceInfo;
    /**
     * Shown while a control command is pending. It is cancelled by control result "0", by any
     * unlisted result, or by the next status report.
     */
    private LoadingWaitUtil loadingWaitUtil;
    /**
     * Shown while the SDK checks whether the device to delete has failed. It is cancelled when
     * result "5" or "6" arrives, or in onRemoveNode.
     */
    private LoadingWaitUtil loadingWaitUtilDelete;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * True from a long press until a deletion finishes, fails or is cancelled. Control results "5"
     * and "6" and out-of-network status 6 are ignored while it is false.
     */
    private boolean isRegister = false;
    private SharePreferenceUtil sharePreferenceUtil;
    private InitHomeTabListener initHomeTabListener;
    /**
     * Set true when the gateway-list request fails or finds a matching gateway to put into learn
     * mode. While it stays false, onFinish shows the learn-mode prompt.
     */
    private boolean isLearn = false;

    private OnFragmentInteractionListener mListener;

    public RoomDeviceFragment1() {
        // Required empty public constructor
    }

    /**
     * Packs both values into the argument Bundle instead of constructor fields, because the
     * framework rebuilds fragments with the empty constructor.
     */
    public static RoomDeviceFragment1 newInstance(String gatewayId, int roomId) {
        RoomDeviceFragment1 fragment = new RoomDeviceFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_GATEWAY_ID, gatewayId);
        args.putInt(ARG_ROOM, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, gatewayId stays null and roomId stays 0, and those defaults are what
        // gets passed to the SDK room query.
        if (getArguments() != null) {
            gatewayId = getArguments().getString(ARG_GATEWAY_ID);
            roomId = getArguments().getInt(ARG_ROOM);
        }
        sharePreferenceUtil = new SharePreferenceUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_device_list1, container, false);
        rlvDevice = (RecyclerView) view.findViewById(R.id.rlv_device);
        rlvDevice.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rlvDevice.setLayoutManager(layoutManager);
        // The empty list is replaced at once by the SDK's list. The adapter is handed that same
        // object, so the later clear and addAll calls on listDevice change what it displays.
        listDevice = new ArrayList<>();
        listDevice = EYOpenSDK.getInstance().getRoomDevice(gatewayId, roomId);
        Collections.sort(listDevice, new Comparator<DeviceInfo>() {  //排序
            @Override
            public int compare(DeviceInfo o1, DeviceInfo o2) {
                // Sorts by descending key. For keys 1 and 3, compare(1, 3) returns 3 - 1 = 2,
                // which is positive, so the device with key 3 comes first.
                return o2.getCommandKey_set() - o1.getCommandKey_set();
            }
        });
        deviceAdapter = new DeviceAdapter(getActivity(), listDevice, this);
        rlvDevice.setAdapter(deviceAdapter);
        // The decoration is created once per fragment instance. Removing it before adding keeps at
        // most one divider decoration on the RecyclerView.
        if (null == dividerItemDecoration) {
            dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        }
        rlvDevice.removeItemDecoration(dividerItemDecoration);
        rlvDevice.addItemDecoration(dividerItemDecoration);
        deviceAdapter.setOnItemClickListener(this);
        deviceAdapter.setOnItemLongClickListener(this);

        // Each view creation registers a fresh receiver. The unregister in onDestroyView pairs
        // with this call.
        registerReceiver();
        loadingWaitUtil = new LoadingWaitUtil(getActivity());
        loadingWaitUtilDelete = new LoadingWaitUtil(getActivity());
        return view;
    }

    /**
     * Points all four listener setters at this fragment, then listens for the five SDK actions.
     * The Activity owns the registration, not the fragment.
     */
    private void registerReceiver() {
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        homeBroadcastReceiver.setDeviceStatusListener(this);
        homeBroadcastReceiver.setDeviceControlListener(this);
        homeBroadcastReceiver.setRemoveNodeListener(this);
        homeBroadcastReceiver.setDeviceInOutNetworkListener(this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.REPORT");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.DEVICE_CONTROL");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.OUT_NETWORK");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.IN_NETWORK");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.REMOVE_NODE");
        getActivity().registerReceiver(homeBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes listDevice, the same list the adapter renders, so the two must stay
        // in step when the list is reloaded.
        DeviceInfo device = listDevice.get(position);
        int commandClass = device.getCommandClass();
        int protocol = device.getProtocol();
        int type = device.getDeviceType();
        int category = device.getCategoryId();
        // Checked before the protocol. A device of type 25 in category 12 always opens the music
        // screen, whatever its protocol or command class.
        if (type == 25 && category == 12) {
            Intent intent = new Intent(getActivity(), BackgroundMusicActivity.class);
            intent.putExtra("deviceBean", device);
            startActivity(intent);
            return;
        }
        // Protocol 1 dispatches on command class and then attr. Protocol 2 handles only command
        // class 32, and any other protocol does nothing.
        if (protocol == 1) {
            switch (commandClass) {
                case 37:/* on/off switch */
                    // Declared in this case but used by the later cases, because a switch body is
                    // a single scope. Each case assigns it before use.
                    Intent intent;
                    // Category 13 switches open the air-break screen, and every other category
                    // gets the plain switch screen.
                    if (device.getCategoryId() == 13) {
                        intent = new Intent(getActivity(), AirBreakSwitchActivity.class);
                    } else {
                        intent = new Intent(getActivity(), SwitchActivity.class);
                    }
                    intent.putExtra("deviceBean", device);
                    startActivity(intent);
                    break;
                case 38:
                    intent = new Intent(getActivity(), CurtainActivity.class);
                    intent.putExtra("deviceBean", device);
                    startActivity(intent);
                    break;
                case 49:/* 环境传感器 */
                    // The attr picks the sensor screen. An attr not listed here does nothing on
                    // tap.
                    switch (device.getAttr()) {
                        case 1:  /* 温度 */
                            // Category 5 devices with attr 1 open the thermostat screen instead of
                            // the temperature screen.
                            if (device.getCategoryId() == 5) {
                                intent = new Intent(getActivity(), ThermostatActivity.class);
                            } else {
                                intent = new Intent(getActivity(), TemperatureActivity.class);
                            }
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        case 5: /* 湿度 */
                            intent = new Intent(getActivity(), HumidityActivity.class);
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        case 3: /* 光强度 */
                            intent = new Intent(getActivity(), LuminanceActivity.class);
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        case 35:
                            intent = new Intent(getActivity(), PMActivity.class);
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        case 36: /* CH2O */
                            intent = new Intent(getActivity(), CH2OActivity.class);
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        case 17:/* CO2 */
                            intent = new Intent(getActivity(), CO2Activity.class);
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    break;
                case 50:
                    intent = new Intent(getActivity(), MeterActivity.class);
                    intent.putExtra("deviceBean", device);
                    startActivity(intent);
                    break;
                case 98:  //门锁
                    intent = new Intent(getActivity(), LockActivity.class);
                    intent.putExtra("deviceBean", device);
                    startActivity(intent);
                    break;
                case 91:
                    intent = new Intent(getActivity(), ScenePanelActivity.class);
                    // Uses the extra key "device", not the "deviceBean" key every other screen
                    // here receives.
                    intent.putExtra("device", device);
                    startActivity(intent);
                    break;
                case 48:/* 二进制传感器 */
                    switch (device.getAttr()) {
                        case 12:  //红外
                            // Attr 12 with device type 30 opens the alarm screen tagged
                            // SENSOR_BINARY. Any other device type with attr 12 opens the infrared
                            // screen.
                            if (device.getDeviceType() == 30) {
                                intent = new Intent(getActivity(), AlarmSensorActivity.class);
                                intent.putExtra("type", "SENSOR_BINARY");
                            } else {
                                intent = new Intent(getActivity(), InfraredActivity.class);
                            }
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        // Attrs 1, 2, 3 and 6 build the same alarm-screen intent. Only attr 10
                        // goes to SensorActivity.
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
                        case 3:
                            intent = new Intent(getActivity(), AlarmSensorActivity.class);
                            intent.putExtra("type", "SENSOR_BINARY");
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        case 6:
                            intent = new Intent(getActivity(), AlarmSensorActivity.class);
                            intent.putExtra("type", "SENSOR_BINARY");
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        case 10:
                            intent = new Intent(getActivity(), SensorActivity.class);
                            intent.putExtra("type", "SENSOR_BINARY");
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    break;
                case 113: /* 通知 */
                    switch (device.getAttr()) {
                        // Attrs 1, 5 and 18 fall through to one branch, which tags the alarm
                        // screen "Notification" rather than SENSOR_BINARY.
                        case 1:
                        case 5:
                        case 18:
                            intent = new Intent(getActivity(), AlarmSensorActivity.class);
                            intent.putExtra("type", "Notification");
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        case 6:
                            intent = new Intent(getActivity(), SensorActivity.class);
                            intent.putExtra("type", "Notification");
                            intent.putExtra("deviceBean", device);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    break;
                case 156:/* 报警传感器 */
                    switch (device.getAttr()) {
                        // Attrs 1, 2 and 5 all open the alarm screen with SENSOR_BINARY, and other
                        // attrs do nothing.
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
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else if (protocol == 2) {
            switch (commandClass) {
                case 32:
                    Intent intent = new Intent(getActivity(), SwitchActivity.class);
                    intent.putExtra("deviceBean", device);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // Set before the dialog appears, so the delete flow counts as under way while the question
        // is open. Cancel clears it again.
        isRegister = true;
        new AlertDialog.Builder(getActivity())
                .setTitle("是否确认删除设备？")
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isRegister = false;
                    }
                }).setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the list at confirm time using the position captured when the press
                // happened.
                deviceInfo = listDevice.get(position);
                loadingWaitUtilDelete.showAlertDialog();
                // The SDK's answer comes back through onDeviceControl as result "5" or "6", and
                // the isRegister flag set above lets those cases act on it.
                EYOpenSDK.getInstance().isFailureDevice(deviceInfo);//判断设备是否离线
            }
        }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped when no view has been created yet. The list is refilled at once, but sorting and
        // the adapter refresh wait 200 ms on a main-thread Handler.
        if (null != listDevice) {
            listDevice.clear();
            listDevice.addAll(EYOpenSDK.getInstance().getRoomDevice(gatewayId, roomId));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Collections.sort(listDevice, new Comparator<DeviceInfo>() {
                        @Override
                        public int compare(DeviceInfo o1, DeviceInfo o2) {
                            return o2.getCommandKey_set() - o1.getCommandKey_set();
                        }
                    });
                    deviceAdapter.notifyDataSetChanged();
                }
            }, 200);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in onCreateView, so each view lifetime holds exactly one
        // registration.
        getActivity().unregisterReceiver(homeBroadcastReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the interaction listener so it is not held past detach.
        mListener = null;
    }

    @Override
    public void onOperateDevice(DeviceInfo device) {
        // Every path first needs an available gateway; otherwise a toast is shown and nothing is
        // sent.
        if (Utils.checkGatewayAvailable(getActivity())) {
            // Types 26 and 22 open the settings screen before the online check, so they open even
            // when offline, and no command is sent.
            if (device.getDeviceType() == 26 || device.getDeviceType() == 22) {
                if (device.getDeviceType() == 26) {
                    Intent intent = new Intent(getActivity(), DeviceSetActivity.class);
                    intent.putExtra("deviceBean", device);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), DeviceSetActivity.class);
                    intent.putExtra("deviceBean", device);
                    startActivity(intent);
                }
                return;
            }
            if (!device.isOnline()) {
                ToastUtil.showToast(getActivity(), "设备离线");
                return;
            } else {
                // The command goes out first, then the waiting dialog appears. The dialog closes
                // in onDeviceControl or in the next onDeviceStatusReport.
                EYOpenSDK.getInstance().controlDevice(device);
                loadingWaitUtil.showAlertDialog();
            }
        } else {
            ToastUtil.showToast(getActivity(), "发送控制指令时网关为空,网关离线或解绑");
        }
    }

    @Override
    public void onOperateCenterScene(DeviceInfo device) {
        // Same gateway and online checks as onOperateDevice. The panel's linked scene then runs on
        // this fragment's gateway.
        if (Utils.checkGatewayAvailable(getActivity())) {
            if (!device.isOnline()) {
                ToastUtil.showToast(getActivity(), "设备离线");
                return;
            }
            // An empty or null scene id means no scene is linked, so a prompt is shown instead of
            // a call.
            if (!TextUtils.isEmpty(device.getSceneId())) {
                EYOpenSDK.getInstance().executeScene(device.getSceneId(), true, gatewayId);
            } else {
                ToastUtil.showToast(getActivity(), "场景面板暂未关联场景，请进入详情页关联场景~");
            }
        } else {
            ToastUtil.showToast(getActivity(), "发送控制指令时网关为空,网关离线或解绑");
        }
    }

    @Override
    public void onDeviceStatusReport(String message) {
        // Skipped before the view exists. Any status report also ends a pending control wait,
        // because it cancels loadingWaitUtil.
        if (null != listDevice) {
            loadingWaitUtil.cancelAlertDialog();
            listDevice.clear();
            listDevice.addAll(EYOpenSDK.getInstance().getRoomDevice(gatewayId, roomId));
            // Sorted at once here, unlike onStart, but the adapter is still notified only after
            // 200 ms.
            Collections.sort(listDevice, new Comparator<DeviceInfo>() {
                @Override
                public int compare(DeviceInfo o1, DeviceInfo o2) {
                    return o2.getCommandKey_set() - o1.getCommandKey_set();
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    deviceAdapter.notifyDataSetChanged();
                }
            }, 200);
        }
    }

    @Override
    public void onDeviceControl(String result) {
        // "0" just closes the control wait. "5" and "6" carry on a deletion only while isRegister
        // is true. Any other value is treated as a numeric error code.
        switch (result) {
            case "0":
                loadingWaitUtil.cancelAlertDialog();
                break;
            case "5":
                if (isRegister) {
                    // The failure-check wait closes before the next question is asked.
                    loadingWaitUtilDelete.cancelAlertDialog();
                    new AlertDialog.Builder(getActivity())
                            .setTitle("该设备仍在线，是否确认删除？")
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    isRegister = false;
                                }
                            })
                            .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Devices with type 22 and category 10 get a progress dialog;
                                    // every other device gets the icon/title dialog, built fresh
                                    // with the current Activity each time.
                                    if (deviceInfo.getDeviceType() == 22 && deviceInfo.getCategoryId() == 10) {
                                        // The type 22, category 10 branch starts removal on
                                        // deviceInfo's own gateway, while its cancel button stops
                                        // removal on this fragment's gatewayId.
                                        deleteOnlineDialog = new AlertDialog.Builder(getActivity())
                                                .setMessage("正在删除请稍后")
                                                .setCancelable(false)
                                                .setNegativeButton(R.string.cancel_delete, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(gatewayId);
                                                        isRegister = false;
                                                    }
                                                }).show();
                                        // Removal starts after the dialog is shown. Its outcome
                                        // arrives in onRemoveOutNetworkComplete, which dismisses
                                        // deleteOnlineDialog on status 0.
                                        EYOpenSDK.getInstance().removeDeviceOutOfGateway(deviceInfo.getGatewayId());
                                    } else {
                                        deleteOnlineDialog = new AlertDialog.Builder(getActivity())
                                                .setIcon(R.mipmap.add_device_prompt)
                                                .setTitle(R.string.add_device_prompt)
                                                .setCancelable(false)
                                                .setNegativeButton(R.string.cancel_delete, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(gatewayId);
                                                        isRegister = false;
                                                    }
                                                }).setMessage(R.string.remove_device_prompt).show();
                                        // Same removal call as the other branch. Only the dialog's
                                        // look differs.
                                        EYOpenSDK.getInstance().removeDeviceOutOfGateway(deviceInfo.getGatewayId());
                                    }
                                }
                            }).show();
                }
                break;
            case "6":
                if (isRegister) {
                    loadingWaitUtilDelete.cancelAlertDialog();
                    new AlertDialog.Builder(getActivity())
                            .setTitle("该设备已离线，是否确认删除？")
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling here ends the delete flow, so later "5" or "6"
                                    // results are ignored.
                                    isRegister = false;
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // loadingWaitUtilDeleteOffonline is static, and rebuilt here
                                    // with the current Activity each time.
                                    loadingWaitUtilDeleteOffonline = new LoadingWaitUtil(getActivity());
                                    loadingWaitUtilDeleteOffonline.showAlertDialog();
                                    // Removes the device as a failed node. The outcome comes back
                                    // as a string code in onRemoveNode, which cancels this dialog.
                                    EYOpenSDK.getInstance().removeFailedNode(deviceInfo);
                                }
                            }).show();
                }
                break;
            default:
                // For example, the result "7" becomes 7 and is looked up in
                // Constant.DeviceControlResult. An empty lookup shows no toast, but the control
                // wait still closes.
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

    @Override
    public void onRemoveOutNetworkComplete(String message) {
        // Malformed JSON is only printed, and isRegister and any open dialog are left as they are.
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optInt gives 0 when "status" is absent, so such a message takes the success branch.
            int status = jsonObject.optInt("status");
            switch (status) {
                case 0:
                    ToastUtil.showToast(getActivity(), "删除成功");
                    // A missing nodeid also gives 0. The local delete still runs with 0, and the
                    // extra toast at the end of this case is then shown as well.
                    int nodeId = jsonObject.optInt("nodeid");
                    EYOpenSDK.getInstance().deleteDeviceByNodeId(nodeId, gatewayId);
                    isRegister = false;
                    if (deleteOnlineDialog != null && deleteOnlineDialog.isShowing())
                        deleteOnlineDialog.dismiss();
                    // Dereferenced without a check, so setInitTabListener must be called before
                    // any deletion can finish.
                    initHomeTabListener.initHomeTob();
                    if (nodeId == 0)
                        ToastUtil.showToast(getActivity(), "删除失败,请重试");
                    break;
                // Statuses 15, 16 and 255 end the flow with a toast. They leave deleteOnlineDialog
                // open, because only status 0 dismisses it.
                case 15:
                    ToastUtil.showToast(getActivity(), "开始删除失败");
                    isRegister = false;
                    break;
                case 16:
                    ToastUtil.showToast(getActivity(), "删除超时");
                    isRegister = false;
                    break;
                case 6:
                    // Status 6 acts only during a deletion of a type 22, category 10 device. It
                    // then looks up the user's gateways to start learn mode.
                    if (isRegister && deviceInfo.getDeviceType() == 22 && deviceInfo.getCategoryId() == 10) {
                        gatewayList();
                    }
                    break;
                case 255:
                    ToastUtil.showToast(getActivity(), "删除失败");
                    isRegister = false;
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoveNode(String message) {  //删除失联设备返回
        //result : 0=>移除成功，14=>设备不在失败设备列表中！，255=>移除失败
        if (loadingWaitUtilDelete != null)
            loadingWaitUtilDelete.cancelAlertDialog();
        // Any code other than the three listed leaves isRegister unchanged, so the deletion still
        // counts as in progress.
        switch (message) {
            case "0":
                if (loadingWaitUtilDeleteOffonline != null)
                    loadingWaitUtilDeleteOffonline.cancelAlertDialog();
                ToastUtil.showToast(getActivity(), "移除成功");
                isRegister = false;
                // Only a successful removal refreshes the home tabs, and it needs the tab listener
                // to be set.
                initHomeTabListener.initHomeTob();
                break;
            case "14":
                if (loadingWaitUtilDeleteOffonline != null)
                    loadingWaitUtilDeleteOffonline.cancelAlertDialog();
                ToastUtil.showToast(getActivity(), "设备不在失败设备列表中！");
                isRegister = false;
                break;
            case "255":
                if (loadingWaitUtilDeleteOffonline != null)
                    loadingWaitUtilDeleteOffonline.cancelAlertDialog();
                ToastUtil.showToast(getActivity(), "移除失败");
                isRegister = false;
                break;
            default:
                break;
        }
    }

    /**
     * Resets isLearn before the request. onSuccess or onFailure sets it, and onFinish reads it to
     * decide whether to ask for learn mode by hand.
     */
    private void gatewayList() {
        isLearn = false;
        AbRequestParams params = new AbRequestParams();
        // Sends the stored user id and access token as POST parameters for the gateway-list
        // request.
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        AbHttpUtil.getInstance(getActivity()).post("https://home-api.example/api/app/gateway/list", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // When no gateway was put into learn mode and the request did not fail, any
                // showing deletion dialog is replaced by a learn-mode prompt. Its cancel button
                // stops the removal.
                if (!isLearn) {
                    if (null != deleteOnlineDialog && deleteOnlineDialog.isShowing())
                        deleteOnlineDialog.dismiss();
                    deleteOnlineDialog = new AlertDialog.Builder(getActivity())
                            .setMessage("请次级网关点击使能学习模式")
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EYOpenSDK.getInstance().stopRemoveDeviceOutOfGateway(gatewayId);
                                    isRegister = false;
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Marks the request as failed so onFinish shows no prompt.
                isLearn = true;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "gatewayList object:" + object.toString());
                    // Only the result code "2003" is treated as a list. Any other code shows a
                    // failure toast, and isLearn stays false.
                    if (object.optString("result").equals("2003")) {
                        JSONArray array = object.optJSONArray("info");
                        // optJSONArray returns null when "info" is absent, and the loop is then
                        // skipped.
                        for (int i = 0; array != null && i < array.length(); ++i) {
                            JSONObject json = array.getJSONObject(i);
                            Log.d(TAG, "onSuccess: " + json.optInt("nodeid") + deviceInfo.getNodeid() + json.optInt("user_id") + sharePreferenceUtil.getUserId());
                            // Entries with nodeid 0 are skipped. Every remaining entry owned by
                            // the stored user sets isLearn and starts learn mode on its own
                            // gateway, so several matches start several gateways.
                            if (json.optInt("nodeid") != 0) {
                                if (json.optInt("user_id") == sharePreferenceUtil.getUserId()) {
                                    isLearn = true;
                                    EYOpenSDK.getInstance().gatewayLearn(json.optString("gateway_id"));
                                }
                            }
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "操作失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Called after a device is removed successfully, by either removal path, so the host can
     * rebuild its tabs.
     */
    public interface InitHomeTabListener {
        public void initHomeTob();
    }

    /**
     * Must be set before a deletion completes, because both success paths call the listener
     * without a null check.
     */
    public void setInitTabListener(InitHomeTabListener initHomeTabListener) {
        this.initHomeTabListener = initHomeTabListener;
    }

    /**
     * This fragment holds one in mListener, which onDetach clears.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String message);
    }
}
