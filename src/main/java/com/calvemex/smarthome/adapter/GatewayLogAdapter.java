package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.GatewayInfo;

import java.util.ArrayList;

/**
 * The gateway log: each row shows what happened (the entry's type, kept in id: "1" online, "0"
 * offline, any other text as it is) and when.
 */
public class GatewayLogAdapter extends BaseAdapter {
    private ArrayList<GatewayInfo> list;
    private LayoutInflater inflater;

    public GatewayLogAdapter(Context context, ArrayList<GatewayInfo> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_message_log, parent, false);
            holder = new ViewHolder();
            holder.tvContent = (TextView) view.findViewById(R.id.tv_message_content);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_message_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String type = list.get(position).getId();
        if ("1".equals(type)) {
            holder.tvContent.setText("网关上线");
        } else if ("0".equals(type)) {
            holder.tvContent.setText("网关离线");
        } else {
            holder.tvContent.setText(type);
        }
        holder.tvTime.setText(list.get(position).getTimestamp());
        return view;
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvTime;
    }
}
