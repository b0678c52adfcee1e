/*
 * Builds a title-less Dialog from the dialog_custom layout: the Builder stores a title, either a
 * text message or a replacement content view, and two optional buttons, and create() inflates the
 * layout and fills it from those fields. Each button click dismisses the dialog, then calls its
 * listener with BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.example.lihanqing.truckdriver.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;

/**
 * 提示对话框：标题、内容（文字或自定义视图）、取消/确定按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // This must run before create() calls setContentView, since Android rejects window
        // features once content has been added; the layout's own title view takes the place of the
        // platform one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * When non-null, this wins over message in create(), and the message text is then never
         * set.
         */
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // getText keeps any styled spans from the string resource, where getString would
            // flatten them.
            this.title = context.getText(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** 用自定义视图代替文字内容 */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
            // isEmpty covers both null and "", so an unset title and setTitle("") both hide the
            // title view.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            if (contentView != null) {
                ViewGroup content = (ViewGroup) layout.findViewById(R.id.dialog_content);
                // Whatever the layout put inside dialog_content is dropped first, so the custom
                // view becomes its only child.
                content.removeAllViews();
                content.addView(contentView);
            } else {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            }
            // With neither button setter called, both buttons are hidden.
            bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_positive), positiveText, "确定",
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_negative), negativeText, "取消",
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        // 未设置的按钮不显示；文字为空时用默认文字；点击先关闭对话框再回调
        private void bindButton(final CustomDialog dialog, TextView button, CharSequence text, String defaultText,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Calling a setter with null text counts as unset: the button stays hidden and its
            // listener is never attached.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(TextUtils.isEmpty(text) ? defaultText : text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // A null listener is allowed; the button then only dismisses the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
