/*
 * Robolectric tests for the parent app's messaging screens, run against the simulated
 * V2TIMManager, TRTCAVCallImpl and StubServer. They cover the conversation list on the main
 * screen, the chat screen (voice messages, deleting selected messages, reporting), the consent
 * dialog that decides whether CallService is started, and CallService's login, re-login and
 * incoming-call handling. Each test signs in, builds activities or the service, injects events
 * through the simulate methods, and then checks views, toasts, MMKV flags, started intents and
 * server records. The call tests route RxJava's computation scheduler to a TestScheduler, so the
 * periodic login check runs only when the clock is advanced, and they restore the handler in a
 * finally block. They also clear the TRTCAVCallImpl singleton so that call listeners left by
 * earlier tests cannot answer their invites.
 */
package com.melmemex.xwtjz.im;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.im.ChatFragment;
import com.melmemex.xwtjz.business.im.push.CallService;
import com.melmemex.xwtjz.business.im.warning.WarningFragment;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.main.nav.NavFragment;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.stub.server.StubServer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.model.ITRTCAVCall;
import com.tencent.liteav.model.TRTCAVCallImpl;
import com.tencent.liteav.trtcaudiocalldemo.ui.TRTCAudioCallActivity;
import com.tencent.liteav.trtcvideocalldemo.ui.TRTCVideoCallActivity;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.Test;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations, voice chat, deleting messages, report, auto-start consent, incoming calls. */
public class ImJobsTest extends AppTestBase {

    /**
     * Three senders arrive but only two rows and two conversations are expected, so the message
     * from x9 is neither listed nor kept by the conversation manager.
     */
    @Test
    public void conversationsShowChildrenOpenChatAndClear() {
        V2TIMManager.simulateReceiveMessage("st1", "张小明", text("妈妈"));
        V2TIMManager.simulateReceiveMessage("st2", "张小红", text("爸爸"));
        V2TIMManager.simulateReceiveMessage("x9", "陌生人", text("你好"));
        MainActivity main = openMain();
        NavFragment nav = (NavFragment) main.getSupportFragmentManager().findFragmentById(R.id.fag_nav);
        // The red dot on the message tab is checked before the tab is opened, so unread messages
        // must light it on their own.
        assertEquals(View.VISIBLE, nav.getView().findViewById(R.id.nav_item_msg).findViewById(R.id.navRedDotV).getVisibility());

        // Index 1 is the tab that holds the conversation list. The idle call lets the list fill
        // before rows are counted.
        nav.select(1);
        idle();
        ViewGroup list = conversationList(main);
        assertEquals(2, list.getChildCount());
        assertEquals(2, V2TIMManager.getConversationManager().getConversationList().size());

        // 张小红 has no package, so tapping her row only shows this toast and opens no chat. 张小明's
        // row does open ChatFragment.
        clickRow(list, "张小红");
        toast("没有可用套餐，无法发送语音");
        clickRow(list, "张小明");
        waitFor(() -> nextFragment(main, ChatFragment.class) != null);

        // A selection made before leaving manage mode is not cleared later.
        main.findViewById(R.id.navRightTV).performClick();
        // 张小红 is picked in manage mode, then the next two clicks leave and re-enter it. Only 张小明,
        // picked afterwards, is deleted, so the earlier pick must not survive.
        clickRow(conversationList(main), "张小红");
        main.findViewById(R.id.navRightTV).performClick();
        main.findViewById(R.id.navRightTV).performClick();
        clickRow(conversationList(main), "张小明");
        main.findViewById(R.id.clearTV).performClick();
        // The clear step is done only once the server has recorded a notice naming the child st1
        // and the parent p1. The rows are counted after that.
        waitFor(() -> StubServer.notices().contains("newMessage st1 p1"));
        assertEquals(1, conversationList(main).getChildCount());
        // The single conversation left is st2's, so the one left undeleted was the child picked
        // before manage mode was re-entered.
        assertEquals("c2c_st2", V2TIMManager.getConversationManager().getConversationList().get(0).getConversationID());
    }

