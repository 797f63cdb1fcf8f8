/*
 * Screen that edits the account's stored address. initData fills the field from the in-memory
 * user, and the title-bar button sends the text through UpUserHttp. Only a successful update
 * changes the in-memory user and the saved copy and closes the screen; on failure the dialog is
 * hidden and the edit stays open.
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

/**
 * <p>
 * 描述: 更改常住地址
 */

public class ModifyAddressFragment extends ViewHolderFragment {
    private EditText addressET;

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, ModifyAddressFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_modify_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("修改常驻地址");
        canBack();
        setRightTitle("修改");
        addressET = findView(R.id.addressET);
    }

    @Override
    protected void initData() {
        addressET.setText(AccountManage.getInstance().user.getAddr());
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
        // Sent untrimmed and without validation, so an empty field submits an empty address.
        String addressStr = addressET.getText().toString();
        showWaitDialog();
        UpUserHttp.modifyAddress(addressStr, new UpUserHttp.CallBack() {
            @Override
            public void onStatus(boolean isSucceed) {
                hideWaitDialog();
                if (isSucceed) {
                    ToastUtils.showShort("已修改");
                    // Both the in-memory user and the persisted address are updated, so the two
                    // copies match what the server accepted.
                    AccountManage.getInstance().user.setAddr(addressStr);
                    AccountManage.getInstance().saveAddress(addressStr);
                    finish();
                }
            }
        });
    }
}
