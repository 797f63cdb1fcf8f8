/*
 * Renders family members in the family-manage layout. An item with isAdd set becomes a fixed "add
 * parent" row with the delete and SMS views hidden. Every other item shows its avatar, a nickname
 * and relation label in two sizes, the phone number and an SMS toggle. Taps on deleteBTN and
 * duanxinTV are reported as child clicks to whatever listener the host registers. getText and
 * sp2px build the styled label.
 */
package com.melmemex.xwtjz.business.student.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.student.entity.FamilyManage;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

public class FamilyManageAdapter extends BaseQuickAdapter<FamilyManage, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback mCallback;
    /**
     * Id of the member whose row hides the delete button; equals is called on it in convert, so it
     * must not be null for normal rows.
     */
    private String parentId;

    public FamilyManageAdapter(ViewHolder.Callback mCallback, String parentId) {
        super(R.layout.adapter_family_manage, new ArrayList<>());
        this.mCallback = mCallback;
        this.parentId = parentId;
        // Registers these child views so BaseQuickAdapter reports their taps through the
        // child-click listener, not as item clicks.
        addChildClickViewIds(R.id.deleteBTN);
        addChildClickViewIds(R.id.duanxinTV);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FamilyManage familyManage) {
        if (familyManage.isAdd()) {
            baseViewHolder.setImageResource(R.id.avatarIV, R.mipmap.family_add);
            baseViewHolder.setText(R.id.nicknameTV, "添加家长");
            baseViewHolder.setText(R.id.phoenTV, "点击左侧按钮可添新的家庭成员");
            // Hidden here and shown again in the other branch, since a recycled view may come from
            // either kind of row.
            baseViewHolder.setGone(R.id.deleteBTN, true);
            baseViewHolder.setGone(R.id.duanxinTV, true);
        } else {
            ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.findView(R.id.avatarIV), familyManage.getAvatar(), UIHelper.getParentAvatarBySex(familyManage.getSex()));
            // The relation is wrapped in full-width parentheses, e.g. nickname "Ann" and relation
            // "Mother" give "Ann（Mother）", with the name large and bold.
            baseViewHolder.setText(R.id.nicknameTV, getText(familyManage.getNickName(), String.format("（%s）", familyManage.getRelation())));
            baseViewHolder.setText(R.id.phoenTV, String.format("电话：%s", familyManage.getMobile()));

            // Only the row whose id equals parentId loses its delete button; every other member
            // row shows it.
            baseViewHolder.setGone(R.id.deleteBTN, parentId.equals(familyManage.getId()));

            // isClose sets both the label and the background drawable, so the two always agree.
            baseViewHolder.setText(R.id.duanxinTV, familyManage.isClose() ? "接收短信" : "不接收短信");
            baseViewHolder.setGone(R.id.duanxinTV, false);
            baseViewHolder.setBackgroundResource(R.id.duanxinTV, familyManage.isClose() ? R.drawable.bg_course_corners_15_49bb86 : R.drawable.bg_course_corners_15_d52323);
        }
    }


    /**
     * Returns title at 20sp bold followed by content at 18sp, and a null or empty part becomes "".
     * The title spans are set before content is appended and use SPAN_INCLUSIVE_EXCLUSIVE, so text
     * added at their end falls outside them and the content keeps only its own size.
     */
    public static SpannableStringBuilder getText(String title, String content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(TextUtils.isEmpty(title) ? "" : title);
        int markTitleStart = 0, markTitleEnd = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(sp2px(20)), markTitleStart, markTitleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), markTitleStart, markTitleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString spannableContent = new SpannableString(TextUtils.isEmpty(content) ? "" : content);
        spannableContent.setSpan(new AbsoluteSizeSpan(sp2px(18)), 0, spannableContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(spannableContent);
        return spannableStringBuilder;
    }

    /**
     * Converts sp to pixels with scaledDensity, which follows the user's font scale; adding 0.5
     * before the int cast rounds to nearest, e.g. 20sp at scale 2.625 gives 52.5 + 0.5 = 53.
     */
    public static int sp2px(int sp) {
        final float scale = AppContext.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return ((int) (sp * scale + 0.5f));
    }
}
