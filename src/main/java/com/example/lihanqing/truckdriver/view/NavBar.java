/*
 * A custom title bar that inflates R.layout.ckp_title into itself. It manages a left button or
 * text, a back text, a title with an optional trailing indicator or icon, right buttons and text,
 * extra right views built from JSON, and two badge dots. The constructor reads XML attributes into
 * fields and calls updateViews. Later setters change a field and rerun the matching update method,
 * so the update methods read the fields, not the child views. Every internal click goes through
 * onClick to the single listener given to setOnClickListener, and tintColor from setAllTextColor
 * also themes views added later by setNavRightView.
 */
package com.example.lihanqing.truckdriver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.util.DensityUtils;
import com.example.lihanqing.truckdriver.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.x;

/**
 * NavBar
 * 自定义标题bar视图
 *
 */
public class NavBar extends LinearLayout implements View.OnClickListener {
    /**
     * 左侧按钮样式
     */
    public static enum LeftMode {
        /**
         * The integers are the values read from the NB_leftMode attribute and looked up by
         * mapIntToValue.
         */
        DISABLED(0), BUTTON(1), TEXT(2), BOTH(3);

        private int mIntValue;

        LeftMode(int mIntValue) {
            this.mIntValue = mIntValue;
        }

        /**
         * Linear search over the constants; an unmatched integer such as 7 falls back to DISABLED
         * instead of failing.
         */
        static LeftMode mapIntToValue(final int intValue) {
            for (LeftMode value : LeftMode.values()) {
                if (intValue == value.getIntValue()) {
                    return value;
                }
            }
            return DISABLED;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * 右侧按钮样式
     */
    public static enum RightMode {
        /**
         * updateRightView handles BUTTON and BUTTON2 identically.
         */
        DISABLED(0), BUTTON(1), TEXT(2), BUTTON2(3), TEXTBUTTON(4);
        private int mIntValue;


        RightMode(int mIntValue) {
            this.mIntValue = mIntValue;
        }

        /**
         * Same lookup as LeftMode: unknown integers map to DISABLED.
         */
        static RightMode mapIntToValue(final int intValue) {
            for (RightMode value : RightMode.values()) {
                if (intValue == value.getIntValue()) {
                    return value;
                }
            }
            return DISABLED;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    private ImageView leftBt, rightBt, rightBt2, nav_news_sign, nav_news_right_sign;
    private TextView tvLeftBack;

    private TextView leftTv, rightTv, titleTv;
    private ImageView titleIcon;
    private ImageView titleLeftIcon;
    private Drawable leftDrawable;
    private OnClickListener mListener;
    private Drawable rightDrawable;
    private Drawable rightDrawable2;
    private RightMode mRightMode;
    private Drawable middleDrawable;

    private View mVDivider;

    private String rightText;
    private String leftText;
    private int textColor;

    private CharSequence title;
    private LeftMode mLeftMode;
    private boolean showTitleIndicator;
    private boolean hasnew;
    private boolean hasRightnew;
    private final Context mContext;
    private LinearLayout llRight;
    private Drawable indicator;
    /**
     * Holds only views added through setNavRightView, so removeAllRightViews can remove them
     * without touching children from the layout.
     */
    private ArrayList<View> rightViews = new ArrayList<>();
    /**
     * Image URL for rightBt, used only while rightDrawable is null.
     */
    private String rightBtnUrl;
    /**
     * Zero means no tint; both setAllTextColor overloads set it, and setNavRightView reads it.
     */
    private int tintColor = 0;

    public NavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults used when the attributes are absent; the left default also appears as the
        // fallback 1 passed to getInteger below.
        mRightMode = RightMode.DISABLED;
        mLeftMode = LeftMode.BUTTON;
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.NavBar, 0, 0);
        // try/finally recycles the TypedArray even if inflation or a view lookup throws.
        try {
            leftDrawable = a.getDrawable(R.styleable.NavBar_NB_left);
            middleDrawable = a.getDrawable(R.styleable.NavBar_NB_middle);
            title = a.getText(R.styleable.NavBar_NB_title);
            showTitleIndicator = a.getBoolean(R.styleable.NavBar_NB_showTitleIndicator, false);

            if (a.hasValue(R.styleable.NavBar_NB_rightMode)) {
                int position = a.getInteger(R.styleable.NavBar_NB_rightMode, 0);
                mRightMode = RightMode.mapIntToValue(position);
            }

            int position = a.getInteger(R.styleable.NavBar_NB_leftMode, 1);
            mLeftMode = LeftMode.mapIntToValue(position);
            rightDrawable = a.getDrawable(R.styleable.NavBar_NB_right);
            rightDrawable2 = a.getDrawable(R.styleable.NavBar_NB_right2);
            rightText = a.getString(R.styleable.NavBar_NB_rightText);
            leftText = a.getString(R.styleable.NavBar_NB_leftText);
            hasnew = a.getBoolean(R.styleable.NavBar_NB_hasNew, false);
            hasRightnew = a.getBoolean(R.styleable.NavBar_NB_hasRightNew, false);
            // TRANSPARENT is 0, so an unset colour counts as "no tint" in updateTitle and
            // setAllTextColor.
            textColor = a.getColor(R.styleable.NavBar_NB_textColor, Color.TRANSPARENT);

            // Children must be inflated and looked up before updateViews, since every update
            // method writes to them.
            inflate(context, R.layout.ckp_title, this);// 填充nav结构
            leftBt = (ImageView) findViewById(R.id.nav_left_bt);
            titleTv = (TextView) findViewById(R.id.nav_tv);
            rightBt = (ImageView) findViewById(R.id.nav_right_bt);
            rightBt2 = (ImageView) findViewById(R.id.nav_right_bt2);
            rightTv = (TextView) findViewById(R.id.nav_right_tv);
            leftTv = (TextView) findViewById(R.id.nav_left_tv);
            nav_news_sign = (ImageView) findViewById(R.id.nav_news_sign);
            nav_news_right_sign = (ImageView) findViewById(R.id.nav_news_right_sign);
            mVDivider = findViewById(R.id.view_divider);
            tvLeftBack = (TextView) findViewById(R.id.nav_left_bt_tv);
            titleIcon = (ImageView) findViewById(R.id.nav_middle_iv);
            // The title icon forwards clicks like the other children, including while it is
            // hidden.
            titleIcon.setOnClickListener(this);
            titleLeftIcon = (ImageView) findViewById(R.id.nav_middle_left_iv);
            llRight = (LinearLayout) findViewById(R.id.nav_ll_right);
            updateViews();
        } finally {
            a.recycle();
        }
    }

    /**
     * Reads mLeftMode, leftDrawable and leftText. Only DISABLED touches tvLeftBack, and every mode
     * leaves any view it does not mention at its previous visibility.
     */
    private void updateLeftView() {
        switch (mLeftMode) {
            case DISABLED:
                leftBt.setVisibility(View.GONE);
                leftTv.setVisibility(View.GONE);
                tvLeftBack.setVisibility(View.GONE);
                break;
            case BOTH:
                // Each half of BOTH is shown only if its data exists; a null drawable leaves
                // leftBt as it was.
                if (leftBt != null && leftDrawable != null) {
                    leftBt.setImageDrawable(leftDrawable);
                    leftBt.setVisibility(View.VISIBLE);
                    leftBt.setOnClickListener(this);
                }
                if (leftText != null) {
                    leftTv.setText(leftText);
                    leftTv.setOnClickListener(this);
                    leftTv.setVisibility(View.VISIBLE);
                }
                break;
            case BUTTON:
                if (leftBt != null && leftDrawable != null) {
                    leftBt.setImageDrawable(leftDrawable);
                    leftBt.setVisibility(View.VISIBLE);
                    leftBt.setOnClickListener(this);
                    // The surrounding container also forwards clicks, so a tap near the icon
                    // reaches the listener with that container as the view.
                    findViewById(R.id.nav_left_rl).setOnClickListener(this);
                    leftBt.setVisibility(View.VISIBLE);
                    if (leftText != null) {
                        leftTv.setVisibility(View.GONE);
                    }
                }
                break;
            case TEXT:
                // With a null leftText nothing changes, so an icon shown earlier stays visible.
                if (leftText != null) {
                    leftTv.setText(leftText);
                    leftTv.setOnClickListener(this);
                    leftTv.setVisibility(View.VISIBLE);
                    leftBt.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matches the badge to hasnew; called from updateViews and setNavNewsSign.
     */
    private void updateNavNewsSign() {
        if (hasnew) {
            nav_news_sign.setVisibility(View.VISIBLE);
        } else {
            nav_news_sign.setVisibility(View.GONE);
        }

    }

    private void updateNavRightNewsSign() {
        if (hasRightnew) {
            nav_news_right_sign.setVisibility(View.VISIBLE);
        } else {
            nav_news_right_sign.setVisibility(View.GONE);
        }
    }

    /**
     * Reads mRightMode, rightDrawable, rightDrawable2, rightBtnUrl and rightText; each setter of
     * those reruns it.
     */
    private void updateRightView() {
        switch (mRightMode) {
            case DISABLED:
                rightBt2.setVisibility(View.GONE);
                rightBt.setVisibility(View.GONE);
                rightTv.setVisibility(View.GONE);
                break;
            case BUTTON2:
            case BUTTON:
                // For rightBt, a local drawable wins over rightBtnUrl, which xUtils loads
                // asynchronously; with neither, rightBt is hidden.
                if (rightBt != null && rightDrawable != null) {
                    rightBt.setImageDrawable(rightDrawable);
                    rightBt.setOnClickListener(this);
                    rightBt.setVisibility(View.VISIBLE);
                    if (rightText != null) {
                        rightTv.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(rightBtnUrl)) {
                    if (rightBt != null) {
                        x.image().bind(rightBt, rightBtnUrl);
                        rightBt.setOnClickListener(this);
                        rightBt.setVisibility(View.VISIBLE);
                    }
                    if (rightText != null) {
                        rightTv.setVisibility(View.GONE);
                    }
                } else if (rightBt != null) {
                    rightBt.setVisibility(View.GONE);
                }
                // rightBt2 is decided independently of rightBt and shows only when rightDrawable2
                // exists.
                if (rightBt2 != null) {
                    if (rightDrawable2 != null) {
                        rightBt2.setImageDrawable(rightDrawable2);
                        rightBt2.setOnClickListener(this);
                        rightBt2.setVisibility(View.VISIBLE);
                        if (rightText != null) {
                            rightTv.setVisibility(View.GONE);
                        }
                    } else {
                        rightBt2.setVisibility(View.GONE);
                    }
                }
                break;
            case TEXT:
                rightBt.setVisibility(View.GONE);
                rightBt2.setVisibility(View.GONE);

                // Unlike TEXTBUTTON, an empty string counts as no text here and hides rightTv.
                if (!TextUtils.isEmpty(rightText)) {
                    rightTv.setText(rightText);
                    rightTv.setOnClickListener(this);
                    rightTv.setVisibility(View.VISIBLE);
                } else {
                    rightTv.setVisibility(View.GONE);
                }
                break;
            case TEXTBUTTON:
                // Trace with text "Save" and a drawable: this block shows rightTv and hides both
                // icons. The next block shows rightBt again, so the result is the text and rightBt
                // visible and rightBt2 hidden.
                if (rightText != null) {
                    rightTv.setText(rightText);
                    rightTv.setOnClickListener(this);
                    rightTv.setVisibility(View.VISIBLE);
                    if (rightDrawable != null) {
                        rightBt.setVisibility(View.GONE);
                        rightBt2.setVisibility(View.GONE);
                    }
                }
                if (rightBt != null && rightDrawable != null) {
                    rightBt.setImageDrawable(rightDrawable);
                    rightBt.setOnClickListener(this);
                    rightBt.setVisibility(View.VISIBLE);
                    if (rightText != null) {
                        rightTv.setVisibility(View.VISIBLE);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * The indicator is created once and cached, from middleDrawable or the default dropdown icon;
     * setTitleImage can replace it.
     */
    private void updateTitle() {
        if (showTitleIndicator) {
            if (indicator == null) {
                indicator = middleDrawable != null ? middleDrawable : getContext().getResources().getDrawable(R.drawable.icon_dropdown);
            }
            // Tints the indicator with textColor when one is set; zero removes any earlier filter.
            if (textColor != 0) {
                indicator.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                indicator.clearColorFilter();
            }
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first, or nothing would show.
            indicator.setBounds(0, 0, indicator.getMinimumWidth(), indicator.getMinimumHeight());
            titleTv.setCompoundDrawablePadding(Util.dip2px(mContext, 6));
            titleTv.setCompoundDrawables(null, null, indicator, null);
            titleTv.setOnClickListener(this);
        } else if (titleTv != null) {
            // Turning the indicator off also removes the title click handler, so title taps stop
            // reaching the listener.
            titleTv.setCompoundDrawables(null, null, null, null);
            titleTv.setOnClickListener(null);
        }
    }

    /**
     * 更新标题 按钮
     */
    private void updateViews() {
        // 左侧按钮
        updateLeftView();

        // 标题
        if (title != null && titleTv != null) {
            titleTv.setText(title);
        }
        updateTitle();
        // Puts a right drawable on the title again after updateTitle, built from middleDrawable or
        // a new dropdown icon. When middleDrawable is null, this is a different object from the
        // cached indicator.
        if (showTitleIndicator) {
            Drawable drawable = middleDrawable != null ? middleDrawable : getContext().getResources().getDrawable(R.drawable.icon_dropdown);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleTv.setCompoundDrawablePadding(Util.dip2px(mContext, 6));
            titleTv.setCompoundDrawables(null, null, drawable, null);
            titleTv.setOnClickListener(this);
        }

        // 消息红点
        updateNavNewsSign();
        updateNavRightNewsSign();

        // 右侧按钮
        updateRightView();

        // Runs last so the tint covers every icon and text set up above; a zero textColor leaves
        // the layout's colours untouched.
        setAllTextColor(textColor);
    }

    public ImageView getLeftBt() {
        return leftBt;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public OnClickListener getOnClickListener() {
        return mListener;
    }

    public ImageView getRightBt() {
        return rightBt;
    }

    public ImageView getRightBt2() {
        return rightBt2;
    }

    public String getRightText() {
        return rightText;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        // Reads the displayed text, so it reflects setTitle and setNavTitleView, with surrounding
        // whitespace trimmed.
        return titleTv.getText().toString().trim();
    }

    public void hideRightBt() {
        rightBt.setVisibility(View.GONE);
    }

    /**
     * Clears the flag and reruns updateTitle, which removes the indicator and the title click
     * handler.
     */
    public void hideTitleIndicator() {
        showTitleIndicator = false;
        updateTitle();
    }

    @Override
    public void onClick(View v) {
        // The argument is the tapped child: left icon, its container, left text, title, title
        // icon, right icons or right text. Callers tell them apart by id.
        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    /**
     * Removes only tracked views, then clears the list, so a second call does nothing.
     */
    public void removeAllRightViews() {
        for (View view : rightViews) {
            llRight.removeView(view);
        }
        rightViews.clear();
    }

    /**
     * 设置所有icon文字颜色
     *
     * @param textColor
     */
    public void setAllTextColor(int textColor) {
        // Zero is skipped because it also means "unset". The value goes into textColor, which
        // updateTitle uses for the indicator, and into tintColor, which setNavRightView uses.
        if (textColor != 0) {
            this.textColor = textColor;
            tintColor = textColor;
            titleTv.setTextColor(textColor);
            leftTv.setTextColor(textColor);
            tvLeftBack.setTextColor(textColor);
            rightTv.setTextColor(textColor);
            rightBt.setColorFilter(textColor);
            rightBt2.setColorFilter(textColor);
            leftBt.setColorFilter(textColor);
        }
    }

    /**
     * 设置所有颜色
     *
     * @param color
     */
    public void setAllTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for an unrecognised string. Unlike the
        // int overload, this sets only tintColor, so updateTitle does not tint the indicator with
        // it; a colour that parses to 0 applies nothing.
        if (!TextUtils.isEmpty(color)) {
            tintColor = Color.parseColor(color);
            if (tintColor != 0) {
                titleTv.setTextColor(tintColor);
                leftTv.setTextColor(tintColor);
                leftBt.setColorFilter(tintColor);

                tvLeftBack.setTextColor(tintColor);
                rightTv.setTextColor(tintColor);
                rightBt.setColorFilter(tintColor);

                rightBt2.setColorFilter(tintColor);

                rightBt2.setColorFilter(tintColor);
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setDividerVisibility(int visibility) {
        mVDivider.setVisibility(visibility);
    }

    /**
     * 设置左侧按钮icon
     * -1 代表不显示
     *
     * @param resId
     */
    public void setLeftDrawable(int resId) {
        // -1 clears the drawable, but with a null drawable updateLeftView leaves leftBt as it was
        // in BUTTON and BOTH modes.
        if (resId == -1) {
            leftDrawable = null;
        } else {
            leftDrawable = getContext().getResources().getDrawable(resId);
        }
        updateLeftView();
    }

    /**
     * 设置左侧按钮样式
     *
     * @param mLeftMode
     */
    public void setLeftMode(LeftMode mLeftMode) {
        // Takes effect immediately by rerunning updateLeftView.
        this.mLeftMode = mLeftMode;
        updateLeftView();
    }

    /**
     * 设置左侧文字
     *
     * @param leftText
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
        updateLeftView();
    }

    /**
     * 设置左侧文字颜色
     *
     * @param colorId
     */
    public void setLeftTvColor(int colorId) {
        // The argument goes straight to setTextColor, so it is used as a colour value and not
        // resolved as a resource id.
        leftTv.setTextColor(colorId);
    }

    public void setNavLeftBackBtn(String textColor, String imageUrl) {
        // A non-empty colour string also makes the back text visible; parseColor throws on an
        // unrecognised value.
        if (!TextUtils.isEmpty(textColor)) {
            tvLeftBack.setTextColor(Color.parseColor(textColor));
            setNavLeftBackTextVisible(View.VISIBLE);
        }
        // Only values starting with "http", which covers http and https, are loaded into leftBt,
        // asynchronously by xUtils.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            x.image().bind(leftBt, imageUrl);
        }
    }

    public void setNavLeftBackTextVisible(int visibility) {
        tvLeftBack.setVisibility(visibility);
    }

    public void setNavLeftCloseBtn(String textColor) {
        if (!TextUtils.isEmpty(textColor)) {
            leftTv.setTextColor(Color.parseColor(textColor));
        }
    }

    /**
     * 设置右侧消息红点是否显示
     *
     * @param has
     */
    public void setNavNewsRightSign(boolean has) {
        hasRightnew = has;
        updateNavRightNewsSign();
    }

    public void setNavNewsSign(boolean has) {
        hasnew = has;
        updateNavNewsSign();
    }

    public View setNavRightView(JSONObject myIconBean, boolean sendReq) {
        // The new view gets tintColor only when a tint has been set. Each call appends another
        // view after the existing ones and records it in rightViews.
        RemoteTextImageView tv = new RemoteTextImageView(getContext());
        if (tintColor != 0) {
            tv.setThemeColor(tintColor);
        }
        tv.setPadding(0, 0, (int) getResources().getDimension(R.dimen.margin_10), 0);
        tv.initData(myIconBean);
        llRight.addView(tv);
        rightViews.add(tv);
        return tv;
    }

    public View setNavTitleView(String text, String color, String image, int alignment) {
        // An empty text or colour leaves the current title text or colour unchanged.
        if (!TextUtils.isEmpty(text)) {
            titleTv.setText(text);
        }
        if (!TextUtils.isEmpty(color)) {
            titleTv.setTextColor(Color.parseColor(color));
        }
        if (!TextUtils.isEmpty(image)) {
            // Alignment 0 puts the image on titleLeftIcon, and any other value puts it on
            // titleIcon, hiding the other icon; with no image both are hidden.
            if (alignment == 0) {
                // left
                x.image().bind(titleLeftIcon, image);
                titleIcon.setVisibility(View.GONE);
                titleLeftIcon.setVisibility(View.VISIBLE);
            } else {
                // right
                x.image().bind(titleIcon, image);
                titleLeftIcon.setVisibility(View.GONE);
                titleIcon.setVisibility(View.VISIBLE);
            }
        } else {
            titleIcon.setVisibility(View.GONE);
            titleLeftIcon.setVisibility(View.GONE);
        }
        return titleTv;
    }

    @Override
    public void setOnClickListener(OnClickListener mListener) {
        // Stored rather than registered on the bar, so taps on the bar's own empty area call
        // nothing; only children wired in the update methods forward to it.
        this.mListener = mListener;
    }

    public void setRightBt2Clickable(boolean clickable) {
        rightBt2.setClickable(clickable);
    }

    public void setRightBtClickable(boolean clickable) {
        rightBt.setClickable(clickable);
    }

    public void setRightDrawable(int resId) {
        // -1 clears the drawable, so BUTTON modes fall back to rightBtnUrl or hide rightBt.
        if (resId == -1) {
            rightDrawable = null;
        } else {
            rightDrawable = getContext().getResources().getDrawable(resId);
        }
        updateRightView();
    }

    public void setRightDrawable(String imageUrl) {
        // Clearing rightDrawable lets the URL branch of updateRightView run, which only happens in
        // BUTTON or BUTTON2 mode.
        rightBtnUrl = imageUrl;
        rightDrawable = null;
        updateRightView();
    }

    public void setRightDrawable2(int resId) {
        if (resId == -1) {
            rightDrawable2 = null;
        } else {
            rightDrawable2 = getContext().getResources().getDrawable(resId);
        }
        updateRightView();
    }

    public void setRightMode(RightMode mRightMode) {
        // The new mode applies immediately through updateRightView.
        this.mRightMode = mRightMode;
        updateRightView();
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        updateRightView();
    }

    public void setRightText(boolean isEnable, int color) {
        // color is a colour value. clickable false stops rightTv from handling taps until
        // setOnClickListener in updateRightView makes it clickable again.
        rightTv.setClickable(isEnable);
        rightTv.setTextColor(color);
    }

    /**
     * 设置标题
     *
     * @param resId
     */
    public void setTitle(int resId) {
        // updateTitle then reapplies or removes the indicator according to showTitleIndicator.
        titleTv.setText(resId);
        updateTitle();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        titleTv.setText(title);
        updateTitle();
    }

    public void setTitleColor(int resId) {
        // Takes a colour resource id, unlike the String overload, which parses a colour string.
        titleTv.setTextColor(getResources().getColor(resId));
    }

    public void setTitleColor(String color) {
        titleTv.setTextColor(Color.parseColor(color));
    }

    public void setTitleImage(int resId) {
        // Replaces the cached indicator and shows it at once, whatever showTitleIndicator is. A
        // later updateTitle keeps and tints it when the flag is true and removes it when false.
        indicator = getContext().getResources().getDrawable(resId);
        indicator.setBounds(0, 0, indicator.getMinimumWidth(), indicator.getMinimumHeight());
        titleTv.setCompoundDrawablePadding(DensityUtils.dipTopx(getContext(), 6));
        titleTv.setCompoundDrawables(null, null, indicator, null);
    }

    public void showTitleIndicator() {
        // Sets the flag and reruns updateTitle, which adds the indicator and makes the title
        // clickable.
        showTitleIndicator = true;
        updateTitle();
    }
}
