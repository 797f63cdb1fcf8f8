// Stand-in for TUIKit's TUIKitImpl (the TIM demo's UI module): init, login and logout on the in-memory IM store
// of the V2TIMManager stand-in, and the app's IM event listeners.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.HashMap;
import java.util.Map;

public class TUIKitImpl {
    private static final Map<IMEventListener, V2TIMSDKListener> sListeners = new HashMap<>();

    /** May be called more than once. */
    public static void init(Context context, int sdkAppID) {
        V2TIMManager.getInstance().initSDK(context, sdkAppID, new V2TIMSDKConfig());
    }

    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userid, usersig, wrap(callback));
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(wrap(callback));
    }

    public static void addIMEventListener(final IMEventListener listener) {
        if (listener == null || sListeners.containsKey(listener)) {
            return;
        }
        // Only the kick-off event reaches the app's listener in this stub; TUIKit also passes on
        // connection and signature-expiry events.
        V2TIMSDKListener sdkListener = new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                listener.onForceOffline();
            }
        };
        sListeners.put(listener, sdkListener);
        V2TIMManager.getInstance().addIMSDKListener(sdkListener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        V2TIMSDKListener sdkListener = sListeners.remove(listener);
        if (sdkListener != null) {
            V2TIMManager.getInstance().removeIMSDKListener(sdkListener);
        }
    }

    private static V2TIMCallback wrap(final IUIKitCallBack callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError("TUIKit", code, desc);
                }
            }
        };
    }
}
