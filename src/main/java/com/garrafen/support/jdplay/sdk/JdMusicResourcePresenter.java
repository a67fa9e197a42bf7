/*
 * Loads music categories and songs through a RemoteResourceModel, passes the results to a view,
 * and starts playback through the shared PlayListController. Each request gets a fresh listener
 * from createListener. That listener blanks image paths that name drawable resources, forwards
 * category or song lists to view.setMusicResource, and sends failures to onOperationFail, with -8
 * when there is no network. getMusicResourceMore passes no category, so the model itself decides
 * what to fetch next. destroy only clears the view, and listener results are dropped after that.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.resource.IJdMusicResourceListener;
import com.garrafen.support.jdplay.resource.IJdMusicResourceModel;
import com.garrafen.support.jdplay.resource.RemoteResourceModel;
import com.garrafen.support.jdplay.resource.PlayListController;

import java.util.List;

public class JdMusicResourcePresenter implements JdMusicResourceContract.Presenter {
     private JdMusicResourceContract.View view;
     private Context context;

     /**
      * Built once in the constructor and shared by getMusicResource and getMusicResourceMore.
      */
     private IJdMusicResourceModel model;

     public JdMusicResourcePresenter(Context context, JdMusicResourceContract.View view) {
          this.context = context;
          this.view=view;
          model=new RemoteResourceModel(this.context);
     }

    /**
     * The listener reads the view field when a result arrives, not when it is created, so a
     * destroy in between still silences it.
     */
    private IJdMusicResourceListener createListener(){
         IJdMusicResourceListener listener=new IJdMusicResourceListener() {
              @Override
              public void onGetCategoryList(List<BCategory> categoryList, boolean isTopLevel, boolean isEnd) {
                   if(view!=null){
                        Log.d("JdMusicResourcePresente", "onGetCategoryList size="+categoryList.size()+" last="+isTopLevel+" more="+isEnd);
                        // Image paths are cleaned in place on the given objects before the list
                        // reaches the view.
                        view.setMusicResource(clearInvalidCategoryImages(categoryList),isTopLevel,isEnd);
                   }
              }

              public void onGetCategoryGroup(List<List<BCategory>> categoryList, boolean isEnd) {

              }

              @Override
              public void onGetSongList(List<EglSong> songList, boolean isTopLevel, boolean isEnd) {
                   if(view!=null){
                        Log.d("JdMusicResourcePresente", "onGetSongList size="+songList.size()+" last="+isTopLevel+" more="+isEnd);
                        view.setMusicResource(clearInvalidSongImages(songList),isTopLevel,isEnd);
                   }
              }

              @Override
              public void onFail(int code, String msg) {
                   if(view!=null){
                       view.onOperationFail(code,msg);
                   }
              }

              public void onNoNet() {
                   if(view!=null){
                        // A missing network is reported with the fixed code -8 and a literal
                        // message instead of a resource string.
                        view.onOperationFail(-8,"no net");
                   }
              }
         };
         return listener;
    }

     @Override
     public void getMusicResource(BCategory category) {
          model.requestCategory(category,createListener());
     }

     @Override
     public void getMusicResourceMore() {
          model.requestList(createListener());
     }

     @Override
     public void play(List<EglSong> resList, int index) {
          // Hands the list and the index to the shared PlayListController together with fixed type
          // and id arguments.
          PlayListController.getInstance().setPlayListWithType(resList,"OpenSdk","-1","-1","","",index);
     }

     @Override
     public void play(BCategory category) {
          PlayListController.getInstance().playCategory(category);
     }

    /**
     * 过滤掉非图片地址
     */
    private List<EglSong> clearInvalidSongImages(List<EglSong> result){
        // Changes the songs in place and returns the same list; a path such as "R.drawable.cover"
        // becomes empty, while a null, empty or other path is left as it is.
        for(EglSong r:result){
            if(!TextUtils.isEmpty(r.getImgPath())){
                if(r.getImgPath().startsWith("R.drawable.")){
                    r.setImgPath("");
                }
            }
        }
        return result;
    }

     /**
      * 过滤掉非图片地址
      */
     private List<BCategory> clearInvalidCategoryImages(List<BCategory> result){
          // Categories follow the same rule: only image paths that start with the resource prefix
          // are blanked.
          for(BCategory r:result){
               if(!TextUtils.isEmpty(r.getImagePath())){
                    if(r.getImagePath().startsWith("R.drawable.")){
                         r.setImagePath("");
                    }
               }
          }
          return result;
     }

    /**
     * Does not cancel model requests in flight; their listeners just find a null view.
     */
    @Override
    public void destroy() {
        if(view!=null){
            view=null;
        }
    }
}
