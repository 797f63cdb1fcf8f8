/*
 * Hosts the home screen: a NavFragment bottom bar swaps fragments in main_container, and the
 * activity wires up the services the signed-in session needs. initView registers with AppManager,
 * sets up the bar and its 高考 tab handler, and picks a starting tab from a pending push type. It
 * also runs the first-use and password checks, starts an update check and attaches IM listeners
 * that onDestroy removes. Push state lives in the PushManager singleton: initView only chooses a
 * tab from it, while getWxtType, run when an "inoutschool" event arrives, opens the page for one
 * student and then clears the type. onResume refreshes the unread system-message count each time
 * the screen returns.
 */
package com.melmemex.xwtjz.business.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.ModifyPasswordFragment;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.browser.BrowserFragment;
import com.melmemex.xwtjz.business.comment.CommentCenterFragment;
import com.melmemex.xwtjz.business.homework.AcademicRecordFragment;
import com.melmemex.xwtjz.business.im.push.CallService;
import com.melmemex.xwtjz.business.im.utils.TUIManage;
import com.melmemex.xwtjz.business.inout.StudentInOutFragment;
import com.melmemex.xwtjz.business.leave.LeaveListFragment;
import com.melmemex.xwtjz.business.main.nav.NavFragment;
import com.melmemex.xwtjz.business.main.nav.NavigationButton;
import com.melmemex.xwtjz.business.message.utils.MessageManger;
import com.melmemex.xwtjz.business.out.StudentInoutSchoolFragment;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.business.upApp.CheckManager;
import com.melmemex.xwtjz.common.activity.BaseActivity;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.AppManager;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.melmemex.xwtjz.common.utils.eventbus.Subscriber;
import com.melmemex.xwtjz.instance.PushManager;
import com.melmemex.xwtjz.push.UPushAlias;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

public class MainActivity extends BaseActivity implements NavFragment.OnNavigationReselectListener, NavFragment.OnNavigationListener {

    private NavFragment mNavBar;

