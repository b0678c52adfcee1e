/*
 * Row holder shared by BaseListAdapter subclasses. A fresh row inflates the layout against parent
 * without attaching it and stores the holder as the view's tag. Later binds read the holder back
 * from that tag. Child views are looked up by id once and cached in a SparseArray, and setText
 * writes through that cache.
 */
package com.example.lihanqing.truckdriver.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder {

    private final SparseArray<View> views;
    private View convertView;
    /**
     * Set only when the holder is created, so a recycled holder keeps the position of its first
     * bind.
     */
    private int position;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutRes, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context)
                .inflate(layoutRes, parent, false);
        convertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutRes,int position) {
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder(context, parent, layoutRes, position);
        } else {
            // The recycled view must have been built by this class, or this cast fails.
            holder = (CommonViewHolder) convertView.getTag();
        }
        return holder;
    }

    private TextView findTextView(int id)
    {
        return getView(id);
    }
    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // An id that is missing from the layout caches null, so later calls search the layout
            // again.
            views.put(id, view);
        }
        return (T) view;
    }

    /**
     * Null text is shown as an empty string. Returns this so calls can be chained.
     */
    public CommonViewHolder setText(int viewId, CharSequence text){
        TextView view = findTextView(viewId);
        view.setText(text == null ? "" : text);
        return this;
    }

}
