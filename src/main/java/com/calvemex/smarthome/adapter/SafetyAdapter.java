/*
 * ListView adapter for the security alarm log, showing three text lines per row and reusing row
 * views through a holder stored in the view tag.
 */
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
 * The security page's alarm log: each row shows what happened (kept in gatewayName), the phone of the user who
 * did it (kept in id) and the time.
 */
public class SafetyAdapter extends BaseAdapter {
    private ArrayList<GatewayInfo> list;
    private LayoutInflater inflater;

    public SafetyAdapter(Context context, ArrayList<GatewayInfo> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called.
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
            // Inflated once per new row; reused rows get their holder back from the tag.
            view = inflater.inflate(R.layout.item_safety_log, parent, false);
            holder = new ViewHolder();
            holder.tvContent = (TextView) view.findViewById(R.id.tv_safety_log_content);
            holder.tvPhone = (TextView) view.findViewById(R.id.tv_safety_log_phone);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_safety_log_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GatewayInfo info = list.get(position);
        holder.tvContent.setText(info.getGatewayName());
        holder.tvPhone.setText(info.getId());
        // The timestamp is shown exactly as stored.
        holder.tvTime.setText(info.getTimestamp());
        return view;
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvPhone;
        TextView tvTime;
    }
}
