/*
 * Shows courses as equal-width tappable chips, at most two rows of four, and adds a "more" chip
 * when the list holds seven or more. setData and setSelectCourse rebuild every chip from
 * courseList. Each course chip gets its list index as its view id, which onClick later uses to
 * look the course back up and to clear the other chips' selection. onMeasure splits the width into
 * four and writes it to every chip and to mItemWidth, which itemView uses for chips built later.
 * Taps on course chips go to onItemClick, and taps on the extra chip go to onMoreClick.
 */
package com.melmemex.xwtjz.business.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.homework.entity.Course;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class CourseFloatLayout extends QMUIFloatLayout implements View.OnClickListener {
    /**
     * Every chip TextView and colour lookup reads the context through get().
     */
    private WeakReference<Context> weakContext;
    /**
     * Quarter-row chip width from the last onMeasure pass; zero until the first measure.
     */
    private int mItemWidth;
    private List<Course> courseList;
    private OnItemClickListener onItemClickListener;

    public CourseFloatLayout(Context context) {
        super(context);
        initView(context);
    }

    public CourseFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        weakContext = new WeakReference<>(context);
        // Two rows and eight children match the four-per-row width from onMeasure, so seven
        // courses plus the more chip fill both rows.
        setMaxLines(2);
        setMaxNumber(8);
        setChildVerticalSpacing(QMUIDisplayHelper.dpToPx(10));
        setChildHorizontalSpacing(QMUIDisplayHelper.dpToPx(10));
    }

    public void setData(List<Course> courseList) {
        this.courseList = courseList;
        removeAllViews();
        int size = courseList.size();
        for (int i = 0; i < size; i++) {
            TextView view = itemView(courseList.get(i));
            // The index as id lets onClick call courseList.get(id), which is why the more chip
            // needs its own resource id.
            view.setId(i);
            addView(view);
            // At most seven courses are shown, followed by a "more" item
            if (i == 6) {
                break;
            }
        }
        if (size >= 7) {
            Course more = new Course("更多");
            TextView view = itemView(more);
            view.setId(R.id.more);
            view.setTextColor(ContextCompat.getColor(weakContext.get(), R.color.color_ADADAD));
            view.setBackgroundResource(R.drawable.bg_course_corners_4_white);
            addView(view);
        }
    }

    /**
     * Rebuilds the same chips as setData but marks the one whose id equals the given course's id.
     * It reads courseList, so setData must have run first. A null course leaves every chip
     * unselected.
     */
    public void setSelectCourse(Course selectCourse) {
        removeAllViews();
        int size = courseList.size();
        for (int i = 0; i < size; i++) {
            Course course = courseList.get(i);
            TextView view = itemView(course);
            view.setSelected(selectCourse != null && selectCourse.getId().equals(course.getId()));
            view.setId(i);
            addView(view);
            if (i == 6) {
                break;
            }
        }
        if (size >= 7) {
            Course more = new Course("更多");
            TextView view = itemView(more);
            view.setId(R.id.more);
            view.setTextColor(ContextCompat.getColor(weakContext.get(), R.color.color_ADADAD));
            view.setBackgroundResource(R.drawable.bg_course_corners_4_white);
            addView(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Course course);

        void onMoreClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private TextView itemView(Course course) {
        TextView view = new TextView(weakContext.get());
        view.setBackgroundResource(R.drawable.bg_course_corners_4_6699ff);
        // A colour state list, so the text colour follows setSelected.
        view.setTextColor(ContextCompat.getColorStateList(weakContext.get(), R.color.text_course_6699ff));
        // Padding here is in pixels, not dp.
        view.setPadding(0, 16, 0, 16);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width comes from the last onMeasure pass, which sets it again on each chip.
        params.width = mItemWidth;
        view.setLayoutParams(params);
        view.setText(course.getFullName());
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more) {
            if (onItemClickListener != null) {
                onItemClickListener.onMoreClick();
            }
            return;
        }
        // Any exception in this block, such as one from courseList.get, is printed and the click
        // is dropped.
        try {
            // Tapping the chip that is already selected does nothing, so the listener only hears
            // about changes.
            if (!v.isSelected()) {
                v.setSelected(true);
                if (onItemClickListener != null) {
                    Course course = courseList.get(id);
                    onItemClickListener.onItemClick(course);
                }
                // Clears every other chip, the more chip included, so at most one chip stays
                // selected.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getId() != id) {
                        child.setSelected(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Four items per row, sharing the width left after the spacing; chips added before this
        // measure take the width too.
        mItemWidth = (int) ((widthSize - QMUIDisplayHelper.dpToPx(30)) * 0.25);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = mItemWidth;
        }
        // The widths are written before super measures, so the chips are laid out at the new width
        // in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
