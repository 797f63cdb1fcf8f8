/*
 * Shows call settings from the server in a pull-to-refresh list with no load-more, and opens a
 * tapped entry's page in the in-app browser. initData calls onRequestData, which starts the
 * refresh indicator, fetches the setup list, hands it to the adapter on success and stops the
 * indicator whether the request succeeds or fails. The search icon opens the paradise search
 * screen, and onParadiseTab empties the list.
 */
package com.melmemex.xwtjz.business.main.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.browser.BrowserFragment;
import com.melmemex.xwtjz.business.main.adapter.SetupAdapter;
import com.melmemex.xwtjz.business.main.entity.SetupEntity;
import com.melmemex.xwtjz.business.main.view.MainParadiseHeaderView;
import com.melmemex.xwtjz.business.paradise.SearchParadiseFragment;
import com.melmemex.xwtjz.business.paradise.entity.ParadiseTab;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;

import java.util.List;

/**
 * @description: 首页-通话设置
 */
public class MainParadiseTabFragment extends RefreshRecyclerFragment<SetupAdapter> implements MainParadiseHeaderView.OnParadiseTabListener{

    @Override
    protected SetupAdapter getAdapter() {
        return new SetupAdapter(this) ;
    }

    @Override
    protected void initView() {
        setTitle("通话设置");
        setRightImage(R.mipmap.class_image_search);
        // Lets a header and the empty view show at the same time when the list has no items.
        mAdapter.setHeaderWithEmptyEnable(true);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        onRequestData(true);
    }

    @Override
    protected boolean isLoadMore() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.navRightIV:
                SearchParadiseFragment.show(mActivity);
                break;
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        startRefreshing();
        HttpApi.getSetupList(new ResultCallBack<List<SetupEntity>>() {
            @Override
            public void onSuccess(List<SetupEntity> data) {
                // Always passes true, so each result replaces the adapter's whole content.
                handlerData(true , data);
                endRefreshing();
            }

            @Override
            public void onError(ApiException e) {
                endRefreshing();
                // After stopping the indicator, the failure goes to ResultCallBack's default error
                // handling.
                super.onError(e);
            }
        });
    }

    @Override
    public void onParadiseTab(ParadiseTab entity) {
        // Passing null clears the adapter, leaving only the header and empty view.
        mAdapter.setNewInstance(null);
    }

    private void handlerData(boolean isRefresh , List<SetupEntity> data){
        if(isRefresh){
            mAdapter.setNewInstance(data);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        SetupEntity setup = mAdapter.getItem(position);
        // A null entry ends the tap without opening anything.
        if(setup == null)return;
        // The page URL is built from the entry's id by HttpApi.getSetupById.
        BrowserFragment.show(mActivity, "通话设置", HttpApi.getSetupById(setup.getId()));
    }
}
