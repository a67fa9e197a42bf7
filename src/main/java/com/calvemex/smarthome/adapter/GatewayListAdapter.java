/*
 * ListView adapter for the user's gateways, using the view-holder pattern to reuse row views. Each
 * row shows a display name, the gateway id and a coloured online or offline label. The select flag
 * fixed at construction decides whether selected gateways get a check mark.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.GatewayInfo;

import java.util.ArrayList;

/**
 * The user's gateways: nickname (the id when unnamed), id and online state. In select mode a row
 * whose gateway is selected is marked.
 */
public class GatewayListAdapter extends BaseAdapter {
    private ArrayList<GatewayInfo> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed at construction. When false, isSelect() on the gateways is ignored.
     */
    private boolean select;

    public GatewayListAdapter(Context context, ArrayList<GatewayInfo> list, boolean select) {
        this.context = context;
        this.list = list;
        this.select = select;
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
        // A new row is inflated and its views looked up only once; recycled rows get their holder
        // back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_gateway_list, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.gateway_item_name);
            holder.tvId = (TextView) view.findViewById(R.id.gateway_item_id);
            holder.tvStatus = (TextView) view.findViewById(R.id.gateway_item_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GatewayInfo info = list.get(position);
        // A null or empty nickname falls back to the gateway name, which is also shown on the id
        // line.
        String name = TextUtils.isEmpty(info.getNickname()) ? info.getGatewayName() : info.getNickname();
        // For example, a selected gateway named Living shows "Living ✓" in select mode and plain
        // "Living" otherwise.
        holder.tvName.setText(select && info.isSelect() ? name + " ✓" : name);
        holder.tvId.setText(info.getGatewayName());
        holder.tvStatus.setText(info.IsOnline() ? "在线" : "离线");
        // Green for online and grey for offline, chosen by the same IsOnline() test as the text.
        holder.tvStatus.setTextColor(context.getResources().getColor(info.IsOnline() ? R.color.green_ok : R.color.gray_content));
        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvId;
        TextView tvStatus;
    }
}
