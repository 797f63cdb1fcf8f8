// Stand-in for Tencent IM SDK's V2TIMSDKListener: told when this account is logged in elsewhere.
package com.tencent.imsdk.v2;

/**
 * Only onKickedOffline is here; the SDK's listener also has connection and user-sig-expired
 * callbacks.
 */
public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }
}
