/*
 * Shows up to six numeric wheels for year, month, day, hour, minute and second, starting from the
 * time this group was created. setUpData must run first: it hides wheels beyond the requested row
 * count, builds one CKWheelNumberAdapter per wheel and selects the current values. Each scroll
 * goes through onChanged, which records the chosen number in selectArray, recomputes the length of
 * the day wheel from the chosen year and month via changeDays, and passes selectArray to the
 * OnAfterScrolledListener.
 */
package com.galnovex.view.wheelview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelGroup extends LinearLayout implements CKWheelView.ICKWheelChangedListener {
    public static final int VISIBLE_ITEM = 5;
    public static final int START_YEAR = 1949;
    /**
     * Number of wheels; indexes 0 to 5 map to year, month, day, hour, minute and second.
     */
    public static final int MAX_ROW = 6;
    public static int STARTER = 0;
    private CKWheelView[] ckWheelViews = new CKWheelView[MAX_ROW];
    /**
     * Built in setUpData; onChanged and setSelectItem read it, so they need setUpData to have run.
     */
    private CKWheelNumberAdapter[] adapters;
    /**
     * Text of each wheel's selected value, indexed like the wheels; hidden wheels still hold
     * values.
     */
    private String[] selectArray;
    private Context context;
    private OnAfterScrolledListener onAfterScrolledListener;
    private int curYear;
    /**
     * Day of month last chosen on the day wheel; it stays 0 until that wheel changes.
     */
    private int curDate;
    /**
     * Month index used by changeDays, set by setUpData and by the month wheel.
     */
    private int curMonth;
    /**
     * Captured once at construction, so setUpData starts from that moment, not from the time it is
     * called.
     */
    private Calendar nowCalender = Calendar.getInstance();

    public DateWheelGroup(Context context) {
        super(context);
        initData(context);
    }

    public DateWheelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DateWheelGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void changeDays() {
        Calendar month = Calendar.getInstance();
        // Clearing leaves the day of month at 1, so setting the year and month cannot roll over
        // into the next month.
        month.clear();
        month.set(Calendar.YEAR, curYear);
        month.set(Calendar.MONTH, curMonth);
        // Rebuilds the day list as 1..max; for example, February in a non-leap year gives max 28,
        // so the list becomes 1..28.
        adapters[2].changeMax(month.getActualMaximum(Calendar.DATE));
        // If the chosen day no longer exists, this moves to the last day, at index max-1 because
        // the list starts at 1. Example: curDate 31 with max 30 selects index 29, the value 30.
        if (curDate > month.getActualMaximum(Calendar.DATE)) {
            ckWheelViews[2].setCurrentItem(month.getActualMaximum(Calendar.DATE) - 1);
        }
    }

    /**
     * Init Data.
     *
     * @param context context
     */
    public void initData(Context context) {
        this.context = context;

        setOrientation(HORIZONTAL);
        // Width 0 with weight 1 gives the visible wheels equal shares of the row; the one params
        // object is shared by all of them.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        selectArray = new String[ckWheelViews.length];
        for (int i = 0; i < ckWheelViews.length; i++) {
            CKWheelView view = new CKWheelView(context);
            view.setLayoutParams(params);
            addView(view);
            view.addChangingListener(this);
            ckWheelViews[i] = view;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(CKWheelView wheel, int oldValue, int newValue) {
        // Finds the changed wheel by identity; every wheel, including hour, minute and second,
        // triggers the day-range recomputation.
        for (int index = 0; index < ckWheelViews.length; index++) {
            if (ckWheelViews[index] == wheel) {
                if (index == 0) {
                    curYear = adapters[0].getList().get(newValue);
                } else if (index == 1) {
                    // The month wheel shows 1..12, so 1 is subtracted to get Calendar's zero-based
                    // month.
                    curMonth = adapters[1].getList().get(newValue) - 1;
                } else if (index == 2) {
                    curDate = adapters[2].getList().get(newValue);
                }
                changeDays();
                // newValue indexes the list the changed wheel showed; the text is stored after
                // changeDays.
                selectArray[index] = String.valueOf(adapters[index].getList().get(newValue));
            }
        }
        if (onAfterScrolledListener != null) {
            onAfterScrolledListener.afterScrolled(selectArray);
        }
    }

    /**
     * 设置滚动完之后的回调，<br>用来处理确认各滚动条所选中的值
     *
     * @param onAfterScrolledListener the on after scrolled listener
     */
    public void setOnAfterScrolledListener(OnAfterScrolledListener onAfterScrolledListener) {
        this.onAfterScrolledListener = onAfterScrolledListener;
    }

    /**
     * Sets select item.
     *
     * @param selectItem set select Item.
     */
    public void setSelectItem(int[] selectItem) {
        // Ignores null and arrays longer than MAX_ROW; shorter arrays set only the first rows.
        // Example: {y, 5} selects year y and month 5 and leaves the other wheels as they are.
        if (selectItem == null || selectItem.length > MAX_ROW) {
            return;
        }
        for (int row = 0; row < selectItem.length; row++) {
            for (int i = 0; i < adapters[row].getList().size(); i++) {
                // The Integer is unboxed, so values are compared, not references; a value missing
                // from the list leaves that wheel unchanged.
                if (adapters[row].getList().get(i) == selectItem[row]) {
                    ckWheelViews[row].setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * 设置数据
     */
    public void setUpData() {
        setUpData(MAX_ROW, START_YEAR, nowCalender.get(Calendar.YEAR));
    }

    public void setUpData(int row) {
        setUpData(row, START_YEAR, nowCalender.get(Calendar.YEAR));
    }

    /**
     * Sets up data.
     *
     * @param row    wheelView row
     * @param firstYear first year.
     * @param lastYear last year.
     */
    public void setUpData(int row, int firstYear, int lastYear) {
        // Row counts out of range show all six wheels.
        if (row <= 0 || row > MAX_ROW) {
            row = MAX_ROW;
        }
        for (int i = 0; i < MAX_ROW; i++) {
            if (i < row) {
                ckWheelViews[i].setVisibility(VISIBLE);
            } else {
                ckWheelViews[i].setVisibility(GONE);
            }
        }
        adapters = new CKWheelNumberAdapter[ckWheelViews.length];
        adapters[0] = new CKWheelNumberAdapter(context, firstYear, lastYear);
        // getActualMaximum(MONTH) is 11 in the Gregorian calendar, so months run 1..12; days use
        // the length of the month at construction time.
        adapters[1] = new CKWheelNumberAdapter(context, nowCalender.getActualMaximum(Calendar.MONTH) + 1);
        adapters[2] = new CKWheelNumberAdapter(context, nowCalender.getActualMaximum(Calendar.DATE));
        // Hour, minute and second lists start at 0, unlike month and day, which start at 1.
        adapters[3] = new CKWheelNumberAdapter(context, 0, nowCalender.getActualMaximum(Calendar.HOUR_OF_DAY));
        adapters[4] = new CKWheelNumberAdapter(context, 0, nowCalender.getActualMaximum(Calendar.MINUTE));
        adapters[5] = new CKWheelNumberAdapter(context, 0, nowCalender.getActualMaximum(Calendar.SECOND));

        for (int i = 0; i < ckWheelViews.length; i++) {
            ckWheelViews[i].setViewAdapter(adapters[i]);
            ckWheelViews[i].setVisibleItems(VISIBLE_ITEM);
        }

        int[] selectItem = new int[ckWheelViews.length];
        selectItem[0] = curYear = nowCalender.get(Calendar.YEAR);
        selectItem[1] = nowCalender.get(Calendar.MONTH) + 1;
        // curMonth is zero-based, as Calendar.MONTH expects
        curMonth = selectItem[1] - 1;
        selectItem[2] = nowCalender.get(Calendar.DATE);
        selectItem[3] = nowCalender.get(Calendar.HOUR_OF_DAY);
        selectItem[4] = nowCalender.get(Calendar.MINUTE);
        selectItem[5] = nowCalender.get(Calendar.SECOND);

        for (int r = 0; r < adapters.length; r++) {
            for (int i = 0; i < adapters[r].getList().size(); i++) {
                if (selectItem[r] == adapters[r].getList().get(i)) {
                    ckWheelViews[r].setCurrentItem(i);
                    break;
                }
            }
            // Records what the wheel shows even when no list item matched the current value, for
            // example a year outside firstYear..lastYear.
            selectArray[r] = String.valueOf(adapters[r].getList().get(ckWheelViews[r].getCurrentItem()));
        }
    }

    /**
     * Ck wheel number adapter.
     */
    public class CKWheelNumberAdapter extends CKWheelTextAdapter<Integer> {
        /**
         * Inclusive bounds of the generated number list.
         */
        private int start;
        private int end;

        /**
         * Instantiates a new Ck wheel number adapter.
         *
         * @param context the context
         * @param start   the start
         * @param end     the end
         */
        public CKWheelNumberAdapter(Context context, int start, int end) {
            super(context);
            this.start = start;
            this.end = end;
            // super(context) stored an empty list; setList copies the generated numbers into it in
            // place.
            setList(createList());
        }

        /**
         * Instantiates a new Ck wheel number adapter.
         *
         * @param context the context
         * @param end     the end
         */
        public CKWheelNumberAdapter(Context context, int end) {
            // Counts from 1, as months and days do.
            this(context, 1, end);
        }

        private List<Integer> createList() {
            List<Integer> list = new ArrayList<>();
            // The range is inclusive; a start greater than end yields an empty list.
            for (int i = start; i <= end; i++) {
                list.add(i);
            }
            return list;
        }

        /**
         * Change max.
         *
         * @param newMax the new max
         */
        public void changeMax(int newMax) {
            this.end = newMax;
            // Keeps start, refills the same list object, and invalidates the wheel.
            setList(createList());
        }

        @Override
        public String getTextFromItem(Integer value) {
            // Overrides the outer text lookup, so no listener is needed.
            return String.valueOf(value);
        }
    }

    /**
     * 滚动条滚完之后的回调
     */
    public interface OnAfterScrolledListener {
        /**
         * After scrolled.
         *
         * @param selectedValues the selected values.
         */
        void afterScrolled(String[] selectedValues);
    }
}
