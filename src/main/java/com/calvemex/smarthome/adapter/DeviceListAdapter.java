/*
 * Binds a list of smart-home DeviceInfo records to list rows, choosing each row's icon, status
 * text and control from the device's command class, attribute, category, type, generic/specific or
 * protocol codes. getView inflates or recycles a row, resets the shared alarm image, then runs
 * every prepare method in a fixed order. Each method hides its own control unless its codes match,
 * and later methods can overwrite the icon an earlier one set. Row actions change the DeviceInfo
 * and pass it to the OnOperateDeviceListener. Door lock clicks first go through a fingerprint
 * dialog, with a five-cell indicator animated by the Handler, or through a security password
 * dialog whose entry is checked against a stored hash before the listener is called.
 */
package com.calvemex.smarthome.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
 * Also acts as the password listener for the security dialog, so onInputFinish is wired to the
 * gpSecurity grid that each showDialog call builds.
 */
public class DeviceListAdapter extends BaseAdapter implements GridPasswordView.OnPasswordChangedListener {

    private Context context;
    /**
     * Held by reference, so later changes to the caller's list appear after the list view
     * refreshes. getCount treats null as empty, but getItem and getView expect a non-null list and
     * an index in range.
     */
    private List<DeviceInfo> list;
    private LayoutInflater inflater;
    /**
     * Receives every device operation and scene trigger raised from a row. The click handlers call
     * it without a null check.
     */
    private final OnOperateDeviceListener mListener;
    /**
     * State of the most recent security password dialog, replaced on each showDialog call.
     * onInputFinish and the cancel icon act on whichever dialog was built last.
     */
    private AlertDialog alertDialog;
    private View contentView;
    private GridPasswordView gpSecurity;
    private Window window;
    /**
     * Door lock device whose click started the current verification. The password path reads it in
     * onInputFinish because that callback has no device of its own.
     */
    private DeviceInfo bean;
    /**
     * The five indicator cells of the fingerprint dialog, filled by initView. The Handler indexes
     * them, so they must be bound before its first message arrives.
     */
    TextView[] tv = new TextView[5];

