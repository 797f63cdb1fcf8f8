/*
 * Dialog that shows a student's name and leave time for one row. Callers chain newInstantiate, the
 * setters and show from the base class; initView finds the views and fixes the title, then
 * initData reads outSchoolEntity and timeType, so both must be set before show.
 */
package com.melmemex.xwtjz.business.out.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.out.entity.OutSchoolEntity;
import com.melmemex.xwtjz.common.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OutSchoolDialog extends BaseDialogFragment {

    private int stateButton = 0;

    private OnClickListener onClickListener;

    public OutSchoolDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private List<Map<String, String>> states = new ArrayList<>();

    /**
     * Stores the manager and a fixed tag in the base class fields; the setters are then chained on
     * the returned instance.
     */
    public static OutSchoolDialog newInstantiate(FragmentManager mManager) {
        OutSchoolDialog dialogFragment = new OutSchoolDialog();
        dialogFragment.mManager = mManager;
        dialogFragment.mTag = "OutSchoolDialog";
        return dialogFragment;
    }

    private OutSchoolEntity outSchoolEntity;

    private TextView stNameTV;
    private TextView timeTV;
    private TextView stateTV;
    private TextView title;
    private TextView leaveTimeStartTV;
    private TextView leaveTimeEndTV;
    private TextView stNameLeaveTV;
    private TextView dateTV;

    private String state;

    private String timeType;

    public OutSchoolDialog setOutSchoolEntity(OutSchoolEntity outSchoolEntity) {
        this.outSchoolEntity = outSchoolEntity;
        return this;
    }

    /**
     * Returns this, like the other setters, so calls chain.
     */
    public OutSchoolDialog setStateButton(int stateButton) {
        this.stateButton = stateButton;
        return this;
    }

    public OutSchoolDialog setTimeType(String timeType) {
        this.timeType = timeType;
        return this;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        title = findView(R.id.title);
        stNameLeaveTV = findView(R.id.stNameLeaveTV);
        leaveTimeStartTV = findView(R.id.leaveTimeStartTV);

        title.setText("请假时间");
    }

    @Override
    protected void initData() {
        stNameLeaveTV.setText(outSchoolEntity.getStName());
        // A timeType of "上学" shows leaveIn and "放学" shows leaveOut; any other value leaves the
        // start field untouched, and a null timeType throws here.
        if(timeType.equals("上学")){
            leaveTimeStartTV.setText(outSchoolEntity.getLeaveIn());
        }else if(timeType.equals("放学")){
            leaveTimeStartTV.setText(outSchoolEntity.getLeaveOut());
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_outschool_form;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Callback with an agree path carrying a state string and a disagree path, each given the
     * dialog itself.
     */
    public interface OnClickListener {
        void onAgree(String state, OutSchoolDialog dialog);

        void onUnAgree(OutSchoolDialog dialog);
    }
}
