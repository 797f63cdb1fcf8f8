/*
 * Binds each BoleRechargeEntity into a recharge-record row showing the account name, a fixed
 * status text, the fee with the meal name, the pay method, the submit time and the order number.
 * Implementing LoadMoreModule gives the adapter the load-more footer that the notes fragment
 * drives.
 */
package com.melmemex.xwtjz.business.bole.gaokao.recharge.adpter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.bole.entity.BoleRechargeEntity;

import java.util.ArrayList;

public class BoleRechargeNotesAdapter extends BaseQuickAdapter<BoleRechargeEntity, BaseViewHolder> implements LoadMoreModule {

    public BoleRechargeNotesAdapter() {
        super(R.layout.adapter_recharge_notes, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, BoleRechargeEntity item) {
        // The date view in this row layout is hidden for every row.
        holder.setGone(R.id.dateTV, true);
        holder.setText(R.id.nicknameTV, item.getAccountName());
        holder.setText(R.id.statusTV, "交易完成");
        // A fee of 30 with meal name A shows as "30(A)"; getFee() must be non-null.
        holder.setText(R.id.payMoneyTV, item.getFee().toString() + "(" + item.getMealName() + ")");
        holder.setText(R.id.payMethodTV, item.getPayTypeName());
        holder.setText(R.id.payDateTV, item.getSubmitTime());
        holder.setText(R.id.orderIdTV, item.getOrderNo());
    }


}
