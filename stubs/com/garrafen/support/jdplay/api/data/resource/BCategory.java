package com.garrafen.support.jdplay.api.data.resource;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * A category of the speaker's music catalogue.
 */
public class BCategory {
    private String id;
    private String name;
    private String ext1;
    private int nextlevel;
    private int songListType;
    private String imagePath;

    public BCategory() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getExt1() {
        return ext1;
    }

    public int getNextlevel() {
        return nextlevel;
    }

    public int getSongListType() {
        return songListType;
    }

    public void setSongListType(int songListType) {
        this.songListType = songListType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
