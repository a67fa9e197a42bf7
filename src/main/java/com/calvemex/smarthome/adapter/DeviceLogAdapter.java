/*
 * Feeds a ListView with one row per device log entry, turning each DeviceInfo into a sentence, a
 * date and a time. getView inflates item_device_log only when no view is given to recycle, and
 * caches its three TextViews in a ViewHolder kept in the view's tag. It then picks the sentence by
 * device type, using the entry's value, update type, phone, action and unit. The date and time are
 * cut from fixed positions in the entry's time string.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_METER;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_SENSOR_MULTILEVEL;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

import java.util.ArrayList;

public class DeviceLogAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DeviceInfo> list;
    private LayoutInflater inflater;
    /**
     * Holds the on/off word for device type 1 only. It is an instance field shared by every
     * getView call, but case 1 always assigns it before reading it, so no earlier row's word leaks
     * in.
     */
    private String status = "";

    public DeviceLogAdapter(Context mContext, ArrayList<DeviceInfo> mlist) {
        this.context = mContext;
        this.list = mlist;
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and never reaches the
        // direct list indexing in getItem and getView.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // Passing the parent with attachToRoot false keeps the item layout's own layout params
            // while leaving it to the ListView to add the row.
            view = inflater.inflate(R.layout.item_device_log, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_device_content);
            viewHolder.tvDay = (TextView) view.findViewById(R.id.tv_device_day);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_device_time);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Device types with no case clear tvContent, so a recycled row does not keep the
        // previous row's text.
        switch (list.get(position).getDeviceType()) {
            //开关
            case 1:
                // Any non-zero value reads as on (打开) and zero as off (关闭).
                if (list.get(position).getValue() != 0) {
                    status = "打开";
                } else {
                    status = "关闭";
                }
                // Update type 19 makes the row name the user's phone and what they did, for
                // example the phone followed by 用户打开开关. Any other update type only states the
                // device's current state.
                if (list.get(position).getUpdateType() == 19) {
                    viewHolder.tvContent.setText(list.get(position).getPhone() + "用户" + status + "开关");
                } else {
                    viewHolder.tvContent.setText("设备当前为" + status + "状态");
                }
                break;

            //调光
            case 2:
                // Dimmer values 99 and 255 both read as fully on, and zero or below reads as fully
                // off. Anything else is shown as a percentage, so a value of 40 gives 打开40%.
                if (list.get(position).getValue() == 99 || list.get(position).getValue() == 255) {
                    if (list.get(position).getUpdateType() == 19) {
                        viewHolder.tvContent.setText(list.get(position).getPhone() + "用户将设备设置为全开");

                    } else {
                        viewHolder.tvContent.setText("设备当前为全开状态");
                    }
                } else if (list.get(position).getValue() <= 0) {
                    if (list.get(position).getUpdateType() == 19) {
                        viewHolder.tvContent.setText(list.get(position).getPhone() + "用户将设备设置为全关");

                    } else {
                        viewHolder.tvContent.setText("设备当前为全关状态");
                    }
                } else {
                    if (list.get(position).getUpdateType() == 19) {
                        viewHolder.tvContent.setText(list.get(position).getPhone() + "用户将设备设置为打开" + list.get(position).getValue() + "%");

                    } else {
                        viewHolder.tvContent.setText("设备当前为打开" + list.get(position).getValue() + "%状态");
                    }
                }
                break;

            // 温度传感器
            case 3:
                // The unit string is parsed as hexadecimal and used as the key into the
                // temperature Scale table, so a unit of "0a" looks up key 10. The same hex lookup
                // is used by every sensor case and by the meter case below. A unit that is null or
                // not hex throws NumberFormatException from parseInt.
                viewHolder.tvContent.setText("设备当前温度为" + list.get(position).getValueLabel() + COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.Temperature.Scale.get(Integer.parseInt(list.get(position).getUnit(), 16)));
                break;
            //湿度传感器
            case 4:
                viewHolder.tvContent.setText("设备当前湿度为" + list.get(position).getValueLabel() + COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.RelativeHumidity.Scale.get(Integer.parseInt(list.get(position).getUnit(), 16)));
                break;

            //光照传感器
            case 5:
                viewHolder.tvContent.setText("设备当前光照为" + list.get(position).getValueLabel() + COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.Luminance.Scale.get(Integer.parseInt(list.get(position).getUnit(), 16)));
                break;
            //PM2.5传感器
            case 6:
                viewHolder.tvContent.setText("设备当前PM2.5值为" + list.get(position).getValueLabel() + COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.Particulate_Matter_25.Scale.get(Integer.parseInt(list.get(position).getUnit(), 16)));
                break;
            //二氧化碳传感器
            case 7:
                viewHolder.tvContent.setText("设备当前CO2为" + list.get(position).getValueLabel() + COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.CO2_Level.Scale.get(Integer.parseInt(list.get(position).getUnit(), 16)));
                break;

            case 8:
                // Cases 8, 9, 12 and 30 share one rule: any non-zero value shows an alarm (报警) and
                // zero shows safe (安全).
                if (list.get(position).getValue() != 0) {
                    viewHolder.tvContent.setText("设备当前状态为：报警");
                } else {
                    viewHolder.tvContent.setText("设备当前状态为：安全");
                }
                break;
            case 9:
                if (list.get(position).getValue() != 0) {
                    viewHolder.tvContent.setText("设备当前状态为：报警");
                } else {
                    viewHolder.tvContent.setText("设备当前状态为：安全");
                }
                break;
            case 10:
                // Only 255 and 22 count as open; every other value, including zero, shows as
                // closed.
                if (list.get(position).getValue() == 255 || list.get(position).getValue() == 22) {
                    viewHolder.tvContent.setText("设备当前状态为：打开");
                } else {
                    viewHolder.tvContent.setText("设备当前状态为：关闭");
                }
                break;
            case 11:
                // Any non-zero value shows someone present (有人) and zero shows nobody (无人).
                if (list.get(position).getValue() != 0) {
                    viewHolder.tvContent.setText("设备当前状态为：有人");
                } else {
                    viewHolder.tvContent.setText("设备当前状态为：无人");
                }
                break;

            case 12:
            case 30:
                if (list.get(position).getValue() != 0) {
                    viewHolder.tvContent.setText("设备当前状态为：报警");
                } else {
                    viewHolder.tvContent.setText("设备当前状态为：安全");
                }
                break;
            //门锁设备
            case 18:
                // Only 255 counts as locked, and any other value reads as unlocked. As with the
                // switch and dimmer, update type 19 names the user's phone.
                if (list.get(position).getValue() == 255) {
                    if (list.get(position).getUpdateType() == 19) {
                        viewHolder.tvContent.setText(list.get(position).getPhone() + "用户将门锁上锁");

                    } else {
                        viewHolder.tvContent.setText("设备当前为已上锁状态");
                    }
                } else {
                    if (list.get(position).getUpdateType() == 19) {
                        viewHolder.tvContent.setText(list.get(position).getPhone() + "用户将门锁打开");

                    } else {
                        viewHolder.tvContent.setText("设备当前为未上锁状态");
                    }
                }
                break;

            //电量计量
            case 19:
                // The meter reading takes its unit from electricMeterScale, keyed by the same hex
                // parse as the sensor scales.
                viewHolder.tvContent.setText("设备当前电量为：" + list.get(position).getValueLabel() + COMMAND_CLASS_METER.electricMeterScale.get(Integer.parseInt(list.get(position).getUnit(), 16)));
                break;


            // CH2O传感器
            case 27:
                viewHolder.tvContent.setText("设备当前CH2O为" + list.get(position).getValueLabel() + COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.Formaldehyde_CH2O_level.Scale.get(Integer.parseInt(list.get(position).getUnit(), 16)));
                break;

            case 28:
                // Phone and action text are joined with no separator between them.
                viewHolder.tvContent.setText(list.get(position).getPhone() +  list.get(position).getAction());
                break;

            default:
                viewHolder.tvContent.setText("");
                break;
        }

        // The time string is cut by position: characters 0–9 give the date and 11–18 the time,
        // which fits a form such as yyyy-MM-dd HH:mm:ss. A string shorter than 19 characters
        // throws StringIndexOutOfBoundsException.
        viewHolder.tvDay.setText(list.get(position).getTime().substring(0, 10));
        viewHolder.tvTime.setText(list.get(position).getTime().substring(11, 19));
        return view;
    }

    /**
     * Keeps the three TextViews of one row, so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView tvDay;
        TextView tvTime;
        TextView tvContent;

    }
}
