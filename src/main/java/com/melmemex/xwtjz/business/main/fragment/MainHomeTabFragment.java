/*
 * Runs the parent's home tab: a refreshable article list under a header that shows banners,
 * article tabs, the current student's card, a message badge and feature buttons. A refresh reloads
 * banners, tabs and the student list without waiting for one another. Picking a tab replaces the
 * list with page 1 of that tab, and load-more asks for the page after pageToken in the same tab.
 * On first view the student list is also fetched, both to toggle the change-child button and to
 * open the screen for a pending push once its student is known. Some buttons open a screen
 * directly, others first check the school's device flag and the account's validity. Event-bus tags
 * trigger a full refresh on a student change and update the message badge.
 */
package com.melmemex.xwtjz.business.main.fragment;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.browser.BrowserFragment;
import com.melmemex.xwtjz.business.classimage.ClassImageFragment;
import com.melmemex.xwtjz.business.comment.CommentCenterFragment;
import com.melmemex.xwtjz.business.dialog.MainStudentImageDialog;
import com.melmemex.xwtjz.business.homework.AcademicRecordFragment;
import com.melmemex.xwtjz.business.homework.HomeworkFragment;
import com.melmemex.xwtjz.business.im.push.CallService;
import com.melmemex.xwtjz.business.inout.StudentInOutFragment;
import com.melmemex.xwtjz.business.leave.EditLeaveFragment;
import com.melmemex.xwtjz.business.leave.LeaveListFragment;
import com.melmemex.xwtjz.business.main.entity.BannerInfo;
import com.melmemex.xwtjz.business.main.utils.CheckStudentUtils;
import com.melmemex.xwtjz.business.main.view.MainHomeHeaderView;
import com.melmemex.xwtjz.business.message.AppMessageFragment;
import com.melmemex.xwtjz.business.out.StudentInoutSchoolFragment;
import com.melmemex.xwtjz.business.paradise.adapter.ParadiseAdapter;
import com.melmemex.xwtjz.business.paradise.entity.PageParadise;
import com.melmemex.xwtjz.business.paradise.entity.Paradise;
import com.melmemex.xwtjz.business.paradise.entity.ParadiseTab;
import com.melmemex.xwtjz.business.student.ChangeStudentFragment;
import com.melmemex.xwtjz.business.student.StudentArchivesFragment;
import com.melmemex.xwtjz.business.student.TeacherManageFragment;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.business.temperature.TemperatureFragment;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.CollectionUtils;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.eventbus.Subscriber;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.melmemex.xwtjz.instance.PushManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class MainHomeTabFragment extends RefreshRecyclerFragment<ParadiseAdapter> implements MainHomeHeaderView.OnParadiseTabListener {

    /**
     * Created once in initView; the request callbacks and event handlers all write into it, so
     * they depend on initView having run first.
     */
    private MainHomeHeaderView headerView;
    /**
     * Id of the article tab last picked in the header; null until onParadiseTab runs, and
     * load-more sends it as it is.
     */
    private String paradiseTabId;

    @Override
    protected ParadiseAdapter getAdapter() {
        return new ParadiseAdapter(this);
    }

    @Override
    protected void initView() {
        // Keeps the header visible while the article list is empty, so banners and buttons show
        // before any article loads.
        mAdapter.setHeaderWithEmptyEnable(true);
        headerView = new MainHomeHeaderView(mActivity);
        mAdapter.setHeaderView(headerView);
        // This fragment serves as the header's callback, as the click listener for its buttons
        // (handled in onClick) and as its tab listener (onParadiseTab).
        headerView.setCallBack(this);
        headerView.setOnChildClickListener(this);
        headerView.setOnParadiseTabListener(this);
        // Caches the parent's students globally; a null result (a failed request) keeps the cached
        // list. The change-child button shows only with two or more students. INVISIBLE keeps its
        // layout space.
        CheckStudentUtils.checkStudent(AccountManage.getInstance().user.getMobile(), (students) -> {
            if (students != null) AccountManage.getInstance().students = students;
            if (!CollectionUtils.isEmpty(students) && students.size() > 1) {
                headerView.findViewById(R.id.changeChildTV).setVisibility(View.VISIBLE);
            } else {
                headerView.findViewById(R.id.changeChildTV).setVisibility(View.INVISIBLE);
            }
            // A pending push is described by wxtType and otherVal; it waits while no student list
            // is cached. For attendance, score, leave and note, only the part of otherVal before
            // the first '#' (all of it when it has none) is kept, as the student id, and it is
            // written back.
            if (PushManager.getInstance().getWxtType() != null && AccountManage.getInstance().students != null) {
                if (PushManager.getInstance().getOtherVal() != null) {
                    // The four blocks below differ only in the type they test, so for example
                    // attendance with otherVal "1001#7" keeps "1001". Other types, such as
                    // inoutschool, keep otherVal whole, so it must already be a bare student id
                    // for the lookup to match.
                    if (PushManager.getInstance().getWxtType().equals("attendance")) {
                        PushManager.getInstance().setOtherVal(PushManager.getInstance().getOtherVal().split("#", 2)[0]);
                    }
                }
                if (PushManager.getInstance().getOtherVal() != null) {
                    if (PushManager.getInstance().getWxtType().equals("score")) {
                        PushManager.getInstance().setOtherVal(PushManager.getInstance().getOtherVal().split("#", 2)[0]);
                    }
                }
                if (PushManager.getInstance().getOtherVal() != null) {
                    if (PushManager.getInstance().getWxtType().equals("leave")) {
                        PushManager.getInstance().setOtherVal(PushManager.getInstance().getOtherVal().split("#", 2)[0]);
                    }
                }
                if (PushManager.getInstance().getOtherVal() != null) {
                    if (PushManager.getInstance().getWxtType().equals("note")) {
                        PushManager.getInstance().setOtherVal(PushManager.getInstance().getOtherVal().split("#", 2)[0]);
                    }
                }
                // Linear search over the cached students. When several share the id, the last
                // match wins; with no match, student stays null.
                Student student = null;
                for (int i = 0; i < AccountManage.getInstance().students.size(); i++) {
                    if (AccountManage.getInstance().students.get(i).getId().equals(PushManager.getInstance().getOtherVal())) {
                        student = AccountManage.getInstance().students.get(i);
                    }
                }
                // The pending type is cleared only after its screen opens. When no student
                // matches, wxtType stays set and the next student-list callback here tries again.
                // A type not named in these branches is never cleared by this fragment.
                if (PushManager.getInstance().getWxtType().equals("inoutschool") || PushManager.getInstance().getWxtType().equals("outschool")) {
                    if (student != null) {
                        StudentInoutSchoolFragment.show(mActivity, student);
                        PushManager.getInstance().setWxtType(null);
                    }
                } else if (PushManager.getInstance().getWxtType().equals("attendance")) {
                    if (student != null) {
                        StudentInOutFragment.show(mActivity, student);
                        PushManager.getInstance().setWxtType(null);
                    }
                } else if (PushManager.getInstance().getWxtType().equals("score")) {
                    if (student != null) {
                        AcademicRecordFragment.show(mActivity, student);
                        PushManager.getInstance().setWxtType(null);
                    }
                } else if (PushManager.getInstance().getWxtType().equals("note")) {
                    if (student != null) {
                        CommentCenterFragment.show(mActivity, student);
                        PushManager.getInstance().setWxtType(null);
                    }
                } else if (PushManager.getInstance().getWxtType().equals("leave")) {
                    if (student != null) {
                        LeaveListFragment.show(mActivity, student);
                        PushManager.getInstance().setWxtType(null);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the header data; the article list itself is filled when a tab is picked through
        // onParadiseTab.
        onRequestData(true);
        // The flag turns true only when the user agrees. Refusing stores false, so the prompt
        // returns on the next initData.
        if (!MMKV.defaultMMKV().getBoolean("SystemFirstUserApp123", false)) {
            new QMUIDialog.MessageDialogBuilder(mActivity).setTitle("温馨提示")
                    .setMessage("为了您能够及时接收到孩子给您发的消息，APP会频繁自启动和关联启动")
                    .addAction("拒绝", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", false);
                            dialog.dismiss();
                        }
                    })
                    .addAction("同意", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
                            // Agreeing saves the flag and then starts CallService at once.
                            CallService.start(mActivity);
                        }
                    }).show();
        }
    }

    //是否有头像
    private void isHaveHeadImage() {
        // Prompts for a photo when the head image is empty or exactly equals the placeholder URL.
        // This runs on every refresh that finds the current student, so the prompt keeps coming
        // back while either condition holds.
        String header = StudentManage.getStudent().getHeadImg();
        if (TextUtils.isEmpty(header) || header.equals("https://assets.example/excel_template/0f1694c6ba6530c787e45588bace188.png")) {
            MainStudentImageDialog.newInstantiate(getFragmentManager()).setOnClickListener(new MainStudentImageDialog.OnClickListener() {
                // The body is empty, so this choice neither dismisses the dialog nor opens any
                // screen.
                @Override
                public void onUnAgree(MainStudentImageDialog dialog) {
                }

                @Override
                public void onAgree(MainStudentImageDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onImage(MainStudentImageDialog dialog) {
                    dialog.dismiss();
                    // Opens the current student's archive, where a photo can be set.
                    StudentArchivesFragment.show(mActivity, StudentManage.getStudent().getStudentId());
                }
            }).show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Buttons are told apart by view id; an id with no branch here is ignored.
        if (id == R.id.changeChildTV) {
            ChangeStudentFragment.show(mActivity);
        } else if (id == R.id.messagePointIV) {
            AppMessageFragment.show(mActivity);
        } else if (id == R.id.buttonGroupTiwenInout) {//体温考勤
            // The in/out records screen opens only after the account-validity request succeeds. On
            // error, only ResultCallBack's own error handling runs and no screen opens.
            HttpApi.getAccountValidPeriod(StudentManage.getStudent().getStudentId(), new ResultCallBack<Object>() {
                @Override
                public void onSuccess(Object e) {
                    StudentInoutSchoolFragment.show(mActivity, StudentManage.getStudent());
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                }
            });
        } else if (id == R.id.buttonGroupTiwenTV) {//体温监测
            getButtonState("temperature");
        } else if (id == R.id.buttonGroupKaoqinTV) {//考勤记录
            getButtonState("attendance");
        } else if (id == R.id.buttonGroupDanganTV) {//学生档案
            StudentArchivesFragment.show(mActivity, StudentManage.getStudent().getStudentId());
        } else if (id == R.id.buttonGroupLaoshiTV) {//老师管理
            TeacherManageFragment.show(mActivity, StudentManage.getStudentId());
        } else if (id == R.id.buttonGroupPingyuTV) {//评语记录
            CommentCenterFragment.show(mActivity, StudentManage.getStudent());
        } else if (id == R.id.buttonGroupQingjiaTV) {//发起请假
            EditLeaveFragment.show(mActivity, StudentManage.getStudent());
        } else if (id == R.id.buttonGroupChengjiTV) {//学生成绩
            AcademicRecordFragment.show(mActivity, StudentManage.getStudent());
        } else if (id == R.id.buttonGroupXiangCeTV) {//班级相册
            ClassImageFragment.show(mActivity, StudentManage.getStudent());
        } else if (id == R.id.buttonGroupKechengTV) {//查看课程
            // The course table opens in a browser screen at a URL built from the class id.
            BrowserFragment.show(mActivity, "课程表", HttpApi.getCcByClassId(StudentManage.getStudent().getClassId()));
        } else if (id == R.id.buttonGroupZuoyeTV) {//作业提醒
            HomeworkFragment.show(mActivity, StudentManage.getStudent());
        }
    }

    /**
     * Two-step gate for the attendance and temperature buttons. First the school's flag for the
     * type must equal 1, then the account-validity request must succeed, and only then does the
     * matching screen open. For example, "temperature" with flag 1 opens TemperatureFragment,
     * while flag 0 shows the toast saying no temperature device is installed. Types other than
     * these two do nothing at either step. The current student is read again inside each callback,
     * so a switch made in between decides which student is shown.
     */
    private void getButtonState(String type) {
        HttpApi.getButtonState(type, StudentManage.getStudent().getSchoolId(), new ResultCallBack<Integer>() {
            @Override
            public void onSuccess(Integer state) {
                if (state == 1) {
                    HttpApi.getAccountValidPeriod(StudentManage.getStudent().getStudentId(), new ResultCallBack<Object>() {
                        @Override
                        public void onSuccess(Object e) {
                            if (type.equals("attendance")) {
                                StudentInOutFragment.show(mActivity, StudentManage.getStudent());
                            } else if (type.equals("temperature")) {
                                TemperatureFragment.show(mActivity, StudentManage.getStudent());
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                        }
                    });
                } else {
                    if (type.equals("attendance")) {
                        ToastUtils.showShort("学校未安装考勤监测设备");
                    } else if (type.equals("temperature")) {
                        ToastUtils.showShort("学校未安装体温监测设备");
                    }
                }
            }
        });
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Only the banner request ends the refresh indicator, on success or on error; the tab and
        // student requests leave it alone.
        if (isRefresh) {
            HttpApi.getBanner(StudentManage.getStudentId(), "F1", new ResultCallBack<List<BannerInfo>>() {
                @Override
                public void onSuccess(List<BannerInfo> banners) {
                    endRefreshing();
                    if (banners != null && banners.size() > 0) {
                        headerView.setBannerData(banners);
                    } else {
                        // With no banners returned, one placeholder with full name "?" and a
                        // default image is shown, so the banner area is never empty.
                        List<BannerInfo> data = new ArrayList<>();
                        BannerInfo bannerInfo = new BannerInfo();
                        bannerInfo.setFullName("?");
                        bannerInfo.setImgUrl("https://assets.example/app_default.png");
                        data.add(bannerInfo);
                        headerView.setBannerData(data);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    endRefreshing();
                }
            });
            // No error handler is given here, so a failed request leaves the header's previous
            // tabs in place.
            HttpApi.getContent(StudentManage.getStudentId(), new ResultCallBack<List<ParadiseTab>>() {
                @Override
                public void onSuccess(List<ParadiseTab> tabs) {
                    headerView.setParadiseTab(tabs);
                }
            });
            // Refreshes the cached students, then finds the current student by id to update the
            // stored head image and the header card and to check for a missing photo. A null list
            // skips all of this, and an empty list or no match leaves the header unchanged.
            CheckStudentUtils.checkStudent(AccountManage.getInstance().user.getMobile(), (students) -> {
                if (students != null) {
                    AccountManage.getInstance().students = students;
                    for (int i = 0; i < students.size(); i++) {
                        if (StudentManage.getStudent().getStudentId().equals(students.get(i).getId())) {
                            StudentManage.saveStudentHeadImage(students.get(i).getHeadImg());
                            headerView.setCheckStudentData(students.get(i));
                            isHaveHeadImage();
                        }
                    }
                }
            });
        } else {
            // Asks for the page after the last one received; for example, pageToken 2 requests
            // page 3 of the selected tab.
            HttpApi.getContentPage(pageToken + 1, StudentManage.getStudentId(), paradiseTabId, new ResultCallBack<PageParadise>() {
                @Override
                public void onSuccess(PageParadise page) {
                    handlerData(false, page);
                }

                @Override
                public void onError(ApiException e) {
                    if (isRefresh) {
                        endRefreshing();
                    } else {
                        mAdapter.getLoadMoreModule().loadMoreFail();
                    }
                    super.onError(e);
                }
            });
        }
    }

    @Override
    public void onParadiseTab(ParadiseTab tab) {
        paradiseTabId = tab.getId();
        // Clearing first leaves only the header visible while page 1 loads. No error handler is
        // set, so a failed request leaves the list empty.
        mAdapter.setNewInstance(null);
        HttpApi.getContentPage(1, StudentManage.getStudentId(), paradiseTabId, new ResultCallBack<PageParadise>() {
            @Override
            public void onSuccess(PageParadise page) {
                handlerData(true, page);
            }
        });
    }

    private void handlerData(boolean isNew, PageParadise data) {
        // pageToken takes the page number the server returned, so the next load-more asks for the
        // one after it.
        pageToken = data.getPageNum();
        if (isNew) {
            mAdapter.setNewInstance(data.getList());
        } else {
            mAdapter.addData(data.getList());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
        // A page with fewer than pageSize items is taken as the last. With pageSize 10, a page of
        // 7 ends loading, while a page of 10 keeps load-more on.
        if (data.getList().size() == 0 || data.getList().size() < pageSize) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected boolean isRegisterEvenBus() {
        // Opts this fragment into the event bus, which the two @Subscriber methods below rely on
        // to be called.
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A null item is ignored; otherwise the article opens in a browser screen built from its
        // id.
        Paradise paradise = mAdapter.getItem(position);
        if (paradise == null) {
            return;
        }
        BrowserFragment.show(mActivity, "新闻详情", HttpApi.getParadiseContentById(paradise.getId()));
    }

    @Subscriber(tag = "CodeChangeStudent")
    public void onStudentChanged(String payload) {
        KLog.e("切换孩子");
        onRequestData(true);
    }

    @Subscriber(tag = "appsystemmessagecount")
    public void massageCount(String count) {
        headerView.setMessageCount(count);
    }
}
