package com.garrafen.support.jdplay.api.data;

import java.util.List;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * The speaker's play list.
 */
public class JdPlayList {
    private String song_list_id;
    private int song_list_type;
    private String song_list_name;
    private List<JdSong> songs;
    private String md5;
    private int pos;

    public int getSong_list_type() {
        return song_list_type;
    }

    public String getSong_list_id() {
        return song_list_id;
    }

    public String getSong_list_name() {
        return song_list_name;
    }

    public List<JdSong> getSongs() {
        return songs;
    }

    public void setSongs(List<JdSong> songs) {
        this.songs = songs;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
