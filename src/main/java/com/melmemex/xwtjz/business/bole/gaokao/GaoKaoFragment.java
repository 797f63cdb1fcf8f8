/*
 * Loads the gaokao service accounts into a refreshable list and reloads the whole list on each
 * request. initData makes the first request, and the HTTP callback replaces the adapter data. Each
 * of a row's three links opens payment, usage records or recharge details for that row's account.
 */
package com.melmemex.xwtjz.business.bole.gaokao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.bole.adapter.BoleAccountAdapter;
import com.melmemex.xwtjz.business.bole.entity.BoleAccountEntity;
import com.melmemex.xwtjz.business.bole.gaokao.pay.PayBoleFragment;
import com.melmemex.xwtjz.business.bole.gaokao.recharge.BoleRechargeNotesFragment;
import com.melmemex.xwtjz.business.bole.gaokao.shiyong.BoleShiYongFragment;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;

import java.util.List;

public class GaoKaoFragment extends RefreshRecyclerFragment<BoleAccountAdapter> {


    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, GaoKaoFragment.class, bundle);
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected BoleAccountAdapter getAdapter() {
        // Passes this fragment as the adapter's ViewHolder.Callback, which supplies the image
        // loader for avatars.
        return new BoleAccountAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("我的高考服务");
    }

    @Override
    protected boolean isLoadMore() {
        // Paging is off, so onRequestData always reloads the full list and ignores isFirst.
        return false;
    }

    @Override
    protected void onRequestData(boolean isFirst) {
        HttpApi.getBoleAccountListByParentId(new ResultCallBack<List<BoleAccountEntity>>() {
            @Override
            public void onSuccess(List<BoleAccountEntity> data) {
                // setNewInstance replaces the list with the response instead of appending to it.
                mAdapter.setNewInstance(data);
                endRefreshing();
            }

            @Override
            public void onError(ApiException e) {
                // Ends refreshing before the base error handling so that a failed request still
                // stops the indicator.
                endRefreshing();
                super.onError(e);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data. The recharge screen gets the whole entity,
        // and the other two get only its account id.
        if (view.getId() == R.id.chongzhiTV) {
            PayBoleFragment.show(mActivity, mAdapter.getData().get(position));
        } else if (view.getId() == R.id.jiluTV) {
            BoleShiYongFragment.show(mActivity, mAdapter.getData().get(position).getAccountId());
        } else if (view.getId() == R.id.mingxiTV) {
            BoleRechargeNotesFragment.show(mActivity, mAdapter.getData().get(position).getAccountId());
        }
    }
}
