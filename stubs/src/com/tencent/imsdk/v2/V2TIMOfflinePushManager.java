// Stand-in for Tencent IM SDK's V2TIMOfflinePushManager: keeps the push config and whether the app said it is in
// the background; the calls just succeed.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;
    private boolean background;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        this.config = config;
        V2TIMManager.succeed(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        background = false;
        V2TIMManager.succeed(callback);
    }

    /** unreadCount is the badge the push service shows while the app is in the background. */
    public void doBackground(int unreadCount, V2TIMCallback callback) {
        // unreadCount is ignored here, so no badge reaches any push service.
        background = true;
        V2TIMManager.succeed(callback);
    }
}
