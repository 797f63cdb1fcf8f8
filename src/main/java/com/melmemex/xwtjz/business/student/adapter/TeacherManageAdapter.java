/*
 * Binds TeacherManage items into the teacher-manage layout as name with optional position, taught
 * course and phone; it loads no images, so it needs no callback.
 */
package com.melmemex.xwtjz.business.student.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.student.entity.TeacherManage;

import java.util.ArrayList;

public class TeacherManageAdapter extends BaseQuickAdapter<TeacherManage, BaseViewHolder> implements LoadMoreModule {
    public TeacherManageAdapter() {
        super(R.layout.adapter_teacher_manage, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TeacherManage teacherManage) {
        // The position is added in plain parentheses only when non-empty, e.g. "Li" with "Head"
        // gives "Li(Head)", and a null or empty position gives just "Li".
        baseViewHolder.setText(R.id.nicknameTV, teacherManage.getThName() + (TextUtils.isEmpty(teacherManage.getThPosition()) ? "" : ("(" + teacherManage.getThPosition() + ")")));
        baseViewHolder.setText(R.id.courseNameTV, String.format("授课：%s", teacherManage.getCourseName()));
        baseViewHolder.setText(R.id.phoenTV, String.format("电话：%s", teacherManage.getThMobile()));
    }
}
