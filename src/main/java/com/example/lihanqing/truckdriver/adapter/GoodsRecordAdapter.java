/*
 * Adapter for the user's goods records. Each row shows the addresses, the creation date and the
 * goods description, plus action buttons whose set depends on the mode passed to setGoods. In mode
 * 0 one button reads as refresh and a revert button is shown. In any other mode revert is hidden
 * and the same button reads as resend another order. Both buttons report the row's GoodsInfo and
 * position to an OnGoodsRecordActionListener.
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

public class GoodsRecordAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> goods = new ArrayList<GoodsInfo>();
    private OnGoodsRecordActionListener listener;
    /**
     * Set only by setGoods and 0 by default, so rows appended before any setGoods use the refresh
     * and revert layout.
     */
    private int mode;

    public GoodsRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Positions at or past the end are ignored. Later rows shift down one place, and
     * notifyDataSetChanged rebinds them so their listeners capture the new positions.
     */
    public void removeItem(int position) {
        if (goods.size() > position) {
            goods.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnGoodsRecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves mode unchanged, so appended rows use the mode from the last setGoods.
     */
    public void appendGoods(ArrayList<GoodsInfo> goods) {
        if (goods != null) {
            this.goods.addAll(goods);
            notifyDataSetChanged();
        }
    }

    /**
     * @param goods 货源列表
     * @param mode 0: 显示刷新和撤回
     *             其他: 只显示再发一单
     */
    public void setGoods(ArrayList<GoodsInfo> goods, int mode) {
        // Null leaves the list empty but still applies the new mode and refreshes.
        this.goods.clear();
        this.mode = mode;
        if (goods != null) {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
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
        GoodsRecordViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_2, null);
            holder = new GoodsRecordViewHolder();
            holder.startPlaceView = (TextView) convertView.findViewById(R.id.start_place);
            holder.arrivePlaceView = (TextView) convertView.findViewById(R.id.arrive_place);
            holder.goodsDescribeView = (TextView) convertView.findViewById(R.id.goods_describe);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.resendView = (TextView) convertView.findViewById(R.id.resend);
            holder.revertView = (TextView) convertView.findViewById(R.id.revert);
            convertView.setTag(holder);
        } else {
            holder = (GoodsRecordViewHolder) convertView.getTag();
        }

        final GoodsInfo info = goods.get(pos);
        // Visibility and label are set on every bind, whatever the item, so a recycled row always
        // matches the current mode.
        if (mode == 0) {
            holder.revertView.setVisibility(View.VISIBLE);
            holder.resendView.setVisibility(View.VISIBLE);
            holder.resendView.setText("刷新");
        } else {
            holder.revertView.setVisibility(View.GONE);
            holder.resendView.setVisibility(View.VISIBLE);
            holder.resendView.setText("再发一单");
        }
        // A null item leaves a recycled row with its previous texts and listeners.
        if (info != null) {
            holder.startPlaceView.setText(info.getStartAddress());
            holder.arrivePlaceView.setText(info.getEndAddress());
            holder.timeView.setText(info.getCreateDate());
            holder.goodsDescribeView.setText("货物：" + info.getGoodsDescription());
            holder.resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onResend(info, pos);
                    }
                }
            });
            // Attached even when revert is hidden; a GONE view receives no taps, so onRevert fires
            // only in mode 0.
            holder.revertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRevert(info, pos);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * onResend backs the single button that reads refresh in mode 0 and resend otherwise.
     */
    public interface OnGoodsRecordActionListener {
        void onResend(GoodsInfo info, int pos);

        void onRevert(GoodsInfo info, int pos);
    }
    
    /**
     * Caches the row's six TextViews so rebinding skips the lookups.
     */
    private class GoodsRecordViewHolder {
        TextView startPlaceView;
        TextView arrivePlaceView;
        TextView goodsDescribeView;
        TextView timeView;
        TextView resendView;
        TextView revertView;
    }
    
}
