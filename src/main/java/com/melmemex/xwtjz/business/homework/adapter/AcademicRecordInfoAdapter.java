/*
 * Draws the rows of one record's detail and chooses between two kinds by getItemType. Course rows
 * show a name, score and level. The rank row is built by the one-argument AcademicRecord
 * constructor.
 */
package com.melmemex.xwtjz.business.homework.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.homework.entity.AcademicRecord;

import java.util.ArrayList;

public class AcademicRecordInfoAdapter extends BaseMultiItemQuickAdapter<AcademicRecord, BaseViewHolder> {

    public AcademicRecordInfoAdapter() {
        super(new ArrayList<>());
        // 0: 课程成绩, 1: 班级排名
        addItemType(0, R.layout.adapter_academic_record_info);
        // Both types share one layout, but registering them separately keeps rank rows and course
        // rows in separate recycling pools.
        addItemType(1, R.layout.adapter_academic_record_info);
    }


    @Override
    protected void convert(BaseViewHolder holder, AcademicRecord item) {
        // Rank rows set no scoreTV text, so that view keeps the text from its layout.
        if (item.getItemType() == 1) {
            holder.setText(R.id.courseTV, "当前班级排名");
            holder.setTextColor(R.id.courseTV, Color.parseColor("#FF222222"));
            holder.setText(R.id.levelTV, item.getScoreRanks());
        } else {
            holder.setText(R.id.courseTV, item.getCourseName());
            holder.setTextColor(R.id.courseTV, Color.parseColor("#ADADAD"));
            holder.setText(R.id.scoreTV, item.getCourseScore());
            holder.setText(R.id.levelTV, item.getCourseLevel());
        }
    }

}
