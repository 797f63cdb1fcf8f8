// Stand-in for the TRTC call demo's TRTCAVCallImpl (on the native TRTC SDK and Tencent's servers).
// Keeps who is logged in and the listeners; simulateInvite stands for a remote user's call invite.
package com.tencent.liteav.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TRTCAVCallImpl implements ITRTCAVCall {
    private static TRTCAVCallImpl sInstance;

    private final List<TRTCAVCallListener> mListeners = new ArrayList<>();
    private String mUserId;

    private TRTCAVCallImpl() {
    }

    public static synchronized ITRTCAVCall sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCAVCallImpl();
        }
        return sInstance;
    }

    @Override
    public void addListener(TRTCAVCallListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(TRTCAVCallListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void login(int sdkAppId, String userId, String userSign, ActionCallBack callback) {
        mUserId = userId;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * A remote user invites the logged-in user: fires onInvited on every listener. Nothing happens before login.
     */
    public static void simulateInvite(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
        TRTCAVCallImpl call = sInstance;
        if (call == null || call.mUserId == null) {
            return;
        }
        for (TRTCAVCallListener listener : new ArrayList<>(call.mListeners)) {
            listener.onInvited(sponsor, userIdList, isFromGroup, callType);
        }
    }
}
