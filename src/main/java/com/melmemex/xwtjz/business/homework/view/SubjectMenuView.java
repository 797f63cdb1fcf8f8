/*
 * A filter panel that lets the user pick one course from a three-column grid and a date range,
 * then hands both to an OnMenuItemClickListener. It starts hidden, and show and hide only toggle
 * visibility. selectCourse, startTime and endTime are shared state. The grid adapter reads
 * selectCourse to highlight a cell, the two date pickers write the times in the order start then
 * end, and the confirm button sends all three before hiding. Cancel and the shadow area hide the
 * panel without reporting anything.
 */
package com.melmemex.xwtjz.business.homework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.homework.entity.Course;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubjectMenuView extends FrameLayout implements View.OnClickListener, OnItemClickListener {

    private TextView menuDataTV;
    private RecyclerView mRecyclerView;

    private MenuAdapter mAdapter;

    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * Null until a cell is tapped or setSelectCourse is called; compared with each item by id.
     */
    private Course selectCourse;
    /**
     * Dates formatted with StringUtils.YYYYMMDD; null until they are set or picked.
     */
    private String startTime, endTime;

    public SubjectMenuView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SubjectMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubjectMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_subject_menu, this);
        // Hidden from construction, so callers must call show().
        hide();
        mRecyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        // Spaces the three grid columns 5dp apart.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, QMUIDisplayHelper.dpToPx(5), false));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter = new MenuAdapter());
        mAdapter.setOnItemClickListener(this);

        menuDataTV = findViewById(R.id.menuDataTV);
        findViewById(R.id.menuDataView).setOnClickListener(this);
        findViewById(R.id.shadowView).setOnClickListener(this);
        findViewById(R.id.confirmBTN).setOnClickListener(this);
        findViewById(R.id.cancelBTN).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBTN:
            case R.id.shadowView:
                hide();
                break;
            case R.id.confirmBTN:
                // Without a listener, the confirm tap returns early and leaves the panel visible.
                if (onMenuItemClickListener == null) {
                    return;
                }
                // selectCourse and either time may still be null here if nothing was chosen or
                // set.
                onMenuItemClickListener.onMenuItem(selectCourse, startTime, endTime);
                hide();
                break;
            case R.id.menuDataView:
                showStartTime();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        Course item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        selectCourse = item;
        // The whole list is redrawn because convert recomputes each cell's selected state from
        // selectCourse, which clears the old highlight in the same pass.
        mAdapter.notifyDataSetChanged();
    }

    public void setData(List<Course> data) {
        mAdapter.setNewInstance(data);
    }

    /**
     * Returns this for chaining. The redraw moves the highlight to the new course, and a null
     * course clears it.
     */
    public SubjectMenuView setSelectCourse(Course selectCourse) {
        this.selectCourse = selectCourse;
        mAdapter.notifyDataSetChanged();
        return this;
    }

    public SubjectMenuView setSelectTime(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        // Both values are stored even when one is empty, but the label changes only when both are
        // present; otherwise it keeps its earlier text.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return this;
        }
        menuDataTV.setText(String.format("%s 至 %s", startTime, endTime));
        return this;
    }

    public SubjectMenuView setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
        return this;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    // Picks the start date, then asks for the end date
    private void showStartTime() {
        // The setType flags keep only the year, month and day columns.
        new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // startTime is stored as soon as it is chosen, before the end date is picked.
                startTime = StringUtils.YYYYMMDD.get().format(date);
                showEndTime();
            }
        }).setTitleText("开始时间").setType(new boolean[]{true, true, true, false, false, false}).build().show();
    }

    private void showEndTime() {
        new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endTime = StringUtils.YYYYMMDD.get().format(date);
                // The label changes only once the end date is chosen, showing both dates together.
                menuDataTV.setText(String.format("%s 至 %s", startTime, endTime));
            }
        }).setTitleText("结束时间").setType(new boolean[]{true, true, true, false, false, false}).build().show();
    }

    public interface OnMenuItemClickListener {
        void onMenuItem(Course selectCourse, String startTime, String endTime);
    }

    private class MenuAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {

        public MenuAdapter() {
            super(R.layout.view_adapter_subject_menu, new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Course item) {
            helper.setText(R.id.titleTV, item.getFullName());
            // The selected state is set on the title view, not the whole row, matched on course
            // id.
            helper.getView(R.id.titleTV).setSelected(selectCourse != null && selectCourse.getId().equals(item.getId()));
        }
    }
}
