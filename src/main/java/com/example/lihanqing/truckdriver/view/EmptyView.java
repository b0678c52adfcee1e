/*
 * A placeholder layout for empty screens. It inflates R.layout.empty_view into itself and shows an
 * image, a main tip text, an optional description and an optional action button. Initial values
 * come from XML attributes or from the text-only constructor and are kept in fields.
 * onFinishInflate pushes them onto the child views, so it must run before any setter, because the
 * setters use the child references it looks up. Clicks on the action button pass through a
 * FastClickListener to the listener given to setOnClickListener.
 */
package com.example.lihanqing.truckdriver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;

public class EmptyView extends LinearLayout {
    private ImageView imageView;
    private TextView tipTV;

    private ImageView ivLeftImage;

    private ImageView indicatorIV;

    private LinearLayout llContent;

    private TextView tvEmptyDesc;

    private Button actionBtn;

    /**
     * Receives only action-button clicks, through mAntiFastClickListener; it is never registered
     * on the EmptyView itself.
     */
    private View.OnClickListener listener;

    private Drawable image;
    private String text;
    private String emptyDesc;
    private int textColor;
    /**
     * Sizes are kept in pixels and applied with COMPLEX_UNIT_PX, so the dimension is not scaled a
     * second time.
     */
    private float textSize;
    private float textDescSize;
    private String action;

