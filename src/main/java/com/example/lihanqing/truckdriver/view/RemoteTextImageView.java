/*
 * Builds a button-like view, an icon and/or a title, from a JSON description. initData copies the
 * recognised keys into fields, and its finally block then calls initView. initView creates an
 * ImageView loaded through xUtils from the icon URL and a TextView for the title, applies colours
 * and font size, and arranges the two by titlePosition. Because initView reads tintColor while
 * building the children, setThemeColor has to be called before initData to have any effect. The
 * constructors add nothing beyond LinearLayout's own.
 */
package com.example.lihanqing.truckdriver.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class RemoteTextImageView extends LinearLayout {

    private String title;
    private String titleColor;
    private String callback;
    private String icon;
    private String iconColor;
    private int fontType;
    /**
     * Position of the title relative to the icon: 0 places it left, 2 below, 3 above; 1, the
     * default, and any other value place it right.
     */
    private int titlePosition = 1;
    /**
     * 0 means no tint. A non-zero ARGB colour goes to both icon and title, but a later iconColor
     * or titleColor replaces it.
     */
    private int tintColor = 0;

    private ImageView ivIcon;
    private TextView tvTitle;

    public RemoteTextImageView(Context context) {
        super(context);
    }

    public RemoteTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        LayoutParams params = null;
        if (!TextUtils.isEmpty(icon)) {//显示图标
            ivIcon = new ImageView(getContext());
            // The icon is a square whose sides both use the margin_20 dimension in pixels.
            params = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.margin_20),
                    getResources().getDimensionPixelOffset(R.dimen.margin_20));
            ivIcon.setLayoutParams(params);
            x.image().bind(ivIcon, icon);
            ivIcon.setId(R.id.base_nav_remote_icon);
            if (tintColor != 0) {
                ivIcon.setColorFilter(tintColor);
            }
            // setColorFilter replaces any earlier filter, so iconColor wins over the tint.
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for other text.
            if (!TextUtils.isEmpty(iconColor)) {
                ivIcon.setColorFilter(Color.parseColor(iconColor));
            }
        }

        if (!TextUtils.isEmpty(title)) {//显示文字
            tvTitle = new TextView(getContext());
            tvTitle.setText(title);
            // font_17 is the base size. fontType 1 subtracts 4 px and 2 adds 4 px; for example, a
            // 51 px base gives 47 px small and 55 px large. Any other fontType keeps the base.
            int fontSize = getResources().getDimensionPixelSize(R.dimen.font_17);
            if (fontType == 1) {//小
                fontSize = fontSize - 4;
            } else if (fontType == 2) {//大
                fontSize = fontSize + 4;
            }
            // The size is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a second
            // time.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            if (tintColor != 0) {
                tvTitle.setTextColor(tintColor);
            }
            if (!TextUtils.isEmpty(titleColor)) {
                tvTitle.setTextColor(Color.parseColor(titleColor));
            }
            tvTitle.setId(R.id.base_nav_remote_text);
        }

        // Orientation is set only when both children exist. A lone icon or title is added under
        // the layout's existing orientation.
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(title)) {
            if (titlePosition == 0) {//左
                setOrientation(HORIZONTAL);
                addView(tvTitle);
                addView(ivIcon);
            } else if (titlePosition == 2) {//下
                setOrientation(LinearLayout.VERTICAL);
                addView(ivIcon);
                addView(tvTitle);
            } else if (titlePosition == 3) {//上
                setOrientation(LinearLayout.VERTICAL);
                addView(tvTitle);
                addView(ivIcon);
            } else {//右
                setOrientation(HORIZONTAL);
                addView(ivIcon);
                addView(tvTitle);
            }
        } else {
            if (!TextUtils.isEmpty(icon)) {
                addView(ivIcon);
            }
            if (!TextUtils.isEmpty(title)) {
                addView(tvTitle);
            }
        }
    }

    /**
     * A missing key keeps the field's previous or default value. A JSONException, such as a
     * non-integer fontType, stops reading the remaining keys, yet finally still builds the view
     * from whatever was read.
     */
    public void initData(JSONObject json) {
        try {
            if (json.has("title")) {
                title = json.getString("title");
            }
            if (json.has("titleColor")) {
                titleColor = json.getString("titleColor");
            }
            if (json.has("icon")) {
                icon = json.getString("icon");
            }
            if (json.has("iconColor")) {
                iconColor = json.getString("iconColor");
            }
            if (json.has("callback")) {
                callback = json.getString("callback");
            }
            if (json.has("fontType")) {
                fontType = json.getInt("fontType");
            }
            if (json.has("titlePosition")) {
                titlePosition = json.getInt("titlePosition");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            initView();
        }

    }

    /**
     * Only stored here; it affects the view only if called before initData, which builds the
     * children.
     */
    public void setThemeColor(int tintColor) {
        this.tintColor = tintColor;
    }
}
