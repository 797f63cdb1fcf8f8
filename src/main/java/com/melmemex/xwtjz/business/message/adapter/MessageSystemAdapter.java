/*
 * Binds each MessageSystem to a row of the adapter_message_system layout, showing its title and
 * creation time and hiding the unread marker once the message is flagged as viewed; LoadMoreModule
 * gives the list a paging footer.
 */
package com.melmemex.xwtjz.business.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.message.entity.MessageSystem;

import java.util.ArrayList;

public class MessageSystemAdapter extends BaseQuickAdapter<MessageSystem, BaseViewHolder> implements LoadMoreModule {

    public MessageSystemAdapter() {
        // Starts with an empty mutable list that later data calls fill.
        super(R.layout.adapter_message_system, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageSystem item) {
        holder.setText(R.id.messageTV, item.getTitle());
        holder.setText(R.id.dateTV, item.getCreateTime());
        // Only the exact string "Y" hides the marker; null or any other value keeps it shown.
        holder.setGone(R.id.readView, "Y".equals(item.getIsView()));
    }
}
