/*
 * Declares the wheel operations that CKWheelView forwards to its inner WheelView: change listeners
 * that receive the CKWheelView itself, current-item selection with or without animation, cyclic
 * mode, interpolator, adapter and visible row count.
 */
package com.galnovex.view.wheelview;

import android.view.animation.Interpolator;

public interface IWheelAction
{
    void addChangingListener(CKWheelView.ICKWheelChangedListener listener);

    int getCurrentItem();

    int getVisibleItems();

    boolean isCyclic();

    void removeChangingListener(CKWheelView.ICKWheelChangedListener listener);

    void setCurrentItem(int index);

    void setCurrentItem(int index, boolean animation);

    void setCyclic(boolean isCyclic);

    void setInterpolator(Interpolator interpolator);

    void setViewAdapter(IWheelAdapterAction adapter);

    void setVisibleItems(int count);
}
