/*
 * Shows one student's school arrival and departure records for a single chosen day, starting with
 * today. show packs the Student into the arguments, onBundle reads it back, initView attaches the
 * header and sets the day string, and initData sends the first request. Each request replaces the
 * adapter's list with the server's answer for the student's id and mSelectTime; picking a new day
 * in the date picker stores it and refreshes. Tapping a status cell whose name reads "请假" opens
 * OutSchoolDialog with that row and which half of the day was tapped.
 */
package com.melmemex.xwtjz.business.out;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.out.adapter.StudentInoutSchoolAdapter;
import com.melmemex.xwtjz.business.out.dialog.OutSchoolDialog;
import com.melmemex.xwtjz.business.out.entity.OutSchoolEntity;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.business.temperature.headeview.TemperatureHeaderView;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class StudentInoutSchoolFragment extends RefreshRecyclerFragment<StudentInoutSchoolAdapter> {

    /**
     * Filled only by onBundle from the "student" argument; every request reads its id.
     */
    private Student student;
    private TemperatureHeaderView temperatureHeaderView;
    /**
     * Day sent with each request, formatted by StringUtils.YYYYMMDD; set in initView and replaced
     * on each picker choice.
     */
    private String mSelectTime;//选择时间

    /**
     * The key "student" must match the one onBundle reads.
     */
    public static void show(Context context, Student student) {
        Bundle args = new Bundle();
        args.putSerializable("student", student);
        ReflexFragmentActivity.show(context, StudentInoutSchoolFragment.class, args);
    }

    @Override
    protected StudentInoutSchoolAdapter getAdapter() {
        return new StudentInoutSchoolAdapter(mActivity, this);
    }

    @Override
    protected boolean isLoadMore() {
        return false;
    }

    @Override
    protected void onBundle(Bundle args) {
        try {
            // If the read or cast throws, the trace is printed and student keeps its previous
            // value.
            student = (Student) args.getSerializable("student");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        temperatureHeaderView = new TemperatureHeaderView(mActivity);
        temperatureHeaderView.setOnChildClickListener(this);
        mAdapter.setHeaderView(temperatureHeaderView);
        canBack();
        setTitle("出入校");
        // Must be set here, before initData's first request, which sends this value.
        mSelectTime = StringUtils.YYYYMMDD.get().format(new Date());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        OutSchoolEntity item = mAdapter.getData().get(position);
        if (view.getId() == R.id.morningStatusTV) {
            // getStateInName yields "请假" only for stateIn "3", so only those cells open the
            // dialog; the time type "上学" tells the dialog to show leaveIn.
            if (item.getStateInName().equals("请假")) {
                OutSchoolDialog.newInstantiate(getChildFragmentManager())
                        .setStateButton(1)
                        .setOutSchoolEntity(item)
                        .setTimeType("上学")
                        .show();
            }
        } else if (view.getId() == R.id.afterStatusTV) {
            // For departures "请假" again means code "3", and "放学" makes the dialog show leaveOut.
            if (item.getStateOutName().equals("请假")) {
                OutSchoolDialog.newInstantiate(getChildFragmentManager())
                        .setStateButton(1)
                        .setOutSchoolEntity(item)
                        .setTimeType("放学")
                        .show();
            }
        }
    }

    @Override
    protected void onRequestData(final boolean isRefresh) {
        startRefreshing();
        // pageToken is reset on refresh and advanced otherwise, but the request below does not
        // send it, so each call asks for the whole day.
        if (isRefresh) {
            pageToken = 1;
        } else {
            pageToken++;
        }
        HttpApi.getStuInoutByStuId(student.getStudentId(), mSelectTime, new ResultCallBack<List<OutSchoolEntity>>() {
            @Override
            public void onSuccess(List<OutSchoolEntity> entities) {
                handlerData(isRefresh, entities);
                if (isRefresh) {
                    endRefreshing();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (isRefresh) {
                    endRefreshing();
                }
                // The rows of an earlier date go, as the label already shows the new one.
                mAdapter.setNewInstance(null);
                super.onError(e);
            }
        });
    }

    /**
     * Replaces the adapter's whole list with records, so isRefresh has no effect on the result.
     */
    private void handlerData(boolean isRefresh, List<OutSchoolEntity> records) {
        mAdapter.setNewInstance(records);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.dataView) {
            // The true/false array limits the picker to year, month and day, matching the day-only
            // string it formats.
            new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    mSelectTime = StringUtils.YYYYMMDD.get().format(date);
                    findTextView(R.id.dataTV).setText(mSelectTime);
                    // A new day always refreshes from scratch, so the old day's rows are replaced.
                    onRequestData(true);
                }
            }).setTitleText("开始时间")
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .build()
                    .show();
        }
    }

    @Override
    protected void initData() {
        // Loads today's records, since initView set mSelectTime to the current date.
        onRequestData(true);
    }
}
