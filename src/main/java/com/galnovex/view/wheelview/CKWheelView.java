/*
 * Wraps a kankan WheelView that fills this LinearLayout and forwards each IWheelAction call to it.
 * Change listeners are adapted: each ICKWheelChangedListener gets an OnWheelChangedListener
 * wrapper that reports this CKWheelView instead of the inner wheel. The map of wrappers lets
 * removal hand the library the same wrapper object it was given at registration.
 */
package com.galnovex.view.wheelview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;

public class CKWheelView extends LinearLayout implements IWheelAction {
    private WheelView wheelView;
    /**
     * Keyed by the caller's listener; adding the same listener twice replaces its entry, so only
     * the newest wrapper can later be removed.
     */
    private final Map<ICKWheelChangedListener, OnWheelChangedListener> wrappers = new HashMap<>();

    public CKWheelView(Context context) {
        super(context);
        initData();
    }

    public CKWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CKWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
    }

    private void initData() {
        // The inner wheel is built in every constructor path and stretched to fill this layout.
        wheelView = new WheelView(getContext());
        wheelView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(wheelView);
    }

    @Override
    public void addChangingListener(final ICKWheelChangedListener listener) {
        wrappers.put(listener, new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reports the outer view so listeners can compare it against their own CKWheelView
                // fields, as the wheel groups do.
                listener.onChanged(CKWheelView.this, oldValue, newValue);
            }
        });
        wheelView.addChangingListener(wrappers.get(listener));
    }

    @Override
    public int getCurrentItem() {
        return wheelView.getCurrentItem();
    }

    @Override
    public int getVisibleItems() {
        return wheelView.getVisibleItems();
    }

    @Override
    public boolean isCyclic() {
        return wheelView.isCyclic();
    }

    @Override
    public void removeChangingListener(final ICKWheelChangedListener listener) {
        // Takes the wrapper out of the map and unregisters exactly that object; a listener that
        // was never added passes null to the wheel.
        wheelView.removeChangingListener(wrappers.remove(listener));
    }

    @Override
    public void setCurrentItem(int index) {
        wheelView.setCurrentItem(index);
    }

    @Override
    public void setCurrentItem(int index, boolean animated) {
        wheelView.setCurrentItem(index, animated);
    }

    @Override
    public void setCyclic(boolean isCyclic) {
        wheelView.setCyclic(isCyclic);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        wheelView.setInterpolator(interpolator);
    }

    @Override
    public void setViewAdapter(IWheelAdapterAction adapter) {
        // Passed through directly because IWheelAdapterAction extends the library's
        // WheelViewAdapter.
        wheelView.setViewAdapter(adapter);
    }

    @Override
    public void setVisibleItems(int count) {
        wheelView.setVisibleItems(count);
    }

    public interface ICKWheelChangedListener {
        /**
         * 改变了
         *
         * @param wheel       the ck wheel view
         * @param oldValue    the old value
         * @param newValue    the new value
         */
        void onChanged(CKWheelView wheel, int oldValue, int newValue);
    }
}
