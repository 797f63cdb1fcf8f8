/*
 * One screen serves both changing a known password and resetting a forgotten one. The mode is the
 * title string that showByModify or showByForget places in the bundle, and initData,
 * requestSMSCode and responseData compare against it. The user requests an SMS code, which starts
 * a 60-second resend lock, then submits the code and the password twice. Change mode locks the
 * phone field to the account's number and ends by clearing the session and restarting the app;
 * forget mode shows a toast and closes.
 */
package com.melmemex.xwtjz.business.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.PowerEditText;
import com.melmemex.xwtjz.common.ui.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 描述: 更改密码 找回密码
 */

public class ModifyPasswordFragment extends ViewHolderFragment {

    private PowerEditText phoneET;
    private PowerEditText codeET;
    private PowerEditText pswET;
    private PowerEditText repswET;
    private TextView requestCodeTV;

    private String mPhone;
    /**
     * Mode key: a value equal to the change-password title means change mode, and anything else,
     * null included, acts as forget mode.
     */
    private String mTitle;
    private Disposable countdown;

    public static void showByModify(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "修改密码");
        ReflexFragmentActivity.show(context, ModifyPasswordFragment.class, bundle);
    }

    public static void showByForget(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "忘记密码");
        ReflexFragmentActivity.show(context, ModifyPasswordFragment.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_modify_password;
    }

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            // A missing key yields an empty title. A null bundle throws, is caught and leaves
            // mTitle null, which the equals checks treat as forget mode.
            mTitle = bundle.getString("title", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(mTitle);
        canBack();
        phoneET = findView(R.id.phoneET);
        codeET = findView(R.id.codeET);
        pswET = findView(R.id.pswET);
        repswET = findView(R.id.repswET);
        requestCodeTV = findView(R.id.requestCodeTV);

        addOnClickById(R.id.requestCodeTV);
        addOnClickById(R.id.doneView);
    }

    @Override
    protected void initData() {
        if ("修改密码".equals(mTitle)) {
            // In change mode the number is fixed to the signed-in account and cannot be edited, so
            // codes go to that account's number.
            phoneET.setEnabled(false);
            phoneET.setText(AccountManage.getInstance().user.getMobile());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.requestCodeTV:
                requestSMSCode();
                break;
            case R.id.doneView:
                responseData();
                break;
        }
    }


    private void requestSMSCode() {
        String phone = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.showShort("请正确输入手机号");
            return;
        }
        showWaitDialog();
        // The server code type follows the mode: uppwd when changing, forget otherwise.
        HttpApi.sendCode(phone, "修改密码".equals(mTitle) ? "uppwd" : "forget", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideWaitDialog();
                mPhone = phone;
                ToastUtils.showShort("已发送短信");
                countdownTime();
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                // Unlike the other callbacks here, this handler skips the shared handling: every
                // error, UNKNOWN included, is shown and no code logs the user out.
                ToastUtils.showLong(TextUtils.isEmpty(e.getMessage()) ? "请检查网络" : e.getMessage());
            }
        });
    }

    private void responseData() {
        String code = codeET.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入短信验证码");
            return;
        }
        // Passwords are trimmed before comparing and sending, so " abc " and "abc" count as the
        // same password.
        String psw = pswET.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        String repsw = repswET.getText().toString().trim();
        // Checks run in the order code, password, confirmation; the first failure shows its toast
        // and stops.
        if (TextUtils.isEmpty(repsw) || !repsw.equals(psw)) {
            ToastUtils.showShort("两次密码不一致");
            return;
        }
        // mPhone is replaced by the field's current text, so the number sent is what the field
        // shows now, not necessarily the number the code went to.
        mPhone = phoneET.getText().toString().trim();
        showWaitDialog();
        HttpApi.modifyAccount(mPhone, code, psw, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideWaitDialog();
                // Change mode clears the account and restarts the app; forget mode shows a toast
                // and closes this screen.
                if ("修改密码".equals(mTitle)) {
                    AccountManage.getInstance().clear();
                    AppContext.getInstance().restart();
                } else {
                    ToastUtils.showLong("密码已修改");
                    finish();
                }
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                super.onError(e);
            }
        });
    }

    private void countdownTime() {
        // Emits 0 through 60 one second apart, starting at once, so the label shows 60 down to 0
        // and completion re-enables the button after 60 seconds.
        countdown = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(elapsed -> {
                    requestCodeTV.setText(String.format("发送（%s）", String.valueOf(60 - elapsed)));
                    requestCodeTV.setFocusable(false);
                    requestCodeTV.setClickable(false);
                })
                .doOnComplete(() -> {
                    requestCodeTV.setText("重新发送");
                    requestCodeTV.setFocusable(true);
                    requestCodeTV.setClickable(true);
                })
                .subscribe();
    }

    @Override
    public void onDestroy() {
        // The countdown ends with the screen, so it no longer updates the closed screen's views.
        if (countdown != null) {
            countdown.dispose();
        }
        super.onDestroy();
    }

}
