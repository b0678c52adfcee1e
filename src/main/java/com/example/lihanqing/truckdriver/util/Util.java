/*
 * Holds small helpers: version name lookup, hiding the keyboard, dp conversion, mobile and
 * 18-digit ID checks, random file names, and sharing a web page to the WeChat timeline.
 */
package com.example.lihanqing.truckdriver.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Random;

public class Util {

    /**
     * One weight for each of the first 17 ID digits, applied by isRealIdCardNum.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11: a remainder of 0 expects 1 and a remainder of 2 expects
     * X.
     */
    private static final String ID_CHECK_CODES = "10X98765432";
    private static final String FILE_NAME_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package cannot be found.
            return "";
        }
    }

    public static void hideInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token works whichever view currently has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dipTopx(context, dp);
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileValid(String phone) {
        // The whole string must match, and phone must not be null.
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18 位身份证号（末位校验码）
     */
    public static boolean isRealIdCardNum(String idCard) {
        // The regex runs first so that charAt(i) - '0' only ever sees digits 0–9. A lowercase x
        // fails here.
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return idCard.charAt(17) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 随机文件名（小写字母和数字）
     */
    public static String createFileName(int length) {
        // A new Random is made on each call. Length 0 gives an empty string.
        Random random = new Random();
        StringBuilder name = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            name.append(FILE_NAME_CHARS.charAt(random.nextInt(FILE_NAME_CHARS.length())));
        }
        return name.toString();
    }

    /**
     * 分享网页到微信朋友圈
     */
    public static void wxShare(Context context, IWXAPI api, String url, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction id differ between calls made in different
        // milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