    /**
     * XML constructor; it only reads attributes into fields. When the inflater builds this view
     * from a layout it calls onFinishInflate afterwards, and that is where these fields reach the
     * child views.
     */
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, 0, 0);
        image = ta.getDrawable(R.styleable.EmptyView_EV_image);
        text = ta.getText(R.styleable.EmptyView_EV_text).toString();
        // Description and action are optional; when absent they stay null, which leaves the
        // description empty and hides the button in onFinishInflate.
        if (ta.hasValue(R.styleable.EmptyView_EV_desc)) {
            emptyDesc = ta.getText(R.styleable.EmptyView_EV_desc).toString();
        }
        textColor = ta.getColor(R.styleable.EmptyView_EV_textColor, getResources().getColor(R.color.color_9e));
        textSize = ta.getDimensionPixelSize(R.styleable.EmptyView_EV_textSize, getResources().getDimensionPixelSize(R.dimen.font_18));
        textDescSize = ta.getDimensionPixelSize(R.styleable.EmptyView_EV_descSize, getResources().getDimensionPixelSize(R.dimen.font_12));
        if (ta.hasValue(R.styleable.EmptyView_EV_action)) {
            action = ta.getText(R.styleable.EmptyView_EV_action).toString();
        }
        // attachToRoot true makes the inflated children direct content of this LinearLayout, so
        // findViewById in onFinishInflate can find them.
        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true);
        ta.recycle();
    }

    /**
     * Code constructor with no image, description or action, and with different default colour and
     * size resources than the XML path. No inflater calls onFinishInflate for a view created this
     * way, so it is called by hand after inflating.
     */
    public EmptyView(Context context, String text) {
        super(context);

        this.text = text;
        this.textColor = this.getResources().getColor(R.color.color_ad);
        this.textSize = this.getResources().getDimensionPixelSize(R.dimen.font_14);
        this.textDescSize = this.getResources().getDimensionPixelSize(R.dimen.font_12);
        LayoutInflater.from(context).inflate(R.layout.empty_view, this, true);
        onFinishInflate();
    }

    /** 隐藏描述文字 */
    public void hideEmptyDesc() {
        tvEmptyDesc.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = (ImageView) findViewById(R.id.iv_image);

        tipTV = (TextView) findViewById(R.id.tv_text);
        ivLeftImage = (ImageView) findViewById(R.id.iv_left_image);

        indicatorIV = (ImageView) findViewById(R.id.indicator_right);
        tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        llContent = (LinearLayout) findViewById(R.id.ll_content);

        tvEmptyDesc = (TextView) findViewById(R.id.tv_desc);

        tipTV.setTextColor(textColor);

        actionBtn = (Button) findViewById(R.id.btn_action);

        // A null image, from the code constructor or a missing EV_image attribute, leaves the
        // image view empty.
        imageView.setImageDrawable(image);
        tipTV.setText(text);
        tvEmptyDesc.setText(emptyDesc);
        tvEmptyDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textDescSize);
        if (TextUtils.isEmpty(action)) {
            actionBtn.setVisibility(GONE);
        } else {
            actionBtn.setVisibility(VISIBLE);
            actionBtn.setText(action);
        }

        // The listener is attached even while the button is hidden, so a later setAction only has
        // to change visibility and text.
        actionBtn.setOnClickListener(mAntiFastClickListener);
    }

    /**
     * Forwards button clicks to listener, which stays null until setOnClickListener is called;
     * repeated clicks within FastClickListener's interval are dropped before reaching it.
     */
    private FastClickListener mAntiFastClickListener = new FastClickListener() {
        @Override
        public void onFastClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };

    /** 设置按钮提示 */
    public void setAction(String action) {
        // Null or empty text hides the button; for example, setAction("") after setAction("Retry")
        // makes it GONE.
        this.action = action;

        if (TextUtils.isEmpty(action)) {
            actionBtn.setVisibility(GONE);
        } else {
            actionBtn.setVisibility(VISIBLE);
            actionBtn.setText(action);
        }
    }

    public void setActionBtnVisibility(int visibility){
        actionBtn.setVisibility(visibility);
    }

    /** 设置内容为水平居中 */
    public void setContentCenterH() {
        // Assumes llContent sits in a RelativeLayout, or the cast fails. Passing 0 removes
        // CENTER_IN_PARENT before CENTER_HORIZONTAL is added, so the content stays horizontally
        // centred but loses vertical centring.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT,0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Setting the params again makes the layout pick up the changed rules.
        llContent.setLayoutParams(params);
    }

    /** 设置内容的margin */
    public void setContentMarginTop(int marginTop) {
        // marginTop is in pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
        params.topMargin = marginTop;
        llContent.setLayoutParams(params);
    }

    /** 设置描述文字 */
    public void setEmptyDesc(int id) {
        tvEmptyDesc.setText(id);
    }

    /** 设置描述文字 */
    public void setEmptyDesc(String desc) {
        tvEmptyDesc.setText(desc);
    }

    /**
     * Also makes the indicator visible; setIndicatorVisibility hides it again.
     */
    public void setIndicator(int id) {
        indicatorIV.setVisibility(VISIBLE);
        indicatorIV.setImageResource(id);
    }

    public void setIndicatorVisibility(int visibility) {
        indicatorIV.setVisibility(visibility);
    }

    public void setLeftImage(int id) {
        ivLeftImage.setVisibility(VISIBLE);
        ivLeftImage.setImageDrawable(this.getResources().getDrawable(id));
    }

    /**
     * Overrides the View method so the caller's listener is only reached through the action
     * button.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a colour resource id and resolves it, unlike the textColor field, which holds a colour
     * value.
     */
    public void setTextColor(int colorId) {
        this.tipTV.setTextColor(this.getResources().getColor(colorId));
    }

    /**
     * size is in pixels.
     */
    public void setTextSize(int size) {
        this.tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTipImage(int id) {
        this.imageView.setImageResource(id);
    }

    public void setTipImg(int id) {
        this.imageView.setImageResource(id);
    }

    public void setTipText(CharSequence text) {
        tipTV.setText(text);
    }

    public void setTipText(String text) {
        this.tipTV.setText(text);
    }

    public void setTipTextId(int stringId) {
        this.tipTV.setText(stringId);
    }

    /** 显示描述文字 */
    public void showEmptyDesc() {
        tvEmptyDesc.setVisibility(VISIBLE);
    }
}
