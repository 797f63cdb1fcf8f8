/*
 * Lists the family members tied to the logged-in user and a student, and lets the user add
 * members, delete them or switch SMS on or off. show passes the current user's id as parentId, and
 * the adapter is built with it. Each load replaces the rows with the server list and appends a
 * placeholder FamilyManage(true) "add" row while there are one to five members. Tapping that row
 * opens FamilyAddNewFragment. Deleting and SMS changes both go through confirmation dialogs. An
 * SMS change reloads the whole list, while a delete removes the row locally and restores the add
 * row if needed. The "familyAddParent" event posted after an invitation triggers a reload.
 */
package com.melmemex.xwtjz.business.student;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.student.adapter.FamilyManageAdapter;
import com.melmemex.xwtjz.business.student.entity.FamilyManage;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.CollectionUtils;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.eventbus.Subscriber;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;

public class FamilyManageFragment extends RefreshRecyclerFragment<FamilyManageAdapter> {

    private String parentId, studentId;

    public static void show(Context context, String studentId) {
        Bundle bundle = new Bundle();
        // Dereferences AccountManage's current user, so a null user throws NullPointerException
        // here.
        bundle.putString("parentId", AccountManage.getInstance().user.getId());
        bundle.putString("studentId", studentId);
        ReflexFragmentActivity.show(context, FamilyManageFragment.class, bundle);
    }

    @Override
    protected boolean isLoadMore() {
        // Paging is off; each request fetches the whole family list at once.
        return false;
    }

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            parentId = bundle.getString("parentId", "");
            studentId = bundle.getString("studentId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isRegisterEvenBus() {
        // Required so onFamilyMemberAdded receives the "familyAddParent" event.
        return true;
    }

    @Override
    protected FamilyManageAdapter getAdapter() {
        // Passes parentId, the value stored by onBundle, so the adapter holds the logged-in user's
        // id.
        return new FamilyManageAdapter(this, parentId);
    }

    @Override
    protected void initView() {
        setTitle("家庭管理");
        canBack();

        // A 20dp top padding with clipping off leaves a gap above the first row while letting rows
        // scroll through it.
        mRecyclerView.setPadding(0, QMUIDisplayHelper.dpToPx(20), 0, 0);
        mRecyclerView.setClipToPadding(false);
    }

    @Override
    protected void initData() {
        // onRequestData ignores isRefresh, so this first load and every later call fetch and
        // replace the full list.
        onRequestData(true);
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        showWaitDialog();
        HttpApi.selectMyFamily(parentId, studentId, new ResultCallBack<List<FamilyManage>>() {
            @Override
            public void onSuccess(List<FamilyManage> familyManages) {
                hideWaitDialog();
                mAdapter.setNewInstance(familyManages);
                // Append the "add" entry while there is still room for more family members
                if (!CollectionUtils.isEmpty(familyManages) && familyManages.size() < 6) {
                    // For example, 3 members become 4 rows ending in the add row, while 6 members
                    // get no add row. An empty list gets none either, because of the isEmpty
                    // check.
                    mAdapter.addData(new FamilyManage(true));
                }
                endRefreshing();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
                endRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FamilyManage item = mAdapter.getItem(position);
        if (item == null) return;
        // Only the add row reacts to a row tap; member rows act through their delete and SMS child
        // views.
        if (item.isAdd()) {
            FamilyAddNewFragment.show(mActivity, studentId);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FamilyManage item = mAdapter.getItem(position);
        if (item == null) return;
        switch (view.getId()) {
            case R.id.deleteBTN:
                new QMUIDialog.MessageDialogBuilder(mActivity)
                        .setMessage("确定要删除吗？")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).addAction("删除", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        deletePost(item);
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.duanxinTV:
                // The prompt depends on isClose: a member with SMS closed is asked about
                // receiving, and one with it open about not receiving.
                new QMUIDialog.MessageDialogBuilder(mActivity)
                        .setMessage("确定要" + item.getNickName() + (item.isClose() ? "接收短信么" : "不接受短信么") + "？")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        }).addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        updateIsClose(item);
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    private void updateIsClose(FamilyManage item) {
        showWaitDialog();
        // Sends the inverse of the current state: isClose true sends "N" and false sends "Y".
        HttpApi.setupCloseUser(item.getId(), studentId, item.isClose() ? "N" : "Y", new ResultCallBack<StringBuffer>() {
            @Override
            public void onSuccess(StringBuffer response) {
                hideWaitDialog();
                ToastUtils.showLong("操作成功");
                // Reloads instead of flipping the item locally, so the row shows the state the
                // server now holds.
                onRequestData(true);
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                super.onError(e);
            }
        });
    }

    private void deletePost(FamilyManage item) {
        showWaitDialog();
        HttpApi.delFamilyUser(item.getId(), studentId, new ResultCallBack<StringBuffer>() {
            @Override
            public void onSuccess(StringBuffer response) {
                hideWaitDialog();
                ToastUtils.showLong("已删除");
                mAdapter.remove(item);
                // A full list had no add entry; with a member gone there is room again.
                if (!CollectionUtils.isEmpty(mAdapter.getData()) && !mAdapter.getData().get(mAdapter.getData().size() - 1).isAdd()) {
                    // For example, deleting one of 6 members leaves 5 rows ending in a member, so
                    // the add row is appended. Deleting from [member, add] leaves [add], which
                    // already ends in the add row, so nothing is added.
                    mAdapter.addData(new FamilyManage(true));
                }
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                super.onError(e);
            }
        });
    }

    @Subscriber(tag = "familyAddParent")
    public void onFamilyMemberAdded(String result) {
        // The event payload is not used; any "familyAddParent" post simply reloads the list.
        onRequestData(true);
    }
}
