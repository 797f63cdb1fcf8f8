/*
 * Robolectric tests that follow a push notification from the tap to the screen it opens. Each test
 * either simulates a Umeng notification click or starts PushActivity with a vendor "body" extra.
 * The pending route (wxtType, otherVal) sits in the PushManager singleton until a screen takes it,
 * and is null after that. A route counts as done when MainActivity starts a fragment screen whose
 * "bundle" extra carries the expected Student. The tests share state through MMKV keys, the
 * AccountManage singleton and HttpClient.API_HOST, so each test sets what it needs before building
 * activities.
 */
package com.melmemex.xwtjz.push;

import android.app.Application;
import android.content.Intent;

import com.melmemex.xwtjz.AppStart;
import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.PushActivity;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.HttpClient;
import com.melmemex.xwtjz.business.account.SignInActivity;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.homework.AcademicRecordFragment;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.main.fragment.MainMsgTabFragment;
import com.melmemex.xwtjz.business.out.StudentInoutSchoolFragment;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.instance.PushManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mmkv.MMKV;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notification deep links and push registration. */
public class PushJobsTest extends AppTestBase {

    /**
     * Application context for intents and PushHelper, and for shadowOf, which reads the activities
     * the app started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hmsTokenReachesIm() throws Exception {
        // The token must reach the IM SDK's offline push manager, so the test reads its private
        // "config" by reflection instead of checking any app field.
        new HUAWEIHmsMessageService().onNewToken("hms-token-1");
        Object config = field(V2TIMManager.getOfflinePushManager(), "config");
        assertEquals("hms-token-1", field(config, "token"));
    }

    @Test
    public void imHearsBackgroundOnlyWhenNoScreenOfTheAppShows() {
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        // Clears earlier starts so that nextStarted returns the intent the forget-password tap
        // fires.
        clearStarted();
        tap(signIn.get().findViewById(R.id.forgetPassword));
        // The next screen starts before the one it replaces stops.
        signIn.pause();
        // The new screen is set up before the sign-in screen stops, as Android orders it, so a
        // screen of the app stays visible throughout and "background" must stay false.
        ActivityController<ReflexFragmentActivity> forget = Robolectric.buildActivity(ReflexFragmentActivity.class, nextStarted()).setup();
        signIn.stop();
        assertFalse((Boolean) field(V2TIMManager.getOfflinePushManager(), "background"));
        // Only once the last visible screen stops does the offline push manager hear that the app
        // is in the background.
        forget.pause().stop();
        assertTrue((Boolean) field(V2TIMManager.getOfflinePushManager(), "background"));
    }

    @Test
    public void notificationOpensAppThenNamedScreen() {
        signIn();
        // Sets both MMKV flags the way every main-screen start in this class sets them.
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp", false);
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        // The next start of the process: the user agreed before, so push is fully set up.
        AccountManage.getInstance().saveUserAgreement("true");
        // Resets the flag first, so the assertion shows that preInit itself sets it rather than an
        // earlier test.
        UPushAlias.ISINIT = false;
        PushHelper.preInit(app);
        assertTrue(UPushAlias.ISINIT);

        clearStarted();
        // The part of otherVal before '#' is the child id, so "st1#2024" must route to st1, as
        // asserted below.
        PushAgent.simulateNotificationClick(app, push("score", "st1#2024"));
        // With no screen running, the click starts AppStart, and MainActivity is then built from
        // the intent the splash hands on.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(AppStart.class.getName(), launch.getComponent().getClassName());
        AppStart start = Robolectric.buildActivity(AppStart.class, launch).setup().get();
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class, mainIntentAfterSplash(start))).setup().get();
        Intent[] screen = new Intent[1];
        // Routing is asynchronous: the loop polls until MainActivity starts the score screen, and
        // the one-element array lets the lambda keep that intent.
        waitFor(() -> (screen[0] = nextFragment(main, AcademicRecordFragment.class)) != null);
        assertEquals("st1", student(screen[0]).getId());
        // The route is cleared once used, so the next main-screen start does not open the screen
        // again.
        assertNull(PushManager.getInstance().getWxtType());
    }

    @Test
    public void vendorNotificationForVoiceOpensMessagesTab() {
        Intent intent = new Intent(app, PushActivity.class)
                .putExtra("body", "{\"extra\":{\"wxtType\":\"voice\",\"otherVal\":\"st1\"}}");
        PushActivity push = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        // The voice route is kept but its otherVal is dropped, since it opens a tab and not a
        // child's screen.
        assertEquals("voice", PushManager.getInstance().getWxtType());
        assertNull(PushManager.getInstance().getOtherVal());
        assertEquals(AppStart.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());

        signIn();
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        // Built with no intent, MainActivity still shows the message tab, because the pending
        // voice route is read at start.
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainMsgTabFragment);
    }

    @Test
    public void runningAppRoutesOnTapAndKeepsUnknownChildPending() {
        signIn();
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        AccountManage.getInstance().saveUserAgreement("true");
        PushHelper.init(app);
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
        // Routing needs the child list, so the test waits for it before tapping.
        waitFor(() -> AccountManage.getInstance().students != null);
        clearStarted();

        // st9 is not one of the parent's children: no screen opens, and the type stays pending
        // instead of being dropped.
        PushAgent.simulateNotificationClick(app, push("inoutschool", "st9"));
        advance(1);
        assertEquals("inoutschool", PushManager.getInstance().getWxtType());
        assertNull(nextFragment(main, StudentInoutSchoolFragment.class));

        // st2 is a known child, so this tap routes at once and clears the pending type.
        PushAgent.simulateNotificationClick(app, push("inoutschool", "st2"));
        advance(1);
        assertEquals("st2", student(nextFragment(main, StudentInoutSchoolFragment.class)).getId());
        assertNull(PushManager.getInstance().getWxtType());
    }

    @Test
    public void pushValueWithoutSeparatorIsTakenWhole() {
        // Tapped while the app was closed: the home tab routes it when it starts.
        Intent vendor = new Intent(app, PushActivity.class)
                .putExtra("body", "{\"extra\":{\"wxtType\":\"score\",\"otherVal\":\"st1\"}}");
        // Closed-app path: PushActivity stores the route, and the home tab routes it when
        // MainActivity starts.
        Robolectric.buildActivity(PushActivity.class, vendor).setup();
        signIn();
        MainActivity main = startWithPush();
        Intent[] screen = new Intent[1];
        waitFor(() -> (screen[0] = nextFragment(main, AcademicRecordFragment.class)) != null);
        assertEquals("st1", student(screen[0]).getId());

        // Tapped while it runs: the main screen routes it.
        PushAgent.simulateNotificationClick(app, push("score", "st2"));
        advance(1);
        assertEquals("st2", student(nextFragment(main, AcademicRecordFragment.class)).getId());
    }

    @Test
    public void pushWaitsWhileChildListFails() {
        // Sets the pending route directly, as if the tap came before sign-in.
        PushManager.getInstance().setWxtType("score");
        PushManager.getInstance().setOtherVal("st1#2024");
        signIn();
        // Points requests at a path the server does not serve, so loading the child list fails.
        HttpClient.API_HOST = server.apiHost + "down/";
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors RxJava could not deliver; an empty list afterwards shows the failure was
        // handled and did not crash.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            startWithPush();
            pause(1000);
        } finally {
            // Restores the default handler even on failure, so later tests are not affected.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(Collections.emptyList(), crashes);
        // The failed load must leave the route pending for the next start.
        assertEquals("score", PushManager.getInstance().getWxtType());

        HttpClient.API_HOST = server.apiHost;
        MainActivity again = startWithPush();
        Intent[] screen = new Intent[1];
        waitFor(() -> (screen[0] = nextFragment(again, AcademicRecordFragment.class)) != null);
        assertEquals("st1", student(screen[0]).getId());
    }

    // ---- helpers ----

    /** The main screen of the signed-in parent, who agreed to push and auto-start. */
    private MainActivity startWithPush() {
        // Sets the MMKV flag and saves the agreement before PushHelper.init, so push starts fully
        // set up for this main screen.
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        AccountManage.getInstance().saveUserAgreement("true");
        PushHelper.init(app);
        return track(Robolectric.buildActivity(MainActivity.class)).setup().get();
    }

    /**
     * Builds a message with only the two extras the app routes on, as a Umeng click delivers them.
     */
    private static UMessage push(String wxtType, String otherVal) {
        UMessage msg = new UMessage();
        msg.extra = new HashMap<>();
        msg.extra.put("wxtType", wxtType);
        msg.extra.put("otherVal", otherVal);
        return msg;
    }

    private static Student student(Intent screen) {
        // The routed screen gets its child as a Serializable "student" inside the "bundle" extra.
        return (Student) screen.getBundleExtra("bundle").getSerializable("student");
    }
}
