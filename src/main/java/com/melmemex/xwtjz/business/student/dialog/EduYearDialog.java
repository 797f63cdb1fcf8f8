/*
 * Dialog for picking an education year and a period, "L" or "N". setCheckItem can preset both
 * before the dialog is shown. initData fetches the year list for the current student's school,
 * falls back to the first year when none was preset, and colours the chosen period. Tapping a year
 * or period updates the fields and recolours the views. Confirm hands both values to
 * OnEduYearListener and dismisses the dialog; cancel only dismisses it.
 */
package com.melmemex.xwtjz.business.student.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.student.entity.EduYear;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.common.dialog.BaseDialogFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class EduYearDialog extends BaseDialogFragment implements OnItemClickListener {
    /**
     * Only sets manager and tag; callers chain setCheckItem and setOnEduYearListener on the result
     * before showing it.
     */
    public static EduYearDialog newInstantiate(FragmentManager mManager) {
        EduYearDialog dialog = new EduYearDialog();
        dialog.mManager = mManager;
        dialog.mTag = "EduYearDialog";
        return dialog;
    }

    private RecyclerView mRecyclerView;
    private EduYearAdapter mAdapter;

    private TextView lastPeriodTV, nextPeriodTV;

    /**
     * eduYear holds the chosen year's value string and period holds "L", "N" or null; both are
     * what confirm reports.
     */
    private String eduYear, period;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecyclerView = findView(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        mAdapter = new EduYearAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        lastPeriodTV = findView(R.id.lastPeriodTV);
        nextPeriodTV = findView(R.id.nextPeriodTV);
        lastPeriodTV.setOnClickListener(this);
        nextPeriodTV.setOnClickListener(this);

        addOnClickById(R.id.confirmBTN);
        addOnClickById(R.id.cancelBTN);
    }


    @Override
    protected void initData() {
        showWaitDialog();
        // StudentManage.getStudent() must return a student here, since its school id is read
        // before the request starts.
        HttpApi.getEduYearList(StudentManage.getStudent().getSchoolId(), new ResultCallBack<List<EduYear>>() {
            @Override
            public void onSuccess(List<EduYear> result) {
                hideWaitDialog();
                // Fills eduYear only when nothing was preset, so a value from setCheckItem is kept
                // even if the list lacks it; a null or empty result leaves it unset.
                if (!CollectionUtils.isEmpty(result) && TextUtils.isEmpty(eduYear)) {
                    eduYear = result.get(0).getValue();
                }
                // Replaces the adapter list; rows are coloured by comparing with eduYear, so the
                // default chosen above is highlighted on the first bind.
                mAdapter.setNewInstance(result);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });

        // Runs right after the request starts, not in its callback, so the period colours show at
        // once; a null period is stored as null but drawn as "L".
        periodStatus(period);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lastPeriodTV:
                periodStatus("L");
                break;
            case R.id.nextPeriodTV:
                periodStatus("N");
                break;
            case R.id.confirmBTN:
                // With no listener set, confirm neither reports nor dismisses the dialog.
                if (onEduYearListener == null) return;
                onEduYearListener.onEduYear(eduYear, period);
                dismiss();
                break;
            case R.id.cancelBTN:
                dismiss();
                break;
        }
    }

    private void periodStatus(String period) {
        this.period = period;
        // Anything other than "N", including null, highlights the last-period view.
        if (period != null && period.equals("N")) {
            lastPeriodTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_222222));
            nextPeriodTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_547BE7));
        } else {
            lastPeriodTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_547BE7));
            nextPeriodTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_222222));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        EduYear item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }

        eduYear = item.getValue();
        // Rebinding every row moves the blue colour from the old year to the new one; nothing is
        // reported until confirm.
        mAdapter.notifyDataSetChanged();
    }

    public EduYearDialog setCheckItem(String eduYear, String period) {
        this.eduYear = eduYear;
        this.period = period;
        return this;
    }

    private EduYearDialog.OnEduYearListener onEduYearListener;

    public EduYearDialog setOnEduYearListener(EduYearDialog.OnEduYearListener onEduYearListener) {
        this.onEduYearListener = onEduYearListener;
        return this;
    }

    public interface OnEduYearListener {
        void onEduYear(String eduYear, String period);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_edu_year;
    }

    private class EduYearAdapter extends BaseQuickAdapter<EduYear, BaseViewHolder> {
        public EduYearAdapter() {
            super(R.layout.dialog_adapter_edu_year, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, EduYear eduYear) {
            TextView titleView = baseViewHolder.findView(R.id.titleView);
            titleView.setText(eduYear.getValue());
            // Only the row whose value equals the dialog's eduYear is blue; equals is called on
            // the item value, so a null value throws.
            titleView.setTextColor(eduYear.getValue().equals(EduYearDialog.this.eduYear) ? ContextCompat.getColor(mActivity, R.color.color_547BE7) : ContextCompat.getColor(mActivity, R.color.color_222222));
        }
    }

}
