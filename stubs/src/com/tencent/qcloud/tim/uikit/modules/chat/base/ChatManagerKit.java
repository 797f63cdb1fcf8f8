// Stand-in for TUIKit's ChatManagerKit: loads one conversation's messages from the in-memory IM store into its
// ChatProvider (marking them read) and sends messages to that conversation.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ChatManagerKit {
    private final ChatProvider mCurrentProvider = new ChatProvider();
    private ChatInfo mChatInfo;

    public ChatProvider getCurrentProvider() {
        return mCurrentProvider;
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        loadMessages();
    }

    private boolean isGroup() {
        return mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    /** Shows the conversation's messages, keeping the MessageInfo of each message already shown. */
    public void loadMessages() {
        String conversationID = (isGroup() ? "group_" : "c2c_") + mChatInfo.getId();
        Map<V2TIMMessage, MessageInfo> shown = new IdentityHashMap<>();
        for (MessageInfo info : mCurrentProvider.getDataSource()) {
            shown.put(info.getTimMessage(), info);
        }
        List<MessageInfo> list = new ArrayList<>();
        // Takes the history as one list returned at once here; TUIKit asks for it a page at a time
        // with a callback.
        for (V2TIMMessage message : V2TIMManager.getMessageManager().getHistoryMessageList(conversationID)) {
            MessageInfo info = shown.get(message);
            list.add(info != null ? info : MessageInfo.createMessageInfo(message));
        }
        mCurrentProvider.setDataSource(list);
        if (isGroup()) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(mChatInfo.getId(), null);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), null);
        }
    }

    /** The callback gets the message on success. */
    public void sendMessage(final MessageInfo message, final IUIKitCallBack callBack) {
        String id = mChatInfo.getId();
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), isGroup() ? null : id, isGroup() ? id : null, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError("ChatManagerKit", code, desc);
                }
            }
        });
    }
}