    /**
     * Runs when the IM service reports that this account was signed in elsewhere. Local account
     * data is cleared first. A dialog that touching outside cannot dismiss then forces one of two
     * exits, and both remove the push alias, stop CallService and log out of IM.
     */
    private IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onForceOffline() {
            AccountManage.getInstance().clear();
            new QMUIDialog.MessageDialogBuilder(MainActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("账号在其他的设备登录，如果不是你的操作, 你的手机号密码已泄露")
                    .setCanceledOnTouchOutside(false)
                    .addAction("重置密码", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // Reset-password path: closes this activity and restarts the app,
                            // whereas the other action calls AppManager.finishAllActivity instead.
                            finish();
                            UPushAlias.delete(AppContext.getInstance(), AccountManage.getInstance().user.getId(), "USER_ID");
                            AppContext.getInstance().restart();
                            CallService.stop(AppContext.context());
                            TUIManage.logout();
                            dialog.dismiss();
                        }
                    })
                    .addAction("好的", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {

                            UPushAlias.delete(AppContext.getInstance(), AccountManage.getInstance().user.getId(), "USER_ID");
                            AppManager.getInstance().finishAllActivity();
                            CallService.stop(AppContext.context());
                            TUIManage.logout();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    };

    private ConversationManagerKit.MessageUnreadWatcher mUnreadWatcher = new ConversationManagerKit.MessageUnreadWatcher() {
        @Override
        public void updateUnread(int count) {
            // Skipped while mNavBar is unset; otherwise the count goes to the bar's badge.
            if (mNavBar != null) {
                mNavBar.noticePoint(count);
            }
        }
    };

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with removeActivity in onDestroy; the forced-sign-out dialog's 好的 action calls
        // AppManager.finishAllActivity.
        AppManager.getInstance().addActivity(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Relies on the layout declaring the fag_nav fragment; findFragmentById returns null if it
        // is absent, and setup on the next line would then throw.
        mNavBar = (NavFragment) fragmentManager.findFragmentById(R.id.fag_nav);
        mNavBar.setup(this, fragmentManager, R.id.main_container, this, this);

        mNavBar.setListener(new NavFragment.TabOnItemListener() {
            @Override
            public void doSelectGaoKao() {
                showWaitDialog();
                // Reads the currently selected student; the id is captured for the async callback
                // and reused in the URL.
                String studentId = StudentManage.getStudent().getStudentId();
                HttpApi.searchStudentById(studentId, new ResultCallBack<Student>() {
                    @Override
                    public void onSuccess(Student data) {
                        hideWaitDialog();
                        // The id is the one the card data was looked up for.
                        BrowserFragment.show(MainActivity.this, "高考服务", "http://gaokao.example/web/?accountId="
                                + studentId + "&sfz=" + data.getStCardHide());
                    }

                    @Override
                    public void onError(ApiException exception) {
                        hideWaitDialog();
                        // After hiding the spinner, the base callback's default error handling
                        // still runs.
                        super.onError(exception);
                    }
                });
            }
        });

        // Chooses the opening tab from a pending push type: "remain" and "meal" go to tab 3,
        // "voice" to tab 1, and any other value leaves the default. The type is not cleared here,
        // so getWxtType can still act on it.
        if (!TextUtils.isEmpty(PushManager.getInstance().getWxtType())) {
            switch (PushManager.getInstance().getWxtType()) {
                case "remain":
                    mNavBar.select(3);
                    break;
                case "meal":
                    mNavBar.select(3);
                    break;
                case "voice":
                    mNavBar.select(1);
                    break;
                default:
                    break;
            }
        }

        // firstUsed only starts a request, so the password screen may open before the server
        // answers.
        firstUsed();
        needModifyPassword();

        new CheckManager(this).setShowDialog(false).start();
        requestPermission();
        // Both listeners are added here and removed in onDestroy, so they do not outlive the
        // activity.
        TUIKit.addIMEventListener(mIMEventListener);
        ConversationManagerKit.getInstance().addUnreadWatcher(mUnreadWatcher);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set once the window exists, so this screen can appear over the lock screen, wake the
        // display and keep it on while shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count every time the screen comes to the front, not only on first launch.
        requestMessageCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        TUIKit.removeIMEventListener(mIMEventListener);
        ConversationManagerKit.getInstance().removeUnreadWatcher(mUnreadWatcher);
    }

    private void requestMessageCount() {
        HttpApi.getSysmsgbrowseUnView(new ResultCallBack<StringBuffer>() {
            @Override
            public void onSuccess(StringBuffer data) {
                // A null body is turned into "", so subscribers to "appsystemmessagecount" and
                // MessageManger always get a string.
                EventBus.getDefault().post(data == null ? "" : data.toString(), "appsystemmessagecount");
                MessageManger.saveCount(data != null ? data.toString() : "");
            }
        });
    }

    /**
     * The posted string is ignored; the event only triggers a new read of the pending push in
     * PushManager. Delivery depends on isRegisterEvenBus returning true.
     */
    @Subscriber(tag = "inoutschool")
    public void inoutschool(String inoutschool){
        getWxtType();
    }

    //根据Push消息类型打开对应学生的页面
    private void getWxtType() {
        if (PushManager.getInstance().getWxtType() != null) {
            // For these four types, otherVal carries a "#" suffix, and only the part before the
            // first "#" (all of it when it has none) is kept as the student id. The trimmed value
            // is written back into PushManager.
            if (PushManager.getInstance().getOtherVal() != null && PushManager.getInstance().getWxtType().equals("attendance")
                    || PushManager.getInstance().getOtherVal() != null && PushManager.getInstance().getWxtType().equals("score")
                    || PushManager.getInstance().getOtherVal() != null && PushManager.getInstance().getWxtType().equals("note")
                    || PushManager.getInstance().getOtherVal() != null && PushManager.getInstance().getWxtType().equals("leave")) {
                // Example: "s42#x" becomes "s42". The limit of 2 makes split stop at the first
                // "#".
                PushManager.getInstance().setOtherVal(PushManager.getInstance().getOtherVal().split("#", 2)[0]);
            }
            Student student = null;
            // Finds the linked student whose id equals otherVal. The loop does not stop at a
            // match, so with duplicate ids the last one wins, and a null otherVal matches none.
            for (int i = 0; i < AccountManage.getInstance().students.size(); i++) {
                if (AccountManage.getInstance().students.get(i).getId().equals(PushManager.getInstance().getOtherVal())) {
                    student = AccountManage.getInstance().students.get(i);
                }
            }
            // The type is cleared only after a page opens; if no student matched, it stays pending
            // and the next "inoutschool" event tries again. For inoutschool and outschool,
            // otherVal was not trimmed above, so it must already be a bare id.
            if (PushManager.getInstance().getWxtType().equals("inoutschool") || PushManager.getInstance().getWxtType().equals("outschool")) {
                if (student != null) {
                    StudentInoutSchoolFragment.show(this, student);
                    PushManager.getInstance().setWxtType(null);
                }
            } else if (PushManager.getInstance().getWxtType().equals("attendance")) {
                if (student != null) {
                    StudentInOutFragment.show(this, student);
                    PushManager.getInstance().setWxtType(null);
                }
            } else if (PushManager.getInstance().getWxtType().equals("score")) {
                if (student != null) {
                    AcademicRecordFragment.show(this, student);
                    PushManager.getInstance().setWxtType(null);
                }
            } else if (PushManager.getInstance().getWxtType().equals("note")) {
                if (student != null) {
                    CommentCenterFragment.show(this, student);
                    PushManager.getInstance().setWxtType(null);
                }
            } else if (PushManager.getInstance().getWxtType().equals("leave")) {
                if (student != null) {
                    LeaveListFragment.show(this, student);
                    PushManager.getInstance().setWxtType(null);
                }
            }
        }
    }

    /**
     * 首次使用时通知服务端
     */
    private void firstUsed() {
        // The flag defaults to true and is set to false only after the server accepts the call. A
        // failed call is ignored, so the message is sent again on the next launch.
        if (MMKV.defaultMMKV().getBoolean("setting_local_first_used", true)) {
            HttpApi.sendParentMsg(AccountManage.getInstance().user.getId(), new ResultCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    MMKV.defaultMMKV().putBoolean("setting_local_first_used", false);
                }

                @Override
                public void onError(ApiException error) {

                }
            });

        }
    }

    private void needModifyPassword() {
        // Defaults to true, so the password screen opens until something else stores false under
        // need_modify_password; nothing here clears it.
        if (MMKV.defaultMMKV().getBoolean("need_modify_password", true)) {
            ModifyPasswordFragment.showByModify(MainActivity.this);
        }
    }

    /**
     * 在首界面按返回键时回到桌面，而不是关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen and returns true, so the activity goes to the background
        // instead of being finished; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReselect(NavigationButton navigationButton) {
    }

    @Override
    public void onSelect(NavigationButton navigationButton, int pos) {
    }

    private void requestPermission() {
    }

    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }
}
