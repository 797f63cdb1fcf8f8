/*
 * Shows each Student as a read-only card in the student-manage layout. The card holds the avatar,
 * loaded through the callback's image loader with a sex-based default, the name and a school,
 * grade and class line. Below these come the sex name, birth date, id card and student number. It
 * keeps no selection or click state.
 */
package com.melmemex.xwtjz.business.student.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

public class StudentManageAdapter extends BaseQuickAdapter<Student, BaseViewHolder> implements LoadMoreModule {
    /**
     * Only used to obtain the image loader for avatars.
     */
    private ViewHolder.Callback mCallback;

    public StudentManageAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_student_manage, new ArrayList<>());
        this.mCallback = mCallback;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Student student) {
        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.findView(R.id.avatarIV), student.getHeadImg(), UIHelper.getStudentAvatarBySex(student.getStSex()));
        baseViewHolder.setText(R.id.usernameTV, student.getStudentName());
        // Space after the school only, so grade and class run together, e.g. "North School Grade
        // 3Class 2".
        baseViewHolder.setText(R.id.classAddressTV, String.format("%s %s%s", student.getSchoolName(), student.getGradeName(), student.getClassName()));

        // The same stSex value picks both the default avatar above and this sex label.
        baseViewHolder.setText(R.id.sexTV, UIHelper.getSexName(student.getStSex()));
        baseViewHolder.setText(R.id.birthdayTV, student.getBirthDate());
        baseViewHolder.setText(R.id.idCardTV, student.getStCard());
        baseViewHolder.setText(R.id.studentCodTV, student.getStSno());
    }
}
