/*
 * Binds each BoleUseEntity into a usage row showing the account name, the use time and the module
 * name. LoadMoreModule supplies the load-more footer that the usage fragment drives.
 */
package com.melmemex.xwtjz.business.bole.gaokao.shiyong.adpter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.bole.entity.BoleUseEntity;

import java.util.ArrayList;

public class BoleShiYongAdapter extends BaseQuickAdapter<BoleUseEntity, BaseViewHolder> implements LoadMoreModule {

    public BoleShiYongAdapter() {
        super(R.layout.adapter_bole_shiyong, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, BoleUseEntity item) {
        holder.setText(R.id.nicknameTV, item.getAccountName());
        // The use time fills payMoneyTV and the module name fills payMethodTV, the view ids this
        // row layout provides.
        holder.setText(R.id.payMoneyTV, item.getUseTime());
        holder.setText(R.id.payMethodTV, item.getModuleName());
    }


}
