/*
 * Sets up the application at startup and keeps the instance in a static field so code anywhere can
 * get a context. Start-up initializes key-value storage, the HTTP client, analytics logging and
 * push. It also counts started activities to tell the instant-messaging SDK's offline push manager
 * when the app moves to the foreground or the background. It can relaunch the app's launch
 * activity.
 */
package com.melmemex.xwtjz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.melmemex.xwtjz.api.HttpClient;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.melmemex.xwtjz.push.PushHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

public class AppContext extends Application {
    private static AppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initParty so that context() and getInstance() already work if code reached
        // from the initializers calls them.
        sInstance = this;
        initParty();
        registerActivityLifecycleCallbacks(new StatisticActivityLifecycleCallback());

    }

    private void initParty() {
        // MMKV must be initialized before any MMKV.defaultMMKV() call, such as the first-run check
        // in AppStart.
        MMKV.initialize(this);
        HttpClient.init(this, false);
        UMConfigure.setLogEnabled(true);
        PushHelper.preInit(this);
    }

    /**
     * Valid only after onCreate has run, because sInstance is assigned there.
     */
    public static Context context() {
        return getInstance().getApplicationContext();
    }

    public static Resources resources(){
        return context().getResources();
    }

    public static AppContext getInstance() {
        return sInstance;
    }

    public void restart() {
        // Relaunches the package's launch activity; CLEAR_TOP removes activities above it when it
        // is already in the task.
        Intent intent  = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void configQbSdk(){

    }

    class StatisticActivityLifecycleCallback implements ActivityLifecycleCallbacks {
        // Activities of the app now started; the app is in the background only when none is.
        private int startedCount;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }
        @Override
        public void onActivityStarted(Activity activity) {
            // Counted before the next stop arrives, e.g. A opens B: B starts (count 2), then A
            // stops (count 1), so no background call is made.
            startedCount++;
            // Sent on every activity start, not only when leaving the background.
            V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    KLog.e("doForeground err = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess() {
                    KLog.i("doForeground success");
                }
            });
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When another activity of this app replaces it, that one has started already, so the
            // app stays in the foreground.
            if (--startedCount > 0) {
                return;
            }
            V2TIMManager.getOfflinePushManager().doBackground(0, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    KLog.e("doBackground err = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess() {
                    KLog.i("doBackground success");
                }
            });
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
