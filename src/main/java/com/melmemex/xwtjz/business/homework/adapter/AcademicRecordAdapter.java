/*
 * Binds each academic record to one list row showing its school year with the term label, its
 * creation time and its exam type. Taps on the row's view link are passed to the listener given to
 * the constructor.
 */
package com.melmemex.xwtjz.business.homework.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.homework.entity.AcademicRecord;

import java.util.ArrayList;

public class AcademicRecordAdapter extends BaseQuickAdapter<AcademicRecord, BaseViewHolder> {


    public AcademicRecordAdapter(OnItemChildClickListener itemChildClickListener) {
        super(R.layout.adapter_academic_record, new ArrayList<>());
        // Registering infoTV is what makes the library deliver clicks on it to the item-child
        // listener set on the next line.
        addChildClickViewIds(R.id.infoTV);
        setOnItemChildClickListener(itemChildClickListener);

    }


    @Override
    protected void convert(BaseViewHolder holder, AcademicRecord item) {
        holder.setText(R.id.yearTV, item.getEduYear() + item.getPeriodS());
        holder.setText(R.id.dateTV, item.getCreateTime());
        holder.setText(R.id.typeTV, item.getOpttypeName() + "成绩");
        holder.setText(R.id.infoTV, "查看");
    }

}
