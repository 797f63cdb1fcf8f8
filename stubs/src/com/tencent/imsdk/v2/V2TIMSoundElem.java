// Stand-in for Tencent IM SDK's V2TIMSoundElem: the recording of a voice message.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem {
    private final String path;
    private final int duration;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    /** In seconds. */
    public int getDuration() {
        return duration;
    }
}
