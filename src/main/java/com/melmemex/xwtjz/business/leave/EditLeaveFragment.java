/*
 * Builds and submits a leave request for a student. The student, a start and end time, one or more
 * day parts and a reason are collected through onClick, then postData checks them in order and
 * calls HttpApi.saveLeave. The student starts from the bundle and can be replaced by
 * chooseStudent, which receives Student events tagged CodeChooseStudent because isRegisterEvenBus
 * returns true. After a save succeeds, pushLeaveToTeacher is called and the leave list opens
 * whatever the push returns. The start and end pickers compare against each other's stored value,
 * so an end that is not after the start is not kept.
 */
package com.melmemex.xwtjz.business.leave;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.student.ChooseStudentFragment;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.melmemex.xwtjz.common.utils.eventbus.Subscriber;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.Date;

/**
 * 发起请假
 */
public class EditLeaveFragment extends ViewHolderFragment {

    /**
     * The student goes into the bundle as a Serializable under "student", which onBundle reads
     * back.
     */
    public static void show(Context context, Student student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student", student);

        ReflexFragmentActivity.show(context, EditLeaveFragment.class, bundle );
    }

    /**
     * 学生
     */
    private Student mStudent;

    /**
     * 开始时间
     */
    private String mStartTime;

    /**
     * 结束时间
     */
    private String mEndTime;

    /**
     * 备注
     */
    private EditText messageET;

    /**
     * 已选中的时间段下标
     */
    private int [] checkedTimeTypes = {};
    /**
     * Comma-joined day-part codes such as 1,3, built when the day-part dialog is confirmed; it
     * stays null until then, which postData rejects.
     */
    private String timeType;


    @Override
    protected void onBundle(Bundle bundle) {
        try {
            // A failed cast is caught and only logged, which leaves mStudent null.
            mStudent = (Student) bundle.getSerializable("student");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isRegisterEvenBus() {
        // Registration lets chooseStudent receive CodeChooseStudent events.
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("\u8bf7\u5047");
        canBack();
        setRightTitle("\u8bf7\u5047\u8bb0\u5f55");
        messageET = findView(R.id.messageET);

        addOnClickById(R.id.studentTV);
        addOnClickById(R.id.startTimeTV);
        addOnClickById(R.id.endTimeTV);
        addOnClickById(R.id.doneBTN);
        addOnClickById(R.id.timeTypeTV);
    }

    @Override
    protected void initData() {
        // Reuses the event handler to show the bundled student's name in studentTV.
        chooseStudent(mStudent);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_edit_leave;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.navRightTV:
                // Opens the leave records for the current student, which may differ from the
                // bundled one after a choice.
                LeaveListFragment.show(mActivity, mStudent);
                break;

            case R.id.startTimeTV:

                TimePickerBuilder startTimeBuilder = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        // Seconds are not picked, so :00 is appended; both times carry the same
                        // suffix, which keeps them comparable by calDateDifferent.
                        String startTime = StringUtils.YYYYMMDDHHMM.get().format(date);
                        startTime = String.format("%s:00", startTime);
                        // A start equal to or later than the chosen end is rejected, and the
                        // earlier start and its label are kept.
                        if (!TextUtils.isEmpty(mEndTime) && StringUtils.calDateDifferent(startTime, mEndTime) <= 0) {
                            ToastUtils.showShort("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5f00\u59cb\u65f6\u95f4\uff01");
                            return;
                        }
                        mStartTime = startTime;
                        findTextView(R.id.startTimeTV).setText(mStartTime);
                    }
                })

                        .setType(new boolean[]{true, true, true, true, true, false});

                //弹出时间选择器
                startTimeBuilder.build().show();

                break;

            case R.id.endTimeTV:

                TimePickerBuilder endTimeBuilder = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        // The end is formatted like the start, with :00 appended for the seconds.
                        mEndTime = StringUtils.YYYYMMDDHHMM.get().format(date);
                        mEndTime = String.format("%s:00", mEndTime);

