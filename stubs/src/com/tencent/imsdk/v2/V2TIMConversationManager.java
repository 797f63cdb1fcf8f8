// Stand-in for Tencent IM SDK's V2TIMConversationManager: lists and deletes the conversations of the in-memory
// store kept by V2TIMManager, and registers the listeners told of its changes.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {

    V2TIMConversationManager() {
    }

    /** Newest first. */
    public List<V2TIMConversation> getConversationList() {
        // Gives a full copy at once, whereas the SDK's getConversationList is paged and answers
        // through a callback.
        return new ArrayList<>(V2TIMManager.getInstance().conversations);
    }

    public long getTotalUnreadMessageCount() {
        return V2TIMManager.getInstance().getTotalUnreadCount();
    }

    /** Removes the conversation with its messages; an unknown id changes nothing. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        V2TIMConversation conversation = manager.findConversation(conversationID);
        if (conversation != null) {
            manager.conversations.remove(conversation);
            manager.notifyChanged();
        }
        V2TIMManager.succeed(callback);
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        List<V2TIMConversationListener> listeners = V2TIMManager.getInstance().conversationListeners;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        V2TIMManager.getInstance().conversationListeners.remove(listener);
    }
}
