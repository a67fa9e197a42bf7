package com.calvemex.netsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发往网关的操作. On the wire each operation is one JSON object
 * {"protocal":p,"type":t,"devinfo":{...}}, the same envelope the gateway answers with.
 */
public class BaseOperation {

    /**
     * Protocol is 1 unless setProtocol is called.
     */
    private byte protocol = 1;
    private byte type;

    public void setProtocol(byte protocol) {
        this.protocol = protocol;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * The operation's own fields; subclasses add theirs.
     */
    protected JSONObject devinfo() throws JSONException {
        return new JSONObject();
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // The key is spelt "protocal" on the wire; renaming it changes the message.
            json.put("protocal", protocol);
            json.put("type", type);
            json.put("devinfo", devinfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
