/*
 * Builds a pull-to-refresh list screen. initView wires the refresh layout, the adapter from
 * getAdapter, a vertical layout manager, click listeners, an empty hint and optional load-more,
 * and only then hands over to the subclass's initView(). A pull and the end of the list both lead
 * to the single onRequestData(boolean), so the subclass decides in one place whether to reload or
 * append. The spinner is driven only through startRefreshing and endRefreshing.
 */
package com.melmemex.xwtjz.common.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.ui.EmptyView;

/**
 * 下拉刷新列表基类: a SwipeRefreshLayout (R.id.refreshLayout) around a vertical list
 * (R.id.recyclerView) showing mAdapter. A pull asks onRequestData(true); when isLoadMore() is
 * true, reaching the end asks onRequestData(false). Item and child clicks of mAdapter arrive in
 * onItemClick and onItemChildClick.
 * A subclass with its own layout must keep both ids.
 */
public abstract class RefreshRecyclerFragment<A extends BaseQuickAdapter<?, ?>> extends ViewHolderFragment
        implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnItemChildClickListener {

    protected A mAdapter;
    protected SwipeRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    /**
     * Starts at 0, and nothing in this class changes it, so the subclass must reset it on a
     * refresh and advance it after each page.
     */
    protected int pageToken;    //最后加载的页码
    /**
     * Nothing in this class reads it, so it only matters to the subclass's own requests.
     */
    protected int pageSize = 20;    //每页条数, as the server pages

    @Override
    protected int getLayoutResID() {
        return R.layout.common_fragment_refresh_recycler;
    }

    /**
     * Sets up the list, then calls initView(). onBundle has run before, so getAdapter can use
     * its fields.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mRefreshLayout = findView(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this);

        // Called once per view creation; a null result fails at the listener calls below.
        mAdapter = getAdapter();

        mRecyclerView = findView(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // Headers stay visible while the empty hint shows.
        mAdapter.setEmptyView(new EmptyView(mActivity));
        mAdapter.setHeaderWithEmptyEnable(true);
        if (isLoadMore()) {
            // Only adapters with a LoadMoreModule are asked for it.
            BaseLoadMoreModule loadMoreModule = mAdapter.getLoadMoreModule();
            // Passes false so the same request method can tell a next page from a refresh.
            loadMoreModule.setOnLoadMoreListener(() -> onRequestData(false));
            // Load-more does not fire while the first page does not fill the screen.
            loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
        }
        // Set last, after the empty view and load-more are configured, so the list first draws
        // with them in place.
        mRecyclerView.setAdapter(mAdapter);

        // Runs after everything above, so the subclass can use mAdapter, mRecyclerView and
        // mRefreshLayout.
        initView();
    }

    protected abstract A getAdapter();

    protected abstract void initView();

    /**
     * @param isRefresh true for a pull to refresh, false for the next page
     */
    protected abstract void onRequestData(boolean isRefresh);

    /**
     * 是否加载更多. Subclasses whose adapter has no LoadMoreModule must return false.
     */
    protected boolean isLoadMore() {
        return true;
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout already shows the spinner here; it keeps spinning until endRefreshing
        // is called.
        onRequestData(true);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

    }

    /**
     * setRefreshing(true) does not call onRefresh, so a first load shown this way must also call
     * onRequestData(true).
     */
    protected void startRefreshing() {
        mRefreshLayout.setRefreshing(true);
    }

    protected void endRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }
}
