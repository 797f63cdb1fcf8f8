package com.melmemex.xwtjz;

import android.app.Activity;
import android.os.Looper;

import com.melmemex.xwtjz.business.account.entity.AccountUser;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.common.utils.AppManager;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.melmemex.xwtjz.instance.PushManager;
import com.melmemex.xwtjz.stub.server.StubServer;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh back-end stand-in with the seeded data, HttpClient pointed at it, and the
 * app's process-wide singletons as on a fresh start (Robolectric resets storage, not statics).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String MOBILE = "13800000000";
    protected static final String PASSWORD = "123456";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        StubServer.startAndPointApp();
        AccountManage.getInstance().user = null;
        AccountManage.getInstance().students = null;
        PushManager.getInstance().setWxtType(null);
        PushManager.getInstance().setOtherVal(null);
        V2TIMManager.reset();
        // Activities of earlier tests are finished but not destroyed here, so they would stay
        // subscribed: each test starts with an empty bus.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("sDefault");
        bus.setAccessible(true);
        bus.set(null, null);
        // PictureSelector ignores a call within 800 ms of the one before, across tests too.
        java.lang.reflect.Field click = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.set(null, 0L);
    }

    @After
    public void stopServer() {
        AppManager.getInstance().finishAllActivity();
        server.stop();
    }

    /** Signs in the seeded parent through AccountManage and keeps the user, as SignInActivity does. */
    protected static AccountUser signIn() {
        AccountUser[] user = new AccountUser[1];
        boolean[] done = new boolean[1];
        AccountManage.getInstance().sigIn(MOBILE, PASSWORD, u -> {
            user[0] = u;
            AccountManage.getInstance().user = u;
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return user[0];
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Runs the main looper's clock forward, e.g. past AppStart's two-second splash. */
    protected static void advance(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
