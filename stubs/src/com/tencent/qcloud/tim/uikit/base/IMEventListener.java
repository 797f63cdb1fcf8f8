// Stand-in for TUIKit's IMEventListener: IM events for the app (registered with TUIKit.addIMEventListener).
package com.tencent.qcloud.tim.uikit.base;

public abstract class IMEventListener {
    /** This account logged in on another device. */
    public void onForceOffline() {
    }
}
