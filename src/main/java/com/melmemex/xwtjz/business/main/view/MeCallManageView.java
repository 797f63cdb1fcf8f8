/*
 * Lists student accounts as rows with an avatar picked by sex, a name, an expiry line and a
 * minutes balance, and opens the payment screen when a row's recharge control is tapped. The
 * caller sets an activity, held only weakly, and an image-loader callback. convert reads the
 * callback on each bind and the click handler reads the activity, so both must be set before rows
 * are bound or tapped.
 */
package com.melmemex.xwtjz.business.main.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.pay.PayHomeFragment;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MeCallManageView extends RecyclerView implements OnItemChildClickListener {

    private WeakReference<Activity> weakActivity;
    private com.melmemex.xwtjz.common.utils.ViewHolder.Callback callback;
    private ManageAdapter mAdapter;

    public MeCallManageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MeCallManageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeCallManageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter = new ManageAdapter());
        mAdapter.setOnItemChildClickListener(this);

        // Turns off nested scrolling, so this list does not pass its scroll events to a
        // nested-scrolling parent.
        setNestedScrollingEnabled(false);
    }

    public void setData(List<StudentAccountEntity> data) {
        mAdapter.setNewInstance(data);
    }

    public MeCallManageView setActivity(Activity activity){
        weakActivity = new WeakReference<>(activity);
        return this;
    }

    public MeCallManageView setCallback(com.melmemex.xwtjz.common.utils.ViewHolder.Callback callback){
        this.callback = callback;
        return this;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        StudentAccountEntity accountEntity = mAdapter.getItem(position);
        if (accountEntity == null) return;
        // Only taps on rechargeTV lead anywhere, matching the single id registered in the adapter;
        // the account is wrapped as a Student for the payment screen.
        if (view.getId() == R.id.rechargeTV) {
            PayHomeFragment.show(MeCallManageView.this.weakActivity.get(), new Student(accountEntity));
        }
    }

    private class ManageAdapter extends BaseQuickAdapter<StudentAccountEntity, BaseViewHolder> {

        public ManageAdapter() {
            super(R.layout.adapter_me_call_manage, new ArrayList<>());
            // Registers rechargeTV so its taps are delivered to onItemChildClick.
            addChildClickViewIds(R.id.rechargeTV);
        }

        @Override
        protected void convert(BaseViewHolder helper, StudentAccountEntity item) {
            ImageView avatarIV = helper.findView(R.id.avatarIV);
            ImageLoader.loadImage(callback.getImageLoader(), avatarIV, "", UIHelper.getStudentAvatarBySex(item.getStSex()));

            helper.setText(R.id.nicknameTV, item.getStName());
            // Shows the expiry after a fixed label, or nothing when no expiry is set.
            helper.setText(R.id.agingTV, !TextUtils.isEmpty(item.getMemberExpire()) ? String.format("套餐有效期至：%s", item.getMemberExpire()) : "");
            helper.setText(R.id.balanceAccountTV, getBalanceText(item.getModelSip()));
        }
    }

    /**
     * Builds the balance with the number at 22sp and a fixed minutes suffix at 14sp, both
     * converted to pixels for this context. For "30" the result reads 30 in large type followed by
     * the smaller suffix; an empty or null balance leaves only the suffix.
     */
    public SpannableStringBuilder getBalanceText(String balance){
        SpannableStringBuilder balanceText = new SpannableStringBuilder(TextUtils.isEmpty(balance) ? "" : balance);
        // The end of this span is exclusive, so the suffix appended below does not pick up the
        // 22sp size.
        balanceText.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(getContext(), 22)), 0, balanceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString suffixSpanText = new SpannableString("分钟");
        suffixSpanText.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(getContext(), 14)), 0, suffixSpanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        balanceText.append(suffixSpanText);
        return balanceText;
    }
}
