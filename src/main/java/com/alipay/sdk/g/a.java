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
    String a;
    boolean b;
    a_2 c;
    Activity d;

    public a(Activity activity, String message, boolean cancelable) {
        this.d = activity;
        this.a = message;
        this.b = cancelable;
    }

    public void a() {
        d.runOnUiThread(new b(this));
    }

    public void b() {
        d.runOnUiThread(new c(this));
    }

    /** progress wheel + message */
    final class a_2 extends Dialog {
        a_2(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(40, 40, 40, 40);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setPadding(30, 0, 0, 0);
            text.setText(a.this.a);
            layout.addView(text);
            setContentView(layout);
        }
    }
}
