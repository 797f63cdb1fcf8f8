/*
 * Screen for changing the account's mobile number in two steps. requestSMSCode checks the entered
 * number, asks the server to text it a code and starts a 60-second resend lock. responseData then
 * sends the current mobile, the typed code and the number the code went to. On success the new
 * number is saved, the session is cleared and the app restarts. The countdown subscription is kept
 * in a field so onDestroy can stop it.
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
 * 描述: 绑定手机号码
 */

public class BindingPhoneFragment extends ViewHolderFragment {
    private PowerEditText phoneET;
    private PowerEditText codeET;
    private TextView requestCodeTV;

    /**
     * Number that the last successful code request went to; responseData sends this value, not
     * whatever the phone field holds now.
     */
    private String mPhone;
    private Disposable countdown;

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, BindingPhoneFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_binding_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("更改手机号");
        canBack();
        phoneET = findView(R.id.phoneET);
        codeET = findView(R.id.codeET);
        requestCodeTV = findView(R.id.requestCodeTV);

        addOnClickById(R.id.requestCodeTV);
        addOnClickById(R.id.doneView);
    }

    @Override
    protected void initData() {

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
        // Only an 11-character trimmed entry passes; its characters are not checked for digits.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.showShort("请正确输入手机号");
            return;
        }
        showWaitDialog();
        HttpApi.sendCode(phone, "upmobile", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideWaitDialog();
                // This is set only after the server accepts the request, so a failed send leaves
                // the earlier number in place.
                mPhone = phone;
                ToastUtils.showShort("已发送短信");
                countdownTime();
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                // Falls through to the shared handling, which can log the user out on session
                // errors.
                super.onError(e);
            }
        });
    }

    private void responseData() {
        // The old number comes from the signed-in account; the new one is mPhone from the code
        // request.
        String phone = AccountManage.getInstance().user.getMobile();
        String code = codeET.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入短信验证码");
            return;
        }

        showWaitDialog();
        HttpApi.modifyPhone(phone, code, mPhone, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideWaitDialog();
                // The new number is saved before the account is cleared and the app restarted.
                AccountManage.getInstance().saveAccount(mPhone);
                AccountManage.getInstance().clear();
                AppContext.getInstance().restart();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

    private void countdownTime() {
        // intervalRange emits 0 to 60, the first value at once and then one per second, so the
        // label counts 60 down to 0 over 60 seconds before completion restores it.
        countdown = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(elapsed -> {
                    requestCodeTV.setText(String.format("发送（%s）", String.valueOf(60 - elapsed)));
                    // Marked not clickable on every tick so a new code cannot be requested until
                    // completion.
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
