/*
 * Renders each student account entry into the adapter_call_manage row of a list that supports
 * paged loading. The constructor registers three tappable child views, and the base adapter then
 * reports taps on only those three views to its click listener. For each row, convert fills the
 * avatar, name and package-expiry line, then passes three minute figures through getBalanceText.
 * getBalanceText styles the number at 22sp and appends a 14sp "分钟" unit.
 */
package com.melmemex.xwtjz.business.order.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.ViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;

public class CallManageAdapter extends BaseQuickAdapter<StudentAccountEntity, BaseViewHolder> implements LoadMoreModule {

    /**
     * Supplies the image loader used for every avatar; convert dereferences it without a null
     * check, so it must be non-null.
     */
    private ViewHolder.Callback mCallback;

    public CallManageAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_call_manage, new ArrayList<>());
        this.mCallback = mCallback;
        // Only these ids have taps forwarded to the child-click listener; a new tappable view must
        // be added here.
        addChildClickViewIds(R.id.rechargeTV, R.id.callNotesView, R.id.rechargeNotesTV);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentAccountEntity item) {
        // Passes an empty address, so the image shown depends on the sex-based default returned by
        // UIHelper.
        ImageLoader.loadImage(mCallback.getImageLoader(), helper.findView(R.id.avatarIV), "",
                UIHelper.getStudentAvatarBySex(item.getStSex()));
        helper.setText(R.id.nicknameTV, item.getStName());
        //套餐有效期
        helper.setText(R.id.agingTV, !TextUtils.isEmpty(item.getMemberExpire()) ?
                ("套餐有效期至：" + item.getMemberExpire()) : "");
        //通话时长
        helper.setText(R.id.callTimeTV, getBalanceText(item.getTotalRdTimer()));
        //计费帐户
        helper.setText(R.id.computeSipTV, getBalanceText(item.getComputeSip()));
        //充值账户
        helper.setText(R.id.balanceSipTV, getBalanceText(item.getBalanceSip()));
    }

    public SpannableStringBuilder getBalanceText(String number) {
        SpannableStringBuilder builder = new SpannableStringBuilder(TextUtils.isEmpty(number) ? "" : number);
        // SPAN_INCLUSIVE_EXCLUSIVE keeps the 22sp size off text appended after this point, so the
        // unit below keeps its own 14sp size. For example, "120" becomes "120分钟" with only "120"
        // large; a null or empty value yields just "分钟".
        builder.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(getContext(), 22)), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString unit = new SpannableString("分钟");
        unit.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(getContext(), 14)), 0, unit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The unit is appended on every call, so callers must pass the bare number without its own
        // unit.
        builder.append(unit);
        return builder;
    }
}
