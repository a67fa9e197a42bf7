/*
 * Parses a device reply that lists its modes and its current mode, and hands both to a
 * CallBackDeviceMode. Each element of "deviceModes" becomes a map with "key" set to modeKey and
 * "value" set to modeName, kept in array order. An empty reply or malformed JSON reports onFail;
 * otherwise onDeviceModes is called once.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备模式请求类
 */

public class ReqModeRequest extends AbsBaseJdPlayRequest {

    public interface CallBackDeviceMode extends ICallBack {

        /**
         * 1.当前模式
         * 2.模式列表
         *
         * @param currentMode 当前模式的modeKey
         * @param modes       每项含"key"(modeKey)与"value"(modeName)，无结果时为null
         */
        void onDeviceModes(String currentMode, List<Map<String, String>> modes);
    }

    private CallBackDeviceMode deviceModeCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response)) {
            Log.e("ReqModeRequest","::onResponse>>>onFail");
            deviceModeCallback.onFail();
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // A missing or non-array "deviceModes" throws JSONException and reports onFail, even
            // when "currentMode" is present.
            JSONArray array = object.getJSONArray("deviceModes");
            // Because the fallback is null, currentMode is null when the key is absent, so the
            // callback can get a null current mode alongside a valid list.
            String currentMode = object.optString("currentMode", null);
            List<Map<String, String>> modes = new ArrayList<Map<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject modeInfo = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                // No entry is skipped here, unlike the keyCode filter in the song-list parsing.
                // Missing fields become empty strings, so {} yields {key="", value=""}.
                String key = modeInfo.optString("modeKey", "");
                String name = modeInfo.optString("modeName", "");
                Log.d("ReqModeRequest","::modeKey>>>" + key + ">>>modeName>>>" + name);
                map.put("value", name);
                map.put("key", key);
                modes.add(map);
            }
            // An empty array is reported as null rather than as an empty list.
            deviceModeCallback.onDeviceModes(currentMode, modes.size() <= 0 ? null : modes);
        } catch (JSONException e) {
            deviceModeCallback.onFail();
            e.printStackTrace();
        }
    }

    protected ReqModeRequest(CallBackDeviceMode callback) {
        super(callback);
        deviceModeCallback = callback;
    }
}
