/*
 * ListView adapter for the devices in a room. Each row shows the device name, an icon chosen by
 * device type and a delete button. A tap on the button reports only the row position to the
 * RoomInfoAdapterListener, and the caller does any removal.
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

import java.util.ArrayList;

/**
 * 房间设备列表适配器，每行带一个移出房间的按钮
 */
public class RoomInfoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DeviceInfo> list;
    /**
     * Must not be null, because the delete button calls it without a check.
     */
    private RoomInfoAdapterListener listener;

    public RoomInfoAdapter(Context context, ArrayList<DeviceInfo> list, RoomInfoAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // list must not be null, because size() is called on it directly.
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
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated without a parent, so the ListView does not apply the layout_ attributes of
            // the row's root.
            view = LayoutInflater.from(context).inflate(R.layout.device_ap_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.device_ap_ssid);
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.device_ap_icon);
            viewHolder.ivDel = (ImageView) view.findViewById(R.id.device_ap_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        DeviceInfo deviceInfo = list.get(position);
        viewHolder.tvName.setText(deviceInfo.getName());
        // IconUtil chooses the drawable from the device type.
        viewHolder.ivIcon.setImageResource(IconUtil.getDeviceImage(deviceInfo.getDeviceType()));
        viewHolder.ivDel.setImageResource(R.mipmap.room_del_device);
        // A fresh listener is set on every bind, so a recycled row always reports its current
        // position, not the one it was first created for.
        final int pos = position;
        viewHolder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.callback(pos);
            }
        });
        return view;
    }

    public interface RoomInfoAdapterListener {
        void callback(int position);
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        ImageView ivDel;
    }
}
