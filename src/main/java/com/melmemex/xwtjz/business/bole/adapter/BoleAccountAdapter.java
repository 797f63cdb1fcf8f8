/*
 * Binds each BoleAccountEntity to an adapter_bole_account row with avatar, account name and a
 * remaining-uses summary. The three link views are registered for child clicks, and the hosting
 * list handles those clicks.
 */
package com.melmemex.xwtjz.business.bole.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.bole.entity.BoleAccountEntity;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

public class BoleAccountAdapter extends BaseQuickAdapter<BoleAccountEntity, BaseViewHolder> {

    private ViewHolder.Callback mCallback;

    public BoleAccountAdapter(ViewHolder.Callback viewHolderCallback) {
        super(R.layout.adapter_bole_account, new ArrayList<>());
        mCallback = viewHolderCallback;
        addChildClickViewIds(R.id.mingxiTV, R.id.jiluTV, R.id.chongzhiTV);
    }

    @Override
    protected void convert(BaseViewHolder holder, BoleAccountEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), holder.findView(R.id.avatarIV), item.getHeadImg(), UIHelper
                .getStudentAvatarBySex(item.getStSex()));
        holder.setText(R.id.usernameTV, item.getAccountName());
        // Without an expiry date only times is shown; with one, times and dtimes are added with
        // each null counted as 0, so times 3 and dtimes null give 剩余次数：3次.
        holder.setText(R.id.classAddressTV, item.getExpireDate() == null ? "剩余次数："+item.getTimes()+"次" : "套餐有效期至：" + item
                .getExpireDate() + "/剩余次数：" + ((item.getTimes() == null ? 0 : item.getTimes()) + (item
                .getDtimes() == null ? 0 : item.getDtimes())) + "次");
    }

}
