/*
 * Binds each attendance entity to adapter_student_inout. The name and creation time go to text
 * views, and the entity's sub-list becomes one StudentInOutItemView per entry inside stuBodyLL.
 * The adapter implements LoadMoreModule so that callers can reach getLoadMoreModule.
 */
package com.melmemex.xwtjz.business.inout.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.inout.entity.StudentInOutItmeEntity;
import com.melmemex.xwtjz.business.inout.entity.StudentInOutListEntity;
import com.melmemex.xwtjz.business.inout.headeview.StudentInOutItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤
 */
public class StudentInOutAdapter extends BaseQuickAdapter<StudentInOutListEntity, BaseViewHolder>
        implements LoadMoreModule {
    public StudentInOutAdapter() {
        super(R.layout.adapter_student_inout, new ArrayList());
    }
    @Override
    protected void convert(BaseViewHolder helper, StudentInOutListEntity item) {

        helper.setText(R.id.studentNameTv,item.getStudentName());
        helper.setText(R.id.dataTv,item.getCreateTime());

        LinearLayout stuBodyLL = helper.getView(R.id.stuBodyLL);
        // Row views are recycled, so earlier item views are cleared first; without this, a reused
        // row would keep the previous entity's entries.
        stuBodyLL.removeAllViews();
        // A null or empty sub-list leaves the body empty.
        if (item.getList() !=null && item.getList().size() >0){
            List<StudentInOutItmeEntity> list = item.getList();
            for(int i = 0 ;i <list.size(); i++){
                // Each entry passes its type name and attendance time; a null time makes the item
                // use the unsigned style.
                StudentInOutItemView studentInOutItemView = new StudentInOutItemView(getContext(),
                        list.get(i).getTypeName(),
                        list.get(i).getAttendanceTime()
                );
                stuBodyLL.addView(studentInOutItemView);
            }
        }

    }
}
