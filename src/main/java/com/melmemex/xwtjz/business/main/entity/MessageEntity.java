/*
 * Pairs a MessageInfo from the Tencent IM UI kit with an int position so both can be passed as one
 * object. The no-argument constructor leaves position at 0 and messageInfo null until the setters
 * run.
 */
package com.melmemex.xwtjz.business.main.entity;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageEntity {
    private int position;
    private MessageInfo messageInfo;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public MessageEntity() {
    }

    public MessageEntity(int position, MessageInfo messageInfo) {
        this.position = position;
        this.messageInfo = messageInfo;
    }
}
