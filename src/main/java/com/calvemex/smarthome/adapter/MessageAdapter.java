/*
 * ListView adapter for the message log, with a content and a time line per row and holder-based
 * view reuse. Each row's text comes from the overridable content method, so subclasses such as
 * GatewayLogAdapter change the wording while sharing the layout and binding.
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
 * The push message log: each row shows the pushed text (kept in id) and its time.
 */
public class MessageAdapter extends BaseAdapter {
    private ArrayList<GatewayInfo> list;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, ArrayList<GatewayInfo> list) {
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
            view = inflater.inflate(R.layout.item_message_log, parent, false);
            holder = new ViewHolder();
            holder.tvContent = (TextView) view.findViewById(R.id.tv_message_content);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_message_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Goes through content(), so whichever subclass is in use decides the text.
        holder.tvContent.setText(content(list.get(position)));
        // The timestamp is shown exactly as stored, with no formatting.
        holder.tvTime.setText(list.get(position).getTimestamp());
        return view;
    }

    /** The row's text: the pushed text, kept in id. */
    protected String content(GatewayInfo item) {
        return item.getId();
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvTime;
    }
}
