/*
 * Renders each BoleMealEntity as a row showing its name, content, a count and a formatted fee, and
 * marks the row whose id matches the stored selection as selected. Callers change the selection
 * through setSelectId, which redraws every row so the selected state moves at once.
 */
package com.melmemex.xwtjz.business.bole.gaokao.pay.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.pay.entity.BoleMealEntity;
import com.melmemex.xwtjz.common.utils.StringUtils;

import java.util.ArrayList;

public class BolePaySetMealAdapter extends BaseQuickAdapter<BoleMealEntity, BaseViewHolder> {

    private String selectId;

    public BolePaySetMealAdapter() {
        super(R.layout.adapter_bole_pay_set_meal, new ArrayList<>());
    }

    /**
     * Stores the id and calls notifyDataSetChanged so that convert runs again for all rows. A null
     * id leaves every row unselected, since equals(null) is false. Returns this for chaining.
     */
    public BolePaySetMealAdapter setSelectId(String selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
        return this;
    }

    @Override
    protected void convert(BaseViewHolder holder, BoleMealEntity item) {
        holder.setText(R.id.moneyTV, item.getName());
        holder.setText(R.id.remarksTV, item.getContent());
        // Type 1 shows an empty count; any other type shows times followed by a unit suffix.
        holder.setText(R.id.timesTV, item.getType() == 1 ? "" : item.getTimes() + "条");
        holder.setText(R.id.titleTV, String.format("%s元", StringUtils.friendlyMoney(item.getFee().toString())));
        // getId() must be non-null or this line throws.
        holder.itemView.setSelected(item.getId().equals(selectId));
    }
}
