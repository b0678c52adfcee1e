/*
 * Adapter for the list of collected goods. Each row shows the start address, the arrival address
 * and a goods description, and its cancel button reports the row's GoodsInfo and position to an
 * OnCancelCollectListener. setGoods and appendGoods copy entries into the adapter's own list. Rows
 * are recycled through a CollectViewHolder kept as the view's tag.
 */
package com.example.lihanqing.truckdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.data.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> goods = new ArrayList<GoodsInfo>();
    private OnCancelCollectListener listener;

    public CollectGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live internal list, not a copy, so edits to it change what the adapter shows
     * after the next refresh.
     */
    public List<GoodsInfo> getGoods() {
        return goods;
    }

    /**
     * Positions at or past the end are ignored. A negative position still reaches remove and
     * throws.
     */
    public void removeItem(int position) {
        if (goods.size() > position) {
            goods.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnCancelCollectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents by copying, so later changes to the caller's list are not seen. Null
     * leaves the list empty and still refreshes.
     */
    public void setGoods(ArrayList<GoodsInfo> goods) {
        this.goods.clear();
        if (goods != null) {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    /**
     * Null input changes nothing and triggers no refresh.
     */
    public void appendGoods(ArrayList<GoodsInfo> goods) {
        if (goods != null) {
            this.goods.addAll(goods);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int pos) {
        return goods.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        CollectViewHolder holder = null;
        // Only a freshly inflated row does findViewById lookups; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_goods, null);
            holder = new CollectViewHolder();
            holder.startPlaceView = (TextView) convertView.findViewById(R.id.start_place);
            holder.arrivePlaceView = (TextView) convertView.findViewById(R.id.arrive_place);
            holder.goodsDescribeView = (TextView) convertView.findViewById(R.id.goods_describe);
            holder.cancelCollectView = (TextView) convertView.findViewById(R.id.cancel_collect);
            convertView.setTag(holder);
        } else {
            holder = (CollectViewHolder) convertView.getTag();
        }

        final GoodsInfo info = goods.get(pos);
        // A null entry leaves a recycled row showing the previous item's texts and keeps its click
        // handler.
        if (info != null) {
            holder.startPlaceView.setText(info.getStartAddress());
            holder.arrivePlaceView.setText(info.getEndAddress());
            holder.goodsDescribeView.setText("货物：" + info.getGoodsDescription());
            // A new listener is set on each bind, so a tap reports this row's info and pos rather
            // than whatever the recycled view showed earlier.
            holder.cancelCollectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCancelCollect(info, pos);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Receives cancel taps. The adapter does not change its own list on a tap.
     */
    public interface OnCancelCollectListener {
        void onCancelCollect(GoodsInfo info, int pos);
    }
    
    /**
     * Caches the row's four TextViews so rebinding skips the lookups.
     */
    private class CollectViewHolder {
        TextView startPlaceView;
        TextView arrivePlaceView;
        TextView goodsDescribeView;
        TextView cancelCollectView;
    }
    
}
