// Stand-in for TUIKit's ConversationManagerKit: loads the conversations of the in-memory IM store into one
// ConversationProvider, deletes them, and tells unread watchers the unread total on each change of the store.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationManagerKit {
    private static final ConversationManagerKit sInstance = new ConversationManagerKit();

    private final ConversationProvider mProvider = new ConversationProvider();
    private final Map<MessageUnreadWatcher, V2TIMConversationListener> mUnreadWatchers = new HashMap<>();

    private ConversationManagerKit() {
    }

    public static ConversationManagerKit getInstance() {
        return sInstance;
    }

    /**
     * Fills the provider from the store, newest first, keeping the ConversationInfo of each conversation already
     * listed, and gives the provider to callBack (which may be null).
     */
    public void loadConversation(IUIKitCallBack callBack) {
        Map<String, ConversationInfo> listed = new HashMap<>();
        for (ConversationInfo info : mProvider.getDataSource()) {
            listed.put(info.getConversationId(), info);
        }
        List<ConversationInfo> list = new ArrayList<>();
        for (V2TIMConversation conversation : V2TIMManager.getConversationManager().getConversationList()) {
            ConversationInfo info = listed.get(conversation.getConversationID());
            if (info == null) {
                info = new ConversationInfo();
            }
            boolean group = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
            info.setId(group ? conversation.getGroupID() : conversation.getUserID());
            info.setConversationId(conversation.getConversationID());
            info.setGroup(group);
            info.setTitle(conversation.getShowName());
            info.setUnRead(conversation.getUnreadCount());
            V2TIMMessage last = conversation.getLastMessage();
            info.setLastMessage(last == null ? null : MessageInfo.createMessageInfo(last));
            list.add(info);
        }
        mProvider.setDataSource(list);
        if (callBack != null) {
            callBack.onSuccess(mProvider);
        }
    }

    /** Takes the conversation off the provider and deletes it, with its messages, from the store. */
    public void deleteConversation(int index, ConversationInfo conversation) {
        mProvider.getDataSource().remove(conversation);
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationId(), null);
    }

    /** The watcher gets the current total now and the new total after each change. */
    public void addUnreadWatcher(final MessageUnreadWatcher messageUnreadWatcher) {
        if (mUnreadWatchers.containsKey(messageUnreadWatcher)) {
            return;
        }
        V2TIMConversationListener listener = new V2TIMConversationListener() {
            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                messageUnreadWatcher.updateUnread((int) totalUnreadCount);
            }
        };
        mUnreadWatchers.put(messageUnreadWatcher, listener);
        V2TIMManager.getConversationManager().addConversationListener(listener);
        messageUnreadWatcher.updateUnread((int) V2TIMManager.getConversationManager().getTotalUnreadMessageCount());
    }

    public void removeUnreadWatcher(MessageUnreadWatcher messageUnreadWatcher) {
        V2TIMConversationListener listener = mUnreadWatchers.remove(messageUnreadWatcher);
        if (listener != null) {
            V2TIMManager.getConversationManager().removeConversationListener(listener);
        }
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
