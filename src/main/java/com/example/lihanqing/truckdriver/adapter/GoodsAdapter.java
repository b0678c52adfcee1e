/*
 * Adapter for goods rows that show a time description and the goods content, rendered as styled
 * text by PhoneUtil.strToPhone. Phone taps in that text go to an OnPhoneClickListener with the
 * item's phone. The mode passed to strToPhone depends on the current user in UserInfoManager.
 * Favorite ids are reloaded from GoodsIdStore on construction and whenever non-null goods are set
 * or appended.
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
import com.example.lihanqing.truckdriver.database.GoodsIdStore;
import com.example.lihanqing.truckdriver.manager.UserInfoManager;
import com.example.lihanqing.truckdriver.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfo> goods = new ArrayList<GoodsInfo>();
    private List<String> favoriteIds;
    private OnPhoneClickListener listener;

    public GoodsAdapter(Context context) {
        this.context = context;
        favoriteIds = GoodsIdStore.getGoodsIds();
    }
    
    public void setListener(OnPhoneClickListener listener) {
        this.listener = listener;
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
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.discovery_item, null);
            holder = new ViewHolder();
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_goods_info);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodsInfo info = goods.get(pos);
        if (info != null) {
            holder.timeView.setText(info.getDatetimeDesc());
            // User state is read on every bind, so a change in UserInfoManager shows up as rows
            // are redrawn.
            boolean isVIP = UserInfoManager.getInstance().getIsExpen() == 1 ||
                    UserInfoManager.getInstance().getIsExpen() == 2;
            boolean isPass = UserInfoManager.getInstance().getVerifyStatus() == 2;
            // Mode 1 requires both flags. For example, getIsExpen 2 with getVerifyStatus 2 gives
            // 1, while getIsExpen 1 with getVerifyStatus 1 gives 0. The click reports
            // info.getPhone(), not text taken from the content.
            CharSequence csq = PhoneUtil.strToPhone(info.getContent(), isVIP && isPass ? 1 : 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPhoneClick(info.getPhone());
                    }
                }
            });
            holder.infoView.setText(csq);
        }
        return convertView;
    }

    /**
     * Holds the row's two TextViews so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView infoView;
        TextView timeView;
    }
    
    /**
     * Gets the phone string of the tapped row's item.
     */
    public interface OnPhoneClickListener {
        void onPhoneClick(String phone);
    }
    
}
