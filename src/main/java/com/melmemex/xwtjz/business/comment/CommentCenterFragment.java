/*
 * Shows the comment summary for one student, who arrives serialized in the bundle. initData picks
 * the current calendar year and term "L", and onRequestData loads the notes for that student, year
 * and term into CommentCenterAdapter. Picking another year or term in EduYearDialog updates the
 * label and reloads, while the right title opens EditCommentFragment for the same student. The
 * wait dialog shown before each request is hidden on both success and error.
 */
package com.melmemex.xwtjz.business.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.comment.adapter.CommentCenterAdapter;
import com.melmemex.xwtjz.business.comment.entity.CommentCenter;
import com.melmemex.xwtjz.business.student.dialog.EduYearDialog;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.CollectionUtils;

import java.util.Calendar;

/**
 * <pre>
 *     desc   : 评语
 * </pre>
 */
public class CommentCenterFragment extends ViewHolderFragment {

    private RecyclerView mRecyclerView;
    private CommentCenterAdapter mAdapter;
    private String schoolYear, schoolPeriod;
    private Student mStudent;

    /**
     * Entry point: packs the student under the "student" key that onBundle reads back, and hosts
     * this fragment in ReflexFragmentActivity.
     */
    public static void show(Context context, Student student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student", student);
        ReflexFragmentActivity.show(context, CommentCenterFragment.class, bundle);
    }

    @Override
    protected void onBundle(Bundle bundle) {
        // A failed read is only printed, which leaves mStudent unset.
        try {
            mStudent = (Student) bundle.getSerializable("student");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("评语");
        canBack();
        setRightTitle("自我评价");

        mRecyclerView = findView(R.id.recyclerView);
        // Nested scrolling is turned off so the list does not dispatch its own nested scroll
        // events to a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CommentCenterAdapter();
        mRecyclerView.setAdapter(mAdapter);
        addOnClickById(R.id.eduYearV);
    }

    @Override
    protected void initData() {
        // Defaults to the current calendar year rendered as "<year>学年" and to term "L"; the dialog
        // is preselected with these values and the first request sends them.
        schoolYear = String.format("%s学年", Calendar.getInstance().get(Calendar.YEAR));
        schoolPeriod = "L";
        onRequestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eduYearV:
                EduYearDialog.newInstantiate(getChildFragmentManager())
                        .setCheckItem(schoolYear, schoolPeriod)
                        .setOnEduYearListener((year, period) -> {
                            schoolYear = year;
                            schoolPeriod = period;
                            // The label shows 上学期 when the chosen period is "L" and 下学期 otherwise,
                            // then the request is repeated with the new pair.
                            findTextView(R.id.eduYearTV).setText(String.format("%s %s", schoolYear, "L".endsWith(schoolPeriod) ? "上学期" : "下学期"));
                            onRequestData();
                        })
                        .show();
                break;
            // navRightTV carries the 自我评价 title set in initView and opens the editor for the
            // current student.
            case R.id.navRightTV:
                EditCommentFragment.show(mActivity, mStudent);
                break;
            default:
        }
    }

    protected void onRequestData() {
        showWaitDialog();
        HttpApi.getStudentNote(mStudent.getStudentId(), schoolYear, schoolPeriod, new ResultCallBack<CommentCenter>() {
            @Override
            public void onSuccess(CommentCenter commentCenter) {
                hideWaitDialog();
                // Only a non-empty detail list updates the header texts and the list. A null or
                // empty list empties the list and shows the empty view over the header.
                if(!CollectionUtils.isEmpty(commentCenter.getDetailEntities())) {
                    findView(R.id.emptyView).setVisibility(View.GONE);
                    mHolder.setText(R.id.stNicknameTV, commentCenter.getStudentName());
                    mHolder.setText(R.id.stEduYearTV, String.format("%s%s", commentCenter.getEduYear(), commentCenter.getPeriodName()));
                    mAdapter.setNewInstance(commentCenter.getDetailEntities());
                } else {
                    mAdapter.setNewInstance(null);
                    findView(R.id.emptyView).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                // Errors go to the base callback's handling first and then reveal the empty view;
                // the list keeps whatever it showed before.
                super.onError(e);
                findView(R.id.emptyView).setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_comment_list;
    }
}
