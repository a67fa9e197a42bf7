package com.garrafen.support.jdplay.api.data.resource;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * A song of the speaker's music catalogue; sourceType 1 is a local song, otherwise a SongSource id.
 */
public class EglSong {
    public String songId;
    public String Name;
    public String singer;
    public String imgPath;
    public String albumId;
    public String albumName;
    public String Path;
    public String des;
    public int sourceType;

    public EglSong() {
    }

    public String getName() {
        return Name;
    }

    public String getPath() {
        return Path;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
