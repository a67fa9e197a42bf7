/*
 * Binds a list of DeviceInfo records into RecyclerView rows and forwards each user action on a row
 * to an OnOperateDeviceListener. onBindViewHolder runs every prepare method in turn, and each one
 * shows or hides its own control depending on whether the device's command class, attr, category
 * or type numbers match. A later prepare can overwrite the icon or visibility set by an earlier
 * one. A door-lock tap starts a fingerprint check through FingerprintUtil, which shows a progress
 * dialog animated by handler; some outcomes fall back to a security-password dialog. Instance
 * fields carry state between these steps: bean holds the pending device, position and tv drive the
 * animation, and alertDialog and gpSecurity are written by showDialog and read by onInputFinish.
 */
package com.calvemex.smarthome.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andbase.library.util.AbMd5;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.Interface.OnOperateDeviceListener;
import com.calvemex.smarthome.ui.widget.gridPassword.GridPasswordView;
import com.calvemex.smarthome.util.FingerprintUtil;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.List;

/**
 * The adapter is also the password dialog's listener, so every password dialog it opens reports
 * back to onInputFinish on this one instance.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder>
        implements GridPasswordView.OnPasswordChangedListener {
    /**
     * Receives every device operation and scene operation; it is set once in the constructor and
     * is called without a null check, so callers must pass a non-null listener.
     */
    private final OnOperateDeviceListener mListener;
    /**
     * The five progress bars of the most recent fingerprint dialog; initView refills them each
     * time a dialog is built, and handler indexes them by step.
     */
    TextView[] tv = new TextView[5];
    private Context context;
    /**
     * Held by reference, not copied here; getItemCount and onBindViewHolder read it directly, so a
     * caller that changes the list must notify the adapter.
     */
    private List<DeviceInfo> deviceList;
    /**
     * Handed to each ViewHolder when it is created, so setting it after holders exist does not
     * reach those holders.
     */
    private ItemClickListener listener;
    /**
     * Read by ViewHolder at long-press time through the outer instance, so a new value takes
     * effect at once for every row.
     */
    private ItemLongClickListener longClickListener;
    /**
     * Step counter for the bar animation, reset to 0 by initView; the bind position parameter in
     * onBindViewHolder shadows it there.
     */
    private int position = 0;
    // Animates the fingerprint dialog's progress bars, one step every 200 ms
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Picks the bar to light from the step count and clears the one before it.
                    // Position 0 lights bar 0 and clears bar 4; position 3 lights bar 3 and clears
                    // bar 2; position 5 wraps back to bar 0 and clears bar 4, so one bar moves
                    // around the ring.
                    int i = position % 5;
                    if (i == 0) {
                        tv[4].setBackgroundColor(Color.TRANSPARENT);
                        tv[i].setBackgroundColor(context.getResources().getColor(R.color.main_color));
                    } else {
                        tv[i].setBackgroundColor(context.getResources().getColor(R.color.main_color));
                        tv[i - 1].setBackgroundColor(Color.TRANSPARENT);
                    }
                    position++;
                    // Re-posts the same message, so the loop keeps running until a caller runs
                    // removeMessages(0).
                    handler.sendEmptyMessageDelayed(0, 200);
                    break;
            }
        }
    };
    /**
     * The current password dialog; showDialog replaces it on each call, and onInputFinish and the
     * cancel icon dismiss whichever one is current.
     */
    private AlertDialog alertDialog;
    private View contentView;
    private Window window;
    /**
     * Device to operate once the security password matches; the door-lock click sets it.
     */
    private DeviceInfo bean;
    /**
     * The password grid of the current dialog, used by onInputFinish to clear a wrong entry.
     */
    private GridPasswordView gpSecurity;

    /**
     * Intermediate keystrokes are ignored; only a completed entry is checked.
     */
    @Override
    public void onTextChanged(String psw) {

    }

    /**
     * Called by the password grid once it is full. It hashes the entry with AbMd5.MD5 and compares
     * it with the stored security password. On a match it operates bean and closes the dialog;
     * otherwise it clears the grid and shows a toast, and the dialog stays open for another try.
     */
    @Override
    public void onInputFinish(String psw) {
        SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
        String securityPsw = spUtil.getSecurityPassword();
        // The equals comparison below is case-sensitive, so the hash is lowercased and the stored
        // value must be kept in the same lowercase form.
        String inputPsw = AbMd5.MD5(psw).toLowerCase();
        if (securityPsw.equals(inputPsw)) {
            mListener.onOperateDevice(bean);
            alertDialog.dismiss();
        } else {
            gpSecurity.clearPassword();
            ToastUtil.showToast(context, "安防密码错误，请重新输入");
        }
    }

    public DeviceAdapter(Context context, List<DeviceInfo> deviceList, OnOperateDeviceListener listener) {
        this.mListener = listener;
        this.context = context;
        this.deviceList = deviceList;
    }

    /**
     * Takes the bars from a freshly inflated fingerprint layout, restarts the step counter at 0
     * and posts the first animation step 200 ms later.
     */
    private void initView(View inflate) {
        position = 0;
        tv[0] = (TextView) inflate.findViewById(R.id.tv_1);
        tv[1] = (TextView) inflate.findViewById(R.id.tv_2);
        tv[2] = (TextView) inflate.findViewById(R.id.tv_3);
        tv[3] = (TextView) inflate.findViewById(R.id.tv_4);
        tv[4] = (TextView) inflate.findViewById(R.id.tv_5);
        handler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    public DeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.item_type_room_device, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(DeviceAdapter.ViewHolder viewHolder, int position) {
        final DeviceInfo device = deviceList.get(position);
        viewHolder.tvName.setText(device.getName());
        // The low-battery icon shows only when the device reports a battery and the level is
        // exactly 0; a level of 5, or a device without a battery, hides it.
        boolean isBatteryLow = device.isBatteryIn() && device.getBatteryLevel() == 0;
        changeViewVisibility(viewHolder.imgBattery, isBatteryLow);
        if (isBatteryLow) {
            viewHolder.imgBattery.setImageResource(R.mipmap.ic_battery_low_level);
        }
        // The shared alarm icon is hidden first, because only the alarm, notification and
        // binary-sensor branches turn it back on, and a recycled row must not keep the previous
        // device's icon.
        viewHolder.ivSensorBinaryGeneral.setVisibility(View.GONE);

        prepareSwitchBinary(viewHolder, device);
        prepareMeter(viewHolder, device);
        prepareSwitchMultilevel(viewHolder, device);
        prepareSensorBinary(viewHolder, device);
        prepareNotification(viewHolder, device);
        prepareSensorAlarm(viewHolder, device);
        prepareDoorLock(viewHolder, device);
        prepareCenterScene(viewHolder, device);
        prepareRFSwitch(viewHolder, device);
        prepareSensorMultilevel(viewHolder, device);
        prepareSecondaryGateway(viewHolder, device);//扩展器
        prepareRepeaterSlave(viewHolder, device);//中继器
        prepareBackgroundMusic(viewHolder, device);//背景音乐
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }


    /**
     * Matches on generic 2 and specific 7 rather than on command class; the button forwards the
     * device unchanged to onOperateDevice.
     */
    private void prepareSecondaryGateway(ViewHolder viewHolder, final DeviceInfo device) {
        int type = device.getSpecific();
        int category = device.getGeneric();
        boolean flag = category == 2 && type == 7;
        changeViewVisibility(viewHolder.btnSecondaryGateway, flag);
        if (flag) {
            viewHolder.imgDevice.setImageResource(R.mipmap.image_type_secondary_gateway);
            viewHolder.btnSecondaryGateway.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    /**
     * Command class 156. tvSensorAlarm is made visible by the match and then hidden at once, so a
     * matching device shows the alarm icon instead, which reflects the switch value. Attr 1, 2 and
     * 5 pick the icon; any other attr leaves imgDevice as an earlier step set it.
     */
    private void prepareSensorAlarm(ViewHolder viewHolder, DeviceInfo device) {
        boolean flag = device.getCommandClass() == 156;
        changeViewVisibility(viewHolder.tvSensorAlarm, flag);
        if (flag) {
            viewHolder.tvSensorAlarm.setVisibility(View.GONE);
            viewHolder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
            viewHolder.ivSensorBinaryGeneral.setBackgroundResource(device.getSwitchValue()
                    ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
            switch (device.getAttr()) {
                case 1:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_smoke_online : R.mipmap.image_type_smoke_offline);
                    break;
                case 2:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_co_alarm_offline : R.mipmap.image_type_co_alarm_online);
                    break;
                case 5:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_flood_online : R.mipmap.image_type_flood_offline);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Command class 113, except for category 13. Attr 6 shows open or closed text from the
     * door-window event value. Attr 18 swaps the text for the alarm icon driven by the gas alarm
     * value. Attrs 1 and 5 hide both texts and show the alarm icon without setting its background
     * here.
     */
    private void prepareNotification(ViewHolder viewHolder, DeviceInfo device) {
        boolean flag = device.getCommandClass() == 113 &&
                device.getCategoryId() != 13;
        changeViewVisibility(viewHolder.tvDoor_Window, flag);
        if (flag) {
            int type = device.getAttr();
            if (type == 6) {
                viewHolder.imgDevice.setImageResource(device.isOnline()
                        ? R.mipmap.image_type_door_online : R.mipmap.image_type_door_offline);
                viewHolder.tvDoor_Window.setText(device.getDoorWindowEventValue() ? "开" : "关");
            } else if (type == 18) {
                viewHolder.imgDevice.setImageResource(device.isOnline()
                        ? R.mipmap.image_type_co_alarm_offline : R.mipmap.image_type_co_alarm_online);
                viewHolder.tvDoor_Window.setVisibility(View.GONE);
                viewHolder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                viewHolder.ivSensorBinaryGeneral.setBackgroundResource(device.getGasAlarmValue()
                        ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
            } else if (type == 1) {
                viewHolder.imgDevice.setImageResource(device.isOnline()
                        ? R.mipmap.image_type_smoke_online : R.mipmap.image_type_smoke_offline);
                viewHolder.tvDoor_Window.setVisibility(View.GONE);
                viewHolder.tvSensorAlarm.setVisibility(View.GONE);
                viewHolder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
            } else if (type == 5) {
                viewHolder.imgDevice.setImageResource(device.isOnline()
                        ? R.mipmap.image_type_flood_online : R.mipmap.image_type_flood_offline);
                viewHolder.tvDoor_Window.setVisibility(View.GONE);
                viewHolder.tvSensorAlarm.setVisibility(View.GONE);
                viewHolder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Protocol 2 with command class 32. A CheckBox toggles itself before its click listener runs,
     * so isChecked already holds the state the user picked; that state is written into the device
     * before it is forwarded.
     */
    private void prepareRFSwitch(ViewHolder viewHolder, final DeviceInfo device) {
        int commandClass = device.getCommandClass();
        boolean flag = device.getProtocol() == 2 && commandClass == 32;
        changeViewVisibility(viewHolder.switchRFOnOff, flag);
        if (flag) {
            viewHolder.imgDevice.setImageResource(device.isOnline()
                    ? R.mipmap.image_type_switch_online : R.mipmap.image_type_switch_offline);
            viewHolder.switchRFOnOff.setChecked(device.getSwitchValue());
            viewHolder.switchRFOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    device.setSwitchValue(viewHolder.switchRFOnOff.isChecked());
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    /**
     * Command class 37; category 13 uses a separate icon pair. The click handling follows the same
     * pattern as the RF switch: the toggled state is copied into the device, then forwarded.
     */
    private void prepareSwitchBinary(ViewHolder viewHolder, final DeviceInfo device) {
        boolean flag = device.getCommandClass() == 37;
        changeViewVisibility(viewHolder.switchOnOff, flag);
        if (flag) {
            if (device.getCategoryId() == 13) {
                viewHolder.imgDevice.setImageResource(device.isOnline()
                        ? R.mipmap.image_type_air_brak_switch_online : R.mipmap.image_type_adjust_light_switch_offline);
            } else {
                viewHolder.imgDevice.setImageResource(device.isOnline()
                        ? R.mipmap.image_type_switch_online : R.mipmap.image_type_switch_offline);
            }
            viewHolder.switchOnOff.setChecked(device.getSwitchValue());
            viewHolder.switchOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    device.setSwitchValue(viewHolder.switchOnOff.isChecked());
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    /**
     * Command class 50, except for category 13. The label and unit are joined with no separator,
     * so "12.5" and "W" give "12.5W".
     */
    private void prepareMeter(ViewHolder viewHolder, DeviceInfo device) {
        boolean flag = device.getCommandClass() == 50 &&
                device.getCategoryId() != 13;
        changeViewVisibility(viewHolder.tvMeter, flag);
        if (flag) {
            viewHolder.imgDevice.setImageResource(device.isOnline()
                    ? R.mipmap.image_type_meter_online : R.mipmap.image_type_meter_offline);
            viewHolder.tvMeter.setText(device.getValueLabel() + device.getUnit());
        }
    }

    /**
     * Command class 38 with three buttons that forward the same device object. Close sets the
     * switch value to false and open sets it to true. Stop changes only the value, to -1, leaving
     * the switch value from the last open or close, so the receiver has to read both fields.
     */
    private void prepareSwitchMultilevel(ViewHolder viewHolder, final DeviceInfo device) {
        boolean flag = device.getCommandClass() == 38;
        changeViewVisibility(viewHolder.layoutMultiLevel, flag);
        if (flag) {
            viewHolder.imgDevice.setImageResource(device.isOnline()
                    ? R.mipmap.image_type_curtain_online : R.mipmap.image_type_curtain_offline);
            viewHolder.tvMultiLevel.setText(device.getMultilevelValue());
            viewHolder.imgCurtainClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    device.setSwitchValue(false);
                    mListener.onOperateDevice(device);
                }
            });
            viewHolder.imgCurtainOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    device.setSwitchValue(true);
                    mListener.onOperateDevice(device);
                }
            });
            viewHolder.imgCurtainStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    device.setValue(-1);
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    /**
     * Command class 48. By default the text shows alarm or safe from the switch value, and attr
     * picks the icon. Attrs 2 and 6 replace the text with the alarm icon, and attr 10 replaces it
     * with open or closed. Attr 12 depends on the device type. Any attr not listed keeps the
     * default text and sets no icon.
     */
    private void prepareSensorBinary(ViewHolder viewHolder, DeviceInfo device) {
        boolean flag = device.getCommandClass() == 48;
        changeViewVisibility(viewHolder.tvSensorBinaryGeneral, flag);
        if (flag) {
            viewHolder.tvSensorBinaryGeneral.setText(device.getSwitchValue() ? "报警" : "安全");
            switch (device.getAttr()) {
                case 1:
                    viewHolder.imgDevice.setImageResource(R.mipmap.app_components_images_general);
                    break;
                case 2:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_smoke_online : R.mipmap.image_type_smoke_offline);
                    viewHolder.tvSensorBinaryGeneral.setVisibility(View.GONE);
                    viewHolder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                    viewHolder.ivSensorBinaryGeneral.setBackgroundResource(device.getSwitchValue()
                            ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
                    break;

                case 3:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_co_alarm_offline : R.mipmap.image_type_co_alarm_online);
                    break;
                case 6:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_flood_online : R.mipmap.image_type_flood_offline);
                    viewHolder.tvSensorBinaryGeneral.setVisibility(View.GONE);
                    viewHolder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                    viewHolder.ivSensorBinaryGeneral.setBackgroundResource(device.getSwitchValue()
                            ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
                    break;
                case 10:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_door_online : R.mipmap.image_type_door_offline);
                    viewHolder.tvSensorBinaryGeneral.setText(device.getSwitchValue() ? "开" : "关");
                    break;
                case 12:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_pir_online : R.mipmap.image_type_pir_offline);
                    // Device type 30 shows the alarm icon; other types show occupied or empty
                    // text. Both branches set both views explicitly, so a recycled row can't keep
                    // the wrong one.
                    if (device.getDeviceType() == 30) {
                        viewHolder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                        viewHolder.ivSensorBinaryGeneral.setBackgroundResource(device.getSwitchValue()
                                ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
                        viewHolder.tvSensorBinaryGeneral.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvSensorBinaryGeneral.setVisibility(View.VISIBLE);
                        viewHolder.ivSensorBinaryGeneral.setVisibility(View.GONE);
                        viewHolder.tvSensorBinaryGeneral.setText(device.getSwitchValue() ? "有人" : " 无人");
                    }

                    break;
            }
        }
    }

    /**
     * Command class 49. Attr 1 uses the thermostat icon for category 5 and the temperature icon
     * otherwise. Attrs 1, 5 and 36 show the label plus unit, while 3, 17 and 35 use their own
     * value getters. Any other attr sets neither icon nor text.
     */
    private void prepareSensorMultilevel(ViewHolder viewHolder, DeviceInfo device) {
        boolean flag = device.getCommandClass() == 49;
        changeViewVisibility(viewHolder.tveSensorMultilevelGeneral, flag);
        if (flag) {
            switch (device.getAttr()) {
                case 1:
                    if (device.getCategoryId() == 5) {
                        viewHolder.imgDevice.setImageResource(device.isOnline()
                                ? R.mipmap.image_type_thermostat_online : R.mipmap.image_type_thermostat_offline);
                    } else {
                        viewHolder.imgDevice.setImageResource(device.isOnline()
                                ? R.mipmap.image_type_temperature_online : R.mipmap.image_type_temperature_offline);
                    }
                    // "%s%s" gives the same result as plain concatenation; a null label or unit
                    // would appear as the text "null".
                    viewHolder.tveSensorMultilevelGeneral.setText(String.format("%s%s", device.getValueLabel(), device.getUnit()));
                    break;
                case 5:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_humidity_online : R.mipmap.image_type_humidity_offline);
                    viewHolder.tveSensorMultilevelGeneral.setText(String.format("%s%s", device.getValueLabel(), device.getUnit()));
                    break;
                case 3:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_illumination_online : R.mipmap.image_type_illumination_offline);
                    viewHolder.tveSensorMultilevelGeneral.setText(device.getLuminanceValue());
                    break;
                case 17:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_co2_online : R.mipmap.image_type_co2_offline);
                    viewHolder.tveSensorMultilevelGeneral.setText(device.getCO2Value());
                    break;
                case 36:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_ch2o_online : R.mipmap.image_type_ch2o_offline);
                    viewHolder.tveSensorMultilevelGeneral.setText(String.format("%s%s", device.getValueLabel(), device.getUnit()));
                    break;

                case 35:
                    viewHolder.imgDevice.setImageResource(device.isOnline()
                            ? R.mipmap.image_type_pm25_online : R.mipmap.image_type_pm25_offline);
                    viewHolder.tveSensorMultilevelGeneral.setText(device.getPMValue());
                    break;
            }
        }
    }

    /**
     * Command class 98. The checkbox mirrors the lock status, and a tap starts the fingerprint
     * flow rather than operating the lock directly.
     */
    private void prepareDoorLock(ViewHolder viewHolder, final DeviceInfo device) {
        boolean flag = device.getCommandClass() == 98;
        changeViewVisibility(viewHolder.checkBoxDoorLock, flag);
        if (flag) {
            viewHolder.imgDevice.setImageResource(device.isOnline()
                    ? R.mipmap.image_type_door_lock_online : R.mipmap.image_type_door_lock_offline);
            viewHolder.checkBoxDoorLock.setChecked(device.getDoorLockStatus());
            viewHolder.checkBoxDoorLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFingerprintClick(device);
                    // Set right after the fingerprint call returns. A password entry can only
                    // finish on a later user event, so onInputFinish always sees this device.
                    bean = device;
                }
            });
        }
    }

    /**
     * Command class 91. When a scene id is present, the row title is replaced with the scene name,
     * and the button goes to onOperateCenterScene instead of onOperateDevice.
     */
    private void prepareCenterScene(ViewHolder viewHolder, final DeviceInfo device) {
        boolean flag = device.getCommandClass() == 91;
        changeViewVisibility(viewHolder.imgSceneOperate, flag);
        if (flag) {
            viewHolder.imgDevice.setImageResource(device.isOnline()
                    ? R.mipmap.image_type_scene_board_online : R.mipmap.image_type_scene_board_offline);
            if (!TextUtils.isEmpty(device.getSceneId())) {
                viewHolder.tvName.setText(device.getSceneName());
            }
            viewHolder.imgSceneOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onOperateCenterScene(device);
                }
            });
        }

    }

    /**
     * Matches on device type 26 with category 10; the settings button forwards the device
     * unchanged.
     */
    private void prepareRepeaterSlave(ViewHolder viewHolder, final DeviceInfo device) {
        int type = device.getDeviceType();
        int category = device.getCategoryId();
        boolean flag = type == 26 && category == 10;
        changeViewVisibility(viewHolder.btnRepeaterSetting, flag);
        if (flag) {
            viewHolder.imgDevice.setImageResource(device.isOnline()
                    ? R.mipmap.image_type_repeater_save_online : R.mipmap.image_type_repeater_save_offline);
            viewHolder.btnRepeaterSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    /**
     * Device type 25 with category 12; only the icon is set, and no control's visibility changes
     * here.
     */
    private void prepareBackgroundMusic(ViewHolder viewHolder, final DeviceInfo device) {
        int type = device.getDeviceType();
        int category = device.getCategoryId();
        boolean flag = type == 25 && category == 12;
        if (flag) {
            viewHolder.imgDevice.setImageResource(device.isOnline()
                    ? R.mipmap.image_type_backgroudmusic_online : R.mipmap.image_type_backgroudmusic_offline);
        }
    }

    /**
     * Takes effect only for view holders created after this call, since onCreateViewHolder copies
     * the current value into each holder.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden control also gives up its space in the row
     * layout.
     */
    private void changeViewVisibility(View view, boolean flag) {
        view.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the fingerprint check for one door-lock device. Success operates that device directly.
     * Unsupported or unsecured hardware falls back to the password dialog, and the other failures
     * show only a toast.
     */
    private void onFingerprintClick(final DeviceInfo deviceInfo) {
        FingerprintUtil.callFingerPrint(context, new FingerprintUtil.OnCallBackListener() {
            // Holds this request's fingerprint dialog so the error and success callbacks can close
            // it; it stays null until authentication starts.
            private AlertDialog dialog;

            @Override
            public void onSupportFailed() {
                // Without fingerprint support, the password dialog is offered instead.
                ToastUtil.showToast(context, "当前设备不支持指纹或者Android版本低于6.0");
                showDialog();
            }

            @Override
            public void onInsecurity() {
                // A device with no screen lock also falls back to the password dialog.
                showDialog();
                Log.d("--", "当前设备未处于安全保护中");
            }

            @Override
            public void onEnrollFailed() {
                // No enrolled fingerprint only shows a toast; no password dialog is offered.
                ToastUtil.showToast(context, "请到设置中设置指纹");
            }

            @Override
            public void onAuthenticationStart() {
                // Builds the fingerprint dialog. initView both binds the bars and starts the
                // animation, so it must run on the inflated layout before the dialog is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View inflate = LayoutInflater.from(context).inflate(R.layout.layout_fingerprint, null);
                initView(inflate);
                builder.setView(inflate);
                // With cancelable false, the back key and touches outside do not close the dialog.
                builder.setCancelable(false);
                dialog = builder.create();
                dialog.show();

                TextView tvPwd = (TextView) inflate.findViewById(R.id.tvPwd);
                tvPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching to the password stops the animation loop and the fingerprint
                        // listening before opening the password dialog.
                        handler.removeMessages(0);
                        FingerprintUtil.cancel();
                        showDialog();
                    }
                });
                TextView tvCancel = (TextView) inflate.findViewById(R.id.tvCancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeMessages(0);
                        FingerprintUtil.cancel();
                    }
                });
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                ToastUtil.showToast(context, errString.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    handler.removeMessages(0);
                }

            }

            @Override
            public void onAuthenticationFailed() {
                // A single failed match shows only a toast; the dialog and animation stay up so
                // the user can try again.
                ToastUtil.showToast(context, "解锁失败");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                ToastUtil.showToast(context, helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                ToastUtil.showToast(context, "解锁成功");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    handler.removeMessages(0);
                }
                mListener.onOperateDevice(deviceInfo);
            }
        });
    }

    private void showDialog() {
        // Creates a new dialog on every call and overwrites alertDialog and gpSecurity, so
        // onInputFinish works on the latest dialog.
        alertDialog = new AlertDialog.Builder(context).create();
        contentView = LayoutInflater.from(context).inflate(R.layout.item_security_password, null);//自定义显示的布局文件
        // The content view is replaced after show(), because AlertDialog installs its own layout
        // when it is first shown and would otherwise overwrite this one.
        alertDialog.show();
        window = alertDialog.getWindow();
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Asks for the soft keyboard to open with the dialog so the grid can be typed into at
        // once.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        // The flags are assigned, not OR-ed, so the window keeps only the dim-behind flag;
        // dimAmount 0.5 darkens the screen behind it to half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        gpSecurity = (GridPasswordView) window.findViewById(R.id.gp_security_password);
        // Completed entries go to this adapter's onInputFinish.
        gpSecurity.setOnPasswordChangedListener(this);
        ImageView iv_cancel = (ImageView) window.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here leaves bean set; it is replaced on the next door-lock tap.
                alertDialog.dismiss();
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Looks up every control a row may need once, at creation, so binding only toggles and fills
     * them.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tvName;
        ImageView imgDevice;
        TextView tvMeter;
        CheckBox switchOnOff;
        LinearLayout layoutMultiLevel;
        ImageButton imgCurtainClose;
        ImageButton imgCurtainOpen;
        ImageButton imgCurtainStop;
        ImageView imgBattery;
        TextView tvSensorAlarm;
        TextView tvSensorBinaryGeneral;
        ImageView ivSensorBinaryGeneral;
        TextView tvDoor_Window;
        TextView tvMultiLevel;
        TextView tveSensorMultilevelGeneral;
        TextView tvGasAlarm;
        CheckBox checkBoxDoorLock;
        ImageView imgSceneOperate;
        CheckBox switchRFOnOff;
        Button btnRepeaterSetting;
        Button btnSecondaryGateway;
        /**
         * Copied from the adapter when the holder is created and never updated afterward.
         */
        ItemClickListener itemClickListener;

        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            itemClickListener = listener;
            // The whole row is clickable and long-clickable, separate from the controls inside it.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgDevice = (ImageView) itemView.findViewById(R.id.img_device);
            tvMeter = (TextView) itemView.findViewById(R.id.tv_value_meter);
            switchOnOff = (CheckBox) itemView.findViewById(R.id.switch_onoff);
            layoutMultiLevel = (LinearLayout) itemView.findViewById(R.id.layout_curtain);
            imgCurtainClose = (ImageButton) itemView.findViewById(R.id.image_close_curtain);
            imgCurtainOpen = (ImageButton) itemView.findViewById(R.id.image_open_curtain);
            imgCurtainStop = (ImageButton) itemView.findViewById(R.id.image_stop_curtain);
            imgBattery = (ImageView) itemView.findViewById(R.id.img_battery);
            tvSensorAlarm = (TextView) itemView.findViewById(R.id.tv_value_sensor_alarm);
            tvSensorBinaryGeneral = (TextView) itemView.findViewById(R.id.tv_value_sensor_binary_general);
            ivSensorBinaryGeneral = (ImageView) itemView.findViewById(R.id.iv_value_sensor_binary_general);
            tvDoor_Window = (TextView) itemView.findViewById(R.id.tv_value_notification_window_door);
            tvMultiLevel = (TextView) itemView.findViewById(R.id.tv_value_multilevel);
            tveSensorMultilevelGeneral = (TextView) itemView.findViewById(R.id.tv_value_sensor_multilevel_general);
            tvGasAlarm = (TextView) itemView.findViewById(R.id.tv_value_notification_gas_alarm);
            checkBoxDoorLock = (CheckBox) itemView.findViewById(R.id.ck_door_lock);
            imgSceneOperate = (ImageView) itemView.findViewById(R.id.img_scene_operate);
            switchRFOnOff = (CheckBox) itemView.findViewById(R.id.switch_rf_onoff);
            btnRepeaterSetting = (Button) itemView.findViewById(R.id.btn_repeater_setting);
            btnSecondaryGateway = (Button) itemView.findViewById(R.id.btn_secondary);

        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getLayoutPosition gives the row's position in the layout as currently drawn.
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, getLayoutPosition());
            }

            // Returning true consumes the long press even when no listener is set, so no click
            // follows it.
            return true;
        }
    }

}
