/*
 * Binds each PhotoAlbumCommentEntity of the album detail into a comment row: parent name, text, a
 * friendly-formatted creation time, and the avatar loaded through the callback's image loader.
 * Taps on deleteTV go to the listener passed to the constructor, and that control is shown only on
 * comments created by the logged-in user.
 */
package com.melmemex.xwtjz.business.classimage.info.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.classimage.entity.PhotoAlbumCommentEntity;
import com.melmemex.xwtjz.common.Utils;
import com.melmemex.xwtjz.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 功    能：班级圈详情评论的适配器
 * </pre>
 */
public class ClassImageInfoItemAdapter extends BaseQuickAdapter<PhotoAlbumCommentEntity, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback callback;
    private Context context;

    public ClassImageInfoItemAdapter(ViewHolder.Callback callback, Context context, OnItemChildClickListener onItemChildClickListener) {
        super(R.layout.adapter_classimage_info, new ArrayList<>());
        this.callback = callback;
        this.context = context;
        addChildClickViewIds(R.id.deleteTV);
        setOnItemChildClickListener(onItemChildClickListener);
    }

    @Override
    protected void convert(BaseViewHolder holder, PhotoAlbumCommentEntity item) {
        RoundedImageView imageView = holder.findView(R.id.avatarIV);
        holder.setText(R.id.parenNameTV, item.getParName());
        holder.setText(R.id.contentTV, item.getComment());
        holder.setText(R.id.dateTV, Utils.friendly_time3(item.getFormatCreateTime()));
        ImageLoader.loadImage(callback.getImageLoader(), imageView, item.getParAvatar());
        // Ownership is decided by comparing the comment's createBy with the current account's user
        // id. The else branch matters because rows are recycled, and a reused row could otherwise
        // keep a visible delete button.
        if (item.getCreateBy().equals(AccountManage.getInstance().user.getId())) holder.getView(R.id.deleteTV).setVisibility(View.VISIBLE);
        else holder.getView(R.id.deleteTV).setVisibility(View.GONE);
    }
}
