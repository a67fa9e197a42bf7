/*
 * Binds a list of DeviceInfo records to rows that show name, room, an icon and a state or action
 * text. Each bind first resets the recycled row and then runs six prepare methods. Each prepare
 * method checks type codes on the device and fills the icon and text only on a match, so a later
 * match overwrites an earlier one. isAddAction, fixed at construction, chooses between the
 * device's stored action text and a label derived from its current value. Optional click and
 * long-click listeners receive the row view and its position.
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

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ViewHolder> {

    /**
     * Held by reference; after changing this list the caller must notify the adapter before rows
     * reflect it.
     */
    private List<DeviceInfo> deviceList;

    private Context context;

    /**
     * True shows each device's getAction text; false shows a label built from its live switch,
     * lock or level value.
     */
    private boolean isAddAction;

    private OnItemClickListener mOnItemClickListener;

    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Takes effect only for rows bound afterwards; rows already on screen keep their old click
     * handling until rebound.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public ActionAdapter(Context context, List<DeviceInfo> deviceList , boolean isAdd){
        this.context = context;
        this.deviceList = deviceList;
        isAddAction = isAdd;
    }


    /**
     * Looks up the four row views once per inflated layout, so binds do not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvRoom;

        TextView tvName;

        ImageView imgDevice;

        TextView tvAction;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRoom = (TextView) itemView.findViewById(R.id.tv_room);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgDevice = (ImageView) itemView.findViewById(R.id.img_device);
            tvAction = (TextView) itemView.findViewById(R.id.tv_action);
        }
    }

    @Override
    public ActionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_action_device, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ActionAdapter.ViewHolder viewHolder, final int position) {

        DeviceInfo deviceInfo = deviceList.get(position);
        viewHolder.tvName.setText(deviceInfo.getName());
        viewHolder.tvRoom.setText(deviceInfo.getRoomName());
        // The reset is needed because holders are reused; without it a row would keep the previous
        // device's icon, hidden room line or text whenever no prepare method matches.
        viewHolder.tvRoom.setVisibility(View.VISIBLE);
        viewHolder.imgDevice.setImageDrawable(null);
        viewHolder.tvAction.setText("");

        prepareSwitchBinary(viewHolder,deviceInfo);

        prepareSwitchMultilevel(viewHolder,deviceInfo);

        prepareDoorLock(viewHolder,deviceInfo);

        // Order matters: thermostat and music run last, so a device with command class 37 and
        // category 5 ends with the thermostat icon and its action text.
        prepareDefault(viewHolder,deviceInfo);

        prepareThermostat(viewHolder,deviceInfo);

        prepareBackgroundMusic(viewHolder,deviceInfo);

        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so the callback reports the index the row
                    // had when it was last bound.
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongClick(viewHolder.itemView, position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list would throw here and in onBindViewHolder.
        return deviceList.size();
    }

    private void prepareDefault(ViewHolder viewHolder ,  DeviceInfo device ){
        // Command class 999 uses the device's own icon and hides the room line; the text stays
        // empty unless another method sets it.
        boolean isSwitcherVisible = (device.getCommandClass() == 999);
        if(isSwitcherVisible) {
            viewHolder.imgDevice.setImageResource(device.getIconResource());
            viewHolder.tvRoom.setVisibility(View.GONE);
        }

    }
    private void prepareSwitchBinary(ViewHolder viewHolder,  DeviceInfo device){
        // Command class 37 gets the switch icon, and its state text comes from getSwitchValue.
        boolean isSwitcherVisible = (device.getCommandClass() == 37);
        if(isSwitcherVisible){
            viewHolder.imgDevice.setImageResource(R.mipmap.image_type_switch_online);
            if(isAddAction) {
                viewHolder.tvAction.setText(device.getAction());
            } else {
                viewHolder.tvAction.setText(device.getSwitchValue() ? R.string.switch_on : R.string.switch_off);
            }
        }
    }

    private void prepareSwitchMultilevel(ViewHolder viewHolder ,  DeviceInfo device ){
        boolean isSwitcherVisible = (device.getCommandClass() == 38);
        if(isSwitcherVisible){
            viewHolder.imgDevice.setImageResource(R.mipmap.image_type_curtain_online);
            if(isAddAction){
                viewHolder.tvAction.setText(device.getAction());
            } else {
                // 0 reads as fully closed and 255 as fully open; any other value shows as a
                // percentage, so 40 becomes "40%".
                switch (device.getValue()) {
                    case 0:
                        viewHolder.tvAction.setText(R.string.close_all);
                        break;
                    case 255:
                        viewHolder.tvAction.setText(R.string.open_all);
                        break;
                    default:
                        viewHolder.tvAction.setText(device.getValue()+"%");
                        break;
                }
            }
        }
    }

    private void prepareDoorLock(ViewHolder viewHolder ,  DeviceInfo device ){
        // Command class 98 gets the door lock icon, with open or closed taken from
        // getDoorLockStatus.
        boolean isSensorBinaryVisible = (device.getCommandClass() == 98);
        if(isSensorBinaryVisible){
            viewHolder.imgDevice.setImageResource(R.mipmap.image_type_door_lock_online);
            if(isAddAction){
                viewHolder.tvAction.setText(device.getAction());
            } else {
                viewHolder.tvAction.setText(device.getDoorLockStatus() ? R.string.switch_on : R.string.switch_off);
            }
        }
    }

    private void prepareThermostat(ViewHolder viewHolder ,  DeviceInfo device ){
        // Matches on either the command class or category 5, so it can override the icon and text
        // set by an earlier method.
        boolean isSensorBinaryVisible = (device.getCommandClass() == 49 || device.getCategoryId() == 5);
        if(isSensorBinaryVisible){
            viewHolder.imgDevice.setImageResource(R.mipmap.image_type_thermostat_online);
            if(isAddAction){
                viewHolder.tvAction.setText(device.getAction());
            } else {
                viewHolder.tvAction.setText(device.getAction());
            }
        }
    }

    private void prepareBackgroundMusic(ViewHolder viewHolder ,  DeviceInfo device ){
        // Needs both device type 25 and category 12.
        boolean isSensorBinaryVisible = (device.getDeviceType() == 25 && device.getCategoryId() == 12);
        if(isSensorBinaryVisible){
            viewHolder.imgDevice.setImageResource(R.mipmap.image_type_backgroudmusic_online);
            if(isAddAction){
                viewHolder.tvAction.setText(device.getAction());
            } else {
                // Values other than 0, 255, 1 and 2 leave the state line empty.
                switch (device.getValue()) {
                    case 0:
                        viewHolder.tvAction.setText("关机");
                        break;
                    case 255 :
                        viewHolder.tvAction.setText("开机");
                        break;
                    case 1:
                        viewHolder.tvAction.setText("播放");
                        break;
                    case 2:
                        viewHolder.tvAction.setText("暂停");
                        break;
                }

            }
        }
    }



    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(View view , int position);
    }
}
