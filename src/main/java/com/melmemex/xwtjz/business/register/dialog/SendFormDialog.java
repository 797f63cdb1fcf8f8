/*
 * Shows a centred, read-only registration form and reports whether the user agrees or declines.
 * Callers build it with newInstantiate, fill the seven text values through the chainable setters,
 * and attach an OnClickListener. initView binds the seven TextViews and the two buttons, then
 * initData copies each stored string into its view. Tapping agreeTV or unAgreeTV hands this dialog
 * to the listener, which decides what happens next.
 */
package com.melmemex.xwtjz.business.register.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.dialog.BaseDialogFragment;

/**
 * 报名表
 */
public class SendFormDialog extends BaseDialogFragment {

    /**
     * Stores the given FragmentManager and the fixed tag "SendFormDialog" on the fields inherited
     * from BaseDialogFragment. The form values stay null until the setters are called.
     */
    public static SendFormDialog newInstantiate(FragmentManager mManager) {
        SendFormDialog dialog = new SendFormDialog();
        dialog.mManager = mManager;
        dialog.mTag = "SendFormDialog";
        return dialog;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Stays null until setOnClickListener is called; while it is null, onClick ignores taps on
     * both buttons.
     */
    private OnClickListener onClickListener;

    public SendFormDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_register_sendform;
    }

    /**
     * Needs initView to have run first, because the TextView fields are only assigned there.
     * Values set through the setters after this runs don't reach the views. Note the pairing:
     * studentIcno is shown in parentIcTV.
     */
    @Override
    protected void initData() {
        studentNameET.setText(studentName);
        studentIdCardET.setText(studentIdCard);
        schoolTV.setText(schoolName);
        gradeAndClassTV.setText(gradeAndClass);
        parentNameTV.setText(parentName);
        parentPhoneTV.setText(parentPhone);
        parentIcTV.setText(studentIcno);
    }

    /**
     * Raw display values held until initData copies them into the matching views; nothing here
     * checks or formats them.
     */
    private String studentName;
    private String studentIdCard;
    private String schoolName;
    private String gradeAndClass;
    private String parentName;
    private String parentPhone;
    private String studentIcno;

    private TextView studentNameET;
    private TextView studentIdCardET;
    private TextView schoolTV;
    private TextView gradeAndClassTV;
    private TextView parentNameTV;
    private TextView parentPhoneTV;
    private TextView parentIcTV;

    /**
     * Each setter only stores its value and returns this, so the calls can be chained after
     * newInstantiate.
     */
    public SendFormDialog setStudentName(String studentName) {
        this.studentName = studentName;
        return this;
    }

    public SendFormDialog setStudentIdCard(String studentIdCard) {
        this.studentIdCard = studentIdCard;
        return this;
    }

    public SendFormDialog setSchoolName(String schoolName) {
        this.schoolName = schoolName;
        return this;
    }

    public SendFormDialog setgradeAndClass(String gradeAndClass) {
        this.gradeAndClass = gradeAndClass;
        return this;
    }

    public SendFormDialog setParentName(String parentName) {
        this.parentName = parentName;
        return this;
    }

    public SendFormDialog setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
        return this;
    }

    public SendFormDialog setStudentIcno(String studentIcno) {
        this.studentIcno = studentIcno;
        return this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only these two buttons are routed to onClick; every other view in the layout is
        // display-only.
        addOnClickById(R.id.agreeTV);
        addOnClickById(R.id.unAgreeTV);
        studentNameET = findView(R.id.studentNameET);
        studentIdCardET = findView(R.id.student_id_cardET);
        schoolTV = findView(R.id.schoolTV);
        gradeAndClassTV = findView(R.id.grade_and_classTV);
        parentNameTV = findView(R.id.parent_nameTV);
        parentPhoneTV = findView(R.id.parent_phoneTV);
        parentIcTV = findView(R.id.parent_IcTV);
    }

    @Override
    public void onClick(View v) {
        // Passes this dialog itself to the listener, so one handler can tell which dialog instance
        // was tapped and act on it.
        switch (v.getId()) {
            case R.id.unAgreeTV:
                if (onClickListener != null) {
                    onClickListener.onUnAgree(this);
                }
                break;
            case R.id.agreeTV:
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
        void onAgree(SendFormDialog dialog);

        // 取消
        void onUnAgree(SendFormDialog dialog);
    }
}
