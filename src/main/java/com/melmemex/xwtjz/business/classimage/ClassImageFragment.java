/*
 * Shows a paged, filterable list of photo albums for one student's class. It is opened through
 * show, which puts the student into the bundle that onBundle reads back. initView wires the
 * swipe-refresh layout and the adapter's load-more module, and initData loads the first page.
 * Pull-to-refresh, load-more, search submit and both date picks all go through onRequestData. That
 * method sends the filter fields and the student's school, grade and class ids to HttpApi, and
 * handlerData then replaces or appends rows and decides whether another page exists.
 */
package com.melmemex.xwtjz.business.classimage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.classimage.adapter.ClassImageListAdapter;
import com.melmemex.xwtjz.business.classimage.entity.ClassImageEntity;
import com.melmemex.xwtjz.business.classimage.entity.ClassImageEntityPage;
import com.melmemex.xwtjz.business.classimage.info.ClassImageInfoFragement;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.StringUtils;

import java.util.Date;

public class ClassImageFragment extends ViewHolderFragment implements OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
  /**
   * 页数
   */
  private int pageNumber = 1;
  /**
   * pageSize also drives the end test in handlerData: any page that comes back with fewer rows
   * than this ends load-more.
   */
  private int pageSize = 20;
  private RecyclerView mRecyclerView;
  private SwipeRefreshLayout mRefreshLayout;
  private ClassImageListAdapter mAdapter;
  private DrawerLayout mDrawerLayout;
  private FrameLayout rightLL;
  /**
   * These filters start null and are sent as they are until set: title on search submit, stime and
   * etime only by the date pickers.
   */
  private String stime, etime, title;

  /**
   * Set in onBundle; onRequestData reads its school, grade and class ids for every request.
   */
  private Student student;

  public static void show(Context context, Student student) {
    Bundle bundle = new Bundle();
    // The key "student" must match the one onBundle reads back.
    bundle.putSerializable("student", student);
    ReflexFragmentActivity.show(context, ClassImageFragment.class, bundle);
  }

  @Override
  protected void onBundle(Bundle bundle) {
    try {
      student = (Student) bundle.getSerializable("student");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.fragment_class_image;
  }

  private EditText titleET;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setTitle("相册");
    canBack();
    setRightImage(R.mipmap.class_image_search);
    // rightLL is the drawer panel; the nav right icon opens it, and cancel or submit closes it.
    mDrawerLayout=findView(R.id.drawerLayout);
    titleET = findEditText(R.id.titleET);
    rightLL = findView(R.id.left);
    mRecyclerView = findView(R.id.recyclerView);
    mRefreshLayout = findView(R.id.refreshLayout);
    mRefreshLayout.setOnRefreshListener(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
    mRecyclerView.setLayoutManager(layoutManager);
    mAdapter = new ClassImageListAdapter(this);
    mAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
    // With this false, load-more is not triggered while the loaded rows do not fill the screen.
    mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    mRecyclerView.setAdapter(mAdapter);
    // These three ids, together with navRightIV, are handled in onClick.
    addOnClickById(R.id.startTimeLL);
    addOnClickById(R.id.cancelTV);
    addOnClickById(R.id.submitTV);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.navRightIV:
        mDrawerLayout.openDrawer(rightLL);
        break;
      case R.id.startTimeLL:
        startTimeView();
        break;
      case R.id.cancelTV:
        mDrawerLayout.closeDrawer(rightLL);
        break;
      case R.id.submitTV:
        // The text is always taken as the new title filter, so submitting an empty field sends an
        // empty title.
        title=titleET.getText().toString();
        onRequestData(true);
        mDrawerLayout.closeDrawer(rightLL);
        break;
      default:
        break;
    }
  }

  @Override
  protected void initData() {
    onRequestData(true);
  }

  /**
   * Refresh restarts at page 1 and shows the spinner; load-more asks for the page after the last
   * one loaded. The title, stime and etime filters stay in fields, so they apply to every later
   * page too.
   */
  private void onRequestData(final boolean isRefresh) {
    if (isRefresh) {
      pageNumber = 1;
      mRefreshLayout.setRefreshing(true);
    } else {
      pageNumber++;
    }
    HttpApi.getPhotoalbumPage(pageNumber, pageSize,title,stime,etime
      , student.getSchoolId(), student.getGradeId(),
      student.getClassId(), new ResultCallBack<ClassImageEntityPage>() {
        @Override
        public void onSuccess(ClassImageEntityPage classImageEntityPage) {
          handlerData(isRefresh, classImageEntityPage);
        }

        @Override
        public void onError(ApiException e) {
          if (isRefresh) {
            mRefreshLayout.setRefreshing(false);
          } else {
            // The page was not loaded, so the next load-more asks for it again.
            pageNumber--;
            mAdapter.getLoadMoreModule().loadMoreFail();
          }
          super.onError(e);
        }
      });
  }

  /**
   * Runs only on success, so pageNumber already matches the page these rows belong to.
   */
  private void handlerData(boolean isRefresh, ClassImageEntityPage classImageEntityPage) {
    if (isRefresh) {
      mAdapter.setNewInstance(classImageEntityPage.getList());
      mRefreshLayout.setRefreshing(false);
    } else {
      mAdapter.addData(classImageEntityPage.getList());
      mAdapter.getLoadMoreModule().loadMoreComplete();
    }
    // Example with pageSize 20: a page of 20 rows keeps load-more enabled, while a page of 7 or of
    // 0 rows marks the list as ended until the next refresh.
    if (classImageEntityPage.getList().size() == 0 || classImageEntityPage.getList().size() < pageSize) {
      mAdapter.getLoadMoreModule().loadMoreEnd();
    } else {
      mAdapter.getLoadMoreModule().setEnableLoadMore(true);
    }
  }

  private void startTimeView() {
    new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {
        // The start date applies at once: a refresh runs with the new stime and the old etime, and
        // then the end picker opens.
        stime = StringUtils.YYYYMMDD.get().format(date);
        findTextView(R.id.timeTV).setText(stime);
        onRequestData(true);
        // Choosing both dates therefore triggers two refresh requests, one after each pick.
        endTimeView();
      }
    }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("开始时间").build().show();
  }

  private void endTimeView() {
    new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {
        etime = StringUtils.YYYYMMDD.get().format(date);
        // timeTV shows both dates on two lines. If the end picker is dismissed, etime keeps its
        // earlier value, which may still be null.
        findTextView(R.id.timeTV).setText(stime + "\n" + etime);
        onRequestData(true);
      }
    }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("结束时间").build().show();
  }


  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // position indexes the adapter's current data, which handlerData replaced or extended.
    ClassImageEntity data = mAdapter.getData().get(position);
    ClassImageInfoFragement.show(mActivity, data.getId(), data.getClassNames());
  }

  @Override
  public void onRefresh() {
    // Pull-to-refresh keeps the current title and date filters and reloads from page 1.
    onRequestData(true);
  }

  @Override
  public void onLoadMore() {
    // Load-more fetches the page after pageNumber with the same filters.
    onRequestData(false);
  }
}
