package com.garrafen.support.jdplay.api.data;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * The song being played; id is JSON text such as {"songId":"42"}.
 */
public class MediaMetadata {
    private String id;
    private String title;
    private String creator;
    private String uri;
    private String albumurl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public String getUri() {
        return uri;
    }

    public String getAlbumurl() {
        return albumurl;
    }
}
