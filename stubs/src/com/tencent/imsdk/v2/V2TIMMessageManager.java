// Stand-in for Tencent IM SDK's V2TIMMessageManager: makes, sends, lists, marks read and deletes messages
// of the in-memory store kept by V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {

    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text));
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        // soundPath is dropped, so the message holds only its length, unlike the SDK's sound
        // element, which keeps the file path.
        return new V2TIMMessage(new V2TIMSoundElem(duration));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(new V2TIMCustomElem(data));
    }

    /**
     * Sends to user receiver, or to group groupID when that is not null. Fails with 6014 when not logged in.
     */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID, V2TIMCallback callback) {
        // This form skips the SDK's priority, online-only and offline-push arguments and returns
        // no message id.
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            V2TIMManager.fail(callback, 6014, "not logged in");
            return;
        }
        message.sender = manager.getLoginUser();
        message.self = true;
        message.read = true;
        String conversationID = groupID != null ? "group_" + groupID : "c2c_" + receiver;
        manager.addMessage(conversationID, groupID != null ? null : receiver, groupID, null, message);
        V2TIMManager.succeed(callback);
    }

    /** The messages of a conversation, oldest first. */
    public List<V2TIMMessage> getHistoryMessageList(String conversationID) {
        V2TIMConversation conversation = V2TIMManager.getInstance().findConversation(conversationID);
        // Gives the whole history at once, whereas the SDK's history calls are paged and answer
        // through a callback.
        return conversation == null ? new ArrayList<V2TIMMessage>() : new ArrayList<>(conversation.messages);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markAsRead("c2c_" + userID);
        V2TIMManager.succeed(callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markAsRead("group_" + groupID);
        V2TIMManager.succeed(callback);
    }

    private void markAsRead(String conversationID) {
        V2TIMManager manager = V2TIMManager.getInstance();
        V2TIMConversation conversation = manager.findConversation(conversationID);
        if (conversation == null) {
            return;
        }
        boolean changed = false;
        for (V2TIMMessage message : conversation.messages) {
            if (!message.read) {
                message.read = true;
                changed = true;
            }
        }
        if (changed) {
            manager.notifyChanged();
        }
    }

    /** The list is copied when called, so the caller may change it afterwards. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        List<V2TIMMessage> toDelete = new ArrayList<>(messages);
        V2TIMManager manager = V2TIMManager.getInstance();
        boolean changed = false;
        for (V2TIMConversation conversation : manager.conversations) {
            if (conversation.messages.removeAll(toDelete)) {
                changed = true;
            }
        }
        if (changed) {
            manager.notifyChanged();
        }
        V2TIMManager.succeed(callback);
    }
}
