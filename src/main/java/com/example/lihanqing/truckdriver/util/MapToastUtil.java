/*
 * Shows a long Toast for a map-service error code, with its text looked up in a static table that
 * is filled once when the class loads.
 */
package com.example.lihanqing.truckdriver.util;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

/**
 * 以 Toast 提示高德接口返回的错误码
 */
public class MapToastUtil {
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(1001, "用户签名未通过");
        MESSAGES.put(1002, "用户key不正确或过期");
        MESSAGES.put(1003, "没有权限使用相应的服务");
        MESSAGES.put(1008, "MD5安全码未通过验证");
        MESSAGES.put(1009, "请求key与绑定平台不符");
        MESSAGES.put(1012, "权限不足，服务请求被拒绝");
        MESSAGES.put(1013, "该key被删除");
        MESSAGES.put(1100, "引擎服务响应错误");
        MESSAGES.put(1101, "引擎返回数据异常");
        MESSAGES.put(1102, "服务端请求链接超时");
        MESSAGES.put(1103, "读取服务结果返回超时");
        MESSAGES.put(1200, "请求参数非法");
        MESSAGES.put(1201, "请求条件中，缺少必填参数");
        MESSAGES.put(1202, "服务请求协议非法");
        MESSAGES.put(1203, "服务端未知错误");
        MESSAGES.put(1800, "连接超时");
        MESSAGES.put(1802, "未知主机");
        MESSAGES.put(1806, "网络连接失败");
        MESSAGES.put(1900, "未知错误");
        MESSAGES.put(1901, "参数无效");
        MESSAGES.put(3000, "规划点不在中国陆地范围内");
        MESSAGES.put(3001, "规划点附近搜不到路");
        MESSAGES.put(3002, "路线计算失败");
        MESSAGES.put(3003, "起点终点距离过长");
    }

    public static void showerror(Context context, int errorCode) {
        // Codes not in the table fall back to 未知错误. The code is always appended, so 9999 shows
        // 未知错误（错误码9999）.
        String message = MESSAGES.get(errorCode, "未知错误");
        Toast.makeText(context, message + "（错误码" + errorCode + "）", Toast.LENGTH_LONG).show();
    }
}
