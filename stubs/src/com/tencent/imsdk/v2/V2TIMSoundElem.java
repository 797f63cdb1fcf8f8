// Stand-in for Tencent IM SDK's V2TIMSoundElem: a voice message's length (the recording file is not kept).
package com.tencent.imsdk.v2;

public class V2TIMSoundElem {
    private final int duration;

    V2TIMSoundElem(int duration) {
        this.duration = duration;
    }

    /** In seconds. */
    public int getDuration() {
        return duration;
    }
}
