/*
 * Lists the comments written by the logged-in parent for one school year and term, using the
 * refresh and list plumbing of RefreshRecyclerFragment with a CommentAdapter. initData sets the
 * parent id and the default year and term, and the year picker reloads with a new pair. The modify
 * action on a row reopens that comment in EditCommentFragment.
 */
package com.melmemex.xwtjz.business.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.comment.adapter.CommentAdapter;
import com.melmemex.xwtjz.business.comment.entity.Comment;
import com.melmemex.xwtjz.business.student.dialog.EduYearDialog;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;

import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 *     desc   : 我的评语
 * </pre>
 */
public class MyCommentsFragment extends RefreshRecyclerFragment<CommentAdapter> {

    private String schoolYear, schoolPeriod;

    private String parentId;

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, MyCommentsFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_my_comments;
    }

    @Override
    protected CommentAdapter getAdapter() {
        return new CommentAdapter();
    }

    @Override
    protected void initView() {
        setTitle("我的评语");
        canBack();
        addOnClickById(R.id.eduYearV);
    }

    @Override
    protected void initData() {
        // The parent id is read once from AccountManage, so later requests keep using the user who
        // was logged in when the screen opened.
        parentId = AccountManage.getInstance().user.getId();
        schoolYear = String.format("%s学年", Calendar.getInstance().get(Calendar.YEAR));
        schoolPeriod = "L";

        onRequestData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eduYearV:
                EduYearDialog.newInstantiate(getChildFragmentManager())
                        .setCheckItem(schoolYear, schoolPeriod)
                        .setOnEduYearListener((year, period) -> {
                            schoolYear = year;
                            schoolPeriod = period;
                            // The label rule matches the comment summary screen: "L" shows 上学期 and
                            // any other period shows 下学期.
                            findTextView(R.id.eduYearTV).setText(String.format("%s %s", schoolYear, "L".endsWith(schoolPeriod) ? "上学期" : "下学期"));
                            onRequestData(true);
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Each call fetches the full list for the current year and term and replaces the adapter
        // contents whether or not isRefresh is set. loadMoreEnd then tells the load-more module
        // there is no next page.
        HttpApi.getMyStudentNotes(parentId, schoolYear, schoolPeriod, new ResultCallBack<List<Comment>>() {
            @Override
            public void onSuccess(List<Comment> comments) {
                mAdapter.setNewInstance(comments);
                endRefreshing();
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }

            @Override
            public void onError(ApiException e) {
                // Errors end the refresh state but leave the previous list in place.
                endRefreshing();
                super.onError(e);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Comment item = mAdapter.getItem(position);
        // Only the modifyTV child reacts, and a null item at that position is ignored.
        if(item == null) return;
        if (view.getId() == R.id.modifyTV) {
            EditCommentFragment.showByEdit(mActivity, item);
        }
    }
}
