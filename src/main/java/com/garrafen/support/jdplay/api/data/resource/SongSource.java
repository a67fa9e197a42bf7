/*
 * Maps integer source ids to enum constants, each carrying a display name. toString returns that
 * display name rather than the constant name. valueOf(int) turns an id back into a constant, and
 * three static predicates group constants by how their play URLs or resources are treated. Ids sit
 * in a 10xx block and a 30xx block; within the first, each live FM constant is its on-demand
 * twin's id plus one, e.g. QingTingLive 1011 and QingTingOrdemand 1010.
 */
package com.garrafen.support.jdplay.api.data.resource;

@SuppressWarnings("UnusedAssignment")
public enum SongSource {

    /**
     * Fallback constant: its id -1 has no case in valueOf(int), which returns it for -1 as for
     * every unlisted id.
     */
    Unkown(-1, "本地音乐"),

    QingTingLive(1011, "蜻蜓fm直播"),
    XiMaLaYaLive(1021, "喜马拉雅fm直播"),
    RadioKaoLaLive(1031, "考拉fm直播"),

    QingTingOrdemand(1010, "蜻蜓fm点播"),
    XiMaLaYaOrdemand(1020, "喜马拉雅fm点播"),
    RadioKaoLaOrdemand(1030, "考拉fm点播"),
    // 资源提供方为荔枝，点播
    LiZhi(1040,"荔枝FM"),
    // 资源提供方为懒人，点播
    LrtsMusic(1050,"懒人听书"),
    GongChengShiBaba(1060,"口袋故事"),

    MusicXiaMi(3010, "虾米音乐"),
    MusicXiaMiRank(3011, "虾米排行"),
    MusicXiaMiRadio(3012, "虾米电台"),
    MusicQQ(3020, "QQ音乐"),

    MusicBaiDu(3030, "百度音乐"),
    MusicBaiDuRank(3031, "百度榜单"),
    MusicBaiduRadio(3032, "百度电台"),
    MusicBaiduSceneRadio(3033, "百度场景电台"),

    // 资源提供方为咪咕，点播
    Migu(3040, "咪咕音乐"),

    DoubanHZ(3050, "豆瓣兆赫"),
    DoubanSonglist(3051, "豆瓣歌单");

    private int id;
    private String name;
    private SongSource(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Logging and string concatenation show the display label, not the identifier; use name() when
     * the constant name is needed.
     */
    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Overloads the generated valueOf(String) and switches over the ids of every constant except
     * Unkown, so 3031 yields MusicBaiDuRank while 9999 or -1 yields Unkown. A new constant needs
     * its own case here or it will decode as Unkown.
     */
    public static SongSource valueOf(int id) {
        SongSource source = Unkown;
        switch (id) {
            case 1011:
                source = QingTingLive;
                break;
            case 1021:
                source = XiMaLaYaLive;
                break;
            case 1031:
                source = RadioKaoLaLive;
                break;
            case 1010:
                source = QingTingOrdemand;
                break;
            case 1020:
                source = XiMaLaYaOrdemand;
                break;
            case 1030:
                source = RadioKaoLaOrdemand;
                break;
            case 1040:
                source = LiZhi;
                break;
            case 1050:
                source = LrtsMusic;
                break;
            case 1060:
                source = GongChengShiBaba;
                break;
            case 3010:
                source = MusicXiaMi;
                break;
            case 3011:
                source = MusicXiaMiRank;
                break;
            case 3012:
                source = MusicXiaMiRadio;
                break;
            case 3020:
                source = MusicQQ;
                break;
            case 3040:
                source = Migu;
                break;
            case 3050:
                source = DoubanHZ;
                break;
            case 3051:
                source = DoubanSonglist;
                break;
            case 3030:
                source = MusicBaiDu;
                break;
            case 3031:
                source = MusicBaiDuRank;
                break;
            case 3032:
                source = MusicBaiduRadio;
                break;
            case 3033:
                source = MusicBaiduSceneRadio;
                break;

        }
        return source;
    }

    /**
     * 永不过期的url ,既当前这次得到后不用单独请求
     */
    public static boolean isPlayUrlNeverInvalid(SongSource source) {
        // Requires a non-null source, since switching on a null enum throws NullPointerException;
        // exactly five constants return true and all others, Unkown included, fall through default
        // to false.
        boolean isNever = false;
        switch (source) {
            case LrtsMusic:
            case LiZhi:
            case Migu:
            case DoubanHZ:
            case DoubanSonglist:
                isNever = true;
                break;
            default:
        }
        return isNever;
    }

    /**
     * True for the four MusicBaiDu/MusicBaidu constants (plain, rank, radio and scene radio), with
     * the same non-null requirement.
     */
    public static boolean isBaiduResourece(SongSource source) {
        boolean isNever = false;
        switch (source) {
            case MusicBaiDu:
            case MusicBaiDuRank:
            case MusicBaiduSceneRadio:
            case MusicBaiduRadio:
                isNever = true;
                break;
            default:
        }
        return isNever;
    }
    /**
     * A subset of isBaiduResourece: only the two radio constants return true, so MusicBaiDu and
     * MusicBaiDuRank give false here but true there.
     */
    public static boolean isBaiDuRadio(SongSource source) {
        boolean isNever = false;
        switch (source) {
            case MusicBaiduSceneRadio:
            case MusicBaiduRadio:
                isNever = true;
                break;
            default:
        }
        return isNever;
    }
}
