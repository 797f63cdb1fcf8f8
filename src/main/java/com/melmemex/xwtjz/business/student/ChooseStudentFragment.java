/*
 * Lets the user pick a student from those linked to the signed-in user's mobile number and returns
 * the pick through EventBus. It calls neither the server nor StudentManage. The caller's current
 * studentId arrives in the bundle, goes to ChangeStudentAdapter, and blocks choosing the same
 * student again. Picking a different student posts the Student under "CodeChooseStudent" and
 * finishes.
 */
package com.melmemex.xwtjz.business.student;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.student.adapter.ChangeStudentAdapter;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class ChooseStudentFragment extends RefreshRecyclerFragment<ChangeStudentAdapter> {

    public static void show(Context context, String studentId) {
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        ReflexFragmentActivity.show(context, ChooseStudentFragment.class, bundle);
    }

    private String studentId;

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            // A missing bundle is caught, which leaves studentId null.
            studentId = bundle.getString("studentId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isLoadMore() {
        return false;
    }

    @Override
    protected ChangeStudentAdapter getAdapter() {
        // Unlike ChangeStudentFragment, this screen gives the adapter the current id as well.
        return new ChangeStudentAdapter(this, studentId);
    }

    @Override
    protected void initView() {
        setTitle("选择孩子");
        canBack();

        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0, QMUIDisplayHelper.dpToPx(20), 0, QMUIDisplayHelper.dpToPx(20));

        onRequestData(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRequestData(boolean needRefresh) {
        // Same request as ChangeStudentFragment: the full list for the user's mobile number, which
        // replaces the adapter's contents on each success.
        HttpApi.getStudentsByMobile(AccountManage.getInstance().user.getMobile(), new ResultCallBack<List<Student>>() {
            @Override
            public void onSuccess(List<Student> studentList) {
                endRefreshing();
                mAdapter.setNewInstance(studentList);
            }

            @Override
            public void onError(ApiException apiEx) {
                super.onError(apiEx);
                endRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Student student = mAdapter.getItem(position);

        if (student == null) {
            return;
        }

        // equals is called on the entry's id, so a null studentId never matches: when no id was
        // passed, every student can be chosen.
        if (student.getId().equals(studentId)) {
            ToastUtils.showShort("已是选中的孩子");
            return;
        }

        // Only this event tells the caller which student was picked; nothing is saved here.
        EventBus.getDefault().post(student, "CodeChooseStudent");
        finish();
    }


}
