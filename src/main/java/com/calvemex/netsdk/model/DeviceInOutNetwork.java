package com.calvemex.netsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备进入/离开终端网络请求: type 8 (join) or 7 (leave), cmd 1 starts and cmd 0 stops.
 */
public class DeviceInOutNetwork extends BaseOperation {

    private byte cmd;

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    @Override
    protected JSONObject devinfo() throws JSONException {
        // Adds cmd to the base devinfo; 1 starts and 0 stops the join or leave.
        return super.devinfo().put("cmd", cmd);
    }
}
