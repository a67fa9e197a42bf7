/*
 * Keeps one shared controller that turns a new play list into playback commands and answers list
 * requests from the message channel. setPlayList hands the list to PlayListManager, which rebuilds
 * the shared PlayListState. playCurrentList then sends a short "epos=" datasource that names the
 * list by md5 and position. A message with cmd 2 and paramId 46 sends the full JSON of that same
 * state instead.
 */
package com.garrafen.support.jdplay.resource;

import android.util.Log;

import com.garrafen.support.jdplay.api.IJdPlayMessageListener;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.JdPlayMediaPlayer;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class: PlayListController
 * <br> description: 播放列表控制器：处理音箱与屏幕间的列表同步
 * <p>
 *     1.{@link #setPlayListWithType(List, String, String, String, String, String, int)} 设置播放列表
 * </p>
 *
 */
public class PlayListController implements IJdPlayMessageListener {

    private static PlayListController instance = new PlayListController();

    public static PlayListController getInstance() {
        return instance;
    }

    /**
     * Registers with JdPlay so onMessageArrived receives incoming messages. The instance is built
     * when the class loads, so this happens once; no code here removes the listener.
     */
    private PlayListController() {
        JdPlay.getInstance().addMessageListener(this);
    }

    /**
     * Passes -1 as bindKey, the value PlayListState treats as no binding.
     */
    public void setPlayListWithType(List<EglSong> songs, String listName, String listId, String listType, String imgPath, String ext1, int position) {
        setPlayList(songs, listName, listId, listType, imgPath, ext1, -1, position);
    }

    /**
     * 更新列表
     *
     * @param songs
     * @param listName
     * @param listId
     * @param listType
     * @param imgPath
     * @param ext1
     * @param bindKey
     * @param position
     */
    public void setPlayList(List<EglSong> songs, String listName, String listId, String listType, String imgPath, String ext1, int bindKey, int position) {
        // Afterwards the state holds the rebuilt JSON and md5, and its position equals the
        // position argument, which is why the next lines read them back.
        PlayListManager.getInstance().updatePlayList(songs, listName, listId, listType, imgPath, ext1, bindKey, position);
        Log.v("PlayListController", " md5:" + PlayListManager.getInstance().getPlayListState().getMd5() + " json:" + PlayListManager.getInstance().getPlayListState().getJson());
        playCurrentList(PlayListManager.getInstance().getPlayListState().getPosition());
    }

    /**
     * 播放当前列表
     * <P>
     * 按当前列表的md5和给定位置设置播放内容
     * </p>
     *
     * @param position
     */
    public void playCurrentList(int position) {
        Log.v("PlayListController", "playCurrentList md5:" + PlayListManager.getInstance().getPlayListState().getMd5() + " json:" + PlayListManager.getInstance().getPlayListState().getJson());
        JSONObject object = new JSONObject();
        try {
            object.put("md5", PlayListManager.getInstance().getPlayListState().getMd5());
            object.put("pos", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The string is "epos=" followed by a JSON object with md5 and pos. A JSONException is
        // only printed, so whatever keys were already added are still sent.
        String epos = "epos=" + object.toString();
        //设置播放内容
        JdPlayMediaPlayer.setDatasource(epos);
    }

    /**
     * 消息回调
     *
     * @param msgId     消息id
     * @param timeStamp
     * @param event
     * @param cmd       消息类型
     * @param paramId   消息动作
     * @param value     携带的数据
     */
    @Override
    public void onMessageArrived(int msgId, long timeStamp, short event, int cmd, int paramId, String value) {
        Log.v("PlayListController", "onMessageArrived type:" + cmd + " action:" + paramId + " value:" + value);
        // Only cmd 2 with paramId 46 acts, sending the full list JSON (metadata, songs, md5 and
        // pos) rather than the short epos form; every other message is only logged.
        if (cmd == 2) {
            switch (paramId) {
                //播放列表
                case 46:
                    //屏幕播放当前列表
                    JdPlayMediaPlayer.setDatasource(PlayListManager.getInstance().getPlayListState().getJson());
                    break;
            }
        }
    }

    @Override
    public void onMMPlayEvent(int state, int source) {

    }

    @Override
    public void onPublished(String topic, int msgId) {

    }

    @Override
    public void onPublishFailed(String topic, int msgId) {

    }

    /**
     * 播放列表
     *
     * @param category
     */
    public void playCategory(BCategory category) {
        // Starts a category with no songs (setSongs turns null into an empty list) at position 0.
        // The numeric type becomes a string because PlayListState parses it back with
        // Integer.parseInt, and a null ext1 becomes "".
        setPlayListWithType(null, category.getName(), category.getId(), category.getSongListType() + "", category.getImagePath(), category.getExt1() == null ? "" : category.getExt1().toString(), 0);
    }
}
