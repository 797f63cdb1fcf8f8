// Stand-in for Tencent IM SDK's V2TIMMessage: one message of the in-memory store kept by V2TIMManager.
// Made by V2TIMMessageManager.create*Message; the sender is filled when it is sent or received.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;

    private final int elemType;
    private V2TIMTextElem textElem;
    private V2TIMSoundElem soundElem;
    private V2TIMCustomElem customElem;

    /**
     * Unlike the SDK's message, this one keeps no msgID, timestamp or send status.
     */
    String sender;
    boolean self = true;
    boolean read = true;

    V2TIMMessage(V2TIMTextElem textElem) {
        this.elemType = V2TIM_ELEM_TYPE_TEXT;
        this.textElem = textElem;
    }

    V2TIMMessage(V2TIMSoundElem soundElem) {
        this.elemType = V2TIM_ELEM_TYPE_SOUND;
        this.soundElem = soundElem;
    }

    V2TIMMessage(V2TIMCustomElem customElem) {
        this.elemType = V2TIM_ELEM_TYPE_CUSTOM;
        this.customElem = customElem;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }
}
