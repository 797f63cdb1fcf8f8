/*
 * Lists the students tied to the signed-in user's mobile number and lets the user switch the
 * active student. onRequestData fetches the whole list into ChangeStudentAdapter. Tapping an entry
 * whose id differs from the one StudentManage has saved opens a confirmation, and postData reports
 * the choice to the server. Only after the server accepts does the screen save the student
 * locally, post the "CodeChangeStudent" event and close.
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
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;

public class ChangeStudentFragment extends RefreshRecyclerFragment<ChangeStudentAdapter> {

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, ChangeStudentFragment.class, new Bundle());
    }

    @Override
    protected boolean isLoadMore() {
        return false;
    }

    @Override
    protected ChangeStudentAdapter getAdapter() {
        return new ChangeStudentAdapter(this);
    }

    @Override
    protected void initView() {
        setTitle("选择孩子");
        canBack();

        // With clipToPadding turned off, rows scroll through the 20dp top and bottom padding
        // instead of being cut off at its edge.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0, QMUIDisplayHelper.dpToPx(20), 0, QMUIDisplayHelper.dpToPx(20));

        // Loads the list as soon as the view is built; initData has nothing to do.
        onRequestData(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRequestData(boolean needRefresh) {
        // Each success replaces the adapter's whole list. The refresh indicator is stopped in both
        // the success and the error branch.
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
        final Student student = mAdapter.getItem(position);

        if (student == null) {
            return;
        }

        // Compares the saved active student id with the tapped entry's id; on a match it shows a
        // toast and skips the dialog.
        String checkStudentId = StudentManage.getStudentId();

        if (checkStudentId.equals(student.getId())) {
            ToastUtils.showShort("已是选中的孩子");
            return;
        }


        new QMUIDialog.MessageDialogBuilder(mActivity)
                .setMessage("确定要切换孩子么")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("切换", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // postData starts the request and shows its own wait dialog before this
                        // confirmation is dismissed.
                        postData(student);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The server is called first and local state changes second: if checkedStudent fails, only the
     * wait dialog is hidden and the saved student stays as it was.
     */
    public void postData(final Student student) {
        showWaitDialog();

        HttpApi.checkedStudent(AccountManage.getInstance().user.getId(), student.getId(), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideWaitDialog();

                ToastUtils.showShort(String.format("已切换为 %s", student.getStudentName()));

                // Copies the entry's id into its studentId field before the record is saved
                // locally.
                student.setStudentId(student.getId());

                // 保存到本地
                StudentManage.saveStudent(student);

                // The payload is an empty string, so listeners respond to the tag alone.
                EventBus.getDefault().post("", "CodeChangeStudent");

                finish();
            }

            @Override
            public void onError(ApiException apiEx) {
                super.onError(apiEx);
                hideWaitDialog();
            }
        });
    }
}
