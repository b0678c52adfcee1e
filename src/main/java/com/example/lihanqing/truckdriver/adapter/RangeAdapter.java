/*
 * Adapter for a list of range strings in which at most one row is highlighted. The row whose
 * position equals selectedPosition gets the orange background and every other row gets gray.
 * setSelectedPosition and setItems both refresh the list. The initial value -1 highlights nothing.
 */
package com.example.lihanqing.truckdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;

import java.util.ArrayList;
import java.util.List;

public class RangeAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedPosition = -1;
    private List<String> items = new ArrayList<String>();

    public RangeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The value is not checked against the list size; anything outside 0 to count-1 simply matches
     * no row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The selected position is kept, so after a swap the same index stays highlighted even if it
     * now holds another string.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RangeViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_range, null);
            holder = new RangeViewHolder();
            holder.rangeView = (TextView) convertView.findViewById(R.id.tv_range);
            convertView.setTag(holder);
        } else {
            holder = (RangeViewHolder) convertView.getTag();
        }

        // Both backgrounds are set every time because a recycled view may still carry another
        // row's highlight.
        if (selectedPosition == position) {
            holder.rangeView.setBackgroundResource(R.drawable.btn_orange);
        } else {
            holder.rangeView.setBackgroundResource(R.drawable.btn_gray);
        }
        String item = items.get(position);
        holder.rangeView.setText(item);

        return convertView;
    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    private class RangeViewHolder {
        TextView rangeView;
    }

}
