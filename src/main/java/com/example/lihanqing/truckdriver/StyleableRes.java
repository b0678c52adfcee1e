package com.example.lihanqing.truckdriver;

/**
 * 自定义属性数组，按视图读取的下标排列（aapt 生成的 R.styleable 按属性 id 排序，下标会不同）
 */
public final class StyleableRes {

    public static final class Styleables {
        // 下标 2、5 NavBar 不读取
        public static final int[] NavBar = {
                R.attr.NB_left,         // 0
                R.attr.NB_title,        // 1
                R.attr.NB_unused2,      // 2
                R.attr.NB_showTitleIndicator, // 3
                R.attr.NB_middle,       // 4
                R.attr.NB_unused5,      // 5
                R.attr.NB_rightMode,    // 6
                R.attr.NB_right,        // 7
                R.attr.NB_right2,       // 8
                R.attr.NB_rightText,    // 9
                R.attr.NB_leftText,     // 10
                R.attr.NB_leftMode,     // 11
                R.attr.NB_hasNew,       // 12
                R.attr.NB_hasRightNew,  // 13
                R.attr.NB_textColor     // 14
        };

        public static final int[] EmptyView = {
                R.attr.EV_image,        // 0
                R.attr.EV_text,         // 1
                R.attr.EV_action,       // 2
                R.attr.EV_textColor,    // 3
                R.attr.EV_textSize,     // 4
                R.attr.EV_descSize,     // 5
                R.attr.EV_desc          // 6
        };
    }
}
