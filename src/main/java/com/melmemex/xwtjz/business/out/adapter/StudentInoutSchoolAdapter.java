/*
 * Binds each OutSchoolEntity to a row showing name, card, day, arrival and departure times, and
 * two status cells whose text and background follow the entity's state codes. The constructor
 * registers both status cells for child clicks and hands them to the given listener, which is how
 * the fragment learns a leave cell was tapped. Rows start empty and are filled by setNewInstance
 * from the fragment.
 */
package com.melmemex.xwtjz.business.out.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.out.entity.OutSchoolEntity;

import java.util.ArrayList;

public class StudentInoutSchoolAdapter extends BaseQuickAdapter<OutSchoolEntity, BaseViewHolder> implements LoadMoreModule {

    /**
     * Used only to load the status drawables in convert.
     */
    private Context mContext;

    public StudentInoutSchoolAdapter(Context context, OnItemChildClickListener listener) {
        // Starts from an empty mutable list so the fragment can replace it later.
        super(R.layout.adapter_student_inout_school, new ArrayList<>());
        mContext = context;
        // Only these two view ids raise onItemChildClick; taps elsewhere in the row are not
        // delivered to the listener.
        addChildClickViewIds(R.id.morningStatusTV);
        addChildClickViewIds(R.id.afterStatusTV);
        setOnItemChildClickListener(listener);
    }

    @Override
    protected void convert(BaseViewHolder helper, OutSchoolEntity item) {
        helper.setText(R.id.studentNameTV, item.getStName());
        helper.setText(R.id.studentCardTV, item.getStCard());

        helper.setText(R.id.timeTypeTV, item.getDateStr());
        // Missing times show "--" instead of an empty cell, e.g. a student with no departure time
        // shows "--" under afterDateTv.
        helper.setText(R.id.morningDateTv, item.getTimeIn() == null ? "--" : item.getTimeIn());
        helper.setText(R.id.afterDateTv, item.getTimeOut() == null ? "--" : item.getTimeOut());

        // A null stateIn gets the null drawable; codes "1" to "4" each get their own drawable, the
        // same four codes getStateInName names.
        if (item.getStateIn() != null) {
            switch (item.getStateIn()) {
                case "1": {
                    helper.getView(R.id.morningStatusTV).setBackground(ContextCompat.getDrawable(mContext, R.drawable.student_in_out_item_status));
                    break;
                }
                case "2": {
                    helper.getView(R.id.morningStatusTV).setBackground(ContextCompat.getDrawable(mContext, R.drawable.student_in_out_item_status_unsign));
                    break;
                }
                case "3": {
                    helper.getView(R.id.morningStatusTV).setBackground(ContextCompat.getDrawable(mContext, R.drawable.student_in_out_item_status_leave));
                    break;
                }
                case "4": {
                    helper.getView(R.id.morningStatusTV).setBackground(ContextCompat.getDrawable(mContext, R.drawable.student_in_out_item_status_fail));
                    break;
                }
            }
        } else {
            helper.getView(R.id.morningStatusTV).setBackground(ContextCompat.getDrawable(mContext, R.drawable.student_in_out_item_status_null));
        }
        // Departures know only "1" and "3"; any other value, such as "2", falls to default and
        // looks like null, matching getStateOutName, which calls it "未打卡".
        if (item.getStateOut() != null) {
            switch (item.getStateOut()) {
                case "1": {
                    helper.getView(R.id.afterStatusTV).setBackground(ContextCompat.getDrawable(mContext, R.drawable.student_in_out_item_status));
                    break;
                }
                case "3": {
                    helper.getView(R.id.afterStatusTV).setBackground(ContextCompat.getDrawable(mContext, R.drawable.student_in_out_item_status_leave));
                    break;
                }
                default:
                    helper.getView(R.id.afterStatusTV).setBackground(ContextCompat.getDrawable(mContext, R.drawable.student_in_out_item_status_null));
                    break;
            }
        } else {
            helper.getView(R.id.afterStatusTV).setBackground(ContextCompat.getDrawable(mContext, R.drawable.student_in_out_item_status_null));
        }
        // Text comes from the entity's name methods, which the fragment also compares against "请假"
        // when a cell is tapped.
        helper.setText(R.id.morningStatusTV, item.getStateInName());
        helper.setText(R.id.afterStatusTV, item.getStateOutName());
    }
}
