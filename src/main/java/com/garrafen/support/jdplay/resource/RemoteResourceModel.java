/*
 * Fetches category and song lists from the connected device and reports them through an
 * IJdMusicResourceListener. requestCategory turns a BCategory into a RequestParam, and
 * requestWithParam stores it and sends it as JSON. The callback sorts each reply by its format
 * prefix into categories or songs. Paging lives in the request's PageInfo, whose page index is
 * advanced in place when a reply suggests more, so a later requestList resends the stored
 * parameters for the next page.
 */
package com.garrafen.support.jdplay.resource;

import android.content.Context;
import android.util.Log;

import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.api.data.resource.MusicSource;
import com.garrafen.support.jdplay.api.data.resource.PageInfo;
import com.garrafen.support.jdplay.api.data.resource.RequestParam;
import com.garrafen.support.jdplay.api.data.resource.SongListType;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;
import com.garrafen.support.jdplay.request.JdplayCallback;

import java.util.List;

public class RemoteResourceModel implements IJdMusicResourceModel {

    private RequestParam requestParam;
    private Context context;

    public RemoteResourceModel(Context context) {
        this.context = context;
    }

    /**
     * 远程请求
     *
     * @param resourceListener
     * @return 错误码
     */
    @Override
    public int requestList(IJdMusicResourceListener resourceListener) {
        // Needs an earlier requestCategory or requestWithParam call, because requestWithParam
        // dereferences the parameter at once and there is none stored before that.
        return requestWithParam(requestParam, resourceListener);
    }

    /**
     * 远程请求
     *
     * @param category
     * @param resourceListener
     * @return
     */
    @Override
    public int requestCategory(BCategory category, IJdMusicResourceListener resourceListener) {
        // A null category is replaced by one of type SongListType.All.
        if (category == null) {
            category = new BCategory();
            category.setSongListType(SongListType.All.getId());
        }
        RequestParam param = buildRequestParam(category);
        return requestWithParam(param, resourceListener);
    }

    //按请求参数发起请求
    public int requestWithParam(RequestParam param, IJdMusicResourceListener listener) {
        // The parameters are stored as requestParam for requestList; each response advances
        // paging only on the parameters of its own request.
        param.setVersion(1);
        requestParam = param;
        //发送请求
        JdPlayRequest request = new JdPlayRequest(2, 25, JsonUtils.objectToJson(param), new JdplayCallback() {
            @Override
            public void onSuccess(Object o) {
                handleEvent((JdplayEvent) o);
            }

            public void handleEvent(JdplayEvent event) {
                // A non-zero event code goes straight to onFail, with the event's data as the
                // message, and no list callback follows.
                if (event.getCode() != 0) {//失败
                    listener.onFail(event.getCode(), event.getData());//错误回调
                    return;
                }
                // isLast is only passed on to the listener; isEnd is what stops paging.
                boolean isLast = event.getFormat().contains(":last");
                boolean isEnd = event.getFormat().contains(":end");
                // Replies whose format starts with "categroup", or that match no prefix, produce
                // no listener call.
                if (event.getFormat().startsWith("categroup")) {

                } else if (event.getFormat().startsWith("category")) {
                    List<BCategory> cat = JsonUtils.jsonToArrayList(event.getData(), BCategory.class);
                    // Paging continues only when the reply lacks :end, the request has PageInfo,
                    // and the list is not shorter than the page size. With a page size of 30, 30
                    // items raise the page index by 1, while 12 items report no next page and
                    // leave the index unchanged.
                    boolean availableNextPage = true;
                    if (isEnd) {
                        availableNextPage = false;
                    } else if (param.getPageInfo() == null) {
                        availableNextPage = false;
                    } else if (cat != null && cat.size() < param.getPageInfo().getPageSize()) {
                        availableNextPage = false;
                    }
                    if (availableNextPage) {
                        param.getPageInfo().edit().putPageIndex(param.getPageInfo().getPageIndex() + 1).commit();
                    }
                    listener.onGetCategoryList(cat, isLast, availableNextPage);//回调分类
                } else if (event.getFormat().startsWith("songs")) {
                    List<EglSong> songs = JsonUtils.jsonToArrayList(event.getData(), EglSong.class);
                    boolean availableNextPage = true;
                    if (isEnd) {
                        availableNextPage = false;
                    } else if (param.getPageInfo() == null) {
                        availableNextPage = false;
                    } else if (songs != null && songs.size() < param.getPageInfo().getPageSize()) {
                        availableNextPage = false;
                    }
                    if (availableNextPage) {
                        param.getPageInfo().edit().putPageIndex(param.getPageInfo().getPageIndex() + 1).commit();
                    }
                    listener.onGetSongList(songs, isLast, availableNextPage);//回调歌曲
                }

            }

            @Override
            public void onDeviceDisConnected() {
                Log.d("JdMusicR..M..Remote", "onDeviceDisConnected: ");
                // A disconnect, a timeout and other failures map to codes -4, -2 and -1, each with
                // a fixed message.
                listener.onFail(-4, "device offline");
            }

            @Override
            public void onTimeOut() {
                Log.w("JdMusicR..M..Remote", "onTimeOut: ");
                listener.onFail(-2, "timeout");
            }

            @Override
            public void onFail() {
                listener.onFail(-1, "unknown");
            }
        });
        request.setTimeout(20 * 1000);
        request.send();
        // Returns 0 once the request is sent; results and errors reach the listener asynchronously
        // rather than through this value.
        return 0;
    }


    /**
     * 构造请求参数
     *
     * @param category
     * @return
     */
    private RequestParam buildRequestParam(BCategory category) {
        // The music source id is looked up from the category's SongListType; the other fields, and
        // the category itself as parent, are copied directly.
        RequestParam.Editor editor = new RequestParam().edit();
        editor.putId(category.getId());//id
        editor.putName(category.getName());//名称
        editor.putExt1(category.getExt1() == null ? "" : category.getExt1().toString());//扩展字段
        editor.putLevel(category.getNextlevel());//分类的下一级数据等级
        editor.putMusicSourceId(MusicSource.valueOf(SongListType.valueOf(category.getSongListType())).getId());//音乐源id
        editor.putParent(category);//分类的数据
        editor.putType(category.getSongListType());//数据类型
        boolean isPage = SongListType.valueOf(category.getSongListType()).isAvailablePage();
        // PageInfo is attached only for types that allow paging; this is what lets the response
        // handler tell paged requests from unpaged ones.
        if (isPage) {
            editor.putPageInfo(new PageInfo().edit().putAvailablePage(isPage).commit());
        }
        // ext1 goes in twice: as a string through putExt1, with "" for null, and as the raw object
        // through putTransportable.
        editor.putTransportable(category.getExt1());
        return editor.commit();
    }

}
