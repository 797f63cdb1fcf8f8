/*
 * Runs a keyword search over content items and shows the results in a paged list; tapping a row
 * opens that item in a browser screen. A keyword arrives in one of three ways: the keyboard's
 * Search or Done action, the string SearchParadiseView hands to onBackKey, or the cancel button,
 * which empties it. Each path sets searchKey and then calls onRequestData(true). onRequestData
 * cancels the request still in flight and then either clears the list or asks for a page.
 * handlerData stores the page number the response reports, then replaces or appends the rows, and
 * finally ends or re-enables load-more. While the edit box is empty, SearchParadiseView is shown;
 * once it has text, the view is dismissed.
 */
package com.melmemex.xwtjz.business.paradise;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.browser.BrowserFragment;
import com.melmemex.xwtjz.business.paradise.adapter.ParadiseAdapter;
import com.melmemex.xwtjz.business.paradise.entity.PageParadise;
import com.melmemex.xwtjz.business.paradise.entity.Paradise;
import com.melmemex.xwtjz.business.paradise.view.SearchParadiseView;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.EasyHttp;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * The fragment is its own listener for item clicks, load-more, the SearchParadiseView back key,
 * the IME action and text changes, so initView wires every one of them with this.
 */
public class SearchParadiseFragment extends ViewHolderFragment implements OnItemClickListener,
    OnLoadMoreListener, SearchParadiseView.OnBackKeyListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Opens through ReflexFragmentActivity with an empty Bundle; the fragment reads no arguments.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, SearchParadiseFragment.class, new Bundle());
    }

    /**
     * Holds the page number reported by the last response. Load-more requests ask for the page
     * after it.
     */
    protected int pageToken;
    /**
     * Not sent with the request; it is only compared with the size of each returned list to tell
     * when the last page has been reached.
     */
    protected int pageSize = 20;
    private EditText searchET;
    private SearchParadiseView searchParadiseView;
    private RecyclerView mRecyclerView;

    private ParadiseAdapter mAdapter;
    /**
     * Key of the current search; when it is empty or null, onRequestData clears the list instead
     * of calling the server.
     */
    private String searchKey;

    /**
     * Handle of the latest request, kept so the next call to onRequestData can cancel it.
     */
    private Disposable disposable;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("搜索");
        canBack();
        searchET = findView(R.id.searchET);
        searchET.setOnEditorActionListener(this);
        searchET.addTextChangedListener(this);
        addOnClickById(R.id.cancelBTN);

        mRecyclerView = findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ParadiseAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Load-more stays off while the first page doesn't fill the screen, so a short result list
        // never triggers a second request.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        searchParadiseView = findView(R.id.searchParadiseView);
        searchParadiseView.setOnBackKeyListener(this);
    }

    @Override
    protected void initData() {
        searchParadiseView.onRefreshData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBTN) {
            // searchKey is emptied before onRequestData runs, which makes that call clear the list
            // rather than search; the keyboard is then raised so a new key can be typed.
            searchKey = "";
            searchET.setText("");
            onRequestData(true);
            searchParadiseView.show();
            QMUIKeyboardHelper.showKeyboard(searchET, true);
        }
    }

    @Override
    public void onBackKey(String content) {
        // Setting the text fires onTextChanged, so an empty content shows the view again and a
        // non-empty one leaves it dismissed; onRequestData then searches for the content or clears
        // the list.
        searchParadiseView.dismiss();
        searchKey = content;
        searchET.setText(searchKey);
        onRequestData(true);
        QMUIKeyboardHelper.hideKeyboard(searchET);
    }

    private void onRequestData(boolean isRefresh) {
        // Cancels the previous request so a late response cannot overwrite results for a newer
        // key, or the list that an empty key clears.
        if (disposable != null) {
            EasyHttp.cancelSubscription(disposable);
        }
        if (TextUtils.isEmpty(searchKey)) {
            mAdapter.setNewInstance(new ArrayList<>());
            return;
        }
        // A refresh always asks for page 1; load-more asks for the page after the last one
        // returned, e.g. a pageToken of 2 gives page 3.
        int pageNum = isRefresh ? 1 : pageToken + 1;
        disposable = HttpApi.searchContentList(pageNum, StudentManage.getStudentId(), searchKey, new ResultCallBack<PageParadise>() {
            @Override
            public void onSuccess(PageParadise pageEntity) {
                handlerData(isRefresh, pageEntity);
            }

            @Override
            public void onError(ApiException e) {
                // A failed load-more is marked failed, so it can be asked again.
                if (!isRefresh) mAdapter.getLoadMoreModule().loadMoreFail();
                super.onError(e);
            }
        });
    }

    /**
     * For example, a page of 20 rows keeps load-more enabled, while 7 rows, or none, ends it,
     * because either count is under pageSize.
     */
    private void handlerData(boolean isRefresh, PageParadise pageEntity) {
        pageToken = pageEntity.getPageNum();
        if (isRefresh) {
            // A refresh replaces every row; load-more appends the new rows and marks the pending
            // load as done.
            mAdapter.setNewInstance(pageEntity.getList());
        } else {
            mAdapter.addData(pageEntity.getList());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        if (pageEntity.getList().size() == 0 || pageEntity.getList().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Paradise entity = mAdapter.getItem(position);
        // A null item is ignored; otherwise the item's id builds the content URL that
        // BrowserFragment opens.
        if (entity == null) {
            return;
        }
        String url = HttpApi.getParadiseContentById(entity.getId());
        BrowserFragment.show(mActivity, "新闻详情", url);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every edit, setText calls included, so the view's visibility always follows
        // whether the box is empty.
        if (TextUtils.isEmpty(s)) {
            searchParadiseView.show();
        } else {
            searchParadiseView.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search and Done both run the typed text as a new search and hand it to
        // SearchParadiseView.saveKey; the method returns the result of performClick, while any
        // other action returns false so default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            searchKey = searchET.getText().toString();
            onRequestData(true);
            SearchParadiseView.saveKey(searchKey);
            QMUIKeyboardHelper.hideKeyboard(searchET);
            return v.performClick();
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        // Called by the adapter's load-more module when the list is scrolled to its end, and asks
        // for the next page of the same key.
        onRequestData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment pauses, so it does not stay up over the next
        // screen.
        QMUIKeyboardHelper.hideKeyboard(searchET);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_search_paradise;
    }

}
