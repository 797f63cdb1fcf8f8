/*
 * Binds each Paradise to an adapter_paradise row. The image is loaded through the callback's image
 * loader, the title and vieweds are shown as text, and publishTime is formatted by
 * StringUtils.friendly_time3. Implementing LoadMoreModule gives the adapter the load-more module
 * that the search screen drives.
 */
package com.melmemex.xwtjz.business.paradise.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.paradise.entity.Paradise;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

public class ParadiseAdapter extends BaseQuickAdapter<Paradise, BaseViewHolder> implements LoadMoreModule {

    private ViewHolder.Callback mCallback;

    /**
     * Starts with an empty list; the callback is kept so that each bind can take its image loader.
     */
    public ParadiseAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_paradise, new ArrayList<>());
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, Paradise entity) {
        ImageLoader.loadImage(mCallback.getImageLoader(), holder.getView(R.id.headerIV), entity.getImgUrl());
        holder.setText(R.id.contentTV, entity.getTitle());
        holder.setText(R.id.dataTV, StringUtils.friendly_time3(entity.getPublishTime()));
        holder.setText(R.id.countTV, entity.getVieweds());
    }
}
