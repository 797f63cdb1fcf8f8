/*
 * Sign-in screen that checks a phone number, a password and an agreement toggle, then calls
 * AccountManage.sigIn. When a user comes back, it stores that user in AccountManage, passes the
 * avatar to ProfileManager, binds the push alias to the user id, starts the call service, opens
 * MainActivity and finishes. The phone field is prefilled with the account AccountManage
 * remembers. The back key is swallowed, so the screen is left only by signing in or by opening one
 * of its linked screens.
 */
package com.melmemex.xwtjz.business.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.browser.BrowserFragment;
import com.melmemex.xwtjz.business.im.push.CallService;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.register.RegisterFragment;
import com.melmemex.xwtjz.common.ui.PowerEditText;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.push.PushHelper;
import com.melmemex.xwtjz.push.UPushAlias;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.liteav.login.ProfileManager;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {

    private PowerEditText phoneET, pswET;
    /**
     * Serves as a checkbox through its selected state, and signInHttp refuses to send a request
     * while it is unselected.
     */
    private AppCompatImageView agreementIV;
    private TextView agreementTV;
    /**
     * Created lazily by showWaitDialog and reused for every later wait.
     */
    protected QMUITipDialog tipDialog;

    public static void show(Context context) {
        context.startActivity(new Intent(context, SignInActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        setContentView(R.layout.activity_signin);

        phoneET = findViewById(R.id.phoneET);
        pswET = findViewById(R.id.pswET);
        agreementIV = findViewById(R.id.agreementIV);

        agreementTV = findViewById(R.id.agreementTV);
        // The listener is on the whole text view, so a tap anywhere on it opens the policy page,
        // not only a tap on the bracketed title.
        agreementTV.setText(getProtocolText());

        findViewById(R.id.forgetPassword).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.doneView).setOnClickListener(this);
        agreementIV.setOnClickListener(this);
        agreementTV.setOnClickListener(this);

        phoneET.setText(AccountManage.getInstance().getAccount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreementIV:
                // Flips the selected state, which is the only thing signInHttp reads to decide
                // whether the agreement was accepted.
                agreementIV.setSelected(!agreementIV.isSelected());
                break;
            case R.id.doneView:
                signInHttp();
                break;
            case R.id.register:
                RegisterFragment.show(this);
                break;
            case R.id.forgetPassword:
                ModifyPasswordFragment.showByForget(this);
                break;
            case R.id.agreementTV:
                BrowserFragment.show(this, "隐私协议", HttpApi.getPolicyUrl());
                break;
        }
    }

    /**
     * Checks the phone, then the password, then the agreement, and stops with a toast at the first
     * failure. The phone must be exactly 11 characters once its ends are trimmed: "13800000000"
     * passes and "1380000000" fails.
     */
    private void signInHttp() {
        String phone = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.showShort("请正确输入手机号");
            return;
        }
        String psw = pswET.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.showShort("请输入密码");
            return;
        }

        if (!agreementIV.isSelected()) {
            ToastUtils.showShort("请同意用户协议");
            return;
        }

        showWaitDialog();
        AccountManage.getInstance().sigIn(phone, psw, user -> {
            // The dialog is hidden whatever the result, and a null user changes nothing else, so
            // the screen stays open for another try.
            hideWaitDialog();
            if (user != null) {
                // The user is assigned first because the following lines read its avatar and id
                // back from AccountManage.
                AccountManage.getInstance().user = user;
                ProfileManager.getInstance().setmAvatar(AccountManage.getInstance().user.getAvatar());
                // The push SDK is initialised only when UPushAlias.ISINIT is false, and always
                // before the alias is set to the user id.
                if (!UPushAlias.ISINIT)
                    PushHelper.init(getApplicationContext());
                UPushAlias.set(getApplicationContext(), AccountManage.getInstance().user.getId(), "USER_ID");
                // 启动通话服务
                CallService.start(SignInActivity.this);
                MainActivity.show(SignInActivity.this);
                // The agreement flag is saved only after a successful sign-in, never on a failed
                // one.
                AccountManage.getInstance().saveUserAgreement("true");
                finish();
            }
        });
    }

    protected void showWaitDialog() {
        showWaitDialog("加载中……");
    }

    /**
     * The text is used only when the dialog is first built, so later calls show the same dialog
     * with its first text.
     */
    protected void showWaitDialog(CharSequence text) {
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(text)
                    .create();
            // Cancelable, so the user may close the dialog while the request runs; the callback
            // still calls hideWaitDialog, which checks isShowing first.
            tipDialog.setCancelable(true);
        }
        tipDialog.show();
    }

    protected void hideWaitDialog() {
        if (tipDialog != null && tipDialog.isShowing())
            tipDialog.dismiss();
    }

    /**
     * Static, so it builds the label without an instance. The prefix gets one colour span, and the
     * bracketed title, given a second colour in its own SpannableString, is then appended.
     */
    public static SpannableStringBuilder getProtocolText() {
        String text = "确认登录表示您已经阅读同意";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString s = new SpannableString("《隐私协议》");
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAA31")), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(s);
        return builder;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both the down and the up event of the back key, so the activity
        // is never closed by it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
