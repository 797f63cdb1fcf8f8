/*
 * Static wrapper over TUIKit. init configures the SDK with the app id and shared configs once per
 * process, login and logout forward to TUIKit, and logout only logs its outcome.
 */
package com.melmemex.xwtjz.business.im.utils;

import android.content.Context;

import com.melmemex.xwtjz.business.im.push.CallService;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * IM (TUIKit) 初始化、登录、退出
 */
public class TUIManage {

    private static boolean isInit = false;

    /**
     * Initialises TUIKit once per process; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        // synchronized plus this flag stop two threads from both initialising.
        if (isInit) {
            return;
        }
        TUIKit.init(context, CallService.SDKAPPID, TUIKitConfigs.getConfigs());
        // Set only after TUIKit.init returns, so an exception there leaves the flag false and the
        // next call retries.
        isInit = true;
    }

    /**
     * 登录IM
     */
    public static void login(String userId, String userSig, IUIKitCallBack callBack) {
        // Does not check isInit and does not call init itself.
        TUIKit.login(userId, userSig, callBack);
    }

    /**
     * 退出IM，结果只记录日志
     */
    public static void logout() {
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                KLog.i("IM logout success");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                KLog.e("IM logout err = " + errCode + ", desc = " + errMsg);
            }
        });
    }
}
