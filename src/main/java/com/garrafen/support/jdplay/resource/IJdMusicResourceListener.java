/*
 * Gets the outcome of an IJdMusicResourceModel request: one page of categories or songs with flags
 * for the last page and for more pages, or a failure code and message.
 */
package com.garrafen.support.jdplay.resource;

import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.List;

/**
 * 音乐资源请求的结果
 */
public interface IJdMusicResourceListener {

    void onGetCategoryList(List<BCategory> categoryList, boolean isLast, boolean hasMore);

    void onGetSongList(List<EglSong> songList, boolean isLast, boolean hasMore);

    void onFail(int code, String msg);
}
