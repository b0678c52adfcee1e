/*
 * BaseListAdapter for GoodsInfo rows. It binds the content and time text into the supplied row
 * layout and forwards delete taps, with the tapped goods and its position, to an OnDeleteListener.
 */
package com.example.lihanqing.truckdriver.adapter;

import android.content.Context;
import android.view.View;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.data.GoodsInfo;

public class CommonGoodsAdapter extends BaseListAdapter<GoodsInfo> {
    private OnDeleteListener listener;

    public CommonGoodsAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }
    
    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(CommonViewHolder holder, final GoodsInfo goods, final int position) {
        holder.setText(R.id.content, goods.getContent());
        holder.setText(R.id.time, goods.getDatetimeDesc());
        // The layout must contain a view with the delete id, or getView returns null here. The
        // listener is replaced on each bind, so a recycled row reports its current item and
        // position.
        holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(goods, position);
                }
            }
        });

    }

    public interface OnDeleteListener {
        void onDelete(GoodsInfo goods, int position);
    }
}
