// Stand-in for Tencent IM SDK's V2TIMConversationListener: told, on the main thread, after the
// conversations or their messages changed, with the new unread total.
package com.tencent.imsdk.v2;

public abstract class V2TIMConversationListener {
    public void onConversationChanged() {
    }

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
