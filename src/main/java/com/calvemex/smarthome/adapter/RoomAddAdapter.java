/*
 * Lists devices that can be added to a room, each row showing the device name, an icon chosen by
 * device type and an add button. A tap on the add button goes through a per-row MyClickListener to
 * the RoomAddAdapterListener given to the constructor. That listener receives only the row
 * position and must look up the device in the list itself.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.IconUtil;

import java.util.List;

/**
 * 设备列表信息适配器
 */
public class RoomAddAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceInfo> list;
    private RoomAddAdapterListener listener;

    public RoomAddAdapter(Context context, List<DeviceInfo> list, RoomAddAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null, as its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        if (view == null) {
            // Inflating with a null root drops the layout params on the item layout's root, so the
            // ListView applies its default ones.
            view = LayoutInflater.from(context).inflate(R.layout.device_ap_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.device_ap_ssid);
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.device_ap_icon);
            viewHolder.ivDel = (ImageView) view.findViewById(R.id.device_ap_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        DeviceInfo deviceInfo=list.get(position);
        viewHolder.tvName.setText(deviceInfo.getName());
        viewHolder.ivIcon.setImageResource(IconUtil.getDeviceImage(deviceInfo.getDeviceType()));
        viewHolder.ivDel.setImageResource(R.mipmap.room_add_device);
        // A new listener is made on every bind, so a recycled row reports its current position
        // rather than the one it was first made for.
        viewHolder.ivDel.setOnClickListener(new MyClickListener(position, listener));

        return view;
    }

    /**
     * Carries the bound position and the adapter's listener, because the click arrives after
     * getView has returned.
     */
    class MyClickListener implements View.OnClickListener {

        private int position;
        private RoomAddAdapterListener listener;

        public MyClickListener(int position, RoomAddAdapterListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.callback(position);
        }
    }

    public interface RoomAddAdapterListener {
        void callback(int position);
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        ImageView ivDel;
    }
}
