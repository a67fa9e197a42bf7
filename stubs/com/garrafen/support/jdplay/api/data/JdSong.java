package com.garrafen.support.jdplay.api.data;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * One song of the speaker's play list.
 */
public class JdSong {
    private String song_id;
    private String song_name;
    private int source;
    private String singers;
    private String pic_url;
    private String song_url;
    private String album_id;
    private int islocal;

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSingers() {
        return singers;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }
}
