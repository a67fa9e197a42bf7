/*
 * Converts JSON from two audio sources into the jdplay EglSong objects that the player library
 * takes. Migu song lists are converted in one step. Lrts audiobook payloads take two:
 * parseLrstEntityInfo builds an LrtsEntityInfo holding the book details and chapter list, then
 * parseLrtsInfos2EglSongs turns each chapter into a song carrying the book's author, cover and
 * description. Parse failures are printed and become an empty list or null instead of being
 * thrown.
 */
package com.calvemex.smarthome.util;

import android.text.TextUtils;

import com.calvemex.smarthome.bean.LrtsBookInfor;
import com.calvemex.smarthome.bean.LrtsEntityInfo;
import com.calvemex.smarthome.bean.LrtsInfo;
import com.calvemex.smarthome.bean.MiguInfo;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.api.data.resource.SongSource;
import com.garrafen.support.jdplay.internal.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicCastUtils {
    //解析咪咕音乐
    public static List<EglSong> parseMiguJson2EglSongs(String Json) {
        // This list is returned even when parsing fails. Malformed JSON or a missing "list" key
        // throws JSONException, which is caught below, so the caller gets an empty list, never
        // null.
        List<EglSong> eglSongs = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(Json);
            String listJson = jsonObject.getString("list");
            if (!TextUtils.isEmpty(listJson) || !"[]".equals(listJson)) {
                List<MiguInfo> miguInfos = JsonUtils.jsonToArrayList(listJson, MiguInfo.class);
                if (miguInfos != null && miguInfos.size() != 0) {
                    Iterator<MiguInfo> miguIterator = miguInfos.iterator();

                    while (miguIterator.hasNext()) {
                        MiguInfo miguInfo = miguIterator.next();
                        // parseMigu2EglSong returns null when building the song throws, and that
                        // null is added as it is, so callers should allow null elements.
                        eglSongs.add(parseMigu2EglSong(miguInfo));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return eglSongs;
    }

    /**
     * Copies the Migu fields one to one and tags the song with the Migu source id. A null miguInfo
     * makes the first getter throw, and the catch turns that into a null return.
     */
    public static EglSong parseMigu2EglSong(MiguInfo miguInfo) {
        EglSong song = null;

        try {
            song = new EglSong();
            song.songId = miguInfo.getSongId();
            song.Name = miguInfo.getSongName();
            song.imgPath = miguInfo.getImg();
            song.singer = miguInfo.getSinger();
            song.Path = miguInfo.getUrl();
            song.sourceType = SongSource.Migu.getId();
        } catch (Exception e) {
            e.printStackTrace();
            song = null;
        }

        return song;
    }


    //解析懒人听书
    public static LrtsEntityInfo parseLrstEntityInfo(String Json) {
        LrtsEntityInfo lrtsEnTityInfo = null;

        try {
            lrtsEnTityInfo = new LrtsEntityInfo();
            JSONObject jsonObject = new JSONObject(Json);
            // index arrives as a JSON string and is converted here. A non-numeric value throws
            // NumberFormatException, which the general catch turns into a null result for the
            // whole method.
            int index = Integer.valueOf(jsonObject.getString("index"));
            lrtsEnTityInfo.setIndex(index);
            // bookInfo and list are required, because getJSONObject and getString throw when they
            // are absent. The book fields use optString, which gives an empty string for a missing
            // key.
            JSONObject bookInfo = jsonObject.getJSONObject("bookInfo");
            LrtsBookInfor lrtsBookInfor = new LrtsBookInfor();
            lrtsBookInfor.setBookAnnouncer(bookInfo.optString("bookAnnouncer"));
            lrtsBookInfor.setBookAuthor(bookInfo.optString("bookAuthor"));
            lrtsBookInfor.setBookDesription(bookInfo.optString("bookDesription"));
            lrtsBookInfor.setBookName(bookInfo.optString("bookName"));
            lrtsBookInfor.setBookPhoto(bookInfo.optString("bookPhoto"));
            lrtsBookInfor.setBookPlay(bookInfo.optString("bookPlay"));
            lrtsBookInfor.setBookSections(bookInfo.optString("bookSections"));
            lrtsBookInfor.setBookType(bookInfo.optString("bookType"));
            lrtsEnTityInfo.setLrtsBookInfor(lrtsBookInfor);
            ArrayList<LrtsInfo> lrtsInfos = new ArrayList<>();
            String listStr = jsonObject.getString("list");
            if (!TextUtils.isEmpty(listStr)) {
                lrtsInfos.clear();
                List<LrtsInfo> list = JsonUtils.jsonToArrayList(listStr, LrtsInfo.class);
                // A null result from the list parser leaves the chapter list empty rather than
                // null, so parseLrtsInfos2EglSongs can iterate it without a check.
                if (list!=null){
                    lrtsInfos.addAll(list);
                }
            }
            lrtsEnTityInfo.setLrtsInfos(lrtsInfos);


        } catch (Exception e) {
            e.printStackTrace();
            lrtsEnTityInfo = null;
        }


        return lrtsEnTityInfo;
    }

    /**
     * Expects a non-null entity; passing the null that parseLrstEntityInfo returns on failure
     * throws NullPointerException. Makes one song per chapter, in list order, and repeats the book
     * author, photo and description on every song.
     */
    public static List<EglSong> parseLrtsInfos2EglSongs(LrtsEntityInfo lrtsEnTityInfo) {
        ArrayList<EglSong> eglSongs = new ArrayList<>();
        Iterator<LrtsInfo> lrtsIterator = lrtsEnTityInfo.getLrtsInfos().iterator();
        while (lrtsIterator.hasNext()) {
            LrtsInfo lrtsInfo = lrtsIterator.next();
            EglSong song = new EglSong();
            song.songId = lrtsInfo.getId();
            song.Path = lrtsInfo.getPath();
            song.Name = lrtsInfo.getName();
            song.singer = lrtsEnTityInfo.getLrtsBookInfor().getBookAuthor();
            song.imgPath = lrtsEnTityInfo.getLrtsBookInfor().getBookPhoto();
            song.albumName = lrtsInfo.getBookName();
            song.sourceType = SongSource.LrtsMusic.getId();
            song.des = lrtsEnTityInfo.getLrtsBookInfor().getBookDesription();
            eglSongs.add(song);
        }
        return eglSongs;
    }
}
