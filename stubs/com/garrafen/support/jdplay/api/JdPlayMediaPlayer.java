package com.garrafen.support.jdplay.api;

/**
 * Stand-in for the speaker SDK's media player (the vendor library is not available here).
 * Each call goes to the selected speaker, which changes its state and pushes the events
 * (2,7 position, 2,9 states, 2,21 volume, 2,23 mode, 2,24 play list, 2,31 song, 2,32 playing,
 * 2,46 play list wanted). Without a selected online speaker a call does nothing.
 */
public class JdPlayMediaPlayer {

    private static SimSpeaker speaker() {
        SimSpeaker speaker = JdPlay.getInstance().getSelectedSpeaker();
        return speaker != null && speaker.isOnline() ? speaker : null;
    }

    public static void play() {
        SimSpeaker s = speaker();
        if (s != null) s.play();
    }

    public static void pause() {
        SimSpeaker s = speaker();
        if (s != null) s.pause();
    }

    public static void next() {
        SimSpeaker s = speaker();
        if (s != null) s.skip(1);
    }

    public static void prev() {
        SimSpeaker s = speaker();
        if (s != null) s.skip(-1);
    }

    /** SINGLE, SHUFFLE, REPEAT_ALL or REPEAT_ONE */
    public static void setPlayMode(String mode) {
        SimSpeaker s = speaker();
        if (s != null) s.setPlayMode(mode);
    }

    /** 0..100 */
    public static void setVolume(int volume) {
        SimSpeaker s = speaker();
        if (s != null) s.setVolume(volume);
    }

    public static void seek(int ms) {
        SimSpeaker s = speaker();
        if (s != null) s.seek(ms);
    }

    public static void setDatasourceIndex(int index) {
        SimSpeaker s = speaker();
        if (s != null) s.playIndex(index);
    }

    /** "epos={\"md5\":..,\"pos\":N}" plays the stored list from N, or a full play-list JSON replaces it. */
    public static void setDatasource(String source) {
        SimSpeaker s = speaker();
        if (s != null) s.setDatasource(source);
    }
}
