/*
 * Shows one student's score list for a chosen school year, period and exam type, and reloads it
 * each time one of these filters changes. show() puts the student in a bundle, onBundle reads it
 * back, initView sets up the list and the filter click targets, and initData makes the first
 * request. onRequestData always reads the current filter fields mSchoolYear, mSchoolPeriod and
 * mOpttype, so every filter handler stores its choice before calling it. Exam types are fetched
 * from the server each time their filter is tapped. Tapping a row's info view opens the detail
 * screen for that record's id.
 */
package com.melmemex.xwtjz.business.homework;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.homework.adapter.AcademicRecordAdapter;
import com.melmemex.xwtjz.business.homework.entity.AcademicRecord;
import com.melmemex.xwtjz.business.homework.entity.Course;
import com.melmemex.xwtjz.business.homework.entity.ExamType;
import com.melmemex.xwtjz.business.student.dialog.EduYearDialog;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.CollectionUtils;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.List;

/**
 * 成绩
 */
public class AcademicRecordFragment extends ViewHolderFragment implements OnItemChildClickListener {

    /**
     * Read from the bundle; onRequestData and showExamTypeDialog both dereference it, so show()
     * must be given a student.
     */
    private Student mStudent;
    private AcademicRecordAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until chosen in EduYearDialog and is sent as-is, so the first load goes out
     * without a year or period.
     */
    private String mSchoolYear;
    private String mSchoolPeriod;
    private List<Course> mCourses;
    /**
     * Holds the last fetched exam types; the sheet is built from this same list, so a sheet
     * position indexes it directly.
     */
    private List<ExamType> mExamTypes;
    /**
     * Id of the chosen exam type, taken from the sheet item's tag; null on the first load.
     */
    private String mOpttype;

    /**
     * Stores the student as a Serializable under "student", the key onBundle reads, and opens this
     * fragment in the shared host activity.
     */
    public static void show(Context context, Student student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student", student);
        ReflexFragmentActivity.show(context, AcademicRecordFragment.class, bundle);
    }

    @Override
    protected void onBundle(@NonNull Bundle bundle) {
        try {
            // If the cast fails, the exception is only printed and mStudent stays null.
            mStudent = (Student) bundle.getSerializable("student");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_academic_record;
    }

    @Override
    protected void initView(@NonNull Bundle bundle) {
        setTitle("成绩");
        canBack();

        mRecyclerView = findView(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);

        // This fragment is handed to the adapter and implements OnItemChildClickListener for the
        // row taps handled in onItemChildClick.
        mAdapter = new AcademicRecordAdapter(this);
        mRecyclerView.setAdapter(mAdapter);


        addOnClickById(R.id.subjectTV);
        addOnClickById(R.id.examTypeTV);
        addOnClickById(R.id.eduYearTV);
    }

    @Override
    protected void initData() {
        onRequestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.examTypeTV:
                showExamTypeDialog();
                break;
            case R.id.eduYearTV:
                // The dialog opens with the current year and period checked. A new choice stores
                // both, shows only the year in the header text and reloads the list.
                EduYearDialog
                        .newInstantiate(getChildFragmentManager())
                        .setCheckItem(mSchoolYear, mSchoolPeriod)
                        .setOnEduYearListener((schoolYear, schoolPeriod) -> {
                            mSchoolYear = schoolYear;
                            mSchoolPeriod = schoolPeriod;
                            findTextView(R.id.eduYearTV).setText(mSchoolYear);
                            onRequestData();
                        }).show();
                break;
        }
    }

    private void onRequestData() {
        // The wait dialog is hidden in both callbacks, so a failed request does not leave it on
        // screen.
        showWaitDialog();
        HttpApi.getStudentScore(mStudent.getStudentId(), mSchoolYear, mSchoolPeriod, mOpttype, new ResultCallBack<List<AcademicRecord>>() {
            @Override
            public void onSuccess(List<AcademicRecord> academicRecords) {
                hideWaitDialog();
                // setNewInstance replaces the list instead of appending, so each filter change
                // shows only its own results.
                mAdapter.setNewInstance(academicRecords);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

    private void showExamTypeDialog() {
        // The builder is made before the request, but items are added only when the type list
        // arrives.
        QMUIBottomSheet.BottomListSheetBuilder builder =
                new QMUIBottomSheet
                        .BottomListSheetBuilder(mActivity)
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                // The tag is the exam type id passed to addItem below, and
                                // position matches mExamTypes because the items were added in list
                                // order.
                                mOpttype = tag;
                                ExamType examType = mExamTypes.get(position);
                                findTextView(R.id.examTypeTV).setText(examType.getName());
                                onRequestData();
                                dialog.dismiss();
                            }
                        });

        // The exam types are requested again on every tap rather than cached.
        showWaitDialog();
        HttpApi.getStudentSoreTypeList(mStudent.getSchoolId(), new ResultCallBack<List<ExamType>>() {
            @Override
            public void onSuccess(List<ExamType> examTypes) {
                hideWaitDialog();
                mExamTypes = examTypes;

                // On an empty list no sheet is shown; only the wait dialog closes.
                if (!CollectionUtils.isEmpty(examTypes)) {
                    for (ExamType examType : examTypes) {
                        builder.addItem(examType.getName(), examType.getId());
                    }
                    builder.build().show();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // If no item exists at that position, the tap is ignored.
        AcademicRecord item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        if (view.getId() == R.id.infoTV) {
            KLog.i("infoTV");
            // The record id becomes the scoreId that the detail screen sends to the server.
            AcademicRecordInfoFragment.show(getContext(), item.getId());
        }
    }
}
