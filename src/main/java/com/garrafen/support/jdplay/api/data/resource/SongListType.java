/*
 * Enumerates the kinds of song list, each with an int id, a display name and the two flags
 * collectable and availablePage. Ids are grouped by thousands, and each group's MyFavor and Custom
 * lists sit at a multiple of 1000 and one above it; the id-based isFavorSongList and
 * isCoustomSongList tests rely on that. Static helpers turn an int id or a SongSource into a type,
 * pick the favourite list for a source, and sort types into categories. The switch-based helpers
 * throw on a null argument, while the equals-based ones return false.
 */
package com.garrafen.support.jdplay.api.data.resource;

@SuppressWarnings("unused")
public enum SongListType {
    Unkown(-1, "未知", false, false),

    All(1, "所有", false, false),

    RadioMyFavor(1000, "我的最爱", false, false),
    RadioCustom(1001, "我的电台", false, false),
    QingTingOrdemand(1010, "蜻蜓fm点播", true, true),
    QingTingLive(1011, "蜻蜓fm电台", false, true),
    RadioXiMaLaYaLive(1021, "喜马拉雅fm电台", true, true),
    RadioKaoLaLive(1031, "考拉fm电台", true, true),
    RadioXiMaLaYaOrdemand(1020, "喜马拉雅fm点播", true, true),
    RadioKaoLaOrdemand(1030, "考拉fm点播", true, true),
    LiZhi(1040, "荔枝FM", true, true),
    RadioBaiDu(1041, "百度电台", true, true),
    RadioBaiDuScene(1042, "百度场景电台", true, true),
    MusicLrts(1050, "懒人听书", false, false),
    GongChengShiBaba(1060, "口袋故事", false, true),

    ReadingMyFavor(2000, "我的最爱", false, false),
    ReadingCustom(2001, "我的读物", false, false),

    MusicMyFavor(3000, "我的最爱", false, false),
    MusicCustom(3001, "我的歌单", false, false),
    MusicXiaMi(3010, "虾米歌单", false, true),
    MusicXiaMiRank(3011, "虾米排行", false, false),
    MusicXiaMiRadio(3012, "虾米电台", false, true),
    MusicQQ(3020, "QQ歌单", false, false),
    MusicBaiDu(3030, "百度歌单", false, true),
    Migu(3040, "咪咕音乐", false, false),
    DoubanHZ(3050, "豆瓣兆赫", true, true),
    DoubanSonglist(3051, "豆瓣歌单", false, false),

    ChildMyFavor(4000, "我的最爱", false, false),
    ChildCustom(4001, "儿童自定义", false, false),;

    private int id;
    private String name;
    private boolean collectable;
    private boolean availablePage;

