/*
 * Same list as the bole variant, but for Student items. It binds avatar, student name and a
 * school, grade and class line into the change-student layout. It highlights the row whose id
 * matches selectStudentId, which starts from StudentManage.getStudentId() or from a caller value.
 * setSelectStudentId moves that highlight by rebinding every row.
 */
package com.melmemex.xwtjz.business.student.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

public class ChangeStudentAdapter extends BaseQuickAdapter<Student, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback mCallback;
    /**
     * Compared with Student.getId() in convert; null leaves every row unselected.
     */
    private String selectStudentId;

    public ChangeStudentAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_change_student, new ArrayList<>());
        this.mCallback = mCallback;
        selectStudentId = StudentManage.getStudentId();
    }

    public ChangeStudentAdapter(ViewHolder.Callback mCallback, String selectStudentId) {
        super(R.layout.adapter_change_student, new ArrayList<>());
        this.mCallback = mCallback;
        this.selectStudentId = StudentManage.getStudentId();
        // The caller's value wins over the StudentManage id, null included.
        this.selectStudentId = selectStudentId;
    }

    /**
     * Chainable; all rows are rebound so only the new match shows as selected.
     */
    public ChangeStudentAdapter setSelectStudentId(String selectStudentId) {
        this.selectStudentId = selectStudentId;
        notifyDataSetChanged();
        return this;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Student student) {
        // stSex goes to UIHelper as is, with no text conversion.
        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.findView(R.id.avatarIV), student.getHeadImg(), UIHelper.getStudentAvatarBySex(student.getStSex()));
        baseViewHolder.setText(R.id.usernameTV, student.getStudentName());
        baseViewHolder.setText(R.id.classAddressTV, String.format("%s %s%s", student.getSchoolName(), student.getGradeName(), student.getClassName()));

        // equals is called on the student's id, so an item with a null id throws here.
        if (student.getId().equals(selectStudentId)) {
            baseViewHolder.findView(R.id.contentView).setSelected(true);
        } else {
            // Clearing the flag explicitly matters because row views are reused.
            baseViewHolder.findView(R.id.contentView).setSelected(false);
        }
    }
}
