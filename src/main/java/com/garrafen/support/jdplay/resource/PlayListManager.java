/*
 * Holds the one play list state shared with the screen side and tells registered listeners when it
 * changes. updatePlayList copies every field into PlayListState and rebuilds its JSON and md5. It
 * then calls list listeners only when the md5 differs from the previous update, and song listeners
 * on every update. Because the md5 leaves out the position, moving to another song in the same
 * list notifies song listeners but not list listeners.
 */
package com.garrafen.support.jdplay.resource;

import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类负责屏幕与音箱之间的播放列表同步，维护播放列表
 * <br> 提供回调，当播放列表发生变化时，进行更新
 */
public class PlayListManager {
    private static PlayListManager instance = new PlayListManager();
    //队列模式
    private PlayMode playMode = PlayMode.LOOP_LIST;
    //播放模式回调
    private List<PlayModeCallBack> modeCallbacks = new ArrayList<>();
    //播放列表回调
    private List<PlayListCallback> listCallbacks = new ArrayList<>();
    //列表播放回调
    private List<PlaySongCallback> songCallbacks = new ArrayList<>();
    //播放列表
    private PlayListState playListState = new PlayListState();
    //上次播放列表的md5
    private String lastMd5;

    private PlayListManager() {
    }

    public static PlayListManager getInstance() {
        if (instance == null) {
            instance = new PlayListManager();
        }
        return instance;
    }

    //播放列表
    private void notifyListChanged() {
        if (listCallbacks == null || listCallbacks.size() == 0)
            return;
        for (PlayListCallback callback : listCallbacks) {
            callback.onListChanged();
        }
    }

    //播放歌曲
    private void notifySongChanged() {
        if (songCallbacks == null || songCallbacks.size() == 0)
            return;
        for (PlaySongCallback callback : songCallbacks) {
            // Each song listener gets the song at the new position, or null when the position is
            // negative or past the end.
            callback.onSongChanged(getCurrentSong());
        }
    }

    //更新播放列表
    public synchronized void updatePlayList(List<EglSong> songs, String listName, String listId, String listType, String imgPath, String ext1, int bindKey, int position) {
        playListState.setPosition(position);
        playListState.setBindKey(bindKey);
        playListState.setExt1(ext1);
        playListState.setImagePath(imgPath);
        playListState.setListId(listId);
        playListState.setListName(listName);
        playListState.setListType(listType);
        playListState.setSongs(songs);
        playListState.rebuild();
        refreshPlayList();
        notifySongChanged();
    }

    private void refreshPlayList() {
        playListState.rebuild();
        String md5 = playListState.getMd5();
        // lastMd5 starts null, so the first update with a non-null md5 counts as a change. For
        // example, two updates with the same songs and metadata but positions 0 and 4 give equal
        // md5s, and the second skips notifyListChanged.
        boolean result = !md5.equals(lastMd5);
        lastMd5 = md5;
        if (result)
            notifyListChanged();
    }

    public EglSong getCurrentSong() {
        return playListState.getCurrentSong();
    }

    public PlayListState getPlayListState() {
        return playListState;
    }

    /**
     * 播放模式
     */
    public enum PlayMode {

        LOOP_LIST("REPEAT_ALL", 0),

        LOOP_SINGLE("REPEAT_ONE", 1),

        SHUFFLE("SHUFFLE", 2);

        private int index;
        private String key;

        PlayMode(String key, int index) {
            this.index = index;
            this.key = key;
        }
    }

    /**
     * 播放队列模式
     */
    public interface PlayModeCallBack {


    }

    /**
     * 播放列表
     */
    public interface PlayListCallback {

        void onListChanged();
    }

    /**
     * 播放歌曲
     */
    public interface PlaySongCallback {

        void onSongChanged(EglSong currentSong);
    }


}
