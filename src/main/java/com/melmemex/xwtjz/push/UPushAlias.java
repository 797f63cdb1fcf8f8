/*
 * Binds and unbinds a push alias of a given type through the Umeng PushAgent. Both calls report
 * their result only to the debug log. ISINIT is a process-wide flag that PushHelper.init sets to
 * true.
 */
package com.melmemex.xwtjz.push;

import android.content.Context;

import com.melmemex.xwtjz.common.utils.log.KLog;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;

/**
 * 友盟推送别名：登录后绑定用户id，退出前解绑
 */
public class UPushAlias {
    private static final String TAG = "UPushAlias";

    /**
     * Set by PushHelper.init, so push is registered at most once per process.
     */
    public static boolean ISINIT = false;

    /**
     * 绑定别名
     */
    public static void set(Context context, String alias, String type) {
        PushAgent.getInstance(context).setAlias(alias, type, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                // A false isSuccess is logged and dropped; callers get no result back.
                KLog.i(TAG, "setAlias " + isSuccess + " msg:" + message);
            }
        });
    }

    /**
     * 解绑别名. The result is only logged, so an empty alias just fails quietly.
     */
    public static void delete(Context context, String alias, String type) {
        PushAgent.getInstance(context).deleteAlias(alias, type, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                KLog.i(TAG, "deleteAlias " + isSuccess + " msg:" + message);
            }
        });
    }
}