    @Test
    public void holdToTalkSendsVoiceAndNotifiesTeacher() {
        // The service logs IM in. Without it the voice message could not be sent, and the test
        // waits for the logged-in status inside the helper.
        startCallService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A custom message whose JSON carries businessID av_call is injected as received from st1
        // before the chat opens.
        V2TIMManager.simulateReceiveMessage("st1", "张小明", V2TIMManager.getMessageManager().createCustomMessage("{\"businessID\":\"av_call\"}".getBytes()));
        Activity chat = openChat();
        // A call record (custom message av_call) shows as a call bubble.
        assertNotNull(findText(chat.findViewById(R.id.chatLayout), "通话"));
        // mSendAudioButton is the hold-to-talk button inside ChatLayout's input bar. It must
        // already be visible, with no switch from text mode.
        View talk = ((ChatLayout) chat.findViewById(R.id.chatLayout)).getInputLayout().mSendAudioButton;
        assertEquals(View.VISIBLE, talk.getVisibility());
        // The button is held for 1.5 seconds of uptime, long enough for a recording that is not
        // discarded.
        holdAndRelease(talk);
        // Success needs both server effects: st1's unread count for p1 becomes 1, and a voice
        // notice for the pair is recorded.
        waitFor(() -> StubServer.unreadCount("st1", "p1") == 1 && StubServer.notices().contains("voice st1 p1"));
        List<V2TIMMessage> history = V2TIMManager.getMessageManager().getHistoryMessageList("c2c_st1");
        // The newest history entry must be a sound element, not a text or custom one.
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, history.get(history.size() - 1).getElemType());

