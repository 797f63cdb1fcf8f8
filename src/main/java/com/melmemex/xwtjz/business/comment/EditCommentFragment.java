/*
 * Edits one comment for a student and term in one of two modes, chosen by the "isModify" bundle
 * flag: show starts a new comment for a given Student, and showByEdit reopens an existing Comment.
 * initData fills the student, year, term and text from whichever was passed. The student and year
 * fields can be changed through ChooseStudentFragment and EduYearDialog. postData validates the
 * input, saves it, then pushes a notice to the teacher before closing.
 */
package com.melmemex.xwtjz.business.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.comment.entity.Comment;
import com.melmemex.xwtjz.business.student.ChooseStudentFragment;
import com.melmemex.xwtjz.business.student.dialog.EduYearDialog;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.eventbus.Subscriber;

import java.util.Calendar;

/**
 * <pre>
 *     desc   : 单个学生评语编辑
 * </pre>
 */
public class EditCommentFragment extends ViewHolderFragment {

    private EditText commentET;
    private Student mStudent;
    private String schoolYear, schoolPeriod;
    private boolean isModify;
    private Comment mComment;

    public static void show(Context context, Student student) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isModify", false);
        bundle.putSerializable("student", student);
        ReflexFragmentActivity.show(context, EditCommentFragment.class, bundle);
    }

    public static void showByEdit(Context context, Comment comment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isModify", true);
        bundle.putSerializable("comment", comment);
        ReflexFragmentActivity.show(context, EditCommentFragment.class, bundle);
    }

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            // Only one of mComment and mStudent is read, matching the flag; initData relies on the
            // same flag to know which one is set.
            isModify = bundle.getBoolean("isModify", false);
            if (isModify) mComment = (Comment) bundle.getSerializable("comment");
            else mStudent = (Student) bundle.getSerializable("student");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_edit_comment;
    }

    /**
     * Registration lets chooseStudent receive the "CodeChooseStudent" event that is sent after a
     * student is picked.
     */
    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("写评语");
        canBack();
        setRightTitle("我的评语");

        commentET = findView(R.id.commentET);
        addOnClickById(R.id.doneBTN);
        addOnClickById(R.id.studentTV);
        addOnClickById(R.id.yearTV);
    }

    @Override
    protected void initData() {
        // In modify mode a Student is rebuilt from the comment's ids so postData and the chooser
        // can treat both modes alike. Here the year label shows only eduYear, without a term
        // suffix.
        if(isModify) {
            mStudent = new Student();
            mStudent.setStudentId(mComment.getStudentId());
            mStudent.setStudentName(mComment.getStudentName());
            mStudent.setClassId(mComment.getClassId());
            mStudent.setGradeId(mComment.getGradeId());
            mStudent.setSchoolId(mComment.getSchoolId());
            findTextView(R.id.studentTV).setText(mStudent.getStudentName());
            schoolYear = mComment.getEduYear();
            findTextView(R.id.yearTV).setText(schoolYear);
            schoolPeriod = mComment.getPeriod();
            commentET.setText(mComment.getNoteContent());
        } else {
            findTextView(R.id.studentTV).setText(mStudent.getStudentName());
            // New comments default to the current calendar year and term "L", labelled 上学期.
            schoolYear = String.format("%s学年", Calendar.getInstance().get(Calendar.YEAR));
            schoolPeriod = "L";
            findTextView(R.id.yearTV).setText(schoolYear + "上学期");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneBTN:
                postData();
                break;
            case R.id.navRightTV:
                MyCommentsFragment.show(mActivity);
                break;
            case R.id.studentTV:
                // The current student id is passed to the chooser; the pick comes back through
                // chooseStudent rather than as a return value.
                ChooseStudentFragment.show(mActivity, mStudent.getStudentId());
                break;
            case R.id.yearTV:
                EduYearDialog.newInstantiate(getChildFragmentManager())
                        .setCheckItem(schoolYear, schoolPeriod)
                        .setOnEduYearListener((year, period) -> {
                            schoolYear = year;
                            schoolPeriod = period;
                            // Here only "N" maps to 下学期, and every other period value is labelled
                            // 上学期.
                            if(period.equals("N"))
                                findTextView(R.id.yearTV).setText(schoolYear + "下学期");
                            else
                                findTextView(R.id.yearTV).setText(schoolYear + "上学期");
                        })
                        .show();
                break;
        }
    }

    /**
     * Checks run in order: student, then year and term, then text. The first failure shows a toast
     * and returns before any request or wait dialog.
     */
    private void postData() {
        if (TextUtils.isEmpty(mStudent.getStudentId())) {
            ToastUtils.showShort("请选择孩子");
            return;
        }
        if (TextUtils.isEmpty(schoolYear) || TextUtils.isEmpty(schoolPeriod)) {
            ToastUtils.showShort("请选择学年");
            return;
        }

        // Trimming means a comment made only of spaces or line breaks counts as empty.
        String comment = commentET.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showShort("请写评语");
            return;
        }

        showWaitDialog();
        HttpApi.saveStudentNote(mStudent.getStudentId(), schoolYear, schoolPeriod, comment, mStudent.getClassId(), mStudent.getGradeId(), mStudent.getSchoolId(), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideWaitDialog();
                // The teacher push follows a successful save, and the screen closes whichever way
                // the push ends, so a push failure never keeps the editor open. A save failure
                // leaves it open with the text intact.
                HttpApi.pushNoteToTeacher(mStudent.getStudentId(), new ResultCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        finish();
                    }

                    @Override
                    public void onError(ApiException e) {
                        finish();
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

    /**
     * Replaces the whole Student, so the class, grade and school ids sent by postData come from
     * the chosen student, not from an edited comment.
     */
    @Subscriber(tag = "CodeChooseStudent")
    public void chooseStudent(Student student) {
        this.mStudent = student;
        findTextView(R.id.studentTV).setText(student.getStudentName());
    }
}
