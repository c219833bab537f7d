/*
 * Holds the app's fixed settings: a publish channel string, a flag, and the server base address,
 * from which every endpoint path is built by appending a relative path. Most endpoint constants
 * sit next to an int flag from the 1001–1020 range. Other classes read these fields directly;
 * StatisticsHelper, for one, sends PUBLISH_CHANNEL with each analytics call.
 */
package com.privilin.app.utils;

/**
 * 一些常量的存储
 * 
 */
public class Configuration {

	/**
	 * Unlike its neighbours this field is not final, so it can be reassigned at runtime, and each
	 * StatisticsHelper call reads whatever value it holds at that moment.
	 */
	public static String PUBLISH_CHANNEL = "SBSHJ0001";

	public static final boolean TEST = false;
	/**
	 * The base ends with a slash, so every path below is appended without a leading slash. Because
	 * host and the URLs built from it are compile-time constants, classes that use them hold
	 * inlined copies and must be recompiled if host changes.
	 */
	public static final String host = "http://api.radio-app.example/";//正式服务器
	/**
	 * Each URL is a plain concatenation done once, when the constant is compiled; nothing is
	 * encoded or validated here.
	 */
	public static final String MY_FEEDBACK_SUBMIT_URL = host + "feedback/save";
	/**
	 * This path is the same as DETAIL_PLAYER_COLLECTION_CANCLE_URL further down.
	 */
	public static final String MY_COLLECTIONS_DEL_URL = host + "usercollect/cancel";
	public static final String MY_SEARCH_RESULTS_URL = host + "recommend/navlist";
	public static final String MY_SEARCH_SUGGEST_URL = host + "recommend/hotkey";
	public static final String MY_HISTORY_RECORDS_INIT_URL = host + "viewhistory/myHistory";
	public static final String MY_HISTORY_RECORDS_DEL_URL = host + "viewhistory/delete";
	public static final String MY_COLLECTIONS_INIT_URL = host + "usercollect/myFav";

	public static final String DETAIL_PLAYER_UPDATE_VERSION_URL = host + "appupgrade";

	public static final String HOME_TOP_FOCUS_URL = host + "recommend/focus";
	/**
	 * The int flags are separate from the URLs; pairing a flag with the URL declared just above it
	 * is only a naming and layout convention.
	 */
	public static final int HOME_TOP_FOCUS_FLAG = 1001;
	//主页中间更新栏目
	public static final String HOME_CENTER_UPDATE_URL = host + "recommend/dayup";
	public static final int HOME_CENTER_UPDATE_FLAG = 1002;
	//首页底部推荐
	public static final String HOME_BOTTOM_RECOMMEND_URL = host + "recommend/index";
	public static final int HOME_BOTTOM_RECOMMEND_FLAG = 1003;
	//类别导航入口列表
	public static final String CATEGORY_LIST_URL = host + "recommend/navlist";
	public static final int CATEGOTY_LIST_FLAG = 1005;
	//类别导航入口参数
	public static final String CATEGORY_PARA_URL = host + "navigate";
	public static final int CATEGOTY_INFO_FLAG = 1004;
	//类别导航搜索
	public static final String CATEGORY_SEARCH_URL = host + "recommend/navlist";
	public static final int CATEGOTY_SEARCH_FLAG = 1006;
	//明星列表
	public static final String STAR_LIST_URL = host + "starlist";
	public static final int STAR_LIST_FLAG = 1007;
	//明星栏目列表
	public static final String STAR_PROGRAM_URL = host + "plotrelated/pagerelate";
	public static final int STAR_PROGRAM_FLAG = 1008;
	//明星介绍信息
	public static final String STAR_INTRO_URL = host + "starlist/starDetail";
	public static final int STAR_INTRO_FLAG = 1009;
	//明星关联明星
	public static final String STAR_RELATED_URL = host + "plotrelated/starrelate";
	public static final int STAR_RELATED_FLAG = 1010;
	//节目列表
	public static final String DETAIL_PLAYER_PROGRAM_LIST_URL = host + "recommend/proglist";
	public static final int DETAIL_PLAYER_PROGRAM_LIST_FLAG = 1011;
	//节目介绍
	public static final String DETAIL_PLAYER_PROGRAM_INTRO_URL = host + "recommend/binfolist";
	public static final int DETAIL_PLAYER_PROGRAM_INTRO_FLAG = 1012;
	//节目关联节目列表
	public static final String DETAIL_PLAYER_CORRELATION_PROGRAM_RUL = host + "recommend/prelated";
	public static final int DETAIL_PLAYER_CORRELATION_PROGRAM_FLAG = 1013;
	//节目关联明星列表
	public static final String DETAIL_PLAYER_CORRELATION_STAT_RUL = host + "plotrelated/selectperson";
	public static final int DETAIL_PLAYER_CORRELATION_STAR_FLAG = 1014;
	//节目专题节目列表
	public static final int DETAIL_PLAYER_PROGRAM_ZY_LIST_FLAG = 1015;
	
	//播放地址接口
	public static final int DETAIL_PLAYER_SEND_URL_FLAG = 1016;
	
	//节目列表显示内容更新
	public static final int DETAIL_PLAYER_REFRESH_BOTTOM_CONTENT_FLAG = 1018;
	
	//明星列表加载更多
	public static final int STAR_LIST_LOAD_MORE_FLAG = 1019;
	
	//节目列表加载更多
	public static final int PROGRAM_LIST_LOAD_MORE_FLAG = 1020;
	
	//CATEGORY列表加载更多
	public static final int CATEGORY_LIST_LOAD_MORE_FLAG = 1018;
	
	//查询播放位置，播放地址接口
    public static final int DETAIL_PLAYER_ITEM_URL_FLAG = 1017;
    
    //历史记录
    public static final String DETAIL_PLAYER_HISTORY_URL = host + "viewhistory/save";
    //收藏
    public static final String DETAIL_PLAYER_COLLECTION_URL = host + "usercollect/save";
    //取消收藏
    public static final String DETAIL_PLAYER_COLLECTION_CANCLE_URL = host + "usercollect/cancel";
    
    /**
     * Built from host like the rest, so it always targets the same server as the other endpoints.
     */
    public static final String ACTIVATE_URL = host + "activeuser";//应用激活打点
}
