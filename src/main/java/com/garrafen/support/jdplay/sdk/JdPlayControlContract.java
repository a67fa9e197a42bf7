/*
 * Presenter sends playback, volume, seek, mode and playlist commands, while the view only receives
 * setters that mirror state the speaker pushes back. Playlist edits and search report instead
 * through the one-shot JdCallBack or JdSearchCallBack. Among the presenter methods, getPlayMode
 * alone returns a value, so every other result reaches the caller through the view or a callback.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.List;

/**
 * 播放控制：视图只镜像音箱推送的播放状态
 */
public interface JdPlayControlContract {

    interface JdCallBack {
        void onSuccess();

        void onFail(String error);
    }

    interface JdSearchCallBack {
        void onSuccess(List<EglSong> songs);

        void onFail(String error);
    }

    interface View {
        void setPlayOrPause(boolean playing);

        void setPlayMode(String playMode);

        void setVolume(int volume);

        void setDuration(int duration);

        void setPosition(int position);

        /** 播放进度百分比 */
        void setSeekProgress(int percent);

        void setSongName(String name);

        void setSingerName(String singer);

        /** 封面地址，"airplay" 或 null */
        void setAlbumPic(String url);

        void setPlaylist(List<JdSong> songs);

        /** -1 表示无选中 */
        void setPlaylistPosition(int position);
    }

    interface Presenter {
        void togglePlay();

        void next();

        void prev();

        void changePlayMode();

        String getPlayMode();

        void setVolume(int volume);

        /**
         * Takes a percentage, matching the view's setSeekProgress, rather than a position in time.
         */
        void seekTo(int percent);

        void getPlayList();

        /**
         * Same request as the overload above, plus a callback that reports success or a failure
         * message.
         */
        void getPlayList(JdCallBack callback);

        void playPlaylistWithPos(int index);

        void clearPlayList(JdCallBack callback);

        void deletePlayListByPos(int pos, JdCallBack callback);

        void searchMusic(String keyword, JdSearchCallBack callback);

        void addNextPlay(EglSong song, JdCallBack callback);

        void play(List<EglSong> list, int position);

        void play(BCategory category);

        void destroy();
    }
}
