/*
 * Feeds an array of items to a kankan wheel. Every adapter call is forwarded to a private
 * AbstractWheelTextAdapter subclass that holds the array and asks the outer getTextFromItem for
 * each row's label. Observers registered here are attached to that inner adapter, so setList,
 * which swaps the array and fires an invalidation event, reaches the wheel.
 */
package com.galnovex.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 封装到CKWheel的Adapter
 */
public class CKWheelArrayAdapter<T> implements IWheelAdapterAction {
    /**
     * Inner adapter that owns the array; it is assigned only in the constructor, so observers stay
     * attached across setList calls.
     */
    private AddressTextAdapter adapter;
    private OnGetItemTextListener<T> onGetItemTextListener;

    public CKWheelArrayAdapter(Context context, T[] list) {
        this(context, list, null);
    }

    public CKWheelArrayAdapter(Context context, T[] list, OnGetItemTextListener<T> onGetItemTextListener) {
        adapter = new AddressTextAdapter(context, list);
        this.onGetItemTextListener = onGetItemTextListener;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return adapter.getEmptyItem(convertView, parent);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return adapter.getItem(index, convertView, parent);
    }

    @Override
    public int getItemsCount() {
        return adapter.getItemsCount();
    }

    public String getTextFromItem(T value) {
        // Uses the listener when one was given, else the item's own toString; with no listener the
        // element must be non-null.
        return onGetItemTextListener != null ? onGetItemTextListener.onGetItemText(value) : value.toString();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    public void setList(T[] list) {
        adapter.setList(list);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    /**
     * 回调，对取出来的Item文本处理
     */
    public interface OnGetItemTextListener<T> {
        String onGetItemText(T item);
    }

    private class AddressTextAdapter extends AbstractWheelTextAdapter {
        T[] list;

        protected AddressTextAdapter(Context context, T[] list) {
            super(context);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The index goes straight into the array, so it must lie in 0..length-1.
            return getTextFromItem(list[index]);
        }

        @Override
        public int getItemsCount() {
            return list.length;
        }

        public void setList(T[] list) {
            this.list = list;
            // Tells observers registered through registerDataSetObserver that the data changed, so
            // they reread the count and labels.
            notifyDataInvalidatedEvent();
        }
    }
}
