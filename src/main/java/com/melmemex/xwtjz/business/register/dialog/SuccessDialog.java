/*
 * Shows a centred registration-success notice with a single agreeTV button. newInstantiate stores
 * the manager and a fixed tag, initView registers the button, and onClick forwards taps to the
 * optional OnClickListener. The layout has no values to fill, so initData is empty.
 */
package com.melmemex.xwtjz.business.register.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.dialog.BaseDialogFragment;

public class SuccessDialog extends BaseDialogFragment {

    public static SuccessDialog newInstantiate(FragmentManager mManager) {
        SuccessDialog dialog = new SuccessDialog();
        dialog.mManager = mManager;
        dialog.mTag = "SuccessDialog";
        return dialog;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    private OnClickListener onClickListener;

    public SuccessDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_register_success;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only agreeTV is registered for clicks, so the default branch in onClick covers any other
        // id.
        addOnClickById(R.id.agreeTV);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreeTV:
                // With no listener set, the tap is ignored by this method.
                if (onClickListener != null) {
                    onClickListener.onAgree(this);
                }
                break;
            default:
                break;
        }
    }

    public interface OnClickListener {
        // 同意
        void onAgree(SuccessDialog dialog);

        // 取消
        void onUnAgree(SuccessDialog dialog);
    }
}
