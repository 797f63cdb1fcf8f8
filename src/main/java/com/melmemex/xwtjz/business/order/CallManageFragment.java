/*
 * Lists the student accounts returned by studentAccountByParid and sends each row's buttons to the
 * recharge, call-history or recharge-history screen. Each load fetches the whole list in one
 * request and replaces the adapter data, then closes the load-more footer, because the response is
 * not paged. The screen is opened through ReflexFragmentActivity with an empty bundle.
 */
package com.melmemex.xwtjz.business.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.order.adapter.CallManageAdapter;
import com.melmemex.xwtjz.business.pay.PayHomeFragment;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;

import java.util.List;

public class CallManageFragment extends RefreshRecyclerFragment<CallManageAdapter> {

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, CallManageFragment.class, new Bundle());
    }

    @Override
    protected CallManageAdapter getAdapter() {
        return new CallManageAdapter(this);
    }

    @Override
    protected void initView() {
        setTitle("通话管理");
        canBack();

        // setPadding takes pixels, so this is a 20-pixel gap above the first row; clipToPadding
        // off lets rows scroll up through that gap instead of being cut at it.
        mRecyclerView.setPadding(0, 20, 0, 0);
        mRecyclerView.setClipToPadding(false);
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        HttpApi.studentAccountByParid(new ResultCallBack<List<StudentAccountEntity>>() {
            @Override
            public void onSuccess(List<StudentAccountEntity> accountList) {
                endRefreshing();
                mAdapter.setNewInstance(accountList);
                // The whole list came in one response, so the footer is closed at once and no
                // second page is asked for.
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }

            @Override
            public void onError(ApiException e) {
                // Stops the pull indicator before the default error handling runs, so it does not
                // keep spinning after a failure.
                endRefreshing();
                super.onError(e);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A null entry ends the click with no action.
        StudentAccountEntity entity = mAdapter.getItem(position);
        if (entity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.rechargeTV:
                // 充值
                PayHomeFragment.show(mActivity, new Student(entity));
                break;
            case R.id.callNotesView:
                // 通话记录
                CallNotesFragment.show(mActivity, entity.getStudentId());
                break;
            case R.id.rechargeNotesTV:
                // 充值记录
                RechargeNotesFragment.show(mActivity);
                break;
        }
    }
}
