// Stand-in for TUIKit's MessageInfo: one shown message, wrapping a V2TIMMessage of the in-memory IM store.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_AUDIO = 48;
    public static final int MSG_TYPE_CUSTOM = 128;

    private final V2TIMMessage timMessage;
    private final int msgType;
    private final String extra;

    private MessageInfo(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                msgType = MSG_TYPE_TEXT;
                extra = timMessage.getTextElem().getText();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                msgType = MSG_TYPE_AUDIO;
                extra = "[语音]";
                break;
            default:
                msgType = MSG_TYPE_CUSTOM;
                extra = "[自定义消息]";
                break;
        }
    }

    public static MessageInfo createMessageInfo(V2TIMMessage timMessage) {
        return new MessageInfo(timMessage);
    }

    /** duration in seconds. */
    public static MessageInfo buildAudioMessage(String recordPath, int duration) {
        return new MessageInfo(V2TIMManager.getMessageManager().createSoundMessage(recordPath, duration));
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public int getMsgType() {
        return msgType;
    }

    /** The one-line summary shown in the conversation list. */
    public String getExtra() {
        return extra;
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public String getFromUser() {
        return timMessage.getSender();
    }
}
