/*
 * Lists rooms in a ListView, each row showing the room's nickname, its device count and an icon
 * picked by its icon name. The device count is fetched from the EYOpenSDK singleton on every bind.
 * The lookup uses the default gateway id kept in shared preferences and the room's id parsed as an
 * integer.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.RoomInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.SharePreferenceUtil;

import java.util.ArrayList;

/**
 * 房间列表信息适配器
 */
public class RoomListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RoomInfo> list;

    public RoomListAdapter(Context context, ArrayList<RoomInfo> list) {
        this.context = context;
        this.list = list;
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
            // A null root drops the layout params on the item layout's root, so the ListView's
            // default ones apply.
            view = LayoutInflater.from(context).inflate(R.layout.room_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.device_ap_ssid);
            viewHolder.tvDeviceSum = (TextView) view.findViewById(R.id.tv_device_sum);
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.device_ap_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvName.setText(list.get(position).getNickname());

        // A new SharePreferenceUtil is built and the SDK is queried on each getView call, so
        // scrolling repeats the lookup for every row shown.
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(context);
        // The room id is stored as a string and parsed to int, so a non-numeric id throws
        // NumberFormatException. The count is joined with "" to make a String, because
        // setText(int) would treat the number as a string resource id.
        viewHolder.tvDeviceSum.setText("" + EYOpenSDK.getInstance().getRoomDevice(sharePreferenceUtil.getDefaultGatewayId(), Integer.parseInt(list.get(position).getId())).size());
        // A switch on a String calls its hashCode, so a null icon name throws NullPointerException
        // instead of reaching the default case.
        switch (list.get(position).getIcon()) {
            case "room_icon0":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon0);
                break;
            case "room_icon1":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon1);
                break;
            case "room_icon2":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon2);
                break;
            case "room_icon3":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon3);
                break;
            case "room_icon4":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon4);
                break;
            case "room_icon5":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon5);
                break;
            case "room_icon6":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon6);
                break;
            case "room_icon7":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon7);
                break;
            case "room_icon8":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon8);
                break;
            case "room_icon9":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon9);
                break;
            case "room_icon10":
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon10);
                break;
            // Any unmatched name falls back to room_icon10, the same image as that name's own
            // case.
            default:
                viewHolder.ivIcon.setImageResource(R.mipmap.room_icon10);
                break;
        }

        return view;
    }


    /**
     * Keeps the row's views, so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvDeviceSum;
        ImageView ivIcon;
    }
}
