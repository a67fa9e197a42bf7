/*
 * Sorts content into three groups plus an Unkown fallback, each with an int id and a display name
 * that toString returns. The static valueOf overloads derive a group from an int id, a SongSource
 * or a SongListType, and getMyCollectTitle maps a group to a title string taken from ResString.
 */
package com.garrafen.support.jdplay.api.data.resource;

@SuppressWarnings("unused")
public enum SongListGroup {
    Unkown(-1, "本地"),
    Radio(1, "电台"),
    Reading(2, "读物"),
    Music(3, "歌单");

    private int id;
    private String name;

    SongListGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Only 1, 2 and 3 map to a real group; -1 and every other id fall back to Unkown.
     */
    public static SongListGroup valueOf(int id) {
        SongListGroup source = null;
        switch (id) {
            case 1:
                source = Radio;
                break;
            case 2:
                source = Reading;
                break;
            case 3:
                source = Music;
                break;
            default:
                source = Unkown;
                break;

        }
        return source;
    }

    /**
     * The three real groups take their title from ResString, while Unkown returns its own display
     * name. Switching on a null group throws NullPointerException.
     */
    public static String getMyCollectTitle(SongListGroup group) {
        String name = null;
        switch (group) {
            case Radio:
                name = ResString.MyRadio;
                break;
            case Reading:
                name = ResString.MyReading;
                break;
            case Music:
                name = ResString.MyMusic;
                break;
            default:
                name = Unkown.toString();
                break;
        }
        return name;
    }

    /**
     * Compares with equals, so a null source matches none of the tests and ends in the last branch
     * as Music. Only SongSource.Unkown gives Unkown, and any source not listed is treated as
     * Music.
     */
    public static SongListGroup valueOf(SongSource source) {
        if (SongSource.QingTingLive.equals(source) || SongSource.XiMaLaYaLive.equals(source) || SongSource.RadioKaoLaLive.equals(source) ||
                SongSource.MusicXiaMiRadio.equals(source) || SongSource.DoubanHZ.equals(source) ||
                SongSource.MusicBaiduRadio.equals(source) || SongSource.MusicBaiduSceneRadio.equals(source)) {
            return Radio;
        } else if (SongSource.QingTingOrdemand.equals(source) || SongSource.RadioKaoLaOrdemand.equals(source) || SongSource.XiMaLaYaOrdemand.equals(source) ||
                SongSource.GongChengShiBaba.equals(source) || SongSource.LiZhi.equals(source)) {
            return Reading;
        } else if (SongSource.Unkown.equals(source)) {
            return Unkown;
        } else {
            return Music;
        }
    }

    /**
     * Types not listed, such as All, MusicLrts and the two Child types, give Unkown; a null type
     * throws NullPointerException from the switch.
     */
    public static SongListGroup valueOf(SongListType type) {
        SongListGroup source;
        switch (type) {
            case RadioMyFavor:
            case RadioCustom:
            case RadioKaoLaLive:
            case RadioXiMaLaYaLive:
            case QingTingLive:
            case RadioBaiDu:
            case RadioBaiDuScene:
            case DoubanHZ:
            case MusicXiaMiRadio:
                source = Radio;
                break;
            case ReadingMyFavor:
            case ReadingCustom:
            case QingTingOrdemand:
            case RadioXiMaLaYaOrdemand:
            case RadioKaoLaOrdemand:
            case LiZhi:
            case GongChengShiBaba:
                source = Reading;
                break;

            case MusicMyFavor:
            case MusicCustom:
            case MusicXiaMi:
            case MusicXiaMiRank:
            case MusicQQ:
            case MusicBaiDu:
            case Migu:
            case DoubanSonglist:
                source = Music;
                break;

            default:
                source = Unkown;
                break;

        }
        return source;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }
}
