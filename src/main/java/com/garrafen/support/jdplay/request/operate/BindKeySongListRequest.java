/*
 * Parses a device reply into a list of key-code-to-song-list-name entries and hands it to a
 * CallBackSongList. An empty reply or malformed JSON reports onFail. Otherwise every entry with a
 * positive keyCode becomes its own single-entry map, kept in array order. The constructor passes
 * the callback to the base class and also stores it in songListCallback, which onResponse uses on
 * every path.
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

public class BindKeySongListRequest extends AbsBaseJdPlayRequest {

    public interface CallBackSongList extends ICallBack {
        /**
         * @param songListNames 按键码到歌单名的映射列表，无结果时为null
         */
        void onSongListsLoaded(List<Map<Integer, String>> songListNames);
    }

    private CallBackSongList songListCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response)) {
            Log.e("BindKeySongListRequest","::onResponse>>>onFail");
            songListCallback.onFail();
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // getJSONArray throws JSONException if "songListNames" is missing or is not an array,
            // so the catch reports onFail.
            JSONArray array = object.getJSONArray("songListNames");
            List<Map<Integer, String>> list = new ArrayList<Map<Integer, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject songListInfo = array.getJSONObject(i);
                Map<Integer, String> map = new HashMap<Integer, String>();
                // A missing or non-integer keyCode defaults to -1, and the > 0 test then skips it.
                // For example, [{"keyCode":0},{"keyCode":3,"songListName":"A"}] yields one map,
                // {3="A"}.
                int keyCode = songListInfo.optInt("keyCode", -1);
                if (keyCode > 0) {
                    map.put(keyCode, songListInfo.optString("songListName", ""));
                    list.add(map);
                }
            }
            // An empty result, including a reply with an empty array, is delivered as null rather
            // than as an empty list.
            songListCallback.onSongListsLoaded(list.size() <= 0 ? null : list);

        } catch (JSONException e) {
            e.printStackTrace();
            songListCallback.onFail();
        }
    }

    protected BindKeySongListRequest(CallBackSongList callback) {
        super(callback);
        songListCallback = callback;
    }
}
