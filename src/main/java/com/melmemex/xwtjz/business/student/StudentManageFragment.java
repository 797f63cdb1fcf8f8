/*
 * Lists the students linked to the signed-in account's mobile number, loading the whole list in
 * one request. Each refresh replaces the adapter's data and then marks load-more as finished,
 * since there are no further pages.
 */
package com.melmemex.xwtjz.business.student;

import android.content.Context;
import android.os.Bundle;

import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.student.adapter.StudentManageAdapter;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class StudentManageFragment extends RefreshRecyclerFragment<StudentManageAdapter> {

    public static void show(Context context){
        ReflexFragmentActivity.show(context, StudentManageFragment.class, new Bundle());
    }


    @Override
    protected StudentManageAdapter getAdapter() {
        return new StudentManageAdapter(this);
    }

    @Override
    protected void initView() {
        setTitle("学生管理");
        canBack();

        // The top padding with clipping off gives a 20dp gap above the first item that scrolls
        // away with the list.
        mRecyclerView.setPadding(0, QMUIDisplayHelper.dpToPx(20), 0, 0);
        mRecyclerView.setClipToPadding(false);
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        HttpApi.getStudentsByMobile(AccountManage.getInstance().user.getMobile(), new ResultCallBack<List<Student>>() {
            @Override
            public void onSuccess(List<Student> students) {
                mAdapter.setNewInstance(students);
                endRefreshing();
                // The full list arrives at once, so paging is closed right after each load.
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }
        });
    }

}
