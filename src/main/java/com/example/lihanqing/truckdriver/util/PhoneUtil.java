/*
 * Finds phone numbers in text, optionally masks them and makes them clickable, and places calls
 * after a confirmation dialog and a CALL_PHONE permission check.
 */
package com.example.lihanqing.truckdriver.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.lihanqing.truckdriver.activity.BaseActivity;
import com.example.lihanqing.truckdriver.callback.StateListener;
import com.example.lihanqing.truckdriver.view.CustomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {

    /**
     * Matches an 11-digit mobile number starting with 1 and then 3–9, or a number starting with 0,
     * with 2–3 more digits, an optional hyphen and 7–8 digits.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}");

    /**
     * 拨号对话框 → CALL_PHONE 权限 → 拨打；activity 须是 BaseActivity
     */
    public static void call(final Activity activity, String name, final String phone) {
        // The dialog names 发货人 when name is empty.
        new CustomDialog.Builder(activity)
                .setMessage("联系" + (TextUtils.isEmpty(name) ? "发货人" : name) + "\n " + phone)
                .setNegativeButton("取消", null)
                .setPositiveButton("立即拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseActivity) activity).requestPermission(0, Manifest.permission.CALL_PHONE, new StateListener() {
                            @Override
                            public void onStateChanged(boolean isGranted) {
                                // The call only starts once permission is granted; a
                                // SecurityException at launch is printed and swallowed.
                                if (isGranted) {
                                    try {
                                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                })
                .create().show();
    }

    /**
     * 把文字中的电话号码变成可点击的；mode 0 时只显示号码前三位，其余以 * 遮住
     */
    public static CharSequence strToPhone(String content, int mode, final View.OnClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The matcher scans the original content while edits go to the builder. This stays aligned
        // because the masked text has the same length as the match.
        Matcher matcher = PHONE_PATTERN.matcher(content);
        while (matcher.find()) {
            if (mode == 0) {
                // Keeps the first three digits and stars the rest: 13900000000 becomes 139
                // followed by 8 stars. Any mode other than 0 leaves the number visible.
                StringBuilder masked = new StringBuilder(matcher.group().substring(0, 3));
                for (int i = 3; i < matcher.group().length(); i++) {
                    masked.append('*');
                }
                builder.replace(matcher.start(), matcher.end(), masked);
            }
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener gets only the clicked widget, not the number that was tapped.
                    listener.onClick(widget);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
