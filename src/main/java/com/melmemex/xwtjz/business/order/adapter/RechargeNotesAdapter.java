/*
 * Binds recharge records into the adapter_recharge_notes layout for a paged list, copying seven
 * RechargeNotes values into text views unchanged.
 */
package com.melmemex.xwtjz.business.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.order.entity.RechargeNotes;

import java.util.ArrayList;

public class RechargeNotesAdapter extends BaseQuickAdapter<RechargeNotes, BaseViewHolder> implements LoadMoreModule {

    public RechargeNotesAdapter() {
        super(R.layout.adapter_recharge_notes, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeNotes item) {
        helper.setText(R.id.dateTV, item.getCreateTime());
        helper.setText(R.id.nicknameTV, item.getStudentName());
        // The status text comes from getStatusName, which turns the raw status code into a success
        // or failure label.
        helper.setText(R.id.statusTV, item.getStatusName());
        helper.setText(R.id.payMoneyTV, item.getRiAmount());
        helper.setText(R.id.payMethodTV, item.getPayTypeName());
        helper.setText(R.id.payDateTV, item.getChargeTime());
        helper.setText(R.id.orderIdTV, item.getOrderNo());
    }
}