    /**
     * Step counter of the indicator animation, reset by initView. The parameters of getView and
     * getItemViewType share this name and shadow it, so inside those methods the name means the
     * row index.
     */
    private int position = 0;
    /**
     * Created with no explicit looper, so it runs on the thread that built the adapter. Each
     * message with what 0 moves the highlight one cell and reposts itself after 200 ms, so the
     * loop runs until something calls removeMessages(0).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The counter wraps over the five cells. Step 0 colours cell 0 and clears cell
                    // 4. Step 7 gives pos 2, which colours cell 2 and clears cell 1, so the
                    // highlight walks along one cell at a time.
                    int pos = position % 5;
                    // The cell before cell 0 is cell 4, which pos - 1 cannot reach, hence the
                    // separate branch.
                    if (pos == 0) {
                        tv[4].setBackgroundColor(Color.TRANSPARENT);
                        tv[pos].setBackgroundColor(context.getResources().getColor(R.color.main_color));
                    } else {
                        tv[pos].setBackgroundColor(context.getResources().getColor(R.color.main_color));
                        tv[pos - 1].setBackgroundColor(Color.TRANSPARENT);
                    }
                    position++;
                    handler.sendEmptyMessageDelayed(0, 200);
                    break;
            }
        }
    };

    public DeviceListAdapter(Context context, List<DeviceInfo> list, OnOperateDeviceListener listener) {
        super();
        this.context = context;
        this.list = list;
        mListener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Binds the indicator cells from the fingerprint dialog's layout and starts the animation from
     * step 0. The first highlight appears 200 ms later.
     */
    private void initView(View view) {
        position = 0;
        tv[0] = (TextView) view.findViewById(R.id.tv_1);
        tv[1] = (TextView) view.findViewById(R.id.tv_2);
        tv[2] = (TextView) view.findViewById(R.id.tv_3);
        tv[3] = (TextView) view.findViewById(R.id.tv_4);
        tv[4] = (TextView) view.findViewById(R.id.tv_5);
        handler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of an exception.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_type_device, parent, false);
            holder.tvRoom = (TextView) convertView.findViewById(R.id.tv_room);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.imgDevice = (ImageView) convertView.findViewById(R.id.img_device);
            holder.tvMeter = (TextView) convertView.findViewById(R.id.tv_value_meter);
            holder.switchOnOff = (CheckBox) convertView.findViewById(R.id.switch_onoff);
            holder.layoutMultiLevel = (LinearLayout) convertView.findViewById(R.id.layout_curtain);
            holder.imgCurtainClose = (ImageButton) convertView.findViewById(R.id.image_close_curtain);
            holder.imgCurtainOpen = (ImageButton) convertView.findViewById(R.id.image_open_curtain);
            holder.imgCurtainStop = (ImageButton) convertView.findViewById(R.id.image_stop_curtain);
            holder.imgBattery = (ImageView) convertView.findViewById(R.id.img_battery);
            holder.tvSensorAlarm = (TextView) convertView.findViewById(R.id.tv_value_sensor_alarm);
            holder.tvSensorBinaryGeneral = (TextView) convertView.findViewById(R.id.tv_value_sensor_binary_general);
            holder.ivSensorBinaryGeneral = (ImageView) convertView.findViewById(R.id.iv_value_sensor_binary_general);
            holder.tvDoor_Window = (TextView) convertView.findViewById(R.id.tv_value_notification_window_door);
            holder.tvMultiLevel = (TextView) convertView.findViewById(R.id.tv_value_multilevel);
            holder.tveSensorMultilevelGeneral = (TextView) convertView.findViewById(R.id.tv_value_sensor_multilevel_general);
            holder.tvGasAlarm = (TextView) convertView.findViewById(R.id.tv_value_notification_gas_alarm);
            holder.checkBoxDoorLock = (CheckBox) convertView.findViewById(R.id.ck_door_lock);
            holder.imgSceneOperate = (ImageView) convertView.findViewById(R.id.img_scene_operate);
            holder.switchRFOnOff = (CheckBox) convertView.findViewById(R.id.switch_rf_onoff);
            holder.btnRepeaterSetting = (Button) convertView.findViewById(R.id.btn_repeater_setting);
            holder.btnSecondaryGateway = (Button) convertView.findViewById(R.id.btn_secondary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DeviceInfo device = list.get(position);
        holder.tvName.setText(device.getName());
        holder.tvRoom.setText(device.getRoomName());
        // The low battery icon shows only when the device reports a battery and its level is
        // exactly 0. A level of 15, or a device without a battery, leaves it hidden.
        boolean isBattValVisible = false;
        int batteryValue = -1;
        if (device.isBatteryIn()) {
            batteryValue = device.getBatteryLevel();
            if (batteryValue == 0) {
                isBattValVisible = true;
            }
        }
        changeViewVisibility(holder.imgBattery, isBattValVisible);
        if (isBattValVisible) {
            holder.imgBattery.setImageResource(R.mipmap.ic_battery_low_level);
        }
        // Reset here because several prepare methods turn this shared alarm image on, and a
        // recycled row would otherwise keep it from a previous device.
        holder.ivSensorBinaryGeneral.setVisibility(View.GONE);
        // Order matters. A later method can overwrite the icon or visibility set by an earlier
        // one; for example, prepareNotification hides tvSensorAlarm and prepareSensorAlarm then
        // sets its visibility again.
        prepareSwitchBinary(holder, device);
        prepareMeter(holder, device);
        prepareSwitchMultilevel(holder, device);
        prepareSensorBinary(holder, device);
        prepareNotification(holder, device);
        prepareSensorAlarm(holder, device);
        prepareDoorLock(holder, device);
        prepareCenterScene(holder, device);
        prepareSensorMultilevel(holder, device);
        prepareSecondaryGateway(holder, device);
        prepareRFSwitch(holder, device);
        prepareRepeaterSlave(holder, device);
        prepareBackgroundMusic(holder, device);
        return convertView;
    }

