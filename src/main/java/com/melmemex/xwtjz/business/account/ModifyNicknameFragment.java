/*
 * Screen that edits the nickname, reusing the address layout and its addressET field as the
 * nickname input. initData fills it from the in-memory user, and the title-bar button sends the
 * text through UpUserHttp. Only success updates the user and the saved nickname and closes the
 * screen.
 */
package com.melmemex.xwtjz.business.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.account.http.UpUserHttp;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.ui.ToastUtils;

public class ModifyNicknameFragment extends ViewHolderFragment {
    private EditText nicknameET;

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, ModifyNicknameFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_modify_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("修改昵称");
        canBack();
        setRightTitle("修改");
        // The layout is shared with ModifyAddressFragment, so the input keeps its address id.
        nicknameET = findView(R.id.addressET);
    }

    @Override
    protected void initData() {
        nicknameET.setText(AccountManage.getInstance().user.getNickName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navRightTV:
                onRequestData();
                break;
        }
    }

    private void onRequestData() {
        // The text is not trimmed or checked, so surrounding spaces and an empty value are sent as
        // typed.
        String nicknameStr = nicknameET.getText().toString();
        showWaitDialog();
        UpUserHttp.modifyNickname(nicknameStr, new UpUserHttp.CallBack() {
            @Override
            public void onStatus(boolean isSucceed) {
                hideWaitDialog();
                // A failed update only hides the dialog and leaves the text for another try.
                if (isSucceed) {
                    ToastUtils.showShort("已修改");
                    AccountManage.getInstance().user.setNickName(nicknameStr);
                    AccountManage.getInstance().saveNickname(nicknameStr);
                    finish();
                }
            }
        });
    }
}
