/*
 * Feeds a List of items to a kankan wheel by forwarding every adapter call to a private
 * AbstractWheelTextAdapter subclass, whose row labels come from the outer getTextFromItem
 * (listener or toString). The constructor that takes layout ids uses them only when both are
 * positive, otherwise the library's default item view. The inner adapter keeps the list passed at
 * construction, and setList refills that same list in place, so callers holding it see the new
 * contents.
 */
package com.galnovex.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.R;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 封装到CKWheel的Adapter
 */
public class CKWheelTextAdapter<T> implements IWheelAdapterAction {
    /**
     * Public and mutable: changing either default affects only adapters built afterwards through
     * the shorter constructors.
     */
    public static int DEFAULT_LAYOUT = R.layout.item_text_wheelview;
    public static int DEFAULT_TEXTVIEW = R.id.tempValue;
    private AddressTextAdapter adapter;
    private OnGetItemTextListener<T> onGetItemTextListener;

    public CKWheelTextAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public CKWheelTextAdapter(Context context, int itemResource, int itemTextResource, List<T> list, OnGetItemTextListener<T> onGetItemTextListener) {
        // Both ids must be positive; if either is zero or negative, the library's default item
        // view is used instead.
        if ((itemResource > 0) && (itemTextResource > 0)) {
            adapter = new AddressTextAdapter(context, itemResource, list);
            adapter.setItemTextResource(itemTextResource);
        } else {
            adapter = new AddressTextAdapter(context, list);
        }
        this.onGetItemTextListener = onGetItemTextListener;
    }

    public CKWheelTextAdapter(Context context, List<T> list) {
        this(context, list, null);
    }

    public CKWheelTextAdapter(Context context, List<T> list, OnGetItemTextListener<T> onGetItemTextListener) {
        this(context, DEFAULT_LAYOUT, DEFAULT_TEXTVIEW, list, onGetItemTextListener);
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

    public List<T> getList() {
        return adapter.getList();
    }

    public String getTextFromItem(T value) {
        return onGetItemTextListener != null ? onGetItemTextListener.onGetItemText(value) : value.toString();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    public void setList(List<T> list) {
        adapter.setList(list);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    /**
     * ListAdapter实现，将指定的LIst转换成自定义的文字Adapter
     */
    private class AddressTextAdapter extends AbstractWheelTextAdapter {
        List<T> list;

        protected AddressTextAdapter(Context context, int itemLayoutId, List<T> list) {
            // The text view id is 0 here; the real id is set right after construction through
            // setItemTextResource.
            super(context, itemLayoutId, 0);
            this.list = list;
        }

        protected AddressTextAdapter(Context context, List<T> list) {
            super(context);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The index must be within the list; the label comes from the outer getTextFromItem,
            // which subclasses may override.
            return getTextFromItem(list.get(index));
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        public List<T> getList() {
            // Returns the live list, not a copy; a later setList mutates this same object.
            return list;
        }

        public void setList(List<T> list) {
            // Copies elements into the stored list instead of replacing it. Passing the stored
            // list itself copies nothing, and a null stored list stays null. Example: stored
            // [1,2], then setList([5,6,7]) leaves the same object holding [5,6,7].
            if (this.list != null && this.list != list) {
                this.list.clear();
                this.list.addAll(list);
            }
            // Fires even when nothing was copied, so observers always reread.
            notifyDataInvalidatedEvent();
        }
    }

    /**
     * 回调，对取出来的Item文本处理
     */
    public interface OnGetItemTextListener<T> {
        String onGetItemText(T item);
    }
}
