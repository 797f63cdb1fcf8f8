/*
 * Builds the system-settings screen: it shows the signed-in user's mobile number and the app
 * version, opens account or web-page screens from each row, and signs the user out after
 * confirmation. initView registers seven click targets, initData fills the two text fields from
 * AccountManage and TDevice, and onClick maps each id to its destination. Sign-out removes the
 * push alias, the stored account, the call service and the IM session, then closes this screen and
 * restarts the app.
 */
package com.melmemex.xwtjz.business.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.BindingPhoneFragment;
import com.melmemex.xwtjz.business.account.ModifyPasswordFragment;
import com.melmemex.xwtjz.business.account.entity.AccountUser;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.browser.BrowserFragment;
import com.melmemex.xwtjz.business.im.push.CallService;
import com.melmemex.xwtjz.business.im.utils.TUIManage;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.utils.TDevice;
import com.melmemex.xwtjz.push.UPushAlias;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * @描述 系统设置
 */
public class AppSettingFragment extends ViewHolderFragment {

    /**
     * Opens this screen inside ReflexFragmentActivity with an empty argument bundle.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, AppSettingFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_app_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("系统设置");
        canBack();

        addOnClickById(R.id.bindingPhoneView);  // 绑定手机号
        addOnClickById(R.id.passwordView);      // 设置密码
        addOnClickById(R.id.aboutView);         // 关于我们
        addOnClickById(R.id.privacyAgreementView); // 隐私协议
        addOnClickById(R.id.instructionsView); //使用说明
        addOnClickById(R.id.helperView); //帮助中心
        addOnClickById(R.id.signOutBTN);        // 退出登录
    }

    @Override
    protected void initData() {
        // Requires AccountManage to hold a user, since the mobile number is read from it directly.
        AccountUser user = AccountManage.getInstance().user;
        mHolder.setText(R.id.phoneTV, user.getMobile());
        // The version name gets a V prefix, so "2.3.1" is shown as "V2.3.1".
        findTextView(R.id.versionNameTV).setText(String.format("V%s", TDevice.getVersionName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindingPhoneView: {// 绑定手机号
                BindingPhoneFragment.show(mActivity);
            }
            break;
            case R.id.passwordView: { // 设置密码
                ModifyPasswordFragment.showByModify(mActivity);
            }
            break;
            case R.id.aboutView: {    // 关于我们
                // The four web rows differ only in title and URL; each opens BrowserFragment with
                // a URL from HttpApi.
                BrowserFragment.show(mActivity, "关于我们", HttpApi.getAboutUsUrl());
            }
            break;
            case R.id.privacyAgreementView: { // 隐私协议
                BrowserFragment.show(mActivity, "隐私协议", HttpApi.getPolicyUrl());
            }
            break;
            case R.id.instructionsView://使用说明
                BrowserFragment.show(mActivity, "使用说明", HttpApi.getExplainUrl());
                break;
            case R.id.helperView://帮助中心
                BrowserFragment.show(mActivity, "常见问题", HttpApi.getHelperUrl());
                break;
            case R.id.signOutBTN: {   // 退出登录
                // Nothing is cleared unless the user picks 退出; 取消 only closes the dialog.
                new QMUIDialog.MessageDialogBuilder(mActivity)
                        .setTitle("温馨提示")
                        .setMessage("需要退出当前账号么？")
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction("退出", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {

                                // Runs before AccountManage.clear() so the user id is read while
                                // the account is still held; the alias type passed is "USER_ID".
                                UPushAlias.delete(getContext(), AccountManage.getInstance().user.getId(), "USER_ID");

                                AccountManage.getInstance().clear();

                                // Once the local account is cleared, the call service and the IM
                                // session are stopped before this screen finishes and AppContext
                                // restarts the app.
                                CallService.stop(AppContext.context());

                                TUIManage.logout();

                                finish();

                                AppContext.getInstance().restart();
                            }
                        })
                        .show();

            }
        }
    }


}
