// Stand-in for the TRTC call demo's ITRTCAVCall interface (audio/video calls).
package com.tencent.liteav.model;

public interface ITRTCAVCall {
    int TYPE_AUDIO_CALL = 1;
    int TYPE_VIDEO_CALL = 2;

    void addListener(TRTCAVCallListener listener);

    void removeListener(TRTCAVCallListener listener);

    void login(int sdkAppId, String userId, String userSign, ActionCallBack callback);

    interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }
}
