/*
 * Shows the detail rows of one score record. show() passes the record id as "scoreId", onBundle
 * reads it, initView sets up the list, and initData makes the single request whose result fills
 * the adapter.
 */
package com.melmemex.xwtjz.business.homework;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.homework.adapter.AcademicRecordInfoAdapter;
import com.melmemex.xwtjz.business.homework.entity.AcademicRecord;
import com.melmemex.xwtjz.business.homework.entity.Course;
import com.melmemex.xwtjz.business.homework.entity.ExamType;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;

import java.util.List;

/**
 * 成绩详情
 */
public class AcademicRecordInfoFragment extends ViewHolderFragment {

    /**
     * Id of the AcademicRecord picked on the list screen; it is the only input to the detail
     * request.
     */
    private String scoreId;
    private AcademicRecordInfoAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private List<Course> mCourses;
    private List<ExamType> mExamTypes;

    /**
     * Uses the key "scoreId", the same key onBundle reads.
     */
    public static void show(Context context, String scoreId) {
        Bundle bundle = new Bundle();
        bundle.putString("scoreId", scoreId);
        ReflexFragmentActivity.show(context, AcademicRecordInfoFragment.class, bundle);
    }

    @Override
    protected void onBundle(@NonNull Bundle bundle) {
        try {
            // Bundle.getString returns null for a missing key, and that null is then sent in the
            // request.
            scoreId = bundle.getString("scoreId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_academic_record_info;
    }

    @Override
    protected void initView(@NonNull Bundle bundle) {
        setTitle("成绩");
        canBack();

        mRecyclerView = findView(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new AcademicRecordInfoAdapter();
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        onRequestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void onRequestData() {
        // The wait dialog is hidden on both success and error, so a failure does not leave it up.
        showWaitDialog();
        HttpApi.getScoreDetailList(scoreId, new ResultCallBack<List<AcademicRecord>>() {
            @Override
            public void onSuccess(List<AcademicRecord> academicRecords) {
                hideWaitDialog();
                // The detail rows use the same AcademicRecord type as the list screen, and
                // setNewInstance replaces whatever the adapter held.
                mAdapter.setNewInstance(academicRecords);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

}
