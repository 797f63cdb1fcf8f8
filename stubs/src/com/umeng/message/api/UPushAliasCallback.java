// Stand-in for Umeng push's UPushAliasCallback (see PushAgent.setAlias / deleteAlias).
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean success, String message);
}
