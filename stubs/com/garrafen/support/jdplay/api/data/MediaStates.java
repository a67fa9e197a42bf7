package com.garrafen.support.jdplay.api.data;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * The speaker's playback state; playstate 1 is playing, times are in ms.
 */
public class MediaStates {
    private int duration;
    private int position;
    private int playstate;
    private String playmode;
    private int volume;
    private MediaMetadata metadata;

    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public int getPlaystate() {
        return playstate;
    }

    public String getPlaymode() {
        return playmode;
    }

    public int getVolume() {
        return volume;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }
}
