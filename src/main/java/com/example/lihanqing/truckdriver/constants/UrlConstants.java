/*
 * Builds the full request URL for each server endpoint when the class loads. Each URL joins four
 * parts: the prefix from Constants, the version segment, a module segment and an interface name,
 * all through getUrl. Every URL is a plain static string computed once, so later changes to
 * Constants fields are not seen here. Endpoints in the same module share a module segment and
 * differ only in the last part, often a two-digit code.
 */
package com.example.lihanqing.truckdriver.constants;

public class UrlConstants {
    /**
     * Static fields initialize in source order, so O1 to O3 must stay above the URL fields that
     * use them. If they were moved below, they would still be null when read, and those URLs would
     * end in the text null.
     */
    private static String O1 = "01";
    private static String O2 = "02";
    /**
     * Also used as a stem: O3 + "_ali" gives the final segment 03_ali.
     */
    private static String O3 = "03";
    //会员模块获取验证码接口
    public static String URL_REGISTER = getUrl(Constants.URL_MEMBER,O1);

    //会员模块登录接口
    public static String URL_LOGIN = getUrl(Constants.URL_MEMBER,O2);

    //退出登录
    public static String URL_QUIT = getUrl(Constants.URL_MEMBER,"06");

    //获取会员个人信息接口（头像、用户名、手机号）
    public static String URL_GET_USER_INFO = getUrl(Constants.URL_MEMBER,"03");

    //上传头像接口
    public static String URL_UPLOAD_IMG = getUrl(Constants.URL_MEMBER,"04");

    //获取简单用户信息
    public static String URL_GET_SIMPLE_INFO = getUrl(Constants.URL_MEMBER,"05");

    //修改用户昵称
    public static String URL_RENAME = getUrl(Constants.URL_MEMBER,"07");

    //获取货源信息
    public static String URL_GOODS_LIST = getUrl(Constants.URL_GOOD_LIST,"query_sendgoods_info_mobile");

    //获取我参与的货源信息
    public static String URL_MY_GOODS_LIST = getUrl(Constants.URL_GOOD_LIST,
            "query_my_sendgoods_list");

    //发布货源信息
    public static String URL_SEND_GOODS = getUrl(Constants.URL_GOOD_LIST, "save_send_goods_mobile");

    //取消抢单
    public static String URL_CANCEL_SEND = getUrl(Constants.URL_GOOD_LIST,
            "remove_send_goods_mobile");

    //我的收藏
    public static String URL_MY_COLLECTION = getUrl(Constants.URL_COLLECTION, O1);

    //添加收藏
    public static String URL_COLLECT = getUrl(Constants.URL_COLLECTION, O2);

    //取消收藏
    public static String URL_NOT_COLLECT = getUrl(Constants.URL_COLLECTION, O3);

    //提交认证信息
    public static String URL_VERIFY = getUrl(Constants.URL_AUTHENTICATION, O2);

    //查看认证状态
    public static String URL_VERIFY_STATUS = getUrl(Constants.URL_AUTHENTICATION, O1);

    //获取支付信息
    public static String URL_GET_VIP_MONEY_INFO = getUrl(Constants.URL_MEMBERPRO, O1);

    //获取是否分享及分享内容
    public static String URL_GET_SHARE_ACTIVITY = getUrl(Constants.URL_ACTIVITY, "share_activity");

    //获取支付结果
    public static String URL_GET_PAY_RESULT = getUrl(Constants.URL_MEMBERPRO, "02");

    //获取支付宝支付参数
    public static String URL_GET_ALI_PAY_INFO = getUrl(Constants.URL_MEMBERPRO, O3 + "_ali");

    //获取微信支付参数
    public static String URL_GET_WX_PAY_INFO = getUrl(Constants.URL_MEMBERPRO, O3 + "_wechat");

    //意见反馈
    public static String URL_ADVISE = getUrl(Constants.URL_ADVISE, O1);

    //获取版本号
    public static String URL_INIT = getUrl(Constants.URL_INIT, O1);

    //获取省列表
    public static String URL_GET_PROVINCE = getUrl(Constants.URL_INIT, "init_province_all");

    //获取市列表
    public static String URL_GET_CITY = getUrl(Constants.URL_INIT, "int_city_by_province");

    //获取区列表
    public static String URL_GET_COUNTRY = getUrl(Constants.URL_INIT, "init_district_by_city");

    //获取消息列表
    public static String URL_GET_MESSAGE_LIST = getUrl(Constants.URL_PUSH, "push_msg_list");

    //获取未读msg个数
    public static String URL_GET_MESSAGE_COUNT = getUrl(Constants.URL_PUSH, "un_read_msg_num");

    //设置消息已读
    public static String URL_SET_MESSAGE_READ = getUrl(Constants.URL_ACTIVITY, "set_message_read");

    //分享成功接口
    public static String URL_SAVE_SHARE = getUrl(Constants.URL_ACTIVITY, "save_share_log");

    //查询分享次数
    public static String URL_QUERY_SHARE_TIME = getUrl(Constants.URL_ACTIVITY, "query_share_times");

    //是否报名
    public static String URL_HAS_JOIN_ACTIVITY = getUrl(Constants.URL_ACTIVITY, "is_join_activity");

    //报名
    public static String URL_ACTIVITY_SUCCESS = getUrl(Constants.URL_ACTIVITY, "save_join_activity_log");

    //发现列表
    public static String URL_DISCOVERY_GOOD_LIST = getUrl(Constants.URL_SOURCE_GOODS,
            "query_orginal_data");

    //开始发布
    public static String URL_DISCOVERY_RELEASE = getUrl(Constants.URL_ORIGIN_DATA,
            "send_original_data");

    //我的发布列表
    public static String URL_DISCOVERY_MY_RELEASE = getUrl(Constants.URL_ORIGIN_DATA,
            "my_original_data");

    //删除我的发布
    public static String URL_DISCOVERY_DELETE_MY_RELEASE =
            getUrl(Constants.URL_ORIGIN_DATA, "del_my_originaldata");


    /**
     * Concatenates without checking its arguments, and a null argument becomes the text null. For
     * example, module member with interface 02 gives URL_PREFIX + "v1/member/02". URL_PREFIX
     * already ends in a slash, so no separator is added before the version.
     */
    private static String getUrl(String file, String interfaceName) {
        return Constants.URL_PREFIX + Constants.URL_VERCODE + "/" + file + "/" + interfaceName;
    }

    /**
     * Same path layout as getUrl, but on a fixed host and port written into the method instead of
     * URL_PREFIX, so the truckdriver.api property has no effect on it.
     */
    private static String getUrl2(String file, String interfaceName) {
        return "http://203.0.113.1:8002" + "/" + Constants.URL_VERCODE + "/" + file + "/" + interfaceName;
    }
}
