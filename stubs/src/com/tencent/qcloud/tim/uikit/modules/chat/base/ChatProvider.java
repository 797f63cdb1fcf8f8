// Stand-in for TUIKit's ChatProvider: the messages a chat screen shows; a change redraws its MessageLayout.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider {
    private final List<MessageInfo> mDataSource = new ArrayList<>();
    private MessageLayout mMessageLayout;

    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }

    public void setDataSource(List<MessageInfo> dataSource) {
        mDataSource.clear();
        mDataSource.addAll(dataSource);
        notifyChanged();
    }

    /** Takes the message off the screen only; the store keeps it. */
    public boolean remove(MessageInfo messageInfo) {
        boolean removed = mDataSource.remove(messageInfo);
        if (removed) {
            notifyChanged();
        }
        return removed;
    }

    public void setMessageLayout(MessageLayout messageLayout) {
        mMessageLayout = messageLayout;
    }

    private void notifyChanged() {
        if (mMessageLayout != null) {
            mMessageLayout.refresh();
        }
    }
}
