/*
 * Lists the leave records of one student, optionally limited to a time range, in a refresh list
 * without paging. The student comes from the bundle and is replaced by chooseStudent on
 * CodeChooseStudent events. The range comes from a start picker that chains into an end picker.
 * Each change to the student or to the range calls onRequestData, which replaces the whole list
 * with the response, and the picked times stay as they are when the student changes.
 */
package com.melmemex.xwtjz.business.leave;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.leave.adapter.LeaveAdapter;
import com.melmemex.xwtjz.business.leave.entity.Leave;
import com.melmemex.xwtjz.business.student.ChooseStudentFragment;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.melmemex.xwtjz.common.utils.eventbus.Subscriber;

import java.util.Date;
import java.util.List;

public class LeaveListFragment extends RefreshRecyclerFragment<LeaveAdapter> {

    /**
     * The student goes into the bundle as a Serializable under "student" for onBundle.
     */
    public static void show(Context context, Student student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student", student);

        ReflexFragmentActivity.show(context, LeaveListFragment.class, bundle );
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

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            // A failed cast is caught and only logged, which leaves mStudent unset.
            mStudent = (Student) bundle.getSerializable("student");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected LeaveAdapter getAdapter() {
        return new LeaveAdapter();
    }

    @Override
    protected boolean isRegisterEvenBus() {
        // Needed for chooseStudent to receive CodeChooseStudent events.
        return true;
    }

    @Override
    protected void initView() {
        setTitle("\u8bf7\u5047\u8bb0\u5f55");
        canBack();

        addOnClickById(R.id.timeTV);
        addOnClickById(R.id.studentTV);
    }

    @Override
    protected void initData() {
        // The name of the bundled student is shown before the first load.
        findTextView(R.id.studentTV).setText(mStudent.getStudentName());
        onRequestData(true);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_leave_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeTV:
                startTimeView();
                break;

            case R.id.studentTV:
                // The current id goes to the chooser; the list reloads only when a
                // CodeChooseStudent event reaches chooseStudent.
                ChooseStudentFragment.show(mActivity, mStudent.getStudentId());
                break;
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // isRefresh is not read, so every call is a full reload; both callbacks hide the wait
        // dialog and end the refresh indicator.
        showWaitDialog();
        // Both times are null until picked, so the first load has no time filter. After picking a
        // start, the request carries only the start, or the start together with the end picked
        // after it.
        HttpApi.getLeave(mStudent.getStudentId(), mStartTime, mEndTime, new ResultCallBack<List<Leave>>() {
            @Override
            public void onSuccess(List<Leave> list) {
                // setNewInstance replaces the rows with the response list, and loadMoreEnd then
                // marks the list as fully loaded.
                hideWaitDialog();
                //请假记录
                mAdapter.setNewInstance(list);
                endRefreshing();

                //全部加载完
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }

            @Override
            public void onError(ApiException ex) {
                super.onError(ex);
                hideWaitDialog();
                endRefreshing();
            }
        });
    }

    /**
     * fun: 选择孩子
     *
     * @param data
     */
    @Subscriber(tag = "CodeChooseStudent")
    public void chooseStudent(Student data) {
        // The time range is kept, so the new student's list is filtered by the same start and end.
        mStudent = data;

        findTextView(R.id.studentTV).setText(data.getStudentName());

        onRequestData(true);
    }

    /**
     * fun: 开始时间弹出
     */
    private void startTimeView() {
        TimePickerBuilder startTimeBuilder = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // Seconds are not picked, so :00 is appended, matching the end format.
                mStartTime = StringUtils.YYYYMMDDHHMM.get().format(date);
                mStartTime = String.format("%s:00", mStartTime);
                // The earlier end is dropped with the new start, as the label shows the start alone.
                mEndTime = null;
                findTextView(R.id.timeTV).setText(mStartTime);

                // Picking a start reloads at once and then opens the end picker.
                onRequestData(true);
                // The end picker opens after the reload starts, so the list first shows the
                // start-only filter; dismissing the end picker without a pick keeps that filter.
                endTimeView();
            }
        })

                .setType(new boolean[]{true, true, true, true, true, false})
                .setTitleText("\u5f00\u59cb\u65f6\u95f4");

        //弹出时间选择器
        startTimeBuilder.build().show();
    }

    /**
     * fun: 结束时间弹出
     */
    private void endTimeView() {
        TimePickerBuilder endTimeBuilder = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                mEndTime = StringUtils.YYYYMMDDHHMM.get().format(date);
                mEndTime = String.format("%s:00", mEndTime);
                // The label shows the start and end on two lines; mStartTime is set whenever this
                // picker is opened from startTimeView.
                findTextView(R.id.timeTV).setText(mStartTime + "\n" + mEndTime);

                // Reloads with both bounds set.
                onRequestData(true);
            }
        })

                .setType(new boolean[]{true, true, true, true, true, false})
                .setTitleText("\u7ed3\u675f\u65f6\u95f4");

        //弹出时间选择器
        endTimeBuilder.build().show();
    }
}
