/*
 * Binds call-record rows into the adapter_call_notes layout for a paged list, writing four fields
 * of MeCallNotes straight into text views.
 */
package com.melmemex.xwtjz.business.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.order.entity.MeCallNotes;

import java.util.ArrayList;

public class CallNotesAdapter extends BaseQuickAdapter<MeCallNotes, BaseViewHolder> implements LoadMoreModule {

    public CallNotesAdapter() {
        super(R.layout.adapter_call_notes, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, MeCallNotes item) {
        helper.setText(R.id.nicknameTV, item.getStudentName());
        helper.setText(R.id.vpTypeTV, item.getVpTypeName());
        // Shows rdTimer exactly as received, with no unit or formatting added.
        helper.setText(R.id.durationTV, item.getRdTimer());
        helper.setText(R.id.callTimeTV, item.getCreateTime());
    }
}
