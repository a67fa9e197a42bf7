/*
 * Lists devices in a RecyclerView as triggers, each row with a name, a room, an image and an
 * action text chosen by the device's command class and attribute. onBindViewHolder dispatches on
 * getCommandClass to one prepare method per class, and each method picks the image from getAttr.
 * When the adapter was built for adding an action, most rows show the device's own action text;
 * otherwise they show a state label read from the device. Several prepare methods also write the
 * device's maximum value into its value field, so binding changes the DeviceInfo objects held in
 * the list.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

import java.util.List;

public class TriggerAdapter extends RecyclerView.Adapter<TriggerAdapter.ViewHolder> {
    private Context context;
    private List<DeviceInfo> deviceList;
    /**
     * Set from the constructor's isAdd flag. When true, most rows show getAction() instead of a
     * state label.
     */
    private boolean isAddAction;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Listeners are attached while rows bind, so set them before the list is shown; a later call
     * only affects rows bound after it.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public TriggerAdapter(Context context, List<DeviceInfo> deviceList,boolean isAdd) {
        this.context = context;
        this.deviceList = deviceList;
        this.isAddAction = isAdd;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_action_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        DeviceInfo deviceInfo = deviceList.get(position);
        viewHolder.tvName.setText(deviceInfo.getName());
        viewHolder.tvRoom.setText(deviceInfo.getRoomName());
        // The room is reset to visible on every bind, because prepareDefault hides it for class
        // 999 and this row may be reused for another device.
        viewHolder.tvRoom.setVisibility(View.VISIBLE);

        // 按 commandClass 分类显示
        switch (deviceInfo.getCommandClass()) {
            // Each listed class goes to one prepare method. Any other command class skips them
            // all, so only the name and room are set.
            case 48:
                prepareSensorBinary(viewHolder, deviceInfo);
                break;
            case 49:
                prepareSensorMultilevel(viewHolder,deviceInfo);
                break;
            case 98:
                prepareDoorLock(viewHolder,deviceInfo);
                break;
            case 113:
                prepareNotification(viewHolder,deviceInfo);
                break;
            case 156:
                prepareSensorAlarm(viewHolder, deviceInfo);
                break;
            case 999:
                prepareDefault(viewHolder, deviceInfo);
                break;
        }

        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when this row was bound.
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mOnItemLongClickListener.onItemLongClick(viewHolder.itemView, position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Shows the device's own icon resource and hides the room. The guard repeats the switch's
     * check, so a call for another class changes nothing.
     */
    private void prepareDefault(ViewHolder viewHolder,DeviceInfo device) {
        boolean isSensorAlarmVisible = device.getCommandClass() == 999;
        if (isSensorAlarmVisible) {
            viewHolder.imgDevice.setImageResource(device.getIconResource());
            // Default devices hide the room line; onBindViewHolder shows it again for every
            // other bind.
            viewHolder.tvRoom.setVisibility(View.GONE);
        }
    }

    private void prepareSensorAlarm(ViewHolder viewHolder,DeviceInfo device){
        boolean isSensorAlarmVisible = device.getCommandClass() == 156;
        // Writes the maximum value into the device on each bind, which changes the shared list
        // item and not only the view.
        device.setValue(device.getMaxValue());
        if (isSensorAlarmVisible) {
            // In add mode the device's action text is shown. Otherwise getSwitchValue true shows
            // 报警 (alarm) and false shows 安全 (safe).
            if (isAddAction){
                viewHolder.tvAction.setText(device.getAction());
            }else {
                viewHolder.tvAction.setText(device.getSwitchValue() ? "报警" : "安全");
            }
            // Attributes other than 1, 2 and 5 leave the image unchanged.
            switch (device.getAttr()) {
                case 1:
                    viewHolder.imgDevice.setImageResource(R.mipmap.image_type_smoke_online);
                    break;
                case 2:
                    viewHolder.imgDevice.setImageResource(R.mipmap.image_type_co_alarm_offline);
                    break;

                case 5:
                    viewHolder.imgDevice.setImageResource(R.mipmap.image_type_flood_online);
                    break;

            }
        }
    }

    private void prepareNotification(ViewHolder viewHolder,DeviceInfo device){
        boolean isSensorAlarmVisible = device.getCommandClass() == 113;
        device.setValue(device.getMaxValue());
        if (isSensorAlarmVisible) {
            // Each recognised attribute sets its own image. For 6, the label outside add mode
            // follows getDoorWindowEventValue (打开 open, 关闭 closed); for 18, 5 and 1 it is always
            // 报警. Any other attribute sets neither the image nor the text.
            int type = device.getAttr();
            if (type == 6) {
                viewHolder.imgDevice.setImageResource(R.mipmap.image_type_door_online);
                if (isAddAction){
                    viewHolder.tvAction.setText(device.getAction());
                }else {
                    viewHolder.tvAction.setText(device.getDoorWindowEventValue() ? "打开" : "关闭");
                }

            } else if(type == 18){
                viewHolder.imgDevice.setImageResource(R.mipmap.image_type_co_alarm_offline);
                if (isAddAction){
                    viewHolder.tvAction.setText(device.getAction());
                }else {
                    viewHolder.tvAction.setText("报警");
                }

            } else if(type == 5){
                viewHolder.imgDevice.setImageResource(R.mipmap.image_type_flood_online);
                if (isAddAction){
                    viewHolder.tvAction.setText(device.getAction());
                }else {
                    viewHolder.tvAction.setText("报警");
                }
            } else if(type == 1){
                viewHolder.imgDevice.setImageResource(R.mipmap.image_type_smoke_online);
                if (isAddAction){
                    viewHolder.tvAction.setText(device.getAction());
                }else {
                    viewHolder.tvAction.setText("报警");
                }
            }
        }
    }

    /**
     * Handles class 48: it writes the maximum value, sets an action or alarm/safe label, then
     * picks the image from the attribute. Attributes that are not listed keep the row's previous
     * image.
     */
    private void prepareSensorBinary(ViewHolder viewHolder,DeviceInfo device){
        boolean isSensorBinaryVisible = device.getCommandClass() == 48;
        device.setValue(device.getMaxValue());
        if (isSensorBinaryVisible) {
            if (isAddAction){
                viewHolder.tvAction.setText(device.getAction());
            }else {
                viewHolder.tvAction.setText(device.getSwitchValue() ? "报警" : "安全");
            }
            // The action text is already set before this switch, and attributes 12 and 10
            // overwrite it with their own labels.
            switch (device.getAttr()) {
                case 1:
                    viewHolder.imgDevice.setImageResource((R.mipmap.app_components_images_general));
                    break;
                case 2:
                    viewHolder.imgDevice.setImageResource(R.mipmap.image_type_smoke_online);
                    break;
                case 3:
                    viewHolder.imgDevice.setImageResource(R.mipmap.image_type_co_alarm_offline);
                    break;

                case 6:
                    // Attributes 6 and 10 pick an online or offline image from isOnline, while the
                    // other attributes always use one image.
                    viewHolder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_flood_online : R.mipmap.image_type_flood_offline);
                    break;

                case 12:
                    viewHolder.imgDevice.setImageResource(R.mipmap.image_type_pir_online);
                    if (isAddAction){
                        viewHolder.tvAction.setText(device.getAction());
                    }else {
                        // Outside add mode, device type 30 keeps the alarm/safe wording, and any
                        // other type shows 有人 (someone present) or 无人 (nobody).
                        if (device.getDeviceType() == 30){
                            viewHolder.tvAction.setText(device.getSwitchValue() ? "报警" : "安全");
                        }else {
                            viewHolder.tvAction.setText(device.getSwitchValue() ? "有人" : "无人");
                        }
                    }


                    break;
                case 10:
                    viewHolder.imgDevice.setImageResource(device.isOnline() ? R.mipmap.image_type_door_online : R.mipmap.image_type_door_offline);
                    if (isAddAction){
                        viewHolder.tvAction.setText(device.getAction());
                    }else {
                        viewHolder.tvAction.setText(device.getSwitchValue() ? "打开" : "关闭");
                    }

                    break;
            }
        }
    }
    /**
     * Unlike the other prepare methods, this one leaves the device value untouched and ignores
     * isAddAction; each attribute uses its own action getter.
     */
    private void prepareSensorMultilevel(ViewHolder viewHolder,DeviceInfo device) {
        boolean isSensorBinaryVisible = device.getCommandClass() == 49;
        if (isSensorBinaryVisible) {
            switch (device.getAttr()) {
                case 1:
                    // Category 5 shows the thermostat image with getAction, and any other category
                    // uses the temperature image with getTemperatureAction.
                    if (device.getCategoryId() == 5) {//温度控制也归在温度感应中
                        viewHolder.imgDevice.setImageResource((R.mipmap.image_type_thermostat_online));
                        viewHolder.tvAction.setText(device.getAction());
                    } else {
                        viewHolder.imgDevice.setImageResource((R.mipmap.image_type_temperature_online));
                        viewHolder.tvAction.setText(device.getTemperatureAction());
                    }
                    break;
                case 3:
                    viewHolder.imgDevice.setImageResource((R.mipmap.image_type_illumination_online));
                    viewHolder.tvAction.setText(device.getLuminanceAction());
                    break;
                case 5:
                    viewHolder.imgDevice.setImageResource((R.mipmap.image_type_humidity_online));
                    viewHolder.tvAction.setText(device.getAction());
                    break;
                case 35:
                    viewHolder.imgDevice.setImageResource((R.mipmap.image_type_pm25_online));
                    viewHolder.tvAction.setText(device.getPMAction());
                    break;
                case 17:
                    viewHolder.imgDevice.setImageResource((R.mipmap.image_type_co2_online));
                    viewHolder.tvAction.setText(device.getCO2Action());
                    break;

            }
        }
    }
    /**
     * Every door lock gets the same image; only the action text depends on add mode.
     */
    private void prepareDoorLock(ViewHolder viewHolder,DeviceInfo device) {
        boolean isSensorBinaryVisible = device.getCommandClass() == 98;
        device.setValue(device.getMaxValue());
        if (isSensorBinaryVisible) {
            viewHolder.imgDevice.setImageResource((R.mipmap.image_type_door_lock_online));
            if (isAddAction){
                viewHolder.tvAction.setText(device.getAction());
            }else {
                // These are string resource ids, so setText(int) loads the localized on or off
                // text.
                viewHolder.tvAction.setText(device.getDoorLockStatus() ? R.string.switch_on : R.string.switch_off);
            }

        }
    }


    /**
     * Holds the four row views, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgDevice;
        TextView tvRoom;
        TextView tvName;
        TextView tvAction;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRoom = (TextView) itemView.findViewById(R.id.tv_room);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgDevice = (ImageView) itemView.findViewById(R.id.img_device);
            tvAction = (TextView)itemView.findViewById(R.id.tv_action);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int postion);
    }
}
