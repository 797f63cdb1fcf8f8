/*
 * Shows the signed-in user's paged top-up records, optionally narrowed to one day chosen from a
 * date picker. A refresh asks for page 1 and replaces the list. Load-more asks for pageToken + 1
 * and appends. handlerData stores the server's page number in pageToken and decides from the page
 * length whether more pages remain. The date is the only filter sent with the request.
 */
package com.melmemex.xwtjz.business.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.order.adapter.RechargeNotesAdapter;
import com.melmemex.xwtjz.business.order.entity.PageRechargeNotes;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.StringUtils;

import java.util.Date;

public class RechargeNotesFragment extends RefreshRecyclerFragment<RechargeNotesAdapter> {

    public static void show(Context context) {
        // Opens with an empty bundle, so no student or filter is passed in.
        ReflexFragmentActivity.show(context, RechargeNotesFragment.class, new Bundle());
    }

    private String mVpType;
    private String searchDate;

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            mVpType = bundle.getString("vpType", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected RechargeNotesAdapter getAdapter() {
        return new RechargeNotesAdapter();
    }

    @Override
    protected void initView() {
        setTitle("话费充值记录");
        canBack();

        // Only the date label is made clickable on this screen.
        addOnClickById(R.id.dateTV);
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dateTV) {
            // The type array enables only year, month and day; the chosen day is formatted with
            // YYYYMMDD, shown on the label and reloads from page 1.
            new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    searchDate = StringUtils.YYYYMMDD.get().format(date);
                    findTextView(R.id.dateTV).setText(searchDate);
                    onRequestData(true);
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .build()
                    .show();
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // With pageToken at 2 after two pages, load-more asks for page 3; a refresh always asks
        // for 1.
        int page = isRefresh ? 1 : pageToken + 1;
        // searchDate stays null until a day is picked, so the first request goes out with a null
        // date.
        HttpApi.searchRechargeByPage(page, AccountManage.getInstance().user.getId(),
                searchDate, new ResultCallBack<PageRechargeNotes>() {
                    @Override
                    public void onSuccess(PageRechargeNotes pageRechargeNotes) {
                        handlerData(isRefresh, pageRechargeNotes);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Only a refresh started the pull indicator, so only a refresh stops it on
                        // failure; a failed load-more marks the footer failed instead.
                        if (isRefresh) {
                            endRefreshing();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreFail();
                        }
                        super.onError(e);
                    }
                });
    }

    private void handlerData(boolean isRefresh, PageRechargeNotes pageRechargeNotes) {
        // Taking the server's page number keeps the next pageToken + 1 in line with what the
        // server last returned.
        pageToken = pageRechargeNotes.getPageNum();
        if (isRefresh) {
            // A refresh replaces the list and stops the pull indicator; a load-more appends and
            // marks the footer complete.
            mAdapter.setNewInstance(pageRechargeNotes.getList());
            endRefreshing();
        } else {
            mAdapter.addData(pageRechargeNotes.getList());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // With pageSize 10, a page of 10 keeps load-more on, while a page of 4 or 0 is treated as
        // the last and ends the footer.
        if (pageRechargeNotes.getList().size() == 0 || pageRechargeNotes.getList().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_recharge_notes;
    }
}
