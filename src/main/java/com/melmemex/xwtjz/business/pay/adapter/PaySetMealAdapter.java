/*
 * Binds each package option (PaySetMeal) to a row of the adapter_pay_set_meal layout and
 * highlights the row whose id matches the stored selection. setSelectId replaces that selection
 * and redraws every row, and it returns the adapter so calls can be chained.
 */
package com.melmemex.xwtjz.business.pay.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.pay.PaySetMeal;
import com.melmemex.xwtjz.common.utils.StringUtils;

import java.util.ArrayList;

public class PaySetMealAdapter extends BaseQuickAdapter<PaySetMeal, BaseViewHolder> {
    private String selectId;

    public PaySetMealAdapter() {
        super(R.layout.adapter_pay_set_meal, new ArrayList<>());
    }

    public PaySetMealAdapter setSelectId(String selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
        return this;
    }

    @Override
    protected void convert(BaseViewHolder holder, PaySetMeal item) {
        holder.setText(R.id.moneyTV, item.getName());
        holder.setText(R.id.remarksTV, item.getRemarks());
        holder.setText(R.id.titleTV, String.format("%s元", StringUtils.friendlyMoney(item.getDiscount())));
        // A null selectId leaves every row unselected, but an item whose id is null would throw
        // here.
        holder.itemView.setSelected(item.getId().equals(selectId));
    }
}
