/*
 * Collects a new family member's name, relationship, phone number and SMS code for a student, and
 * submits them as an invitation. Requesting a code checks the phone field's length and asks the
 * server for an "invite" code. On success it stores that number in mPhone and starts a 60-second
 * countdown that disables the request view. Submitting checks each field in turn, sends mPhone
 * rather than the field's current text, then posts a "familyAddParent" event and closes. The
 * countdown Disposable is shared by countdownTime and onDestroyView, so the ticks stop once the
 * views are gone.
 */
package com.melmemex.xwtjz.business.student;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class FamilyAddNewFragment extends ViewHolderFragment {

    private String studentId;

    private EditText usernameET;
    private EditText relationshipET;
    private EditText phoneET;
    private EditText codeET;
    private TextView requestCodeTV;
    /** The running SMS countdown, disposed with the screen's views. */
    private Disposable countdown;

    /**
     * Opens this fragment inside a ReflexFragmentActivity; the "studentId" key must match the one
     * onBundle reads.
     */
    public static void show(Context context, String studentId) {
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        ReflexFragmentActivity.show(context, FamilyAddNewFragment.class, bundle);
    }

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            // Falls back to an empty string when the key is absent, so studentId is never null
            // once a bundle has been read.
            studentId = bundle.getString("studentId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_family_add_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("添加家长");
        canBack();

        usernameET = findView(R.id.usernameET);
        relationshipET = findView(R.id.relationshipET);
        phoneET = findView(R.id.phoneET);
        codeET = findView(R.id.codeET);

        requestCodeTV = findView(R.id.requestCodeTV);
        requestCodeTV.setOnClickListener(this);

        // Both the request view and doneView route taps to onClick, which dispatches on the view
        // id.
        addOnClickById(R.id.doneView);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.requestCodeTV:
                requestSMSCode();
                break;
            case R.id.doneView:
                responseData();
                break;
        }
    }

    /**
     * Set only after the server confirms a code was sent. responseData therefore submits the
     * number the code went to, even if the field was edited later, and refuses to submit while
     * this is still null.
     */
    private String mPhone;

    private void requestSMSCode() {
        final String phoneStr = phoneET.getText().toString().trim();
        // Only the trimmed length is checked, not the characters: a 10-character entry is
        // rejected, while any 11 characters pass.
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11) {
            showWaitDialog();
            HttpApi.sendCode(phoneStr, "invite", new ResultCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    hideWaitDialog();
                    mPhone = phoneStr;
                    ToastUtils.showShort("已发送短信");
                    countdownTime();
                }

                @Override
                public void onError(ApiException e) {
                    hideWaitDialog();
                    super.onError(e);
                }
            });

        } else {
            ToastUtils.showShort("请正确输入手机号");
        }
    }

    private void responseData() {
        String u_name = usernameET.getText().toString().trim();
        if (TextUtils.isEmpty(u_name)) {
            ToastUtils.showShort("请输入家长姓名");
            return;
        }

        String u_relation = relationshipET.getText().toString().trim();
        if (TextUtils.isEmpty(u_relation)) {
            ToastUtils.showShort("请输入与孩子的关系");
            return;
        }

        // This check runs before the code field is read, so a typed code without a successful send
        // is still rejected.
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showShort("请先获取家长手机号");
            return;
        }

        String code = codeET.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入短信验证码");
            return;
        }

        showWaitDialog();

        HttpApi.addFamilyUser(studentId, u_name, u_relation, mPhone, code, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideWaitDialog();
                ToastUtils.showLong("邀请已发出");
                // The empty payload with the "familyAddParent" tag makes
                // FamilyManageFragment.onFamilyMemberAdded reload its list before this screen
                // finishes.
                EventBus.getDefault().post("", "familyAddParent");
                finish();
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                super.onError(e);
            }
        });
    }

    private void countdownTime() {

        // intervalRange emits 0 through 60, which is 61 values: the first immediately, then one
        // per second, so the countdown lasts 60 seconds. observeOn moves each tick onto the main
        // thread, where the view may be changed.
        countdown = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(elapsed -> {
                    // For example, elapsed 0 shows 60 and elapsed 60 shows 0.
                    requestCodeTV.setText(String.format("发送（%s）", String.valueOf(60 - elapsed)));
                    requestCodeTV.setFocusable(false);
                    requestCodeTV.setClickable(false);
                })
                .doOnComplete(() -> {
                    // Runs after the value 60 is emitted, making the request view usable again for
                    // a new code.
                    requestCodeTV.setText("重新发送");
                    requestCodeTV.setFocusable(true);
                    requestCodeTV.setClickable(true);
                })
                .subscribe();
    }

    @Override
    public void onDestroyView() {
        // Stops pending ticks that would otherwise touch requestCodeTV after its view is
        // destroyed. countdown stays null if no code was ever sent.
        if (countdown != null) countdown.dispose();
        super.onDestroyView();
    }
}
