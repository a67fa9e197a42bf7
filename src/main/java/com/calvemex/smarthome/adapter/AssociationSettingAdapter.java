/*
 * RecyclerView adapter that lists candidate devices by name and room. A tap hands the tapped
 * DeviceInfo itself to the registered listener, rather than a position, and leaves any selection
 * to that listener.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

import java.util.List;

/**
 * 可加入关联组的设备：名称、房间，点击选中
 */
public class AssociationSettingAdapter extends RecyclerView.Adapter<AssociationSettingAdapter.ViewHolder> {

    private final Context context;
    /**
     * Must not be null, because getItemCount calls size() on it directly. The owner's list is held
     * by reference, not copied.
     */
    private final List<DeviceInfo> deviceList;
    private OnItemClickListener mOnItemClickListener;

    public AssociationSettingAdapter(Context context, List<DeviceInfo> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvRoom;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvRoom = (TextView) itemView.findViewById(R.id.tv_room);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares item_action_device with AssociationAdapter, but only tv_name and tv_room are
        // bound; the layout's other views keep their defaults.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_action_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Captured when the row is bound, so a click reports this device even if the list has
        // since changed without a rebind.
        final DeviceInfo device = deviceList.get(position);
        holder.tvName.setText(device.getName());
        holder.tvRoom.setText(device.getRoomName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DeviceInfo deviceInfo);
    }
}
