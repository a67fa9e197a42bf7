package com.garrafen.support.jdplay.resource;

import com.garrafen.support.jdplay.api.data.resource.BCategory;

/**
 * 音乐资源的来源：请求分类或歌曲，结果经监听回调
 */
public interface IJdMusicResourceModel {

    /**
     * 按上次的请求参数再取一页
     */
    int requestList(IJdMusicResourceListener resourceListener);

    /**
     * 请求某分类下的内容，null 表示顶层分类
     */
    int requestCategory(BCategory category, IJdMusicResourceListener resourceListener);
}
