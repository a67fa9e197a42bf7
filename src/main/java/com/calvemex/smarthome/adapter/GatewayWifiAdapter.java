/*
 * ListView adapter for the Wi-Fi networks a gateway reports. Each row shows the SSID, the signal
 * as a percentage and an open or encrypted label, and row views are reused through a holder stored
 * in the view tag.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.WifiListBean;

import java.util.ArrayList;

/**
 * Wi-Fi networks the gateway found: name, signal and whether a password is needed.
 */
public class GatewayWifiAdapter extends BaseAdapter {
    private ArrayList<WifiListBean> list;
    private LayoutInflater inflater;

    public GatewayWifiAdapter(Context context, ArrayList<WifiListBean> list) {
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
            // Views are looked up once per inflated row and then reached through the tag.
            view = inflater.inflate(R.layout.item_gateway_wifi, parent, false);
            holder = new ViewHolder();
            holder.tvSsid = (TextView) view.findViewById(R.id.wifi_item_ssid);
            holder.tvSignal = (TextView) view.findViewById(R.id.wifi_item_signal);
            holder.tvSecurity = (TextView) view.findViewById(R.id.wifi_item_security);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WifiListBean wifi = list.get(position);
        holder.tvSsid.setText(wifi.getSsid());
        // The level is shown as given, so 72 becomes "信号 72%".
        holder.tvSignal.setText("信号 " + wifi.getSignalLevel() + "%");
        // Only the exact string "OPEN" counts as open; any other value, including null or "open"
        // in lower case, is shown as encrypted.
        holder.tvSecurity.setText("OPEN".equals(wifi.getSecurity()) ? "开放" : "加密");
        return view;
    }

    class ViewHolder {
        TextView tvSsid;
        TextView tvSignal;
        TextView tvSecurity;
    }
}
