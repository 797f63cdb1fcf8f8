/*
 * Binds BoleAccountEntity rows into the change-student layout, showing each row's avatar, account
 * name and a school, grade and class line, and marks as selected the single row whose accountId
 * equals selectStudentId. The selected id starts from StudentManage.getStudentId() or from a
 * caller value. setSelectStudentId swaps it and rebinds every row, so the highlight moves without
 * reloading the list.
 */
package com.melmemex.xwtjz.business.student.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.bole.entity.BoleAccountEntity;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

public class ChangeBoleStudentAdapter extends BaseQuickAdapter<BoleAccountEntity, BaseViewHolder> implements LoadMoreModule {
    /**
     * Supplies the image loader that convert passes to ImageLoader for each avatar.
     */
    private ViewHolder.Callback mCallback;
    /**
     * Id compared with each row's accountId in convert; a value that matches no row leaves every
     * row unselected.
     */
    private String selectStudentId;

    public ChangeBoleStudentAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_change_student, new ArrayList<>());
        this.mCallback = mCallback;
        selectStudentId = StudentManage.getStudentId();
    }

    public ChangeBoleStudentAdapter(ViewHolder.Callback mCallback, String selectStudentId) {
        super(R.layout.adapter_change_student, new ArrayList<>());
        this.mCallback = mCallback;
        this.selectStudentId = StudentManage.getStudentId();
        // The caller's id replaces the one just read from StudentManage, even when it is null.
        this.selectStudentId = selectStudentId;
    }

    /**
     * Returns this for chaining; notifyDataSetChanged rebinds all rows so the old row drops its
     * selected state and the new one gains it.
     */
    public ChangeBoleStudentAdapter setSelectStudentId(String selectStudentId) {
        this.selectStudentId = selectStudentId;
        notifyDataSetChanged();
        return this;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BoleAccountEntity boleAccountEntity) {
        // stSex is turned into text by concatenating it with an empty string, and the sex-based
        // default avatar from UIHelper goes to ImageLoader along with headImg.
        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.findView(R.id.avatarIV), boleAccountEntity.getHeadImg(), UIHelper.getStudentAvatarBySex(boleAccountEntity.getStSex() + ""));
        baseViewHolder.setText(R.id.usernameTV, boleAccountEntity.getAccountName());
        // Gives, e.g., "North School Grade 3Class 2": a space follows the school, but grade and
        // class are joined directly, and any null part prints as "null".
        baseViewHolder.setText(R.id.classAddressTV, String.format("%s %s%s", boleAccountEntity.getSchoolName(), boleAccountEntity.getGradeName(), boleAccountEntity.getClassName()));

        // Calls equals on the item id, so a null selectStudentId leaves every row unselected, but
        // a null item accountId throws.
        if (boleAccountEntity.getAccountId().equals(selectStudentId)) {
            baseViewHolder.findView(R.id.contentView).setSelected(true);
        } else {
            // Both branches set the state, because a recycled view keeps the selected flag from
            // the row it showed before.
            baseViewHolder.findView(R.id.contentView).setSelected(false);
        }
    }
}
