/*
 * Receives push service callbacks and mostly only logs them. In onNewToken a new push token is
 * stored in ThirdPushTokenMgr, and the manager is then asked to pass it on through
 * setPushTokenToTIM. Messages, send results, delivery results and token errors are only logged.
 */
package com.melmemex.xwtjz.push;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.melmemex.xwtjz.common.utils.log.KLog;

public class HUAWEIHmsMessageService extends HmsMessageService {
    private static final String TAG = "HUAWEIHmsMessageService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        KLog.i(TAG, "onMessageReceived message=" + message);
    }

    @Override
    public void onMessageSent(String msgId) {
        KLog.i(TAG, "onMessageSent msgId=" + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        KLog.i(TAG, "onSendError msgId=" + msgId);
    }


    @Override
    public void onNewToken(String token) {
        KLog.i(TAG, "onNewToken token=" + token);
        // The token is saved in the manager before setPushTokenToTIM is called on the same
        // manager.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }

    @Override
    public void onTokenError(Exception exception) {
        KLog.i(TAG, "onTokenError exception=" + exception);
    }

    @Override
    public void onMessageDelivered(String msgId, Exception exception) {
        KLog.i(TAG, "onMessageDelivered msgId=" + msgId);
    }
}
