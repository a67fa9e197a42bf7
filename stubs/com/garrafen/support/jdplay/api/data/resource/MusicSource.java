package com.garrafen.support.jdplay.api.data.resource;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * The music provider a request goes to, by provider id (the SongSource ids rounded to tens).
 */
public enum MusicSource {
    Unkown(-1),
    QingTing(1010),
    XiMaLaYa(1020),
    KaoLa(1030),
    LiZhi(1040),
    Lrts(1050),
    GongChengShiBaba(1060),
    XiaMi(3010),
    QQ(3020),
    BaiDu(3030),
    Migu(3040),
    Douban(3050);

    private int id;

    MusicSource(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Live and on-demand ids of one provider (e.g. 1011 and 1010) give the same source. */
    public static MusicSource valueOf(int id) {
        int provider = id < 1000 ? id : id / 10 * 10;
        for (MusicSource source : values()) {
            if (source.id == provider) {
                return source;
            }
        }
        return Unkown;
    }

    public static MusicSource valueOf(SongListType type) {
        return type == null ? Unkown : valueOf(type.getId());
    }
}
