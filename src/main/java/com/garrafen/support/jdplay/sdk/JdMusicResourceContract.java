/*
 * Presenter loads a category's entries page by page and hands them to the view, or an error code
 * and message; playback starts either from a song list at an index or from a whole category.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.List;

/**
 * 音乐资源浏览：分类或歌曲列表（两者都经 setMusicResource 给出）
 */
public interface JdMusicResourceContract {

    interface View {
        void setMusicResource(List<?> items, boolean isLast, boolean hasMore);

        void onOperationFail(int errCode, String errMsg);
    }

    interface Presenter {
        void getMusicResource(BCategory category);

        void getMusicResourceMore();

        void play(List<EglSong> list, int index);

        void play(BCategory category);

        void destroy();
    }
}
