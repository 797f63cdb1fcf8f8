/*
 * Builds the home screen's "me" tab. On each resume it fills the avatar, nickname and mobile from
 * AccountManage's current user, then requests the parent's student accounts and passes them to the
 * call-manage view. Clicks on the registered views open other screens through their static show
 * methods; the family and recharge screens also receive the student held by StudentManage. The
 * message dot is set by massageCount, which initData calls once with MessageManger's stored count
 * and which runs again for each event tagged appsystemmessagecount. The customer-service sheet is
 * built first, then filled with hotlines fetched for the current student's school, and is shown
 * only when that list is not empty.
 */
package com.melmemex.xwtjz.business.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.ModifyPasswordFragment;
import com.melmemex.xwtjz.business.account.UserSettingFragment;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.bole.ZengZhiFuWuFragment;
import com.melmemex.xwtjz.business.browser.BrowserFragment;
import com.melmemex.xwtjz.business.main.view.MeCallManageView;
import com.melmemex.xwtjz.business.message.AppMessageFragment;
import com.melmemex.xwtjz.business.message.utils.MessageManger;
import com.melmemex.xwtjz.business.order.CallManageFragment;
import com.melmemex.xwtjz.business.pay.PayHomeFragment;
import com.melmemex.xwtjz.business.setting.AppSettingFragment;
import com.melmemex.xwtjz.business.setting.entity.CustomerMessage;
import com.melmemex.xwtjz.business.student.FamilyManageFragment;
import com.melmemex.xwtjz.business.student.StudentManageFragment;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
import com.melmemex.xwtjz.common.fragment.BaseFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.eventbus.Subscriber;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.List;

/**
 * @description: 首页-我的
 */
public class MainMeTabFragment extends BaseFragment{

    /**
     * Call-manage panel; it gets the student-account list each time the request started in
     * onResume succeeds.
     */
    private MeCallManageView meCallManageView ;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_main_me_tab  ;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {

        meCallManageView = findView(R.id.meCallManageView) ;
        meCallManageView.setActivity(mActivity);
        meCallManageView.setCallback(MainMeTabFragment.this);

        //消息
        addOnClickById(R.id.messagePointIV) ;
        //展开点击
        addOnClickById(R.id.showMoreBTN );

        // Service-area entries; each id registered here needs a matching case in onClick, or a tap
        // on it does nothing.
        addOnClickById(R.id.meServiceJiaTingTV);
        addOnClickById(R.id.meServiceGuanliTV);
        addOnClickById(R.id.meServiceChongzhiTV);
        addOnClickById(R.id.meServiceGerenTV);

        // Settings-area entries, handled by the same onClick switch.
        addOnClickById(R.id.meSettingKefuTV);
        addOnClickById(R.id.meSettingMimaTV);
        addOnClickById(R.id.meSettingBangzhuTV);
        addOnClickById(R.id.meSettingXitongTV);
        addOnClickById(R.id.meServiceZengzhiTV);
    }

    @Override
    protected void initData() {
        // Sets the dot from the stored count right away, without waiting for a count event.
        massageCount(MessageManger.getCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume rather than once in initView, so profile changes made while another
        // screen was on top show on return; the last argument is a default image chosen from the
        // user's sex.
        ImageLoader.loadImage(getImageLoader(), findView(R.id.avatarIV), AccountManage.getInstance().user.getAvatar(), UIHelper.getParentAvatarBySex(AccountManage.getInstance().user.getSex()));
        mHolder.setText(R.id.usernameTV , AccountManage.getInstance().user.getNickName());
        mHolder.setText(R.id.phoneTV , AccountManage.getInstance().user.getMobile());
        // The student-account request is repeated on every resume as well.
        onRequestCallManager();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.messagePointIV://消息
                AppMessageFragment.show(mActivity);
                break;
            case R.id.showMoreBTN://展开点击
                CallManageFragment.show(mActivity);
                break;
            case R.id.meServiceZengzhiTV:
                //增值服务
                ZengZhiFuWuFragment.show(mActivity);
                break;
            case R.id.meServiceJiaTingTV:
                // Family management opens for the student id that StudentManage holds at the
                // moment of the tap.
                FamilyManageFragment.show(mActivity , StudentManage.getStudentId());
                break;
            case R.id.meServiceGuanliTV://学生管理
                StudentManageFragment.show(mActivity);
                break;
            case R.id.meServiceChongzhiTV://充值
                // Recharge receives the whole current student object, not just its id.
                PayHomeFragment.show(mActivity, StudentManage.getStudent());
                break;
            case R.id.meServiceGerenTV://个人中心
                UserSettingFragment.show(mActivity);
                break;
            case R.id.meSettingKefuTV:
                showKefuDialog();
                break;
            case R.id.meSettingMimaTV://修改密码
                ModifyPasswordFragment.showByModify(mActivity);
                break;
            case R.id.meSettingBangzhuTV://常见问题
                // Help opens in the in-app browser with a fixed title and the URL HttpApi
                // supplies.
                BrowserFragment.show(mActivity , "常见问题" , HttpApi.getHelperUrl());
                break;
            case R.id.meSettingXitongTV://应用设置
                AppSettingFragment.show(mActivity);
                break;
        }
    }

    /**
     * 请求通话管理
     */
    protected void onRequestCallManager(){
        // Failures are ignored, so the panel keeps whatever data it showed before.
        HttpApi.studentAccountByParid(new ResultCallBack<List<StudentAccountEntity>>() {
            @Override
            public void onSuccess(List<StudentAccountEntity> data) {
                meCallManageView.setData(data);
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }


    //展示客服弹窗
    private void showKefuDialog(){
        // Each item's tag holds the bare phone number; tapping an item dismisses the sheet and
        // passes that number to openSystemPone.
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(mActivity)
                .setGravityCenter(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        UIHelper.openSystemPone(mActivity , tag);
                    }
                });

        // The wait dialog covers the request and is hidden in both the success and the error path.
        showWaitDialog();
        // StudentManage.getStudent() must return a student here, since getSchoolId is called on it
        // directly.
        HttpApi.getHotline(StudentManage.getStudent().getSchoolId() ,  new ResultCallBack<List<CustomerMessage>>() {
            @Override
            public void onSuccess(List<CustomerMessage> data) {
                hideWaitDialog();
                // A null or empty list returns without building the sheet, so the tap ends with
                // only the wait dialog flashing.
                if(data == null || data.size() == 0){
                    return;
                }
                for(CustomerMessage message : data){
                    // The label is name, three spaces, phone: name "Office" with phone "12345"
                    // shows "Office   12345" with tag "12345".
                    builder.addItem(message.getWorkName() + "   " + message.getWorkPhone(), message.getWorkPhone());
                }
                builder.build().show();
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                // Passes the failure on to ResultCallBack's default error handling.
                super.onError(e);
            }
        });
    }

    @Subscriber(tag = "appsystemmessagecount")
    public void massageCount(String param){
        // Null, empty or "0" hides the dot; any other string, such as "3", shows it.
        if("0".equals(param) || TextUtils.isEmpty(param)){
            findView(R.id.messageTipIV).setVisibility(View.GONE);
        }else {
            findView(R.id.messageTipIV).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected boolean isRegisterEvenBus() {
        // Registration lets the @Subscriber method massageCount receive its tagged events.
        return true;
    }
}
