/*
 * Runs each account task the way a user would, on the app's own screens against StubServer. Each
 * result is checked two ways: through what AccountManage and MMKV keep, and through fresh server
 * calls made by small helpers. Screens that a show(...) call asks for are entered through open,
 * and dialogs and sheets are driven by their visible text through shown and choose. The callback
 * helpers turn asynchronous replies into plain return values by writing into one-element arrays
 * and waiting on waitFor. Most tests start from AppTestBase's signIn, and clearStarted before an
 * action keeps earlier intents from being taken as its result.
 */
package com.melmemex.xwtjz.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.xwtjz.AppStart;
import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.BindingPhoneFragment;
import com.melmemex.xwtjz.business.account.ModifyAddressFragment;
import com.melmemex.xwtjz.business.account.ModifyNicknameFragment;
import com.melmemex.xwtjz.business.account.ModifyPasswordFragment;
import com.melmemex.xwtjz.business.account.SignInActivity;
import com.melmemex.xwtjz.business.account.UserSettingFragment;
import com.melmemex.xwtjz.business.account.entity.AccountUser;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.im.push.CallService;
import com.melmemex.xwtjz.business.im.utils.TUIManage;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.register.RegisterFragment;
import com.melmemex.xwtjz.business.setting.AppSettingFragment;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.http.callback.SimpleCallBack;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.stub.server.StubServer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mmkv.MMKV;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account tasks through the app's own screens against the back-end stand-in. */
public class AccountJobsTest extends AppTestBase {

