/*
 * Shows a paged list of usage records for one account. initData loads page 1 and load-more asks
 * for the next page. Each response either replaces or extends the rows, stores the server's page
 * number in pageToken, and enables or ends load-more depending on page size. onClick holds a date
 * picker for the dateTV view, which stores the picked day in searchDate and reloads from page 1.
 */
package com.melmemex.xwtjz.business.bole.gaokao.shiyong;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.bole.entity.PageBoleUser;
import com.melmemex.xwtjz.business.bole.gaokao.shiyong.adpter.BoleShiYongAdapter;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.StringUtils;

import java.util.Date;

public class BoleShiYongFragment extends RefreshRecyclerFragment<BoleShiYongAdapter> {
    /**
     * Opens this fragment inside ReflexFragmentActivity with accountId in the bundle; onBundle
     * reads it back.
     */
    public static void show(Context context, String accountId) {
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        ReflexFragmentActivity.show(context, BoleShiYongFragment.class, bundle);
    }

    private String mVpType;
    private String accountId;
    private String searchDate;

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            // Missing keys fall back to ""; show puts no vpType, so mVpType is "" when the
            // fragment is opened through show.
            mVpType = bundle.getString("vpType", "");
            accountId = bundle.getString("accountId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected BoleShiYongAdapter getAdapter() {
        return new BoleShiYongAdapter();
    }

    @Override
    protected void initView() {
        setTitle("查询记录");
        canBack();

    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dateTV) {
            new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Formats the picked day, shows it on the label and restarts from page 1,
                    // replacing the current rows.
                    searchDate = StringUtils.YYYYMMDD.get().format(date);
                    findTextView(R.id.dateTV).setText(searchDate);
                    onRequestData(true);
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .build().show();
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // A refresh asks for page 1 and load-more asks for pageToken + 1; for example, after page
        // 4 was stored it asks for page 5.
        HttpApi.searchBoleUsePage(isRefresh ? 1 : pageToken + 1, accountId, new ResultCallBack<PageBoleUser>() {
            @Override
            public void onSuccess(PageBoleUser data) {
                handlerData(isRefresh, data);
            }

            @Override
            public void onError(ApiException e) {
                // A failed refresh must stop the refresh indicator itself; a failed load-more
                // marks the footer failed, so the page can be asked for again.
                if (isRefresh) endRefreshing();
                else mAdapter.getLoadMoreModule().loadMoreFail();
                super.onError(e);
            }
        });

    }

    private void handlerData(boolean isRefresh, PageBoleUser data) {
        // pageToken takes the page number the server returns, so the next load-more continues from
        // the server's count.
        pageToken = data.getPageNum();
        if (isRefresh) {
            // A refresh replaces all rows and stops the pull indicator; load-more appends rows and
            // resets the footer.
            mAdapter.setNewInstance(data.getList());
            endRefreshing();
        } else {
            mAdapter.addData(data.getList());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // Load-more stays on only for a full page; with pageSize 20, a page of 20 keeps it on,
        // while 12 or 0 ends it. The size != 0 test blocks an empty page when pageSize is 0.
        if (data.getList().size() != 0 && data.getList().size() >= pageSize) {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }
}
