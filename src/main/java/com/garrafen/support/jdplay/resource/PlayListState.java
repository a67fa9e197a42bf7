/*
 * Stores the screen's copy of a play list and serializes it to the JSON and md5 that
 * PlayListController sends as a datasource. Setters only store values; json and md5 change only
 * when rebuild runs over the current fields.
 */
package com.garrafen.support.jdplay.resource;

import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.api.data.resource.PageInfo;
import com.garrafen.support.jdplay.api.data.resource.SongListType;
import com.garrafen.support.jdplay.internal.JdPlayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class: PlayListState
 * <br> description: 维护屏幕播放列表的数据
 *
 */
public class PlayListState {


    private String listName;
    /**
     * An owned copy: setSongs clears and refills it, so later changes to the caller's list do not
     * reach this state, and a null argument leaves it empty.
     */
    private List<EglSong> songs = new ArrayList<>();
    //更新时间
    private long time = 0L;

    private String listId;
    private String listType;
    //绑定id,-1无绑定
    private int bindKey = -1;
    //列表图片地址
    private String imagePath;

    private String ext1;
    //当前播放位置
    private int position = -1;
    //歌曲列表唯一标识
    private String md5 = "abc";

    private String json;

    private PageInfo pageInfo;

    public int getPosition() {
        return position;
    }

    public String getMd5() {
        return md5;
    }

    public void setSongs(List<EglSong> songs) {
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setBindKey(int bindKey) {
        this.bindKey = bindKey;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getJson() {
        return json;
    }

    /**
     * 获取当前播放的歌曲信息
     *
     * @return
     */
    public EglSong getCurrentSong() {
        // Valid positions are 0 to size - 1; with three songs, position 2 returns the third song,
        // while -1 or 3 return null.
        return (songs != null && songs.size() > 0 && position >= 0 && songs.size() > position) ? songs.get(position) : null;
    }








    /**
     * 重新构建 Json ,md5,position
     */
    public void rebuild() {
        JSONObject object = new JSONObject();
        JSONArray songsArray = new JSONArray();
        try {
            object.put("song_list_id", listId);
            object.put("song_list_type", listType);
            object.put("song_list_name", listName);
            object.put("bind_key", bindKey);
            object.put("imgPath", imagePath);
            object.put("ext1", ext1);
            for (EglSong song : songs) {
                JSONObject obj = new JSONObject();
                obj.put("song_id", song.songId);
                obj.put("song_name", song.Name);
                obj.put("source", song.sourceType);
                obj.put("singers", song.singer);
                obj.put("pic_url", song.imgPath);
                obj.put("album_id", song.albumId);
                if (song.sourceType == 1) {
                    String url = song.Path;
                    // Strips the marker, so "JdMusic_local:/music/a.mp3" becomes "/music/a.mp3";
                    // replace removes every occurrence, not just a leading one.
                    if (song.Path.startsWith("JdMusic_local:")) {
                        url = song.Path.replace("JdMusic_local:", "");
                    }
                    JdPlayUtils.convertDmsUrl(url);
                    obj.put("song_url", url);
                    obj.put("islocal", 1);
                } else {//远程
                    // Any sourceType other than 1 is sent with its path unchanged and islocal 2.
                    obj.put("song_url", song.Path);
                    obj.put("islocal", 2);
                }
                songsArray.put(obj);
            }
            object.put("songs", songsArray);
            // The hash covers only list metadata and songs; md5 and pos are added afterwards, so
            // lists that differ only in position share an md5.
            md5 = JdPlayUtils.md5(object.toString());
            object.put("md5", md5);
            object.put("pos", position);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even after an exception. In that case json holds only the keys added before the
        // failure, while md5 keeps its earlier value.
        json = object.toString();
        // listType must be an integer string; this parse sits outside the try, so a null or
        // non-numeric type throws to the caller of rebuild.
        SongListType songListType = SongListType.valueOf(Integer.parseInt(listType));
        if (songListType.isAvailablePage()) {
            pageInfo = new PageInfo().edit().putAvailablePage(true).putAvailablePage(true).putPageIndex(1).putPageSize(30).commit();
        }
    }

}
