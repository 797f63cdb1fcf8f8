/*
 * Shows the temperature records of the current student for one chosen day in a refreshable list,
 * with a header view that holds the date selector. show() opens the fragment through
 * ReflexFragmentActivity. onRequestData queries HttpApi with the student and school ids from
 * StudentManage and the date in mSelectTime. A result where three readings have no time is shown
 * as an empty list. Any other result becomes one adapter item. Tapping the header's date view
 * opens a date picker, stores the chosen day and refreshes the list.
 */
package com.melmemex.xwtjz.business.temperature;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.business.temperature.adapter.TemperatureAdapter;
import com.melmemex.xwtjz.business.temperature.entity.TemperatureListEntity;
import com.melmemex.xwtjz.business.temperature.headeview.TemperatureHeaderView;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 体温页面
 */
public class TemperatureFragment extends RefreshRecyclerFragment<TemperatureAdapter> {

    /**
     * Null until a date is picked, so the first request sends no date; after that it holds the
     * picked day in StringUtils.YYYYMMDD format.
     */
    private String mSelectTime;
    private TemperatureHeaderView temperatureHeaderView;

    /**
     * The student is put into the bundle as a Serializable, so Student must stay serializable
     * through BaseEntity; the request itself reads StudentManage, not this bundle entry.
     */
    public static void show(Context context, Student student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student", student);
        ReflexFragmentActivity.show(context, TemperatureFragment.class, bundle);
    }

    @Override
    protected TemperatureAdapter getAdapter() {
        return new TemperatureAdapter();
    }

    @Override
    protected void initView() {
        temperatureHeaderView = new TemperatureHeaderView(mActivity);
        // Header clicks come to this fragment's onClick, which is where the dataView tap is
        // handled.
        temperatureHeaderView.setOnChildClickListener(this);
        mAdapter.setHeaderView(temperatureHeaderView);
        canBack();
        setTitle("体温");
    }

    @Override
    protected void initData() {
        // The first load runs with mSelectTime still null.
        onRequestData(true);
    }


    @Override
    protected boolean isLoadMore() {
        // Paging is turned off, so only the refresh path below ever sends a request.
        return false;
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        startRefreshing();
        if (isRefresh)
            HttpApi.getStuTempList(StudentManage.getStudentId(), StudentManage.getStudent().getSchoolId(), mSelectTime, new ResultCallBack<TemperatureListEntity>() {
                @Override
                public void onSuccess(TemperatureListEntity temperatureListEntity) {
                    endRefreshing();
                    // Counts readings whose tempTime is null; the count is compared with three
                    // below.
                    int untimed = 0;
                    for (int i = 0; i < temperatureListEntity.getList().size(); i++) {
                        if (temperatureListEntity.getList().get(i).getTempTime() == null) {
                            ++untimed;
                        }
                    }

                    // Only exactly three untimed readings empty the list: three readings with no
                    // time give an empty list, while four with no time, or three with one time
                    // set, are still shown.
                    if (untimed == 3) {
                        mAdapter.setList(new ArrayList<>());
                    } else {
                        List<TemperatureListEntity> list = new ArrayList<>();
                        list.add(temperatureListEntity);
                        // The adapter gets the whole entity as a single item, not one item per
                        // reading.
                        mAdapter.setNewInstance(list);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // The rows of an earlier date go, as the label already shows the new one.
                    endRefreshing();
                    mAdapter.setList(new ArrayList<>());
                    super.onError(e);
                }
            });
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then the date view opens the picker.
        super.onClick(v);
        if (v.getId() == R.id.dataView) {
            new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The date is stored and shown in dataTV before the refresh, so the label
                    // already shows the new day while the request is running.
                    mSelectTime = StringUtils.YYYYMMDD.get().format(date);
                    findTextView(R.id.dataTV).setText(mSelectTime);
                    onRequestData(true);
                }
            }).setTitleText("开始时间")
                .setType(new boolean[]{true, true, true, false, false, false})
                .build().show();
        }
    }
}
