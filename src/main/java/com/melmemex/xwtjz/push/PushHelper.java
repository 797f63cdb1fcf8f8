/*
 * Sets up Umeng push in two stages. preInit registers the app key without collecting device data.
 * init completes the configuration, installs a notification-click handler and registers the
 * device. The click handler stores the message's routing extras in PushManager, lets the SDK open
 * the app, then posts an event so that a running screen can act on them. init also sets
 * UPushAlias.ISINIT once it has run.
 */
package com.melmemex.xwtjz.push;

import android.content.Context;

import com.melmemex.xwtjz.Constant;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.melmemex.xwtjz.instance.PushManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

/**
 * 友盟推送初始化
 */
public class PushHelper {
    private static final String TAG = "PushHelper";

    /**
     * Placeholders like those in PrivateConstants: set the real Umeng keys before a release build.
     */
    public static final String APP_KEY = "YOUR_UMENG_APPKEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String CHANNEL = "Umeng";

    /**
     * 预初始化，不采集设备信息，可在用户同意协议前调用。
     * The agreement flag is stored after a sign-in, and the auto-login path never passes through
     * the sign-in screen, so a user who agreed before gets the full init here.
     */
    public static void preInit(Context context) {
        // preInit always runs. The full init follows only when the stored agreement value is
        // exactly the string "true"; null or any other value leaves push unregistered.
        UMConfigure.preInit(context, APP_KEY, CHANNEL);
        if ("true".equals(AccountManage.getInstance().getUserAgreement())) {
            init(context);
        }
    }

    /**
     * 完整初始化并注册推送，只在用户同意协议后调用
     */
    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                // Same keys as the "extra" object PushActivity reads. A running MainActivity
                // routes on the "inoutschool" event; otherwise routing runs when it starts.
                if (msg.extra != null) {
                    PushManager.getInstance().setWxtType(msg.extra.get("wxtType"));
                    PushManager.getInstance().setOtherVal(msg.extra.get("otherVal"));
                }
                // The values are stored before launchApp is called and the event is posted after
                // it, so both whatever launchApp opens and the receivers of the event find them in
                // place.
                super.launchApp(context, msg);
                // The same constant serves as event and tag. It reaches @Subscriber methods with
                // that tag whose parameter accepts its type, and EventBus moves the delivery to
                // the main thread if this runs elsewhere.
                EventBus.getDefault().post(Constant.inoutschool, Constant.inoutschool);
            }
        });
        // The outcome of registration is only logged, so a failure leaves the app running without
        // a device token.
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                KLog.i(TAG, "register success deviceToken = " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                KLog.e(TAG, "register failed code = " + errCode + ", desc = " + errDesc);
            }
        });
        // Set once register has been called, not when it succeeds.
        UPushAlias.ISINIT = true;
    }
}
