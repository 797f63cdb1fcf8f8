// Stand-in for Tencent IM SDK's V2TIMOfflinePushManager: keeps the push token and whether the app is in front.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;
    private boolean foreground;
    private int backgroundUnreadCount;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        this.config = config;
        V2TIMManager.succeed(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        foreground = true;
        V2TIMManager.succeed(callback);
    }

    /** unreadCount is the badge the push service shows while the app is in the background. */
    public void doBackground(int unreadCount, V2TIMCallback callback) {
        foreground = false;
        backgroundUnreadCount = unreadCount;
        V2TIMManager.succeed(callback);
    }
}
