// Stand-in for the kankan.wheel library (no registry serves it): a vertical wheel showing visibleItems rows of its
// adapter around the current item (the middle row); dragging moves the current item a row at a time.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
    private static final int SCROLL_DURATION = 300;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xDDFFFFFF, 0x00FFFFFF});
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xDDFFFFFF, 0x00FFFFFF});
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildItems();
        }

        @Override
        public void onInvalidated() {
            buildItems();
        }
    };
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean drawShadow = true;
    private Interpolator interpolator;
    private float lastTouchY;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        linePaint.setColor(Color.LTGRAY);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves to index (wrapped when cyclic, else kept within the items) and tells the changing listeners. */
    public void setCurrentItem(int index, boolean animated) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // On a non-cyclic wheel this stub clamps out-of-range indices, so 12 with 10 items gives 9
        // and -3 gives 0; the kankan wheel instead leaves the current item unchanged. On a cyclic
        // wheel -1 with 10 items wraps to 9.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        buildItems();
        if (animated && getChildCount() > 0) {
            TranslateAnimation scroll = new TranslateAnimation(0, 0, (index - old) * getChildAt(0).getHeight(), 0);
            scroll.setDuration(SCROLL_DURATION);
            if (interpolator != null) {
                scroll.setInterpolator(interpolator);
            }
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).startAnimation(scroll);
            }
        }
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildItems();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        buildItems();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /** Rows currentItem - visibleItems / 2 ... ; the middle one is the current item. */
    private void buildItems() {
        // Every call rebuilds all rows from the adapter with a null convertView, whereas the
        // kankan wheel recycles item views between rebuilds.
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            int index = cyclic && count > 0 ? (i % count + count) % count : i;
            View row = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            addView(row);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View middle = getChildAt(visibleItems / 2);
        if (middle == null) {
            return;
        }
        canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), linePaint);
        canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), linePaint);
        if (drawShadow) {
            topShadow.setBounds(0, 0, getWidth(), middle.getTop());
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, middle.getBottom(), getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            int rowHeight = getChildAt(0).getHeight();
            // Only whole rows move the item. For example, dragging up 100 pixels with 40-pixel
            // rows moves two items and keeps 20 pixels for the next move. Unlike the kankan wheel,
            // there is no fling or smooth scrolling between rows.
            int rows = (int) ((lastTouchY - event.getY()) / rowHeight);
            if (rows != 0) {
                lastTouchY -= rows * rowHeight;
                setCurrentItem(currentItem + rows);
            }
        }
        return true;
    }
}
