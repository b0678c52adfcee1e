/*
 * Template for dialogs: a subclass supplies the content view, gravity, size, theme and window
 * animation, and showDialog builds a new Dialog from them on each call.
 */
package com.example.lihanqing.truckdriver.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 对话框模板：子类给出内容视图、位置、大小、主题和动画
 */
public abstract class DialogAdapter {
    private final Context context;
    private Dialog dialog;

    public DialogAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract View getContentView();

    public abstract int getGravity();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getDialogTheme();

    public abstract int getWindowAnimations();

    public void showDialog() {
        // Creates a fresh Dialog on every call and replaces the reference, so dismissDialog only
        // closes the most recent one.
        dialog = new Dialog(context, getDialogTheme());
        dialog.setContentView(getContentView());
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(getGravity());
        window.setLayout(getWidth(), getHeight());
        window.setWindowAnimations(getWindowAnimations());
        dialog.show();
    }

    /**
     * Call only after showDialog; before that no Dialog exists.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }
}