    /**
     * collectable and availablePage are fixed per constant and exposed only through their getters.
     */
    SongListType(int id, String name, boolean collectable, boolean availablePage) {
        this.id = id;
        this.name = name;
        this.collectable = collectable;
        this.availablePage = availablePage;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isCollectable() {
        return collectable;
    }

    public boolean isAvailablePage() {
        return availablePage;
    }

    /**
     * Every constant's id has its own case, and the cases are not in declaration order; -1, 0 and
     * any other unmatched id return Unkown.
     */
    public static SongListType valueOf(int id) {
        SongListType type = null;

        switch (id) {
            case -1:
                type = Unkown;
                break;
            case 1:
                type = All;
                break;
            case 1000:
                type = RadioMyFavor;
                break;
            case 1001:
                type = RadioCustom;
                break;

            case 1010:
                type = QingTingOrdemand;
                break;
            case 1011:
                type = QingTingLive;
                break;
            case 1030:
                type = RadioKaoLaOrdemand;
                break;
            case 1020:
                type = RadioXiMaLaYaOrdemand;
                break;
            case 1031:
                type = RadioKaoLaLive;
                break;
            case 1021:
                type = RadioXiMaLaYaLive;
                break;

            case 1041:
                type = RadioBaiDu;
                break;
            case 1042:
                type = RadioBaiDuScene;
                break;

            case 1050:
                type = MusicLrts;
                break;

            case 1060:
                type = GongChengShiBaba;
                break;

            case 1040:
                type = LiZhi;
                break;

            case 2000:
                type = ReadingMyFavor;
                break;
            case 2001:
                type = ReadingCustom;
                break;
            case 3000:
                type = MusicMyFavor;
                break;
            case 3001:
                type = MusicCustom;
                break;
            case 3010:
                type = MusicXiaMi;
                break;
            case 3011:
                type = MusicXiaMiRank;
                break;

            case 3012:
                type = MusicXiaMiRadio;
                break;

            case 3020:
                type = MusicQQ;
                break;
            case 3030:
                type = MusicBaiDu;
                break;
            case 3040:
                type = Migu;
                break;

            case 3050:
                type = DoubanHZ;
                break;

            case 3051:
                type = DoubanSonglist;
                break;

            case 4000:
                type = ChildMyFavor;
                break;

            case 4001:
                type = ChildCustom;
                break;

            default:
                type = Unkown;
                break;
        }
        return type;
    }

    /**
     * Maps each listed SongSource to the type for the same provider; the XiMaLaYa and Baidu radio
     * sources map to differently named constants. Unlisted sources return Unkown, and a null
     * source throws NullPointerException.
     */
    public static SongListType valueOf(SongSource source) {
        SongListType type = null;

        switch (source) {

            case QingTingOrdemand:
                type = QingTingOrdemand;
                break;
            case QingTingLive:
                type = QingTingLive;
                break;
            case RadioKaoLaOrdemand:
                type = RadioKaoLaOrdemand;
                break;
            case RadioKaoLaLive:
                type = RadioKaoLaLive;
                break;
            case XiMaLaYaOrdemand:
                type = RadioXiMaLaYaOrdemand;
                break;
            case XiMaLaYaLive:
                type = RadioXiMaLaYaLive;
                break;
            case LiZhi:
                type = LiZhi;
                break;

            case MusicXiaMi:
                type = MusicXiaMi;
                break;
            case MusicXiaMiRank:
                type = MusicXiaMiRank;
                break;
            case Migu:
                type = Migu;
                break;
            case MusicQQ:
                type = MusicQQ;
                break;
            case MusicXiaMiRadio:
                type = MusicXiaMiRadio;
                break;
            case DoubanHZ:
                type = DoubanHZ;
                break;
            case DoubanSonglist:
                type = DoubanSonglist;
                break;

            case MusicBaiDu:
                type = MusicBaiDu;
                break;
            case MusicBaiduRadio:
                type = RadioBaiDu;
                break;
            case MusicBaiduSceneRadio:
                type = RadioBaiDuScene;
                break;

            case LrtsMusic:
                type = MusicLrts;
                break;
            case GongChengShiBaba:
                type = GongChengShiBaba;
                break;

            default:
                type = Unkown;
                break;
        }
        return type;
    }

    /**
     * Picks the favourite list a source's items go to: the five listed Xiami, Migu and Baidu rank
     * sources go to MusicMyFavor, the ten sources in the next block go to ReadingMyFavor,
     * QingTingLive and DoubanHZ go to RadioMyFavor, and every other source defaults to
     * MusicMyFavor.
     */
    public static SongListType getFavor(SongSource source) {
        SongListType type = null;
        switch (source) {
            case MusicXiaMi:
            case MusicXiaMiRadio:
            case MusicXiaMiRank:
            case Migu:
            case MusicBaiDuRank:
                type = MusicMyFavor;
                break;
            case QingTingOrdemand:
            case LiZhi:
            case RadioKaoLaLive:
            case RadioKaoLaOrdemand:
            case MusicBaiduRadio:
            case MusicBaiduSceneRadio:
            case GongChengShiBaba:
            case DoubanSonglist:
            case XiMaLaYaLive:
            case XiMaLaYaOrdemand:
                type = ReadingMyFavor;
                break;

            case QingTingLive:
            case DoubanHZ:
                type = RadioMyFavor;
                break;
            default:
                type = MusicMyFavor;
                break;
        }
        return type;
    }

    /**
     * True only for the four Custom constants, whose ids are 1001, 2001, 3001 and 4001.
     */
    @Deprecated
    public boolean isCoustomSongList() {
        switch (this) {
            case MusicCustom:
            case RadioCustom:
            case ReadingCustom:
            case ChildCustom:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for the four MyFavor constants; e.g. ReadingMyFavor gives 2000 % 1000 = 0, while
     * ReadingCustom gives 1.
     */
    public boolean isFavorSongList() {
        return getId() % 1000 == 0;
    }


    /**
     * Equality tests like this one return false for a null type instead of throwing.
     */
    public static boolean isBaiDuRadio(SongListType type) {
        return RadioBaiDu.equals(type) || RadioBaiDuScene.equals(type);
    }

    public static boolean isBaiDuResource(SongListType type) {
        return RadioBaiDu.equals(type) || RadioBaiDuScene.equals(type) || MusicBaiDu.equals(type);
    }

    public static boolean isXiamiRadio(SongListType type) {
        return MusicXiaMi.equals(type) || MusicXiaMiRadio.equals(type) || MusicXiaMiRank.equals(type);
    }

    /**
     * Switch-based, so a null type throws NullPointerException; only the six listed types return
     * true.
     */
    public static boolean isSearchCanPage(SongListType type) {
        switch (type) {
            case MusicXiaMiRadio:
            case MusicBaiDu:
            case DoubanHZ:
            case DoubanSonglist:
            case MusicXiaMi:
            case MusicXiaMiRank:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the seven listed types and false for every other type, including null.
     */
    public static boolean isRaidoStyle(SongListType type) {
        return RadioBaiDu.equals(type) || RadioBaiDuScene.equals(type) ||
                MusicXiaMiRadio.equals(type) || RadioKaoLaLive.equals(type) ||
                QingTingLive.equals(type) || MusicBaiDu.equals(type) || DoubanHZ.equals(type);
    }

    /**
     * Form of the favourite test for raw ids. Java's % keeps the sign, so Unkown's -1 gives -1 and
     * matches neither this test nor isCoustomSongList.
     */
    public static boolean isFavorSongList(int id) {
        return id % 1000 == 0;
    }
    /**
     * True for ids one above a multiple of 1000, such as 1001 or 4001.
     */
    public static boolean isCoustomSongList(int id) {
        return id % 1000 == 1;
    }

    /**
     * Same test as isBaiDuRadio.
     */
    public static boolean isBaiDuRaido(SongListType type) {
        return RadioBaiDu.equals(type) || RadioBaiDuScene.equals(type);
    }

    @Deprecated
    public static boolean isLiveRadio(SongListType type) {
        return RadioKaoLaLive.equals(type) || QingTingLive.equals(type) || RadioXiMaLaYaLive.equals(type);
    }

    /**
     * Returns false for the six listed types and true for every other type; a null type throws
     * NullPointerException from the switch.
     */
    public static boolean isExpandableSongs(SongListType type) {
        switch (type) {
            case RadioKaoLaLive:
            case MusicXiaMiRadio:
            case RadioBaiDu:
            case RadioBaiDuScene:
            case MusicBaiDu:
            case DoubanHZ:
                return false;
            default:
                return true;
        }
    }
}