    /** Opens the screen the last show(...) asked for. */
    private static FragmentActivity open(Class<?> fragment) {
        // Builds ReflexFragmentActivity with the intent waitStarted returns for this fragment
        // class, so the screen gets whatever extras the show call put on it.
        return Robolectric.buildActivity(ReflexFragmentActivity.class, waitStarted(fragment)).setup().get();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Waits for the dialog or sheet on top to show this text. */
    private static View shown(String text) {
        // A one-element array lets the lambda hand the found view out, since captured locals must
        // be effectively final.
        View[] v = new View[1];
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog is searched, and only while it is showing, so text left in a
            // dismissed dialog doesn't count; the assignment inside the condition keeps the match
            // when the wait ends.
            return d != null && d.isShowing() && (v[0] = find(d.getWindow().getDecorView(), text)) != null;
        });
        return v[0];
    }

    /** Taps the row or button with this text in the dialog or sheet on top. */
    private static void choose(String text) {
        View c = shown(text);
        while (!c.hasOnClickListeners()) c = (View) c.getParent();
        tap(c);
    }

    private static boolean tokenFor(String mobile, String password) {
        // A Boolean rather than a boolean, so null means no answer yet; whichever callback fires
        // sets it.
        Boolean[] ok = new Boolean[1];
        // Requests a fresh token with these credentials; tests use it afterwards to tell which
        // password the server now accepts.
        AccountManage.getInstance().token(mobile, password, new AccountManage.OnTokenListener() {
            @Override
            public void onToken(String token) {
                ok[0] = true;
            }

            @Override
            public void onError(ApiException e) {
                ok[0] = false;
            }
        });
        waitFor(() -> ok[0] != null);
        return ok[0];
    }

    private static boolean aliasBound(String userId) {
        Boolean[] bound = new Boolean[1];
        // Reads the success flag of deleteAlias as whether the alias was bound, and removes the
        // alias in the same call.
        PushAgent.getInstance(app()).deleteAlias(userId, "USER_ID", (ok, msg) -> bound[0] = ok);
        waitFor(() -> bound[0] != null);
        return bound[0];
    }

    /** The signed-in parent as the server now holds it. */
    private static AccountUser onServer() {
        AccountUser[] user = new AccountUser[1];
        // Calls HttpApi directly with the stored authorization, bypassing AccountManage's cached
        // user, so the values checked are what the server kept. A refused call leaves the array
        // empty and the wait never succeeds.
        HttpApi.accountUser(AccountManage.getInstance().getAuthorization(), new SimpleCallBack<AccountUser>() {
            @Override
            public void onSuccess(AccountUser data) {
                user[0] = data;
            }

            @Override
            public void onError(ApiException e) {
            }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    private static void assertSignedOutAndRestarted() {
        // A signed-out state is shown by a new AppStart being started and both stored
        // authorization and user id being emptied.
        assertNotNull(waitStarted(AppStart.class));
        assertEquals("", AccountManage.getInstance().getAuthorization());
        assertEquals("", AccountManage.getInstance().getAccountUser().getId());
    }

    // ---- sign in ----

    @Test
    public void signInOpensMainScreen() {
        // Sets the same stored flag as the stored-session launch test, so CallService is expected
        // to start after this sign-in.
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(a, R.id.phoneET, MOBILE);
        type(a, R.id.pswET, PASSWORD);
        tap(a, R.id.agreementIV);
        tap(a, R.id.doneView);
        waitFor(a::isFinishing);
        assertNotNull(waitStarted(MainActivity.class));
        assertEquals(CallService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // p1 is the id the server holds for the seeded parent behind MOBILE.
        assertEquals("p1", AccountManage.getInstance().user.getId());
        assertEquals(MOBILE, AccountManage.getInstance().getAccount());
        // The password itself is not kept on the device.
        assertEquals("", AccountManage.getInstance().getPassword());
        assertEquals("true", AccountManage.getInstance().getUserAgreement());
        assertTrue(aliasBound("p1"));
        // The stored session is one the server accepts.
        AccountUser[] again = new AccountUser[1];
        // Reloads the user through AccountManage with the stored authorization; getting the seeded
        // nickname back shows the kept token works.
        AccountManage.getInstance().accountUser(AccountManage.getInstance().getAuthorization(), u -> again[0] = u);
        waitFor(() -> again[0] != null);
        assertEquals("张爸爸", again[0].getNickName());
    }

    @Test
    public void signInChecksAndServerRefusal() {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Ten digits, one short, so the phone check fails first. Each later step fixes one field,
        // tracing the order the screen checks in: phone, password, agreement, then the server.
        type(a, R.id.phoneET, "1380000000");
        tap(a, R.id.doneView);
        toast("请正确输入手机号");
        type(a, R.id.phoneET, MOBILE);
        tap(a, R.id.doneView);
        toast("请输入密码");
        // This password differs from the seeded one, so once every local check passes the server
        // refuses the pair.
        type(a, R.id.pswET, "654321");
        tap(a, R.id.doneView);
        toast("请同意用户协议");
        tap(a, R.id.agreementIV);
        tap(a, R.id.doneView);
        toast("手机号或密码错误");
        // Back is expected to leave sign-in open, and the refusal is expected to store no
        // authorization.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals("", AccountManage.getInstance().getAuthorization());
    }

    // ---- register a pupil ----

    @Test
    public void registerPupilJoinsParentOnServer() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Drops intents started while building SignInActivity, so open finds the one the register
        // tap starts.
        clearStarted();
        tap(signIn, R.id.register);
        FragmentActivity a = open(RegisterFragment.class);
        // Grade before school is refused, since the grade list depends on the school chosen.
        tap(a, R.id.gradeTV);
        toast("请选择学校");
        tap(a, R.id.schoolTV);
        choose("阳光实验学校");
        tap(a, R.id.gradeTV);
        choose("小学三年级");
        // After choosing this school and grade, the latest sheet is checked not to contain this
        // text.
        assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "学生宿舍"));
        tap(a, R.id.classTV);
        choose("2班");
        tap(a, R.id.studentSexTV);
        choose("女");
        type(a, R.id.studentNameET, "张小丽");
        type(a, R.id.studentIcnoET, "0012340001");
        // The card repeat differs on purpose and the ID number is 17 characters, one short of the
        // accepted 18. Each done or code tap then clears one failure in order: card mismatch, ID
        // number, phone (checked on requesting a code), missing code.
        type(a, R.id.studentReIcnoET, "0012340002");
        type(a, R.id.student_id_cardET, "33010620160909004");
        type(a, R.id.parent_nameET, "张伟");
        type(a, R.id.phoneET, "1380000000");
        type(a, R.id.parent_relationET, "父亲");
        tap(a, R.id.doneBTN);
        toast("两次卡号输入不同");
        type(a, R.id.studentReIcnoET, "0012340001");
        tap(a, R.id.doneBTN);
        toast("请输入正确的学生身份证号");
        type(a, R.id.student_id_cardET, "33010620160909004X");
        tap(a, R.id.requestCodeTV);
        toast("请输入正确的手机号");
        type(a, R.id.phoneET, MOBILE);
        tap(a, R.id.doneBTN);
        toast("请输入验证码");
        tap(a, R.id.requestCodeTV);
        toast("已发送短信");
        // lastCode gives the code StubServer issued for this number and purpose, which is what a
        // user would read from the SMS.
        type(a, R.id.codeET, StubServer.lastCode(MOBILE, "create"));
        tap(a, R.id.doneBTN);

        // Done opens a confirmation form before anything is sent; its grade-and-class line joins
        // the chosen grade and class with no separator.
        DialogFragment form = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SendFormDialog");
        assertEquals("小学三年级2班", ((TextView) form.getDialog().findViewById(R.id.grade_and_classTV)).getText().toString());
        tap(form.getDialog().findViewById(R.id.agreeTV));
        DialogFragment[] success = new DialogFragment[1];
        // The success dialog appears only after the server's reply, so it is waited for by its
        // tag.
        waitFor(() -> (success[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SuccessDialog")) != null);
        tap(success[0].getDialog().findViewById(R.id.agreeTV));
        assertTrue(a.isFinishing());

        // The parent is signed in to list the children; the new pupil is expected third, at index
        // 2, after the two the parent already has on the server.
        signIn();
        List<Student>[] children = new List[1];
        HttpApi.getStudentsByMobile(MOBILE, new ResultCallBack<List<Student>>() {
            @Override
            public void onSuccess(List<Student> data) {
                children[0] = data;
            }
        });
        waitFor(() -> children[0] != null);
        assertEquals(3, children[0].size());
        assertEquals("张小丽", children[0].get(2).getStudentName());
    }

    // ---- forgot password, change password ----

    @Test
    public void forgotPasswordSetsNewOne() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        clearStarted();
        tap(signIn, R.id.forgetPassword);
        FragmentActivity a = open(ModifyPasswordFragment.class);
        // An unregistered number is refused when asking for a code, so no code is sent for it.
        type(a, R.id.phoneET, "13900000009");
        tap(a, R.id.requestCodeTV);
        toast("该手机号未注册");
        type(a, R.id.phoneET, MOBILE);
        tap(a, R.id.requestCodeTV);
        toast("已发送短信");
        // Each flow sends its own purpose (forget here, uppwd and upmobile later), and lastCode is
        // asked for the one this screen used.
        type(a, R.id.codeET, StubServer.lastCode(MOBILE, "forget"));
        type(a, R.id.pswET, "abc123");
        type(a, R.id.repswET, "abc123");
        tap(a, R.id.doneView);
        toast("密码已修改");
        assertTrue(a.isFinishing());
        // After the change only the new password gets a token.
        assertFalse(tokenFor(MOBILE, PASSWORD));
        assertTrue(tokenFor(MOBILE, "abc123"));
    }

    @Test
    public void changePasswordEndsSession() {
        signIn();
        // Opened in modify mode, the phone field is filled from the session and disabled.
        ModifyPasswordFragment.showByModify(app());
        FragmentActivity a = open(ModifyPasswordFragment.class);
        assertFalse(a.findViewById(R.id.phoneET).isEnabled());
        assertEquals(MOBILE, ((EditText) a.findViewById(R.id.phoneET)).getText().toString());
        tap(a, R.id.doneView);
        toast("请输入短信验证码");
        // A typed code passes the empty-code check, so the next tap stops at the password checks:
        // first empty, then a mismatched repeat.
        type(a, R.id.codeET, "000000");
        tap(a, R.id.doneView);
        toast("请输入密码");
        type(a, R.id.pswET, "abc123");
        type(a, R.id.repswET, "abc124");
        tap(a, R.id.doneView);
        toast("两次密码不一致");
        tap(a, R.id.requestCodeTV);
        toast("已发送短信");
        // Waits until the code button's label shows the count of 60, so the countdown has started
        // before the real code is typed.
        waitFor(() -> "发送（60）".contentEquals(((TextView) a.findViewById(R.id.requestCodeTV)).getText()));
        type(a, R.id.codeET, StubServer.lastCode(MOBILE, "uppwd"));
        type(a, R.id.repswET, "abc123");
        // A successful change ends the session on this device and restarts at AppStart.
        tap(a, R.id.doneView);
        assertSignedOutAndRestarted();
        assertFalse(tokenFor(MOBILE, PASSWORD));
        assertTrue(tokenFor(MOBILE, "abc123"));
    }

    // ---- change phone ----

    @Test
    public void changePhoneMovesSignIn() {
        signIn();
        BindingPhoneFragment.show(app());
        FragmentActivity a = open(BindingPhoneFragment.class);
        // A three-digit number fails the format check, an already registered number is refused,
        // and only an unused number gets a code.
        type(a, R.id.phoneET, "139");
        tap(a, R.id.requestCodeTV);
        toast("请正确输入手机号");
        type(a, R.id.phoneET, "13800000001");
        tap(a, R.id.requestCodeTV);
        toast("该手机号已注册");
        type(a, R.id.phoneET, "13900000000");
        tap(a, R.id.requestCodeTV);
        toast("已发送短信");
        tap(a, R.id.doneView);
        toast("请输入短信验证码");
        // The code is issued to the new number, not the current one.
        type(a, R.id.codeET, StubServer.lastCode("13900000000", "upmobile"));
        tap(a, R.id.doneView);
        assertSignedOutAndRestarted();
        // The stored account follows the new number even though the session was cleared.
        assertEquals("13900000000", AccountManage.getInstance().getAccount());
        assertFalse(tokenFor(MOBILE, PASSWORD));
        // The password is unchanged; only the number that signs in has moved.
        assertTrue(tokenFor("13900000000", PASSWORD));
    }

    // ---- edit profile ----

    @Test
    public void editProfileKeptByServerAndShownOnMeTab() throws Exception {
        signIn();
        UserSettingFragment.show(app());
        FragmentActivity a = open(UserSettingFragment.class);
        assertEquals("张爸爸", ((TextView) a.findViewById(R.id.nicknameTV)).getText().toString());

        // Each field is saved as soon as it is chosen; this sex choice is shown locally as text
        // and read back from the server later as 2.
        tap(a, R.id.sexView);
        choose("女");
        toast("已修改");
        assertEquals("女", ((TextView) a.findViewById(R.id.sexTV)).getText().toString());

        tap(a, R.id.birthdayView);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) find(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(2010, 4, 6);
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "2010-05-06".contentEquals(((TextView) a.findViewById(R.id.birthdayTV)).getText()));

        tap(a, R.id.nicknameView);
        FragmentActivity nick = open(ModifyNicknameFragment.class);
        // The nickname screen uses the addressET id for its input field.
        type(nick, R.id.addressET, "小丽爸爸");
        tap(nick, R.id.navRightTV);
        waitFor(nick::isFinishing);
        // The server changes the nickname and keeps the address.
        AccountUser renamed = onServer();
        assertEquals("小丽爸爸", renamed.getNickName());
        assertEquals("杭州市西湖区文三路100号", renamed.getAddr());

        tap(a, R.id.addressView);
        FragmentActivity addr = open(ModifyAddressFragment.class);
        type(addr, R.id.addressET, "杭州市滨江区江南大道1号");
        tap(addr, R.id.navRightTV);
        waitFor(addr::isFinishing);

        // Avatar: the picker returns one cropped picture, which is compressed and uploaded.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The static listener is cleared first, so the wait below sees the one the avatar tap
        // registers and not one left from an earlier test.
        PictureSelectionConfig.listener = null;
        tap(a, R.id.avatarView);
        waitFor(() -> PictureSelectionConfig.listener != null);
        File picture = new File(app().getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64 by 64 blank PNG is enough to go through compression and upload.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // Path and crop path name the same file, so the app uploads it whichever path it reads.
        media.setCutPath(picture.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // The cached avatar becomes a URL under the server's upload path only after the upload
        // reply, which marks the end of the flow.
        waitFor(() -> AccountManage.getInstance().user.getAvatar().startsWith(server.webHost + "files/upload/"));

        AccountUser kept = onServer();
        assertEquals("2", kept.getSex());
        assertEquals("2010-05-06", kept.getBirthDate());
        assertEquals("小丽爸爸", kept.getNickName());
        assertEquals("杭州市滨江区江南大道1号", kept.getAddr());
        assertEquals(AccountManage.getInstance().user.getAvatar(), kept.getAvatar());

        // A new MainActivity reads the saved profile; the me tab's views appear only after the
        // tap, hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.nav_item_me);
        waitFor(() -> main.findViewById(R.id.usernameTV) != null);
        assertEquals("小丽爸爸", ((TextView) main.findViewById(R.id.usernameTV)).getText().toString());
    }

    // ---- sign out ----

    @Test
    public void signOutClearsSessionAliasAndIm() {
        AccountUser user = signIn();
        // Binds the push alias and logs into IM, so sign-out has both to undo; the assertions
        // after it check each was removed.
        PushAgent.getInstance(app()).setAlias(user.getId(), "USER_ID", null);
        TUIManage.login(user.getId(), user.getUserSig(), null);
        waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        AppSettingFragment.show(app());
        FragmentActivity a = open(AppSettingFragment.class);
        assertEquals(MOBILE, ((TextView) a.findViewById(R.id.phoneTV)).getText().toString());
        tap(a, R.id.signOutBTN);
        // Sign-out first asks for confirmation in a dialog, which this choice accepts.
        choose("退出");
        assertTrue(a.isFinishing());
        assertSignedOutAndRestarted();
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
        assertFalse(aliasBound("p1"));
        // CallService is stopped as part of sign-out.
        assertEquals(CallService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    // ---- session end ----

    @Test
    public void refusedOrEndedTokenOnAnyCallEndsSession() {
        signIn();
        // Replaces the authorization in the cached user with one other than the one signIn stored,
        // so MainActivity's first request carries it.
        AccountManage.getInstance().user.setAuthorization("Bearer 0000");
        clearStarted();
        Robolectric.buildActivity(MainActivity.class).setup();
        toast("请重新登录！");
        assertSignedOutAndRestarted();

        // The password is changed on another device: this device's session ends with 23012.
        signIn();
        ShadowToast.reset();
        Object[] done = new Object[2];
        // Changes the password through the forgot-password calls while this session stays stored,
        // as another device would.
        HttpApi.sendCode(MOBILE, "forget", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                done[0] = "sent";
            }
        });
        waitFor(() -> done[0] != null);
        HttpApi.modifyAccount(MOBILE, StubServer.lastCode(MOBILE, "forget"), "abc123", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                done[1] = "changed";
            }
        });
        waitFor(() -> done[1] != null);
        int[] code = new int[1];
        HttpApi.accountUser(AccountManage.getInstance().getAuthorization(), new SimpleCallBack<AccountUser>() {
            @Override
            public void onSuccess(AccountUser data) {
            }

            @Override
            public void onError(ApiException e) {
                code[0] = e.getCode();
            }
        });
        // Confirms the server now rejects the old session with this code before building
        // MainActivity, so the check that follows is about the app's reaction and not about
        // timing.
        waitFor(() -> code[0] == 23012);
        clearStarted();
        // MainActivity's own calls meet the same refusal and end the session as in the first half.
        Robolectric.buildActivity(MainActivity.class).setup();
        toast("请重新登录！");
        assertSignedOutAndRestarted();
    }

    @Test
    public void imForcedOfflineAsksAndRestarts() {
        AccountUser user = signIn();
        PushAgent.getInstance(app()).setAlias(user.getId(), "USER_ID", null);
        TUIManage.login(user.getId(), user.getUserSig(), null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clearStarted();
        // Simulates the IM service signing this device out; the app answers with a dialog instead
        // of signing in again.
        V2TIMManager.simulateKickedOffline();
        shown("账号在其他的设备登录，如果不是你的操作, 你的手机号密码已泄露");
        assertEquals("", AccountManage.getInstance().getAuthorization());
        // Choosing to reset the password closes the main screen and ends the session as sign-out
        // does, including unbinding the push alias.
        choose("重置密码");
        assertTrue(main.isFinishing());
        assertSignedOutAndRestarted();
        assertFalse(aliasBound("p1"));
    }
}
