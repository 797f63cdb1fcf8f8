/*
 * Binds each Leave to one row of the adapter_leave layout, in a list that can page in more rows
 * through the load-more module. convert copies the text fields straight across. It then uses
 * status, and state for approved leaves, to pick the status label, its color and whether the
 * rejection-reason panel shows.
 */
package com.melmemex.xwtjz.business.leave.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.leave.entity.Leave;

import java.util.ArrayList;

public class LeaveAdapter extends BaseQuickAdapter<Leave, BaseViewHolder> implements LoadMoreModule {

    public LeaveAdapter() {
        // Starts with an empty mutable list; rows arrive later through the base adapter's data
        // methods.
        super(R.layout.adapter_leave, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, Leave leave) {
        holder.setText(R.id.nicknameTV, leave.getStudentName());
        holder.setText(R.id.applyTimeTV, leave.getCreateTime());

        holder.setText(R.id.startTimeTV, leave.getStartTime());
        holder.setText(R.id.endTimeTV, leave.getEndTime());
        holder.setText(R.id.reasonsTV, leave.getContent());
        holder.setText(R.id.timeTypeTV, leave.getTimeTypeName());

        holder.setText(R.id.outTimeTV, leave.getOutTime());
        holder.setText(R.id.inTimeTV, leave.getInTime());

        // status must not be null, since equals is called on it; when it is "Y", state must not be
        // null either. Every branch sets breasonsLL explicitly because row views are recycled, so
        // a panel shown for a rejected leave would otherwise stay visible on a reused row.
        if (leave.getStatus().equals("N")) {
            holder.findView(R.id.breasonsLL).setVisibility(View.GONE);
            holder.setText(R.id.statusTV, "未审批");
            holder.setTextColor(R.id.statusTV, ContextCompat.getColor(getContext(), R.color.color_222222));
        } else {
            if (leave.getStatus().equals("Y")) {
                if (leave.getState().equals("X")) {
                    holder.findView(R.id.breasonsLL).setVisibility(View.GONE);
                    holder.setText(R.id.statusTV, "已销假");
                    holder.setTextColor(R.id.statusTV, ContextCompat.getColor(getContext(), R.color.color_8E8E8E));
                } else {
                    holder.findView(R.id.breasonsLL).setVisibility(View.GONE);
                    holder.setText(R.id.statusTV, "已通过");
                    holder.setTextColor(R.id.statusTV, ContextCompat.getColor(getContext(), R.color.color_49BB86));
                }
            } else {
                if (leave.getStatus().equals("R")) {
                    holder.findView(R.id.breasonsLL).setVisibility(View.VISIBLE);
                    holder.setText(R.id.breasonsTV, leave.getReason());
                    holder.setText(R.id.statusTV, "已拒绝");
                    holder.setTextColor(R.id.statusTV, ContextCompat.getColor(getContext(), R.color.color_DC1F1F));
                } else {
                    // Any status other than "N", "Y" or "R" is shown the same way as "N", as
                    // pending (未审批).
                    holder.findView(R.id.breasonsLL).setVisibility(View.GONE);
                    holder.setText(R.id.statusTV, "未审批");
                    holder.setTextColor(R.id.statusTV, ContextCompat.getColor(getContext(), R.color.color_222222));
                }
            }
        }

    }
}
