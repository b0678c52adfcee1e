/*
 * Keeps a message, a cancel flag and a dialog slot, and lets any thread ask for the loading
 * dialog. Both a() and b() only post a runnable to the activity's UI thread and return at once.
 */
package com.alipay.sdk.g;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Alipay loading dialog: a() shows it (b), b() dismisses it (c), both on the activity's UI thread.
 */
public final class a {
    String message;
    boolean cancelable;
    LoadingDialog dialog;
    Activity activity;

    public a(Activity activity, String message, boolean cancelable) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    public void a() {
        activity.runOnUiThread(new b(this));
    }

    public void b() {
        activity.runOnUiThread(new c(this));
    }

    /** progress wheel + message */
    final class LoadingDialog extends Dialog {
        LoadingDialog(Context context) {
            super(context);
            // Window features must be requested before setContentView, so this comes first. The
            // message is read once here, so later changes to the field do not reach a dialog
            // already built.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(40, 40, 40, 40);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setPadding(30, 0, 0, 0);
            text.setText(a.this.message);
            layout.addView(text);
            setContentView(layout);
        }
    }
}
