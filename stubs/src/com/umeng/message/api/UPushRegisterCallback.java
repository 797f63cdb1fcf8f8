// Stand-in for Umeng push's UPushRegisterCallback (see PushAgent.register).
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
