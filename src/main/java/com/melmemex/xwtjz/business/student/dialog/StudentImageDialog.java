/*
 * Centered dialog showing the student-image layout with a single agree action. Tapping agreeTV
 * calls OnClickListener.onAgree with the dialog itself and does not dismiss it, so closing is up
 * to the listener. initData loads nothing.
 */
package com.melmemex.xwtjz.business.student.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.dialog.BaseDialogFragment;

public class StudentImageDialog extends BaseDialogFragment {
    public static StudentImageDialog newInstantiate(FragmentManager mManager) {
        StudentImageDialog dialog = new StudentImageDialog();
        dialog.mManager = mManager;
        dialog.mTag = "SuccessDialog";
        return dialog;
    }

    /**
     * Optional; a tap while it is null does nothing.
     */
    private StudentImageDialog.OnClickListener onClickListener;

    public StudentImageDialog setOnClickListener(StudentImageDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addOnClickById(R.id.agreeTV);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only agreeTV is registered in initView, so this is the one click handled.
        if (v.getId() == R.id.agreeTV) {
            if (onClickListener != null) {
                onClickListener.onAgree(this);
            }
        }
    }

    public interface OnClickListener {
        void onAgree(StudentImageDialog dialog);
        void onUnAgree(StudentImageDialog dialog);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_student_image;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
