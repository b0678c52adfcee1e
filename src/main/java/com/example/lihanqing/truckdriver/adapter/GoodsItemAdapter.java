/*
 * Adapter for the main goods list. Each row shows the start and end addresses, a time cut from the
 * creation date, and the goods description with an optional high-quality badge. A row turns gray
 * when its goods id is among the favorite ids from GoodsIdStore. A tap on the phone icon reports
 * the item's phone, and a tap on the row reports its position through OnGoodsItemClickListener.
 * The row tap also grays the row at once if the current user has a phone. Favorite ids are
 * reloaded on construction, on reloadFavorites, and whenever non-null goods are set or appended.
 */
package com.example.lihanqing.truckdriver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.data.GoodsInfo;
import com.example.lihanqing.truckdriver.database.GoodsIdStore;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GoodsItemAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> goods = new ArrayList<GoodsInfo>();
    private OnGoodsItemClickListener listener;
    private List<String> favoriteIds;

    public GoodsItemAdapter(Context context) {
        this.context = context;
        favoriteIds = GoodsIdStore.getGoodsIds();
    }
    
    /**
     * Does not call notifyDataSetChanged, so visible rows keep their backgrounds until they are
     * bound again.
     */
    public void reloadFavorites() {
        favoriteIds = GoodsIdStore.getGoodsIds();
    }
    
    /**
     * Changes only the stored item and does not refresh the list. Positions at or past the end are
     * ignored.
     */
    public void setCollectionState(int pos, String collection) {
        if (goods.size() > pos) {
            goods.get(pos).setIsCollection(collection);
        }
    }
    
    public void setListener(OnGoodsItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies into the adapter's own list. Null clears the list and still refreshes, but skips the
     * favorites reload.
     */
    public void setGoods(ArrayList<GoodsInfo> goods) {
        this.goods.clear();
        if (goods != null) {
            favoriteIds = GoodsIdStore.getGoodsIds();
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Returns the live internal list, not a copy.
     */
    public List<GoodsInfo> getGoods() {
        return goods;
    }

    /**
     * Null input is ignored and nothing is refreshed.
     */
    public void appendGoods(ArrayList<GoodsInfo> goods) {
        if (goods != null) {
            favoriteIds = GoodsIdStore.getGoodsIds();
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
        GoodsItemViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_item, null);
            holder = new GoodsItemViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.goods_item);
            holder.startPlaceView = (TextView) convertView.findViewById(R.id.start_place);
            holder.arrivePlaceView = (TextView) convertView.findViewById(R.id.arrive_place);
            holder.goodsTypeView = (TextView) convertView.findViewById(R.id.tv_goods_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.highQualityView = (TextView) convertView.findViewById(R.id.tv_high_quality);
            holder.unreadIcon = (ImageView) convertView.findViewById(R.id.unread);
            holder.phoneIcon = (ImageView) convertView.findViewById(R.id.iv_phone);
            convertView.setTag(holder);
        } else {
            holder = (GoodsItemViewHolder) convertView.getTag();
        }

        final GoodsInfo info = goods.get(pos);
        if (info != null) {
            // Both branches set the background because rows are recycled. Without the white case,
            // a row could keep the gray from an earlier favorite item.
            if (favoriteIds != null && favoriteIds.contains(info.getSendgoodsId())) {
                holder.itemLayout.setBackgroundResource(R.color.line_gray);
            } else {
                holder.itemLayout.setBackgroundResource(R.color.color_white);
            }
            
            // 发货地点
            holder.startPlaceView.setText(info.getStartAddress());
            // 到达地点
            holder.arrivePlaceView.setText(info.getEndAddress());
            // 最近更新时间
            String time = "";
            // Keeps the second space-separated part. For example, "A B" shows "B" and "A" with no
            // space shows "A". A null or empty date shows nothing.
            if (!TextUtils.isEmpty(info.getCreateDate())) {
                String[] tmpStr = info.getCreateDate().split(" ");
                if (tmpStr.length == 1) {
                    time = tmpStr[0];
                } else if (tmpStr.length > 1) {
                    time = tmpStr[1];
                }
            }
            holder.timeView.setText(time);

            holder.goodsTypeView.setText(info.getGoodsDescription());
            // With the badge the description gets 8dp of left padding, without it 23dp, and 7dp of
            // bottom padding either way, all converted to pixels by Util.dip2px.
            if (info.getHighQuality() == 1) {
                holder.highQualityView.setVisibility(View.VISIBLE);
                holder.goodsTypeView.setPadding(Util.dip2px(context, 8.0F), 0, 0, Util.dip2px(context, 7.0F));
            } else {
                holder.highQualityView.setVisibility(View.GONE);
                holder.goodsTypeView.setPadding(Util.dip2px(context, 23.0F), 0, 0, Util.dip2px(context, 7.0F));
            }
            holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPhoneClick(info.getPhone());
                    }
                }
            });
            // Copied to a final local so the click handler can change this row's background.
            final GoodsItemViewHolder itemHolder = holder;
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gray is applied to the view only and is not added to favoriteIds, so a
                    // later bind of this item sets its background from the list again.
                    if (!TextUtils.isEmpty(UserInfoManager.getInstance().getPhone())) {
                        itemHolder.itemLayout.setBackgroundResource(R.color.line_gray);
                    }
                    if (listener != null) {
                        listener.onGoodsItemClick(pos);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private class GoodsItemViewHolder {
        LinearLayout itemLayout;
        TextView startPlaceView;
        TextView arrivePlaceView;
        TextView goodsTypeView;
        TextView timeView;
        TextView highQualityView;
        ImageView unreadIcon;
        ImageView phoneIcon;
        
    }
    
    /**
     * onGoodsItemClick receives the row position and onPhoneClick the item's phone string.
     */
    public interface OnGoodsItemClickListener {
        void onGoodsItemClick(int pos);
        void onPhoneClick(String phone);
    }
    
}
