/*
 * A complaint form screen. show() opens it inside ReflexFragmentActivity. initView wires the back
 * action, the title, the input box and the done button. On the done button, onClick shows one
 * toast when the input is empty and a different toast otherwise.
 */
package com.melmemex.xwtjz.business.im.warning;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.BaseFragment;
import com.melmemex.xwtjz.common.ui.ToastUtils;

/**
 * 投诉举报
 */
public class WarningFragment extends BaseFragment {

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, WarningFragment.class);
    }

    /**
     * 内容输入框
     */
    private EditText warningContextET;

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("\u6295\u8bc9\u4e3e\u62a5");

        warningContextET = findView(R.id.warningContextET);

        // The fragment itself is the listener, so taps on the done button reach onClick below.
        findView(R.id.doneBTN).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.doneBTN:
                // Only an empty string is rejected; text made only of spaces passes this check.
                if (warningContextET.getText().toString().isEmpty()) {
                    ToastUtils.showShort("\u8bf7\u586b\u5199\u6295\u8bc9\u4e3e\u62a5\u5185\u5bb9");
                    return;
                }
                ToastUtils.showShort("\u6295\u8bc9\u4e3e\u62a5\u6210\u529f");
                break;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_warning;
    }
}
