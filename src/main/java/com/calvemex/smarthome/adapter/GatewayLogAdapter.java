package com.calvemex.smarthome.adapter;

import android.content.Context;

import com.calvemex.smarthome.bean.GatewayInfo;

import java.util.ArrayList;

/**
 * The gateway log: the message log's rows, showing what happened (the entry's type, kept in id: "1" online,
 * "0" offline, any other text as it is) and when.
 */
public class GatewayLogAdapter extends MessageAdapter {

    public GatewayLogAdapter(Context context, ArrayList<GatewayInfo> list) {
        super(context, list);
    }

    @Override
    protected String content(GatewayInfo item) {
        // Only the exact strings "1" and "0" are translated; "2" is shown as "2".
        String type = item.getId();
        if ("1".equals(type)) {
            return "网关上线";
        } else if ("0".equals(type)) {
            return "网关离线";
        }
        return type;
    }
}
