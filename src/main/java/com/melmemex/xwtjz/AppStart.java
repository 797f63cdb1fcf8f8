/*
 * Gates entry on a one-time user-protocol consent, then routes to sign-in or the main screen. On
 * first run a dialog is shown; agreeing clears a persisted flag and routes at once, and declining
 * closes the activity. Later runs wait on a short timer before routing. Routing checks the stored
 * authorization and, when there is one, fetches the user before opening the main screen.
 */
package com.melmemex.xwtjz;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melmemex.xwtjz.business.account.SignInActivity;
import com.melmemex.xwtjz.business.account.dialog.UserProtocolDialog;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.im.push.CallService;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class AppStart extends AppCompatActivity {
    private Disposable splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
        checkFirst();
    }

    private void checkFirst() {
        // The flag defaults to true, so a fresh install or cleared storage counts as a first run.
        if (MMKV.defaultMMKV().getBoolean("SystemFirstUserApp", true)) {
            UserProtocolDialog.newInstantiate(getSupportFragmentManager()).setOnWebListener(new UserProtocolDialog.OnWebListener() {
                @Override
                public void onAgree(UserProtocolDialog dialog) {
                    dialog.dismiss();
                    MMKV.defaultMMKV().putBoolean("SystemFirstUserApp", false);
                    roadSign();
                }

                @Override
                public void onUnAgree(UserProtocolDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
            return;
        }
        // Emits 0, 1 and 2 at 0, 1 and 2 seconds and completes after the last, so roadSign runs on
        // the main thread about two seconds in.
        splash = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> roadSign())
                .subscribe();

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the timer ends routes nowhere.
        if (splash != null) {
            splash.dispose();
        }
        super.onDestroy();
    }

    /**
     * 路由 登录、首页
     */
    private void roadSign() {
        // TextUtils.isEmpty also treats a null token as signed out.
        if (TextUtils.isEmpty(AccountManage.getInstance().getAuthorization())) {
            SignInActivity.show(this);
            finish();
        } else {
            String accessToken = AccountManage.getInstance().getAuthorization();
            // Routing waits for this callback; only a non-null user sets the shared user and the
            // avatar, starts the call service and opens the main screen.
            AccountManage.getInstance().accountUser(
                    accessToken,
                    user -> {
                        if (user != null) {
                            AccountManage.getInstance().user = user;
                            ProfileManager.getInstance().setmAvatar(AccountManage.getInstance().user.getAvatar());
                            // 服务开启
                            CallService.start(AppStart.this);
                            MainActivity.show(this);
                            finish();
                        }
                    });

        }
    }
}
