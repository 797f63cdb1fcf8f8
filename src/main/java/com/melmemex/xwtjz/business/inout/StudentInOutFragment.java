/*
 * Loads one attendance entity for the student passed in the bundle and shows it as the single row
 * of the list. The list sits under a header whose dataView opens a day picker. Picking a day
 * stores it in mSelectTime, shows it in the header's dataTV and reloads, so the request carries
 * the latest picked day. Before any pick, the day sent is null.
 */
package com.melmemex.xwtjz.business.inout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.inout.adapter.StudentInOutAdapter;
import com.melmemex.xwtjz.business.inout.entity.StudentInOutListEntity;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.business.temperature.headeview.TemperatureHeaderView;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Attendance list for the student passed to show(), filtered by the date picked in the header.
 * Paging is off, so each response replaces the whole list.
 */
public class StudentInOutFragment extends RefreshRecyclerFragment<StudentInOutAdapter> {

    /**
     * The student goes into the bundle under "student", which onBundle reads back.
     */
    public static void show(Context context, Student student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student", student);
        ReflexFragmentActivity.show(context, StudentInOutFragment.class, bundle );
    }

    private Student student;

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            // A failed cast is caught and only logged, which leaves student unset.
            student = (Student) bundle.getSerializable("student");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected StudentInOutAdapter getAdapter() {
        return new StudentInOutAdapter();
    }

    /**
     * 选择的日期
     */
    private String mSelectTime;

    /**
     * 头部
     */
    private TemperatureHeaderView temperatureHeaderView;

    @Override
    protected boolean isLoadMore() {
        return false;
    }

    @Override
    protected void initView() {
        temperatureHeaderView = new TemperatureHeaderView(mActivity);
        // Clicks on the header's child views go to this fragment's onClick, which is how dataView
        // opens the picker.
        temperatureHeaderView.setOnChildClickListener(this);
        // The header is set on the adapter rather than added as data, so it stays above the row
        // when setNewInstance swaps the data.
        mAdapter.setHeaderView(temperatureHeaderView);

        canBack();
        setTitle("\u5bbf\u820d\u8003\u52e4");
    }

    @Override
    protected void onRequestData(boolean isRefresh) {

        // Only a refresh sends a request; initData and the date picker both pass true.
        startRefreshing();

        if (isRefresh) {

            HttpApi.getStuInoutList(student.getStudentId(), student.getSchoolId(), mSelectTime, new ResultCallBack<StudentInOutListEntity>() {
                @Override
                public void onSuccess(StudentInOutListEntity data) {
                    endRefreshing();
                    // The response is one entity for the whole day, wrapped as a one-element list,
                    // so the adapter shows exactly one row.
                    List<StudentInOutListEntity> rows = new ArrayList<>();
                    rows.add(data);
                    mAdapter.setNewInstance(rows);
                }

                @Override
                public void onError(ApiException e) {
                    endRefreshing();
                    // The rows of an earlier date go, as the label already shows the new one.
                    mAdapter.setList(new ArrayList<>());
                    super.onError(e);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.dataView:
                //时间选择器构造
                TimePickerBuilder pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        mSelectTime = StringUtils.YYYYMMDD.get().format(date);

                        findTextView(R.id.dataTV).setText(mSelectTime);
                        // The reload runs after the label is set, so the list and the label refer
                        // to the same day.
                        onRequestData(true);
                    }
                })
                        .setTitleText("\u5f00\u59cb\u65f6\u95f4")
                        .setType(new boolean[]{true, true, true, false, false, false});

                //弹出时间选择器
                pvTime.build().show();
                break;
        }
    }

    @Override
    protected void initData() {
        // The first load runs with mSelectTime still null.
        onRequestData(true);
    }
}
