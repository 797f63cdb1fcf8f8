/*
 * Shows system messages as a paged, refreshable list and opens each message's page on tap. Paging
 * state is pageToken: a refresh asks for page 1 and a load-more asks for the page after it.
 * handlerData stores the page number the server returns, replaces or appends rows, and decides
 * whether more can load. A tap also reports an unread message as viewed and marks it read locally
 * once the server agrees.
 */
package com.melmemex.xwtjz.business.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.browser.BrowserFragment;
import com.melmemex.xwtjz.business.message.adapter.MessageSystemAdapter;
import com.melmemex.xwtjz.business.message.entity.MessageSystem;
import com.melmemex.xwtjz.business.message.entity.PageMessageSystem;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class AppMessageFragment extends RefreshRecyclerFragment<MessageSystemAdapter> {

    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, AppMessageFragment.class, bundle);
    }

    @Override
    protected MessageSystemAdapter getAdapter() {
        return new MessageSystemAdapter();
    }

    @Override
    protected void initView() {
        setTitle("系统消息");
        canBack();
        // With clipping off, rows scroll through the 20dp top and bottom padding instead of being
        // cut at its edge.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0, QMUIDisplayHelper.dpToPx(20), 0, QMUIDisplayHelper.dpToPx(20));
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected void onRequestData(final boolean isRefresh) {
        // If pageToken is 3, a load-more asks for page 4; a refresh always asks for page 1.
        int pageNum = !isRefresh ? pageToken + 1 : 1;
        HttpApi.searchMessagePage(pageNum, new ResultCallBack<PageMessageSystem>() {
            @Override
            public void onSuccess(PageMessageSystem data) {
                handlerData(isRefresh, data);
            }

            @Override
            public void onError(ApiException ex) {
                // A refresh stops its spinner. A failed load-more is marked failed, so it can be
                // asked again.
                if (isRefresh) endRefreshing();
                else mAdapter.getLoadMoreModule().loadMoreFail();
                super.onError(ex);
            }
        });
    }

    private void handlerData(boolean isRefresh, PageMessageSystem data) {
        // Taken from the reply, so the next load-more follows the page actually served.
        pageToken = data.getPageNum();
        if (isRefresh) {
            mAdapter.setNewInstance(data.getList());
            endRefreshing();
        } else {
            mAdapter.addData(data.getList());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // A page shorter than pageSize is the last one and stops load-more. If pageSize is 10, a
        // page of 7 rows ends paging, while a full page of 10 keeps it on.
        if (data.getList().size() == 0 || data.getList().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MessageSystem item = mAdapter.getItem(position);
        if (item == null) return;
        BrowserFragment.show(mActivity, "详情", item.getUrl());
        // "Y" is written first in the comparison so a null flag counts as unread.
        if (!"Y".equals(item.getIsView())) {
            HttpApi.sysmsgbrowseSave(AccountManage.getInstance().user.getId(), "1", item.getId(), new ResultCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // The flag and row change only after the server call succeeds, using the
                    // position captured at the tap.
                    item.setIsView("Y");
                    mAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    private void onDeleteMessage(MessageSystem messageSystem) {
        HttpApi.deleteMessageById(messageSystem.getId(), new ResultCallBack<StringBuffer>() {
            @Override
            public void onSuccess(StringBuffer data) {
                // Removes by object rather than index, so the right row goes even if positions
                // shifted while the request ran.
                mAdapter.remove(messageSystem);
            }

            @Override
            public void onError(ApiException ex) {
                super.onError(ex);
            }
        });
    }

}
