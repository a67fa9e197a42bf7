package com.garrafen.support.jdplay.api.data;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * The id carried by MediaMetadata, e.g. {"songId":"42"}.
 */
public class JdSongId {
    private String songId;

    public String getSongId() {
        return songId;
    }
}
