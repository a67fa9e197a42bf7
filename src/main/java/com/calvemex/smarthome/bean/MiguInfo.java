package com.calvemex.smarthome.bean;

/**
 * One Migu song, as parsed by Gson from the "list" array.
 */
public class MiguInfo {
    /**
     * This bean is read-only, like the other parsed beans. Gson sets the fields directly and
     * leaves an absent key's field null.
     */
    private String songId;
    private String songName;
    private String img;
    private String singer;
    private String url;

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getImg() {
        return img;
    }

    public String getSinger() {
        return singer;
    }

    public String getUrl() {
        return url;
    }
}
