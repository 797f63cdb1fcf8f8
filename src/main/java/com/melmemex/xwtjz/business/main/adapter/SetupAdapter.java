/*
 * Shows a list of SetupEntity rows in the adapter_setup layout, drawing each item's icon into
 * headerIV and its title into contentTV.
 */
package com.melmemex.xwtjz.business.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.main.entity.SetupEntity;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

public class SetupAdapter extends BaseQuickAdapter<SetupEntity, BaseViewHolder> {

    private ViewHolder.Callback mCallback;

    public SetupAdapter(ViewHolder.Callback callback) {
        // The list starts empty and the caller supplies the items later.
        super(R.layout.adapter_setup, new ArrayList<>());
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, SetupEntity item) {
        // The image loader is fetched from the callback on each bind, so the callback must not be
        // null when the first row is drawn.
        ImageLoader.loadImage(mCallback.getImageLoader(), helper.getView(R.id.headerIV), item.getIcon());
        helper.setText(R.id.contentTV, item.getTitle());
    }
}
