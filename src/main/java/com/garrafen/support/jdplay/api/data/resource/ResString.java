/*
 * Fixed Chinese display labels for reading, radio, music-house and search-tab titles, held as
 * string constants.
 */
package com.garrafen.support.jdplay.api.data.resource;

@SuppressWarnings("unused")
public class ResString {

    public static final String MyReading = "我的读物";
    public static final String MyChildren = "我的儿童读物";
    public static final String MyRadio = "我的电台";
    public static final String MyMusic = "我的歌单";
    /**
     * Unlike the fields around it, this field and the next are not final, so any code can reassign
     * them at runtime.
     */
    public static String Radio = "电台";
    public static String ChildrendReading = "儿童读物";

    public static final String BAIDU_HOUSE_NAME = "百度音乐";
	public static final String BAIDU_RANK = "榜单";
	public static final String BAIDU_SONGLIST = "歌单";
	public static final String BAIDU_TOPIC = "专题";
	/**
	 * This value matches Radio and SEARCH_TITLE_RADIO, but each field is separate, so editing one
	 * leaves the others as they are.
	 */
	public static final String BAIDU_RADIO = "电台";
	public static final String BAIDU_RECOMAND_SCENCE = "场景推荐";
	
	public static final String SEARCH_TITLE_ALL = "全部";
	public static final String SEARCH_TITLE_AUDIO = "节目";
	public static final String SEARCH_TITLE_RADIO = "电台";
	public static final String SEARCH_TITLE_RADIO_CATEGORY = "电台合辑";
	public static final String SEARCH_TITLE_SONGLIST = "专辑";

}