    /**
     * Shows the repeater settings button only for device type 26 in category 10 and picks the
     * online or offline icon. The click passes the device unchanged to the listener.
     */
    private void prepareRepeaterSlave(final ViewHolder holder, final DeviceInfo device) {
        int type = device.getDeviceType();
        int category = device.getCategoryId();
        boolean isVisible = type == 26 && category == 10;
        changeViewVisibility(holder.btnRepeaterSetting, isVisible);
        if (isVisible) {
            holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_repeater_save_online :
                    R.mipmap.image_type_repeater_save_offline);
            holder.btnRepeaterSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    /**
     * For type 25 in category 12 only the icon changes. No control is shown or hidden here, so the
     * row keeps whatever controls the earlier methods left visible.
     */
    private void prepareBackgroundMusic(final ViewHolder holder, final DeviceInfo device) {
        int type = device.getDeviceType();
        int category = device.getCategoryId();
        boolean isVisible = type == 25 && category == 12;
        if (isVisible) {
            holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_backgroudmusic_online :
                    R.mipmap.image_type_backgroudmusic_offline);
        }
    }

    /**
     * Matches generic 2 with specific 7, whatever the command class, and shows the secondary
     * gateway button. Its icon has no offline variant.
     */
    private void prepareSecondaryGateway(final ViewHolder holder, final DeviceInfo device) {
        int specific = device.getSpecific();
        int generic = device.getGeneric();
        boolean isSecondaryVisible = generic == 2 && specific == 7;
        changeViewVisibility(holder.btnSecondaryGateway, isSecondaryVisible);
        if (isSecondaryVisible) {
            holder.imgDevice.setImageResource(R.mipmap.image_type_secondary_gateway);
            holder.btnSecondaryGateway.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    private void prepareSensorAlarm(final ViewHolder holder, final DeviceInfo device) {
        // For command class 156 the text view ends up hidden. The state is shown through the
        // shared alarm image instead, selected or normal according to getSwitchValue.
        final boolean isSwitcherVisible = device.getCommandClass() == 156;
        changeViewVisibility(holder.tvSensorAlarm, isSwitcherVisible);
        if (isSwitcherVisible) {
            holder.tvSensorAlarm.setVisibility(View.GONE);
            holder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
            holder.ivSensorBinaryGeneral.setBackgroundResource(
                    device.getSwitchValue() ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
            int type = device.getAttr();
            // Attributes 1, 2 and 5 pick the smoke, CO and flood icons. Any other attribute leaves
            // the icon set by earlier methods.
            switch (type) {
                case 1:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_smoke_online :
                            R.mipmap.image_type_smoke_offline);

                    break;
                case 2:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_co_alarm_offline :
                            R.mipmap.image_type_co_alarm_online);
                    break;
                case 5:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_flood_online :
                            R.mipmap.image_type_flood_offline);
                    break;
                default:
                    break;
            }
        }
    }

