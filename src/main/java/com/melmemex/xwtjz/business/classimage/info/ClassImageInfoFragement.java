/*
 * Shows one photo album as a header view with its details and images, above a paged list of its
 * comments, with an input field for sending a new comment. On start it requests the first comment
 * page and the album detail separately. The detail is stored in classImageEntity and pushed into
 * the header. Pull-to-refresh and load-more both go through onRequestData, which moves pageToken
 * and hands results to handlerData. Liking, deleting and sending call the API and then either
 * adjust the header in place or reload the list.
 */
package com.melmemex.xwtjz.business.classimage.info;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.classimage.entity.ClassImageEntity;
import com.melmemex.xwtjz.business.classimage.entity.PhotoAlbumCommentEntity;
import com.melmemex.xwtjz.business.classimage.entity.PhotoAlbumCommentEntityPage;
import com.melmemex.xwtjz.business.classimage.info.adapter.ClassImageInfoItemAdapter;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * 相册详情
 */
public class ClassImageInfoFragement extends ViewHolderFragment implements OnItemChildClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener,
        TextView.OnEditorActionListener{

    /**
     * Comment list adapter. The header view is attached to it, so the header scrolls together with
     * the comments.
     */
    private ClassImageInfoItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * 1-based page number. A refresh resets it to 1, and load-more raises it before the request is
     * sent and lowers it again when the request fails.
     */
    private int pageToken = 1;
    private String photoAlbumId;
    /**
     * Class names come from the caller and are written onto the loaded detail in getEntity,
     * replacing any value the detail carried.
     */
    private String classNames;

    private ClassImageInfoHeaderView headerView;
    /**
     * Stays null until getEntity succeeds. The like and send handlers check it before touching the
     * header counts.
     */
    private ClassImageEntity classImageEntity;

    private EditText commentET;

    /**
     * Packs the album id and class names into the arguments bundle and opens this fragment through
     * ReflexFragmentActivity. onBundle reads them back under the same keys.
     */
    public static void show(Context context,String photoAlbumId,String classNames){
        Bundle bundle = new Bundle();
        bundle.putString("photoAlbumId",photoAlbumId);
        bundle.putString("classNames",classNames);
        ReflexFragmentActivity.show(context,ClassImageInfoFragement.class,bundle);
    }
    @Override
    protected void onBundle(Bundle bundle) {
        // Any exception here is only printed, and both fields are then left null.
        try {
            photoAlbumId = bundle.getString("photoAlbumId");
            classNames = bundle.getString("classNames");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("相册");
        commentET = findEditText(R.id.commentET);
        // The fragment is passed as both listener and ViewHolder.Callback. The header needs the
        // callback for its image loader in setData.
        headerView = new ClassImageInfoHeaderView(mActivity,this,this);
        // Only the header's zanTV gets this listener, so like taps reach this fragment's onClick.
        headerView.setOnChildClickListener(this);
        mRecyclerView = findView(R.id.recyclerView);
        mRefreshLayout = findView(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(this); //下拉刷新
        //创建默认的线性LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        // The fragment is passed as the item child click listener, so taps on comment items reach
        // onItemChildClick.
        mAdapter = new ClassImageInfoItemAdapter(this,mActivity,this);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // When the first page does not fill the screen, load-more is not triggered automatically.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mAdapter.setHeaderView(headerView);
        mRecyclerView.setAdapter(mAdapter);

        // The send action on the keyboard is handled in onEditorAction.
        commentET.setOnEditorActionListener(this);
    }

    /**
     * 请求数据
     * @param isRefresh
     */
    private void onRequestData(final boolean isRefresh){
        // Both paths request 20 items per page. For example, a refresh asks for page 1, two
        // load-mores ask for pages 2 and 3, and a failed page 3 drops the counter back to 2.
        if(isRefresh){
            pageToken = 1;
            mRefreshLayout.setRefreshing(true);
        }else{
            pageToken++;
        }

        // The isRefresh flag is captured by the callback, so the response is routed to the same
        // mode that sent the request.
        HttpApi.getCommentList(pageToken, 20, photoAlbumId,new ResultCallBack<PhotoAlbumCommentEntityPage>() {
            @Override
            public void onSuccess(PhotoAlbumCommentEntityPage page) {
                handlerData(isRefresh,page);
            }

            @Override
            public void onError(ApiException e) {
                if(isRefresh){
                    mRefreshLayout.setRefreshing(false);
                }else{
                    // The page was not loaded, so the next load-more asks for it again.
                    pageToken--;
                    mAdapter.getLoadMoreModule().loadMoreFail();
                }
                // The base callback's error handling still runs after the refresh or load-more
                // state is reset.
                super.onError(e);
            }
        });
    }

    /**
     * 处理返回的数据
     * @param isRefresh
     * @param page
     */
    private void handlerData(boolean isRefresh,PhotoAlbumCommentEntityPage page){
        // A refresh replaces the whole list. A load-more appends to it and ends the footer's
        // loading state.
        if(isRefresh){
            mAdapter.setNewInstance(page.getList());
            mRefreshLayout.setRefreshing(false);
        }else{
            mAdapter.addData(page.getList());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A page with 20 or more items keeps load-more on. A shorter or empty page ends it. For
        // example, 20 items allow another request, but 7 items or 0 items show the end state.
        if (page.getList().size() != 0) {
            if (page.getList().size() >= 20) {
                //可能还有更多数据
                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
            } else {
                //没有更多数据
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }
    @Override
    protected void initData() {
        // The two requests run independently, so the comment list and the header may be filled in
        // either order.
        onRequestData(true);
        getEntity();

    }

    /**
     * 获取详情
     */
    private void getEntity(){
        // The class names from the bundle are set on the entity before the header is filled, so
        // the header line shows them.
        HttpApi.getCommentInfo(photoAlbumId, new ResultCallBack<ClassImageEntity>() {
            @Override
            public void onSuccess(ClassImageEntity album) {
                classImageEntity = album;
                classImageEntity.setClassNames(classNames);
                headerView.setData(classImageEntity);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. Only the like view is handled here.
        super.onClick(v);
        if(v.getId()==R.id.zanTV && classImageEntity != null){
            // zaned == 1 means the current user already liked the album, so a tap toggles the
            // like. Until the detail has loaded there is nothing to toggle.
            if(classImageEntity.getZaned()==1){
                //取消点赞
                HttpApi.cancelZan(photoAlbumId, new ResultCallBack<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        ToastUtils.showShort("取消点赞成功");
                        classImageEntity.setZaned(0);
                        // The count is adjusted in the header from its current text. The detail is
                        // not reloaded.
                        headerView.updateZan(classImageEntity.getZaned());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
            }else{
                //点赞
                HttpApi.takeZan(photoAlbumId, new ResultCallBack<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        ToastUtils.showShort("点赞成功");
                        classImageEntity.setZaned(1);
                        headerView.updateZan(classImageEntity.getZaned());
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
            }
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The tapped comment is looked up by position in the adapter's data, and the confirm
        // action deletes it by its id.
        final PhotoAlbumCommentEntity photoAlbumCommentEntity = mAdapter.getData().get(position);
        KLog.i(photoAlbumCommentEntity.toString());
        new QMUIDialog.CheckBoxMessageDialogBuilder(mActivity)
                .setTitle("删除")
                .setMessage("是否删除评论？")
                .setChecked(true)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(final QMUIDialog dialog, int index) {
                        // On success, both the list and the detail are reloaded, so the header's
                        // comment count matches the server. On error the dialog stays open.
                        HttpApi.delAlbumComment(photoAlbumId, photoAlbumCommentEntity.getId(), new ResultCallBack<Object>() {
                            @Override
                            public void onSuccess(Object object) {
                                onRequestData(true);
                                getEntity();
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(ApiException e) {
                                super.onError(e);
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page 1.
        onRequestData(true);
    }

    @Override
    public void onLoadMore() {
        // The library calls this when the footer comes into view while load-more is enabled.
        onRequestData(false);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_class_image_info;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's send action is handled. Text that holds only spaces passes the
        // checks, because only its length is tested.
        if(actionId == EditorInfo.IME_ACTION_SEND){
            Editable message = commentET.getText();
            if(message==null){
                ToastUtils.showShort("不可发送空内容");
                return false;
            }
            if(message.toString().length()==0){
                ToastUtils.showShort("不可发送空内容");
                return false;
            }else{
                HttpApi.takeComment(photoAlbumId, message.toString(), new ResultCallBack<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        // After a send, the input is cleared and the header count, once the
                        // detail has loaded, rises by one locally. The list then reloads from page
                        // 1 so the new comment appears.
                        commentET.setText("");
                        if (classImageEntity != null) headerView.updateComment();
                        ToastUtils.showShort("发送成功");
                        onRequestData(true);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
            }
        }
        // Returning false in every case lets the keyboard's own handling of the action go on.
        return false;
    }
}
