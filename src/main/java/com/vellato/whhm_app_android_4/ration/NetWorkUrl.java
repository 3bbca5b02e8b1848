/*
 * Holds the server endpoint addresses that the app's network code builds its requests from. Each
 * address is a shared base prefix followed by a path, and callers may append a query string or an
 * id, as NoticesInfo does with "?start_time=".
 */
package com.vellato.whhm_app_android_4.ration;

public class NetWorkUrl {

    /**
     * Every address below is built from this prefix, and UpdateConfig also puts it in front of the
     * downloaded APK path, so changing it moves both the API calls and the update downloads.
     */
    public static final String MainNameURL = "http://api.example";

    public static final String MainNameURL_Video = "http://api.example";

    /**
     * These are plain static fields that are evaluated once from the prefix when the class loads,
     * so code can reassign a single address at runtime without touching the others.
     */
    public static String GET_USER_CATPCHA_URL = MainNameURL + "/api/user/get_captcha/";//验证码
    public static String GET_USER_REGISTER =MainNameURL + "/api/user/register/";//注册
    public static String GET_USER_LOGIN = MainNameURL + "/api/user/login/";//登陆
    public static String GET_FIND_USER_PASSWORD =  MainNameURL + "/api/user/find_password/";//找回密码
    public static String GET_FIND_USER_INFO = MainNameURL + "/api/user";//获取用户信息
    public static String EDIT_USER_INFO = MainNameURL + "/api/user/edit";//修改用户信息
    public static String GET_ADD_USER_CREDITS = MainNameURL + "/api/user/add_credits/";//增加用户积分
    public static String GET_ALL_STREET_COMMNITY = MainNameURL + "/api/street_community";//获取街道社区信息
    public static String GET_ALL_TRAVEL = MainNameURL + "/api/travel";//获取旅游信息
    public static String GET_ALL_WENTI = MainNameURL + "/api/wenti";//获取问题反馈
    public static String GET_ALL_HUODONG = MainNameURL + "/api/huodong";//获取预约活动
    public static String GET_ALL_JOIN = MainNameURL + "/api/join";//获取加盟服务
    public static String GET_ALL_COMMENT = MainNameURL + "/api/comment";//获取意见表
    public static String GET_ALL_SLIDE = MainNameURL + "/api/slide";//获取首页头条
    public static String GET_ALL_CULTUR = MainNameURL + "/api/shequfengcai";//获取社区风采
    public static String READING_URL =  MainNameURL +"/testqa";
    public static String MUST_QA =  MainNameURL +"/api/qa";//获取必知必会
    public static String GET_BOOKS_TYPE = MainNameURL + "/api/read/book_types";//获取图书类型
    public static String GET_BOOKS_BY_TYPE_PAGE = MainNameURL + "/api/read/book";//根据页数获取图书
    public static String GET_LISTEN_BOOKS  = MainNameURL + "/api/read/listenbook";//获取听书
    public static String GET_VIDEO_BOOKS  = MainNameURL + "/api/read/video/";//获取视听
    public static String GET_RECOMMEND_INFO = MainNameURL + "/api/read/recommend";//获取推荐
    public static String GET_OTHER_SETTINGS =  MainNameURL +"/api/other_settings";//获取其他设置
    public static String POST_SUBMIT_QUESTION = MainNameURL + "/api/huodong/questionnaire";//提交回答问题
    public static String POST_ZAN = MainNameURL + "/api/zan";//点赞
    public static String GET_NOTICE = MainNameURL + "/api/message";//获取通知公告
    public static String GET_TRAVEL_RECOMMENDS = MainNameURL + "/api/travel_recommends";//获取旅游推荐
    public static String GET_RECOMMENDS =  MainNameURL +"/api/recommends";//获取推荐信息
    /**
     * Ends with a slash, unlike most of the addresses here, so a value appended directly becomes
     * the last path segment.
     */
    public static String GET_TRAVEL_BY_ID = MainNameURL + "/api/travel/";//根据id获取旅游推荐信息
    /**
     * UpdateConfig sends its update checks to this address as POST requests.
     */
    public static String GET_UPDATE_INFO =  MainNameURL +"/api/apk";//获取更新信息
}
