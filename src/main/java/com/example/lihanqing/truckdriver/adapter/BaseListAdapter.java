/*
 * Generic ListView adapter base: subclasses give one row layout id and implement convert to bind
 * an item, while this class owns the backing list and the row recycling. getView gets or creates a
 * CommonViewHolder for the recycled row, passes it to convert along with getItem's result, and
 * returns the holder's root view.
 */
package com.example.lihanqing.truckdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<T>();
    /**
     * Every row inflates this one layout, so any recycled view carries a matching holder.
     */
    protected final int  layoutResId;
    
    public BaseListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.layoutResId = layoutResId;
    }

    private CommonViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return CommonViewHolder.get(context, convertView, parent, layoutResId, position);
    }
    
    /**
     * An out-of-range position throws IndexOutOfBoundsException from remove.
     */
    public void removeItem(int position) {
        if (items != null) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);
    
    /**
     * A non-null list is adopted by reference, so later changes the caller makes to it show up
     * here. Null keeps the current list object and empties it instead.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items = items;
        } else {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            this.items.clear();
        }
        notifyDataSetChanged();
    }
    
    /**
     * Appends into the current list, which may be a list the caller passed to setItems. Null input
     * changes nothing and skips the refresh.
     */
    public void addItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        T item = null;
        // An index at or past the end returns null. A negative index passes this check, and the
        // exception get throws is caught and printed, so it also returns null.
        if (items != null && position < items.size()) {
            try {
                item = items.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = obtainHolder(position, convertView, parent);
        // convert can receive a null item when getItem returned null.
        this.convert(holder, this.getItem(position), position);
        return holder.getConvertView();
    }
}