    private void prepareNotification(final ViewHolder holder, final DeviceInfo device) {
        // Covers command class 113 rows outside category 13. The attribute decides between a
        // door/window text label and the alarm image.
        final boolean isSwitcherVisible = device.getCommandClass() == 113
                && device.getCategoryId() != 13;
        changeViewVisibility(holder.tvDoor_Window, isSwitcherVisible);
        if (isSwitcherVisible) {
            int type = device.getAttr();
            if (type == 6) {
                holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_door_online :
                        R.mipmap.image_type_door_offline);
                // The door/window state comes from getDoorWindowEventValue rather than
                // getSwitchValue, shown as an open or closed label.
                holder.tvDoor_Window.setText(device.getDoorWindowEventValue() ? "开" : "关");
            } else if (type == 18) {
                holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_co_alarm_offline :
                        R.mipmap.image_type_co_alarm_online);
                // Attribute 18 reads getGasAlarmValue for the alarm image and hides the text
                // label.
                holder.tvDoor_Window.setVisibility(View.GONE);
                holder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                holder.ivSensorBinaryGeneral.setBackgroundResource(
                        device.getGasAlarmValue() ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
            } else if (type == 1) {
                holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_smoke_online :
                        R.mipmap.image_type_smoke_offline);
                // Attributes 1 and 5 hide both text labels and show the alarm image from
                // getSwitchValue. Other attributes keep the door/window label visible and change
                // nothing else.
                holder.tvDoor_Window.setVisibility(View.GONE);
                holder.tvSensorAlarm.setVisibility(View.GONE);
                holder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                holder.ivSensorBinaryGeneral.setBackgroundResource(
                        device.getSwitchValue() ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
            } else if (type == 5) {
                holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_flood_online :
                        R.mipmap.image_type_flood_offline);
                holder.tvDoor_Window.setVisibility(View.GONE);
                holder.tvSensorAlarm.setVisibility(View.GONE);
                holder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                holder.ivSensorBinaryGeneral.setBackgroundResource(
                        device.getSwitchValue() ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
            }
        }
    }

    private void prepareRFSwitch(final ViewHolder holder, final DeviceInfo device) {
        int commandClass = device.getCommandClass();
        int protocol = device.getProtocol();
        // Protocol 2 with command class 32 selects RF switches, which use their own checkbox,
        // separate from the command class 37 switch.
        boolean isSwitcherVisible = protocol == 2 && commandClass == 32;
        changeViewVisibility(holder.switchRFOnOff, isSwitcherVisible);
        if (isSwitcherVisible) {
            holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_switch_online : R.mipmap.image_type_switch_offline);
            holder.switchRFOnOff.setChecked(device.getSwitchValue());
            holder.switchRFOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read after the click has toggled the checkbox, so it is the new state. The
                    // device is updated with it before the listener is called.
                    final boolean onoff = holder.switchRFOnOff.isChecked();
                    device.setSwitchValue(onoff);
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    /**
     * Command class 37 rows get the on/off checkbox. Category 13 uses a different icon pair.
     */
    private void prepareSwitchBinary(final ViewHolder holder, final DeviceInfo device) {
        final boolean isSwitcherVisible = device.getCommandClass() == 37;
        changeViewVisibility(holder.switchOnOff, isSwitcherVisible);
        if (isSwitcherVisible) {
            if (device.getCategoryId() == 13) {
                holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_air_brak_switch_online :
                        R.mipmap.image_type_air_brak_switch_offline);
            } else {
                holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_switch_online :
                        R.mipmap.image_type_switch_offline);
            }

            holder.switchOnOff.setChecked(device.getSwitchValue());
            // A one-element array lets the click handler keep and flip the value across clicks,
            // since the anonymous class can only capture final locals. It starts from the device
            // state at bind time.
            final boolean[] onoff = {device.getSwitchValue()};
            holder.switchOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trace for a device bound as off: the CheckBox click has already checked the
                    // box, onoff[0] becomes true, the device receives true from isChecked, and
                    // setChecked(true) keeps the box checked before the listener is told.
                    onoff[0] = !onoff[0];
                    device.setSwitchValue(holder.switchOnOff.isChecked());
                    holder.switchOnOff.setChecked(onoff[0]);
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    /**
     * Command class 50 outside category 13 shows the reading as value label followed by unit. For
     * example, label 12.5 with unit W displays 12.5W.
     */
    private void prepareMeter(ViewHolder holder, DeviceInfo device) {
        final boolean isMeterVisible = device.getCommandClass() == 50 && device.getCategoryId() != 13;
        changeViewVisibility(holder.tvMeter, isMeterVisible);
        if (isMeterVisible) {
            holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_meter_online :
                    R.mipmap.image_type_meter_offline);
            holder.tvMeter.setText(device.getValueLabel() + device.getUnit());
        }
    }

    /**
     * Command class 38 rows show the three curtain buttons and the current level text. Open and
     * close set the switch value to true or false, stop sets the value to -1, and each then passes
     * the device to the listener.
     */
    private void prepareSwitchMultilevel(final ViewHolder holder, final DeviceInfo device) {
        final boolean isMultilevelVisible = device.getCommandClass() == 38;
        changeViewVisibility(holder.layoutMultiLevel, isMultilevelVisible);
        if (isMultilevelVisible) {
            holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_curtain_online :
                    R.mipmap.image_type_curtain_offline);
            holder.tvMultiLevel.setText(device.getMultilevelValue());
            holder.imgCurtainClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    device.setSwitchValue(false);
                    mListener.onOperateDevice(device);
                }
            });

            holder.imgCurtainOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    device.setSwitchValue(true);
                    mListener.onOperateDevice(device);

                }
            });

            holder.imgCurtainStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stop uses setValue(-1) instead of the switch flag that open and close use.
                    device.setValue(-1);
                    mListener.onOperateDevice(device);
                }
            });
        }
    }

    /**
     * Command class 48 binary sensors. The label first shows an alarm or safe text from
     * getSwitchValue. The attribute then picks the icon and may replace that label with the alarm
     * image or with other text.
     */
    private void prepareSensorBinary(final ViewHolder holder, final DeviceInfo device) {
        final boolean isSensorBinaryVisible = device.getCommandClass() == 48;
        changeViewVisibility(holder.tvSensorBinaryGeneral, isSensorBinaryVisible);
        if (isSensorBinaryVisible) {
            holder.tvSensorBinaryGeneral.setText(device.getSwitchValue() ? "报警" : "安全");
            int type = device.getAttr();
            switch (type) {
                case 1:
                    // Attribute 1 uses a general icon that has no online or offline variant.
                    holder.imgDevice.setImageResource(R.mipmap.app_components_images_general);
                    break;
                case 2:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_smoke_online :
                            R.mipmap.image_type_smoke_offline);
                    holder.tvSensorBinaryGeneral.setVisibility(View.GONE);
                    holder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                    holder.ivSensorBinaryGeneral.setBackgroundResource(
                            device.getSwitchValue() ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
                    break;
                case 3:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_co_alarm_offline :
                            R.mipmap.image_type_co_alarm_online);
                    holder.tvSensorBinaryGeneral.setVisibility(View.GONE);
                    holder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                    holder.ivSensorBinaryGeneral.setBackgroundResource(
                            device.getSwitchValue() ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
                    break;
                case 6:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_flood_online :
                            R.mipmap.image_type_flood_offline);
                    holder.tvSensorBinaryGeneral.setVisibility(View.GONE);
                    holder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                    holder.ivSensorBinaryGeneral.setBackgroundResource(
                            device.getSwitchValue() ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
                    break;
                case 10:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_door_online :
                            R.mipmap.image_type_door_offline);
                    // Attribute 10 is shown with the door icon, so the same switch value is
                    // relabelled as open or closed.
                    holder.tvSensorBinaryGeneral.setText(device.getSwitchValue() ? "开" : "关");
                    break;
                case 12:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_pir_online :
                            R.mipmap.image_type_pir_offline);
                    // Device type 30 uses the alarm image. Other sensors with attribute 12 show an
                    // occupied or empty text label.
                    if (device.getDeviceType() == 30) {
                        holder.ivSensorBinaryGeneral.setVisibility(View.VISIBLE);
                        holder.ivSensorBinaryGeneral.setBackgroundResource(
                                device.getSwitchValue() ? R.mipmap.alarm_selected : R.mipmap.alarm_normal);
                        holder.tvSensorBinaryGeneral.setVisibility(View.GONE);
                    } else {
                        holder.tvSensorBinaryGeneral.setVisibility(View.VISIBLE);
                        holder.ivSensorBinaryGeneral.setVisibility(View.GONE);
                        holder.tvSensorBinaryGeneral.setText(device.getSwitchValue() ? "有人" : " 无人");
                    }
                    break;
                default:
                    // Unknown attributes get an exception icon. This differs from the other
                    // prepare methods, whose default branch leaves the icon alone.
                    holder.imgDevice.setImageResource(R.mipmap.app_components_images_ic_exception);
                    break;
            }
        }
    }

    /**
     * Command class 49 multilevel sensors. Attributes 1, 36 and 5 show label plus unit, while 17,
     * 3 and 35 take their text from dedicated getters. Other attributes leave the label visible
     * and the icon unchanged.
     */
    private void prepareSensorMultilevel(final ViewHolder holder, final DeviceInfo device) {
        final boolean isSensorMultilevelVisible = device.getCommandClass() == 49;
        changeViewVisibility(holder.tveSensorMultilevelGeneral, isSensorMultilevelVisible);
        if (isSensorMultilevelVisible) {
            int type = device.getAttr();
            switch (type) {
                case 1:
                    if (device.getCategoryId() == 5) { //温控器
                        holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_thermostat_online :
                                R.mipmap.image_type_thermostat_offline);
                    } else {
                        holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_temperature_online :
                                R.mipmap.image_type_temperature_offline);
                    }

                    // For example, a value label of 23.5 with unit °C displays 23.5°C.
                    holder.tveSensorMultilevelGeneral.setText(String.format("%s%s", device.getValueLabel(), device.getUnit()));
                    break;
                case 36:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_ch2o_online :
                            R.mipmap.image_type_ch2o_offline);
                    holder.tveSensorMultilevelGeneral.setText(String.format("%s%s", device.getValueLabel(), device.getUnit()));
                    break;
                case 5:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_humidity_online :
                            R.mipmap.image_type_humidity_offline);
                    holder.tveSensorMultilevelGeneral.setText(String.format("%s%s", device.getValueLabel(), device.getUnit()));
                    break;
                case 17:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_co2_online :
                            R.mipmap.image_type_co2_offline);
                    holder.tveSensorMultilevelGeneral.setText(device.getCO2Value());
                    break;
                case 3:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_illumination_online :
                            R.mipmap.image_type_illumination_offline);
                    holder.tveSensorMultilevelGeneral.setText(device.getLuminanceValue());
                    break;
                case 35:
                    holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_pm25_online :
                            R.mipmap.image_type_pm25_offline);
                    holder.tveSensorMultilevelGeneral.setText(device.getPMValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Command class 98 rows show the lock state. A click starts the fingerprint flow instead of
     * sending a command, and the listener is only called after fingerprint or password
     * verification succeeds.
     */
    private void prepareDoorLock(final ViewHolder holder, final DeviceInfo device) {
        final boolean isDoorLockVisible = device.getCommandClass() == 98;
        changeViewVisibility(holder.checkBoxDoorLock, isDoorLockVisible);
        if (isDoorLockVisible) {
            holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_door_lock_online :
                    R.mipmap.image_type_door_lock_offline);
            holder.checkBoxDoorLock.setChecked(device.getDoorLockStatus());
            holder.checkBoxDoorLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFingerprintClick(device);
                    // The fingerprint path instead uses the device it captured in
                    // onFingerprintClick.
                    bean = device;
                }
            });
        }
    }

    /**
     * Command class 91 scene boards. The row name is replaced by the scene name when a scene id is
     * set, and the button calls onOperateCenterScene instead of onOperateDevice.
     */
    private void prepareCenterScene(final ViewHolder holder, final DeviceInfo device) {
        final boolean isCenterSceneVisible = device.getCommandClass() == 91;
        changeViewVisibility(holder.imgSceneOperate, isCenterSceneVisible);
        if (isCenterSceneVisible) {
            holder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_scene_board_online :
                    R.mipmap.image_type_scene_board_offline);
            if (!TextUtils.isEmpty(device.getSceneId())) {
                holder.tvName.setText(device.getSceneName());
            }
            holder.imgSceneOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onOperateCenterScene(device);
                }
            });
        }
    }

    /**
     * GONE views take no layout space, so hiding the controls of other device kinds leaves no gaps
     * in the row.
     */
    private void changeViewVisibility(View view, final boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Caches each row's child views so findViewById runs once per inflated row. Every row uses one
     * layout that holds all controls, and the prepare methods show only those that apply.
     */
    private class ViewHolder {
        TextView tvRoom, tvName, tvMeter, tvMultiLevel, tveSensorMultilevelGeneral, tvDoor_Window, tvSensorAlarm, tvSensorBinaryGeneral, tvGasAlarm;
        ImageButton imgCurtainOpen, imgCurtainClose, imgCurtainStop;
        ImageView imgDevice, imgBattery, ivSensorBinaryGeneral, imgSceneOperate;
        CheckBox switchOnOff, checkBoxDoorLock, switchRFOnOff;
        LinearLayout layoutMultiLevel;
        Button btnRepeaterSetting, btnSecondaryGateway;
    }

    /**
     * Starts fingerprint verification for a lock click. Unsupported hardware or an unsecured
     * device falls back to the password dialog, while a missing enrolment only shows a hint. On
     * success the device is sent to the listener.
     */
    private void onFingerprintClick(final DeviceInfo deviceInfo) {
        FingerprintUtil.callFingerPrint(context, new FingerprintUtil.OnCallBackListener() {
            // The fingerprint dialog built in onAuthenticationStart, kept so the error and success
            // callbacks can close it. It is null until authentication starts.
            AlertDialog dialog;

            @Override
            public void onSupportFailed() {
                ToastUtil.showToast(context, "当前设备不支持指纹或者Android版本低于6.0");
                showDialog();
            }

            @Override
            public void onInsecurity() {
                showDialog();
                Log.d("--", "当前设备未处于安全保护中");
            }

            @Override
            public void onEnrollFailed() {
                ToastUtil.showToast(context, "请到设置中设置指纹");
            }

            @Override
            public void onAuthenticationStart() {
                // Non-cancelable, so the back key cannot dismiss it while the scan runs.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View v = LayoutInflater.from(context).inflate(R.layout.layout_fingerprint, null);
                // Starts the indicator animation for this dialog's five cells.
                initView(v);
                builder.setView(v);
                builder.setCancelable(false);
                dialog = builder.create();
                dialog.show();
                TextView tvPwd = (TextView) v.findViewById(R.id.tvPwd);
                tvPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops the animation loop and the fingerprint scan before switching to
                        // the password dialog, so the Handler stops reposting.
                        handler.removeMessages(0);
                        FingerprintUtil.cancel();
                        showDialog();
                    }
                });
                TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops the animation loop and the fingerprint scan.
                        handler.removeMessages(0);
                        FingerprintUtil.cancel();
                    }
                });
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                ToastUtil.showToast(context, errString.toString());
                // The dialog may still be null if an error arrives first. The animation is stopped
                // only together with closing a dialog that is showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    handler.removeMessages(0);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected finger only shows a message; the dialog stays open for another try.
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
                // Sends the device captured for this click, not the bean field.
                mListener.onOperateDevice(deviceInfo);
            }
        });
    }

    //----------------------------------------安全密码的弹窗------------------------------------------

    /**
     * 弹出安全密码输入框
     */
    private void showDialog() {
        // Each call builds a new dialog and overwrites alertDialog, contentView, window and
        // gpSecurity.
        alertDialog = new AlertDialog.Builder(context).create();
        contentView = LayoutInflater.from(context).inflate(R.layout.item_security_password, null);
        alertDialog.show();
        window = alertDialog.getWindow();
        // The custom layout is set on the window after show(), once the dialog has installed its
        // own content, so it replaces that content.
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;//始终显示软键盘
        // Plain assignment replaces all flags the window had with dim-behind alone.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//对话框背后变暗

        lp.dimAmount = 0.5f;//设置背景阴影的程度 0.0f完全不暗   1.0f全部都暗了
        window.setAttributes(lp);
        gpSecurity = (GridPasswordView) window.findViewById(R.id.gp_security_password);
        // Links the password grid to this adapter so onInputFinish receives the entry.
        gpSecurity.setOnPasswordChangedListener(this);
        ImageView ivCancel = (ImageView) window.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here discards the entry; bean stays set until the next lock click.
                alertDialog.dismiss();
            }
        });
    }

    //GridPasswordView的密码输入监听
    @Override
    public void onTextChanged(String psw) {

    }

    /**
     * Hashes the entry with AbMd5, lowercases the result and compares it with the security
     * password read from preferences on each call. A match sends bean to the listener and closes
     * the dialog. A mismatch clears the grid for another try and keeps the dialog open.
     */
    @Override
    public void onInputFinish(String psw) {
        SharePreferenceUtil preferenceUtil = new SharePreferenceUtil(context);
        String securityPassword = preferenceUtil.getSecurityPassword();
        if (securityPassword.equals(AbMd5.MD5(psw).toLowerCase())) {
            mListener.onOperateDevice(bean);
            alertDialog.dismiss();
        } else {
            gpSecurity.clearPassword();
            ToastUtil.showToast(context, "安防密码错误，请重新输入");
        }
    }
}
