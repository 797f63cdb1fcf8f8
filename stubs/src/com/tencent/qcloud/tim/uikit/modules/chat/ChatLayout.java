// Stand-in for TUIKit's ChatLayout: the chat screen of one conversation of the in-memory IM store.
// initDefault wires the list and the input bar; while attached it redraws when the store changes.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ChatLayout extends AbsChatLayout {
    private final ChatManagerKit mChatManager = new ChatManagerKit();
    private final V2TIMConversationListener mConversationListener = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged() {
            if (mChatManager.getChatInfo() != null) {
                mChatManager.loadMessages();
            }
        }
    };

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDefault() {
        getMessageLayout().setDataProvider(mChatManager.getCurrentProvider());
        getInputLayout().setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg);
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        getTitleBar().setText(chatInfo.getChatName());
        mChatManager.setChatInfo(chatInfo);
    }

    @Override
    public ChatManagerKit getChatManager() {
        return mChatManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getConversationManager().addConversationListener(mConversationListener);
        if (mChatManager.getChatInfo() != null) {
            mChatManager.loadMessages();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getConversationManager().removeConversationListener(mConversationListener);
        super.onDetachedFromWindow();
    }
}