        // Without the microphone permission nothing is recorded or sent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        holdAndRelease(talk);
        idle();
        // The size captured after the first send is compared, so any new message from the denied
        // attempt would fail the test.
        assertEquals(history.size(), V2TIMManager.getMessageManager().getHistoryMessageList("c2c_st1").size());
    }

    /**
     * openChat leaves one message (妈妈) and two more arrive, giving three rows. Row 0 is tapped
     * once and row 2 twice, which toggles row 2 back off, so only 妈妈 is deleted: 3 − 1 = 2 rows
     * remain, with 第二条 first.
     */
    @Test
    public void selectedMessagesAreDeleted() {
        Activity chat = openChat();
        V2TIMManager.simulateReceiveMessage("st1", "张小明", text("第二条"));
        V2TIMManager.simulateReceiveMessage("st1", "张小明", text("第三条"));
        idle();
        // Nothing selected: 删除 only leaves selection mode.
        chat.findViewById(R.id.navRightIV).performClick();
        // The 设置 item of the top-right menu enters selection mode, which shows clearTV.
        chooseMenu("设置");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.clearTV).getVisibility());
        chat.findViewById(R.id.clearTV).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.clearTV).getVisibility());
        // No toast at all may appear when nothing is selected. This separates the no-op from the
        // 操作成功 path checked below.
        assertNull(ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.navRightIV).performClick();
        chooseMenu("设置");
        ViewGroup rows = ((ChatLayout) chat.findViewById(R.id.chatLayout)).getMessageLayout();
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        rows.getChildAt(2).performClick();
        advance(1); // 删除 ignores a second tap within its double-tap guard
        chat.findViewById(R.id.clearTV).performClick();
        idle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getChildCount());
        List<V2TIMMessage> history = V2TIMManager.getMessageManager().getHistoryMessageList("c2c_st1");
        assertEquals(2, history.size());
        assertEquals("第二条", history.get(0).getTextElem().getText());
        // A successful delete also leaves selection mode.
        assertEquals(View.GONE, chat.findViewById(R.id.clearTV).getVisibility());
    }

    @Test
    public void reportNeedsText() {
        Activity chat = openChat();
        chat.findViewById(R.id.navRightIV).performClick();
        chooseMenu("举报");
        // The report screen is built from the intent that asked for WarningFragment, since
        // Robolectric starts no activity by itself.
        Activity report = Robolectric.buildActivity(ReflexFragmentActivity.class, nextFragment(chat, WarningFragment.class)).setup().get();
        report.findViewById(R.id.doneBTN).performClick();
        // An empty report is refused with a toast, and the same button then succeeds once text is
        // present.
        assertEquals("请填写投诉举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.warningContextET)).setText("发送不当内容");
        report.findViewById(R.id.doneBTN).performClick();
        assertEquals("投诉举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoStartConsentAskedUntilAgreed() {
        signIn();
        // Unlike openMain, the consent flag is not set here, so MainActivity shows the auto-start
        // dialog.
        MMKV.defaultMMKV().putBoolean("need_modify_password", false);
        Application app = RuntimeEnvironment.getApplication();
        track(Robolectric.buildActivity(MainActivity.class).setup());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "为了您能够及时接收到孩子给您发的消息，APP会频繁自启动和关联启动"));
        findText(dialog.getWindow().getDecorView(), "拒绝").performClick();
        // Refusing stores false under the consent key, and no service is started.
        assertFalse(MMKV.defaultMMKV().getBoolean("SystemFirstUserApp123", true));
        assertNull(shadowOf(app).getNextStartedService());

        // A second launch with the stored false must ask again, with a new dialog object that is
        // showing.
        track(Robolectric.buildActivity(MainActivity.class).setup());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        findText(again.getWindow().getDecorView(), "同意").performClick();
        assertTrue(MMKV.defaultMMKV().getBoolean("SystemFirstUserApp123", false));
        // Only after agreeing does the stored flag turn true and CallService get started.
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void callServiceLogsInAndOpensIncomingCalls() {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler RxJava asks for becomes the test clock, so the service's
        // timed check fires only on advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        CallService service;
        try {
            // Done before the service starts, so the service registers its listener on a fresh
            // call instance.
            resetCalls();
            service = startCallService();
            // Logged out elsewhere: the two-minute check logs in again.
            V2TIMManager.simulateKickedOffline();
            // Two minutes is one period of the status check. It sees the kicked-out status and
            // logs in again.
            clock.advanceTimeBy(2, TimeUnit.MINUTES);
            waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        } finally {
            // The handler is restored even when an assertion above fails, so later tests get real
            // schedulers.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertEquals("即时通讯运行中", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The re-login uses the signed-in parent p1.
        assertEquals("p1", V2TIMManager.getInstance().getLoginUser());

        Application app = RuntimeEnvironment.getApplication();
        // Earlier started activities are cleared so that the next one read comes from this invite.
        clearStarted();
        TRTCAVCallImpl.simulateInvite("t1", Collections.<String>emptyList(), false, ITRTCAVCall.TYPE_VIDEO_CALL);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(TRTCVideoCallActivity.class.getName(), video.getComponent().getClassName());
        // The caller t1 reaches the video call screen as the being-called user.
        assertEquals("t1", ((UserModel) video.getSerializableExtra(TRTCVideoCallActivity.PARAM_BEINGCALL_USER)).userId);
        // The second login left one listener: one invite, one call screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        clearStarted();
        // The audio invite names t2 as another user. It must reach the audio screen's list of
        // other invited users.
        TRTCAVCallImpl.simulateInvite("t1", Arrays.asList("t2"), true, ITRTCAVCall.TYPE_AUDIO_CALL);
        Intent audio = shadowOf(app).getNextStartedActivity();
        assertEquals(TRTCAudioCallActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("t2", ((UserModel) ((List<?>) audio.getSerializableExtra(TRTCAudioCallActivity.PARAM_OTHER_INVITING_USER)).get(0)).userId);
    }

    @Test
    public void callServiceStartedAgainWhileLoggedInAndStoppedForGood() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            resetCalls();
            signIn();
            // Built with create only, so the first instance logs in and is destroyed without a
            // start command.
            ServiceController<CallService> first = Robolectric.buildService(CallService.class).create();
            waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
            first.destroy();
            // Started again while IM is still logged in: the new instance takes the invites.
            ServiceController<CallService> second = Robolectric.buildService(CallService.class).create();
            clearStarted();
            TRTCAVCallImpl.simulateInvite("t1", Collections.<String>emptyList(), false, ITRTCAVCall.TYPE_AUDIO_CALL);
            // The second instance does not need a new login to get invites: the invite opens the
            // audio call screen.
            assertEquals(TRTCAudioCallActivity.class.getName(), nextStarted().getComponent().getClassName());

            // Stopped: no status check of either instance logs in again.
            second.destroy();
            V2TIMManager.simulateKickedOffline();
            // Four minutes cover two check periods, and the pause gives any async login time to
            // run. The status staying logged out shows that neither destroyed instance's check
            // still runs.
            clock.advanceTimeBy(4, TimeUnit.MINUTES);
            pause(300);
            assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void callServiceTriesFailedLoginAgainAfterTwoMinutes() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            String sig = signIn().getUserSig();
            // A blank signature makes the service's first login fail. The real one is kept so it
            // can be put back.
            AccountManage.getInstance().user.setUserSig("");
            // onCreate alone: the controller's create would run the main looper until idle.
            Robolectric.buildService(CallService.class).get().onCreate();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // At most 20 queued tasks are run. If a failed login queued itself again at once, the
            // looper would not be idle after them and the check below would fail, rather than the
            // test spinning forever.
            for (int i = 0; i < 20 && !looper.isIdle(); i++) looper.runOneTask();
            boolean idle = looper.isIdle();
            // The signature is restored before the assertions, so the retry below, and any later
            // test, logs in with a valid one.
            AccountManage.getInstance().user.setUserSig(sig);
            assertTrue("a failed login is not tried again at once", idle);
            assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());

            // The retry comes only from the two-minute tick, which now succeeds with the restored
            // signature.
            clock.advanceTimeBy(2, TimeUnit.MINUTES);
            waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    // ---- helpers ----

    /** A fresh call instance: the listeners that services of earlier tests left are gone. */
    private static void resetCalls() {
        try {
            // Clears the static sInstance field by reflection. A missing field or access failure
            // is rethrown unchecked so the test fails rather than running with old listeners.
            java.lang.reflect.Field call = TRTCAVCallImpl.class.getDeclaredField("sInstance");
            call.setAccessible(true);
            call.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static V2TIMMessage text(String text) {
        return V2TIMManager.getMessageManager().createTextMessage(text);
    }

    /** Signed in, consent given and password current, the main screen with the children loaded. */
    private MainActivity openMain() {
        // Both MMKV flags are set before the activity is built. With the consent flag true, no
        // auto-start dialog covers the screen.
        signIn();
        MMKV.defaultMMKV().putBoolean("need_modify_password", false);
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
        // The wait ends only once AccountManage's students list is no longer null, so the steps
        // that follow run after the children are loaded.
        waitFor(() -> AccountManage.getInstance().students != null);
        return main;
    }

    /** The chat with 张小明 (who has a package), opened from the 留言 tab. */
    private Activity openChat() {
        // The message from st1 is injected before the main screen opens, so the conversation row
        // exists when the tab is shown.
        V2TIMManager.simulateReceiveMessage("st1", "张小明", text("妈妈"));
        MainActivity main = openMain();
        ((NavFragment) main.getSupportFragmentManager().findFragmentById(R.id.fag_nav)).select(1);
        idle();
        clickRow(conversationList(main), "张小明");
        // A one-element array lets the lambda store the intent it finds, since lambdas may only
        // capture effectively final locals.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = nextFragment(main, ChatFragment.class)) != null);
        return Robolectric.buildActivity(ReflexFragmentActivity.class, intent[0]).setup().get();
    }

    private CallService startCallService() {
        signIn();
        // Signs in first, because the service logs IM in with the current account, then waits for
        // the logged-in status.
        CallService service = Robolectric.buildService(CallService.class).create().get();
        waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        return service;
    }

    private static ViewGroup conversationList(Activity main) {
        return ((com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout) main.findViewById(R.id.conversationLayout)).getConversationList();
    }

    private static void clickRow(ViewGroup list, String title) {
        findText(list, title).performClick();
    }

    /** The row (or view) in root whose tree holds a TextView showing text. */
    private static View findText(View root, String text) {
        // Matches the whole text exactly. A row whose text only contains the word is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    // A TextView match is swapped for its direct parent when that parent has a
                    // click listener, so clickRow taps the row rather than the label. Example: a
                    // clickable row holding the TextView 张小明 returns the row. A match already
                    // lifted from deeper down is passed up unchanged.
                    return found instanceof TextView && group.hasOnClickListeners() ? group : found;
                }
            }
        }
        // Null when no TextView matches. Callers that call performClick on the result then fail
        // with a NullPointerException.
        return null;
    }

    /** Picks the item of the popup menu last shown. */
    private static void chooseMenu(String title) {
        // The menu is read from the last popup window the application showed, through the ListView
        // inside its content view.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                // The click uses no row view, with the position also used as the id, which is
                // enough to reach the list's item-click listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing title fails the test with an AssertionError instead of silently doing nothing.
        throw new AssertionError("no menu item " + title);
    }

    private static void holdAndRelease(View button) {
        // Both events share the same down time. The up event carries the later uptime, so the
        // button sees a press lasting the sleep.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        SystemClock.sleep(1500);
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
