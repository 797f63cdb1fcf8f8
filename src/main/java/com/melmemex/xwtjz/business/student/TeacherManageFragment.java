/*
 * Shows the teachers for one student, looked up by the student id passed to show. onBundle stores
 * the id, and initData and every pull-to-refresh re-fetch the full list. That list replaces the
 * adapter data, with load-more closed because there is one page. Both success and error close the
 * wait dialog and stop the refresh spinner.
 */
package com.melmemex.xwtjz.business.student;

import android.content.Context;
import android.os.Bundle;

import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.student.adapter.TeacherManageAdapter;
import com.melmemex.xwtjz.business.student.entity.TeacherManage;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class TeacherManageFragment extends RefreshRecyclerFragment<TeacherManageAdapter> {

    public static void show(Context context,String id) {
        Bundle args = new Bundle();
        args.putString("studentId", id);
        ReflexFragmentActivity.show(context, TeacherManageFragment.class, args);
    }

    /**
     * Empty when the launching bundle has no id, and then the request is made with an empty
     * string.
     */
    private String studentId;

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            studentId = bundle.getString("studentId", "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected TeacherManageAdapter getAdapter() {
        return new TeacherManageAdapter();
    }

    @Override
    protected void initView() {
        setTitle("班级教师");
        canBack();

        mRecyclerView.setPadding(0, QMUIDisplayHelper.dpToPx(20), 0, 0);
        mRecyclerView.setClipToPadding(false);
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // The blocking wait dialog appears on every refresh as well as the first load.
        showWaitDialog();
        HttpApi.getTeacherListByStudent(studentId, new ResultCallBack<List<TeacherManage>>() {
            @Override
            public void onSuccess(List<TeacherManage> teacherManageList) {
                hideWaitDialog();
                mAdapter.setNewInstance(teacherManageList);
                endRefreshing();
                // The whole list comes in one response, so load-more ends at once.
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
                // Ending the refresh here as well keeps the pull-to-refresh spinner from staying
                // up after a failed request.
                endRefreshing();
            }
        });
    }
}
