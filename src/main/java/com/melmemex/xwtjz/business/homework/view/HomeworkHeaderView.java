/*
 * Inflates a layout that holds a CourseFloatLayout and relays its chip clicks to an
 * OnSubjectItemClickListener. Data and selection calls pass straight through to the chip layout.
 * Clicks arrive here because initView registers this view as the chip layout's listener.
 */
package com.melmemex.xwtjz.business.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.homework.entity.Course;
import com.melmemex.xwtjz.common.ui.CollectionUtils;

import java.util.List;

public class HomeworkHeaderView extends FrameLayout implements CourseFloatLayout.OnItemClickListener {

    private OnSubjectItemClickListener onSubjectItemClickListener;

    private CourseFloatLayout courseFL;

    public HomeworkHeaderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HomeworkHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeworkHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_home_work_header, this);
        courseFL = findViewById(R.id.courseFL);
        courseFL.setOnItemClickListener(this);
    }

    public void setData(List<Course> data) {
        // An empty list is skipped, so the chips from an earlier call stay on screen.
        if (!CollectionUtils.isEmpty(data)) {
            courseFL.setData(data);
        }
    }

    /**
     * Needs an earlier setData with a non-empty list, since the chip layout rebuilds from its
     * stored list.
     */
    public void setSelectCourse(Course course) {
        courseFL.setSelectCourse(course);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public HomeworkHeaderView setOnSubjectItemClickListener(OnSubjectItemClickListener onSubjectItemClickListener) {
        this.onSubjectItemClickListener = onSubjectItemClickListener;
        return this;
    }

    @Override
    public void onItemClick(Course course) {
        // With no listener set, course clicks are dropped; onMoreClick does the same.
        if (onSubjectItemClickListener == null) {
            return;
        }
        onSubjectItemClickListener.onSubjectItemClick(course);
    }

    @Override
    public void onMoreClick() {
        if (onSubjectItemClickListener == null) {
            return;
        }
        onSubjectItemClickListener.onMoreClick();
    }

    /**
     * Mirrors CourseFloatLayout's listener, with the course callback renamed.
     */
    public interface OnSubjectItemClickListener {
        void onSubjectItemClick(Course course);

        void onMoreClick();
    }
}