                        // A rejected end is cleared, unlike a rejected start, which is kept.
                        // postData therefore stops at the end check until a later end is picked,
                        // while the label keeps its earlier text.
                        if (StringUtils.calDateDifferent(mStartTime, mEndTime) <= 0) {
                            mEndTime = "";
                            ToastUtils.showShort("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5f00\u59cb\u65f6\u95f4\uff01");
                        } else {
                            findTextView(R.id.endTimeTV).setText(mEndTime);
                        }
                    }
                })

                        .setType(new boolean[]{true, true, true, true, true, false});

                //弹出时间选择器
                endTimeBuilder.build().show();

                break;

            case R.id.timeTypeTV:

                // The three labels map, in this order, to the codes 1, 2 and 3 built on confirm.
                final String[] items = new String[]{"\u4e0a\u5348", "\u4e0b\u5348", "\u665a\u4e0a"};
                // setCheckedItems restores the indexes saved on the last confirm, so reopening
                // shows them checked; on the first opening nothing is checked.
                final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(mActivity)
                        .addItems(items, new DialogInterface.OnClickListener() {
                            // Item clicks need no handling here: the builder tracks the checked
                            // state and the confirm action reads it.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCheckedItems(checkedTimeTypes);
                builder.addAction("\u53d6\u6d88", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Cancel leaves timeType and checkedTimeTypes unchanged.
                        dialog.dismiss();
                    }
                });
                builder.addAction("\u786e\u5b9a", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {

                        String checkedLabels="";
                        String typeCodes="";
                        // checkedLabels is the display text. Each checked label is followed by a
                        // comma, so a non-empty value always ends with one.
                        for (int i=0;i<builder.getCheckedItemIndexes().length;i++) {
                            checkedLabels += items[builder.getCheckedItemIndexes()[i]] + ","; // 将选中项拼接到checkedLabels字符串中

                        }

                        // Codes come from the labels found in checkedLabels, not from the indexes.
                        // They are always in the order 1, 2, 3, whatever the order of clicks.
                        if(checkedLabels.contains("\u4e0a\u5348")){
                            typeCodes="1,";
                        }
                        if(checkedLabels.contains("\u4e0b\u5348")){
                            typeCodes +="2,";
                        }
                        if(checkedLabels.contains("\u665a\u4e0a")){
                            typeCodes +="3,";
                        }

                        // 未选中任何时间段时留空，提交时会提示
                        timeType = typeCodes.isEmpty() ? "" : typeCodes.substring(0,typeCodes.length()-1);

                        checkedTimeTypes =builder.getCheckedItemIndexes();

                        // The label keeps the trailing comma of checkedLabels, and becomes empty
                        // when nothing is checked.
                        findTextView(R.id.timeTypeTV).setText(checkedLabels);
                        findTextView(R.id.timeTypeTV).setTextColor(ContextCompat.getColor(mActivity, R.color.color_0F0F0F));
                        dialog.dismiss();
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;

            case R.id.studentTV:
                // The current student's id goes to the chooser; mStudent is replaced only when a
                // CodeChooseStudent event reaches chooseStudent.
                ChooseStudentFragment.show(mActivity, mStudent.getStudentId());
                break;

            case R.id.doneBTN:
                postData();
                break;
        }
    }

    private void postData() {

        // Checks run in the order student, start, end, reason, day parts. The first that fails
        // shows its toast and returns, so each tap shows at most one message.
        if (mStudent == null) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u5b69\u5b50");
            return;
        }

        if (TextUtils.isEmpty(mStartTime)) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4");
            return;
        }

        if (TextUtils.isEmpty(mEndTime)) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4");
            return;
        }

        String message = messageET.getText().toString();
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u8bf7\u5047\u539f\u56e0");
            return;
        }

        // TextUtils.isEmpty treats the null value held before any confirm as empty, so the
        // day-part dialog must be confirmed with at least one item checked.
        if(TextUtils.isEmpty(timeType)){
            ToastUtils.showLong("\u65f6\u95f4\u6bb5\u4e0d\u53ef\u4e3a\u7a7a");
            return;
        }

        // The wait dialog is hidden in both callbacks of saveLeave; on success it is hidden before
        // the push starts.
        showWaitDialog();
        HttpApi.saveLeave(
                mStudent.getStudentId(),
                mStudent.getSchoolId(),
                mStudent.getGradeId(),
                mStudent.getClassId(),
                timeType,
                message,
                mStartTime,
                mEndTime,
                new ResultCallBack<Object>() {

                    @Override
                    public void onSuccess(Object data) {

                        //请假申请成功
                        hideWaitDialog();
                        // The push result does not change the outcome: both branches open the
                        // leave list and show the same toast, as the leave is already saved.
                        HttpApi.pushLeaveToTeacher(mStudent.getStudentId(), new ResultCallBack<Object>() {
                            @Override
                            public void onSuccess(Object data) {//申请成功后推送给老师
                                LeaveListFragment.show(mActivity, mStudent);
                                ToastUtils.showShort("\u6210\u529f\u63d0\u4ea4\u8bf7\u5047");
                            }

                            @Override
                            public void onError(ApiException ex) {
                                //没推送上
                                LeaveListFragment.show(mActivity, mStudent);
                                ToastUtils.showShort("\u6210\u529f\u63d0\u4ea4\u8bf7\u5047");
                            }
                        });
                    }

                    @Override
                    public void onError(ApiException ex) {
                        // super.onError runs the callback's default error handling before the
                        // dialog is hidden.
                        super.onError(ex);
                        hideWaitDialog();
                    }

                }
        );
    }

    /**
     * fun: 选择孩子
     *
     * @param data
     */
    @Subscriber(tag = "CodeChooseStudent")
    public void chooseStudent(Student data) {
        // The new student is used by the next submit and by any leave list or chooser opened
        // afterwards.
        mStudent = data;

        findTextView(R.id.studentTV).setText(data.getStudentName());
    }
}
