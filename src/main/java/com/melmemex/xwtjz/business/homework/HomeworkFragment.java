/*
 * Pages through a student's homework filtered by course and date range, using the pull-to-refresh
 * and load-more support of RefreshRecyclerFragment. initData loads the course list once and feeds
 * it to both the header strip and the side menu, then requests page one. A course or range chosen
 * in the header, the menu or the date pickers is stored in fields, mirrored into the other view,
 * and followed by a refresh from page one. onRequestData derives the page from pageToken, and
 * handlerData writes the server's page number back into it and sets the load-more state.
 */
package com.melmemex.xwtjz.business.homework;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.homework.adapter.HomeworkAdapter;
import com.melmemex.xwtjz.business.homework.entity.Course;
import com.melmemex.xwtjz.business.homework.entity.Homework;
import com.melmemex.xwtjz.business.homework.entity.PageHomework;
import com.melmemex.xwtjz.business.homework.view.HomeworkHeaderView;
import com.melmemex.xwtjz.business.homework.view.SubjectMenuView;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.GlideEngine;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.melmemex.xwtjz.common.utils.log.KLog;

import java.util.Date;
import java.util.List;

/**
 * 作业
 */
public class HomeworkFragment
        extends RefreshRecyclerFragment<HomeworkAdapter>
        implements HomeworkHeaderView.OnSubjectItemClickListener,
        SubjectMenuView.OnMenuItemClickListener {

    private Student mStudent;
    private HomeworkHeaderView headerView;
    private TextView dataTV;
    /**
     * Both bounds are formatted by StringUtils.YYYYMMDD; they stay null until set by the pickers
     * or the menu and are sent as-is.
     */
    private String mStartTime;
    private String mEndTime;
    private List<Course> mCoursesDetails;
    /**
     * Null means no course filter and is sent as an empty string.
     */
    private Course selectCourse;
    private SubjectMenuView menuView;

    public static void show(Context context, Student student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student", student);
        ReflexFragmentActivity.show(context, HomeworkFragment.class, bundle);
    }

    @Override
    protected void onBundle(@NonNull Bundle bundle) {
        try {
            mStudent = (Student) bundle.getSerializable("student");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_homework;
    }

    @Override
    protected HomeworkAdapter getAdapter() {
        return new HomeworkAdapter(this);
    }

    @Override
    protected void initView() {
        setTitle("作业");
        canBack();

        // The header is built in code and added to the adapter, so it scrolls with the list;
        // dataTV inside it shows the chosen range.
        headerView = new HomeworkHeaderView(mActivity);
        dataTV = headerView.findViewById(R.id.dataTV);
        headerView.findViewById(R.id.dataView).setOnClickListener(this);
        headerView.setOnSubjectItemClickListener(this);
        mAdapter.setHeaderView(headerView);

        menuView = findView(R.id.menuView);
        menuView.setOnMenuItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The two requests run side by side, and the first homework page does not wait for the
        // course list, so it has no course filter.
        onRequestMenuData();

        onRequestData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dataView:
                showStartTime();
                break;
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        Homework item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.firstIV:
                // Opens a full-screen preview of the homework's files, starting at the first one.
                PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style) // 主题样式设置
                        .isNotPreviewDownload(true)//预览图片长按是否可以下载
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(0, item.getModelHwFiles());

                break;
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh always asks for page 1 and a load-more asks for pageToken + 1. After a refresh
        // returns pageNum 1, the next load-more asks for 2; once that returns 2, the next asks for
        // 3.
        int token = isRefresh ? 1 : 1 + pageToken;
        HttpApi.getHomework(token, mStudent.getStudentId(), selectCourse == null?"":selectCourse.getId(), mStartTime, mEndTime, new ResultCallBack<PageHomework>() {

            @Override
            public void onSuccess(PageHomework pageHomework) {
                handlerData(isRefresh, pageHomework);
            }

            @Override
            public void onError(ApiException e) {
                // A refresh ends the refresh indicator; a load-more is marked failed, so it can be
                // asked again.
                if(isRefresh) {
                    endRefreshing();
                } else {
                    mAdapter.getLoadMoreModule().loadMoreFail();
                }
                super.onError(e);
            }
        });
    }

    private void handlerData(boolean isRefresh, PageHomework pageHomework) {
        // pageToken comes from the server reply, so a failed load-more leaves it unchanged and a
        // retry asks for the same page again.
        pageToken = pageHomework.getPageNum();
        if (isRefresh) {
            mAdapter.setNewInstance(pageHomework.getList());
            endRefreshing();
        } else {
            mAdapter.addData(pageHomework.getList());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // With a pageSize of 10, a reply of 7 items ends loading, while exactly 10 keeps it on, so
        // a last full page is followed by one more request that comes back short.
        if (pageHomework.getList().size() == 0 || pageHomework.getList().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    //获取指定学校菜单
    private void onRequestMenuData() {
        // The school comes from StudentManage, not from mStudent. On error, neither the header nor
        // the menu receives courses.
        HttpApi.searchCourseTab(StudentManage.getStudent().getSchoolId(), new ResultCallBack<List<Course>>() {
            @Override
            public void onSuccess(List<Course> courses) {
                mCoursesDetails = courses;
                headerView.setData(courses);
                menuView.setData(courses);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onSubjectItemClick(Course course) {
        // A header choice is mirrored into the menu so both show the same course, and the list
        // reloads from page 1.
        selectCourse = course;
        menuView.setSelectCourse(course);
        KLog.e("课程：" + course.getId());
        onRequestData(true);
    }

    @Override
    public void onMoreClick() {
        menuView.show();
    }

    @Override
    public void onMenuItem(Course course, String startTime, String endTime) {
        // The menu gives the course and range together; the header is synced to the course.
        selectCourse = course;
        mStartTime = startTime;
        mEndTime = endTime;
        headerView.setSelectCourse(course);
        // The header text changes only when both bounds are non-empty, but the request still uses
        // whatever values the menu gave.
        if (!TextUtils.isEmpty(mStartTime) && !TextUtils.isEmpty(mEndTime)) {
            dataTV.setText(String.format("%s 至 %s", mStartTime, mEndTime));
        }
        onRequestData(true);
    }

    private void showStartTime() {
        // The start picker opens the end picker, and the reload happens only after an end date is
        // picked. Closing the end picker without choosing keeps the new start but does not reload.
        // Both pickers show only year, month and day.
        new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mStartTime = StringUtils.YYYYMMDD.get().format(date);
                showEndTime();
            }
        })
                .setTitleText("开始时间")
                .setType(new boolean[]{true, true, true, false, false, false})
                .build()
                .show();
    }

    private void showEndTime() {
        new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mEndTime = StringUtils.YYYYMMDD.get().format(date);
                // The range is written to the header and pushed to the menu, so the menu opens
                // with the same dates.
                dataTV.setText(String.format("%s 至 %s", mStartTime, mEndTime));
                menuView.setSelectTime(mStartTime, mEndTime);
                onRequestData(true);
            }
        })
                .setTitleText("结束时间")
                .setType(new boolean[]{true, true, true, false, false, false})
                .build()
                .show();
    }
}
