/*
 * Holds the process-wide API settings: the base domain, taken from the truckdriver.api system
 * property when it is set, and the path segment for each server module, which UrlConstants joins
 * into request URLs. All the fields are mutable statics.
 */
package com.example.lihanqing.truckdriver.constants;

public class Constants {

    // API 域名地址
    public static String URL_DOMAIN = System.getProperty("truckdriver.api", "http://api.truckapp.example");


    // 会员模块
    public static String URL_MEMBER = "member";

    // 货源信息模块
    public static String URL_GOOD_LIST = "sendgoods";

    // 收藏模块
    public static String URL_COLLECTION = "collection";

    // 身份认证模块
    public static String URL_AUTHENTICATION = "authentication";

    // 会员专业版模块
    public static String URL_MEMBERPRO = "memberpro";

    // 意见反馈模块
    public static String URL_ADVISE = "advise";

    // 初始化模块
    public static String URL_INIT = "init";

    // 接口版本号
    public static String URL_VERCODE = "v1";

    /**
     * Computed once when the class loads, so assigning URL_DOMAIN later changes neither this
     * prefix nor any URL already built from it.
     */
    public static String URL_PREFIX = URL_DOMAIN + "/";

    // 活动模块
    public static String URL_ACTIVITY = "activity";

    // 推送模块
    public static String URL_PUSH = "push_msg";

    // 发现模块
    public static String URL_DISCOVERY = "find";

    // 原始信息模块
    public static String URL_SOURCE_GOODS = "sourcegoods";
    public static String URL_ORIGIN_DATA = "original_data";

    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    public static String VERCODE = "1.4";
}
