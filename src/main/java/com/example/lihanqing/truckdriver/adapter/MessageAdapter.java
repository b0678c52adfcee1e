/*
 * Adapter that lists messages, each row showing the time, title and content of a MessageInfo.
 * setMessages replaces the whole list by copying, and rows are recycled through a holder kept in
 * the view's tag. The adapter attaches no click handling to its rows.
 */
package com.example.lihanqing.truckdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.data.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen. Null
     * leaves the list empty but still refreshes.
     */
    public void setMessages(ArrayList<MessageInfo> messages) {
        this.messages.clear();
        if (messages != null) {
            this.messages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int pos) {
        // Positions outside the list throw from get rather than returning null.
        return messages.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        // Only a freshly inflated row does findViewById lookups; recycled rows take the holder
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
            holder = new MessageViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        MessageInfo info = messages.get(pos);
        // A null entry leaves a recycled row showing the previous message's texts.
        if (info != null) {
            holder.timeView.setText(info.getTime());
            holder.titleView.setText(info.getTitle());
            holder.contentView.setText(info.getContent());
        }

        return convertView;
    }

    /**
     * Caches the row's three TextViews for reuse on rebind.
     */
    private class MessageViewHolder {
        TextView timeView;
        TextView titleView;
        TextView contentView;
    }
    
}
