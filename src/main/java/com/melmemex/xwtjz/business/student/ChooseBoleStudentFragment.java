/*
 * Lets the user pick one of the parent's bole accounts and returns the pick through EventBus
 * instead of saving it. The caller passes the current studentId, which goes to the adapter and is
 * used to block picking the same account again. Tapping another account posts its
 * BoleAccountEntity under "CodeBoleChooseStudent" and closes the screen.
 */
package com.melmemex.xwtjz.business.student;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.bole.entity.BoleAccountEntity;
import com.melmemex.xwtjz.business.student.adapter.ChangeBoleStudentAdapter;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class ChooseBoleStudentFragment extends RefreshRecyclerFragment<ChangeBoleStudentAdapter> {

    /**
     * Puts the current selection under the "studentId" key that onBundle reads back.
     */
    public static void show(Context context, String studentId) {
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        ReflexFragmentActivity.show(context, ChooseBoleStudentFragment.class, bundle);
    }

    private String studentId;

    @Override
    protected void onBundle(Bundle bundle) {
        // If the bundle is null, the exception is caught and studentId stays null.
        try {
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
    protected ChangeBoleStudentAdapter getAdapter() {
        // Reads studentId, so the adapter only reflects the caller's choice if onBundle has
        // already run.
        return new ChangeBoleStudentAdapter(this, studentId);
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

        // The list is requested for the current parent without an explicit id argument; each
        // success replaces the whole list.
        HttpApi.getBoleAccountListByParentId(new ResultCallBack<List<BoleAccountEntity>>() {
            @Override
            public void onSuccess(List<BoleAccountEntity> boleAccountEntityList) {
                mAdapter.setNewInstance(boleAccountEntityList);

                endRefreshing();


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
        BoleAccountEntity user = mAdapter.getItem(position);

        if (user == null) {
            return;
        }

        // getAccountId() is dereferenced, so every entry needs a non-null accountId.
        if (user.getAccountId().equals(studentId)) {
            ToastUtils.showShort("已是选中的孩子");
            return;
        }

        // The whole entity is posted, not just its id, so the receiver gets every field of the
        // chosen account; the tag has to match the subscriber's.
        EventBus.getDefault().post(user, "CodeBoleChooseStudent");
        finish();
    }


}
