/*
 * Lazily created singleton that stores a vendor push token and, on setPushTokenToTIM, sends it to
 * the Tencent IM SDK together with the business id from PrivateConstants. The calls must come in
 * that order: the token sent is whatever setThirdPushToken last stored, and the field is still
 * null if it was never called. The result is only logged.
 */
package com.melmemex.xwtjz.push;

import com.melmemex.xwtjz.common.utils.log.KLog;
import com.melmemex.xwtjz.push.utils.PrivateConstants;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

/**
 * Keeps the vendor push token and hands it to IM as its offline push config.
 */
public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";

    private static ThirdPushTokenMgr instance;

    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        if (instance == null) {
            instance = new ThirdPushTokenMgr();
        }
        return instance;
    }

    public void setThirdPushToken(String token) {
        this.mThirdPushToken = token;
    }

    /**
     * Uploads the stored token under the Huawei business id, the only vendor service the app has.
     */
    public void setPushTokenToTIM() {
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(PrivateConstants.HW_PUSH_BUZID, mThirdPushToken);
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // Errors reach only the debug log; the caller is not told and nothing retries.
                KLog.e(TAG, "setOfflinePushConfig err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                KLog.i(TAG, "setOfflinePushConfig success");
            }
        });
    }
}
