// Stand-in for Tencent IM SDK's V2TIMConversation: one conversation of the in-memory store kept by V2TIMManager.
// Ids are "c2c_" + user id or "group_" + group id; the unread count is the number of received messages not yet read.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String conversationID;
    private final String userID;
    private final String groupID;
    String showName;
    /** Oldest first. */
    final List<V2TIMMessage> messages = new ArrayList<>();

    V2TIMConversation(String conversationID, String userID, String groupID, String showName) {
        this.conversationID = conversationID;
        this.userID = userID;
        this.groupID = groupID;
        this.showName = showName;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return groupID != null ? V2TIM_GROUP : V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    /**
     * Counted from the stored messages' read flags, whereas the SDK reports the unread count
     * synced from its server.
     */
    public int getUnreadCount() {
        int count = 0;
        for (V2TIMMessage message : messages) {
            if (!message.read) {
                count++;
            }
        }
        return count;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
