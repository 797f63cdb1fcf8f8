/*
 * Asks the server for the latest app version. When that version code is higher than the installed
 * one, it opens UpAppActivity with a generated file name, download URL, release notes and force
 * flag. setShowDialog must be called before start to take effect. It decides whether a loading
 * dialog covers the request and whether failures or an up-to-date result show as toasts; without
 * it, only a newer version produces anything visible.
 */
package com.melmemex.xwtjz.business.upApp;

import android.content.Context;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpClient;
import com.melmemex.xwtjz.api.entity.HttpsParams;
import com.melmemex.xwtjz.business.upApp.entity.UpApp;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.TDevice;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class CheckManager {
    private Context mContext;
    // 提示等待框
    private QMUITipDialog tipDialog;
    /**
     * Read when start begins and again when the response arrives, so changing it mid-request
     * affects only the later hide and toast steps.
     */
    private boolean isShowDialog;
    public CheckManager(Context context) {
        mContext = context;
    }

    /**
     * 是否显示等待框
     */
    public CheckManager setShowDialog(boolean isShow) {
        isShowDialog = isShow;
        return this;
    }

    /**
     * 开始检测
     */
    public void start() {
        if (isShowDialog) {
            showWaitDialog();
        }

        HttpsParams params = new HttpsParams();
        params.put("appType","3");

        HttpClient.post("api/platform/app/brand/version/getLasest")
                .requestBody(params.getRequestBody())
                .execute(new ResultCallBack<UpApp>() {
                    @Override
                    public void onSuccess(UpApp result) {

                        if (isShowDialog) {
                            hideWaitDialog();
                        }

                        if(haveNew(result)) {
                            // The name joins a fixed prefix, version code, version name and
                            // current milliseconds, e.g. code 12 and name 1.2.0 give
                            // xwtjz_12_1.2.0_<millis>.apk, so each check gets a distinct file
                            // name.
                            UpAppActivity.show(mContext, "xwtjz_"+result.getVersionCode()+"_"+result.getVersionName()+"_"+ System.currentTimeMillis()+".apk", result.getApkUrl(), result.getRemarks(), result.isForceUpdate());
                        }else {
                            if (isShowDialog) ToastUtils.showShort("已经是新版本了");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (isShowDialog) {
                            hideWaitDialog();
                            ToastUtils.showShort("请检查网络...");
                        }
                    }
                });
    }

    private boolean haveNew(UpApp result) {
        if (null == result) {
            return false;
        }

        // Compares with the installed package's version code; a null response counts as no update.
        int code = TDevice.getVersionCode(AppContext.getInstance().getPackageName());
        return code < result.getVersionCode();
    }

    /**
     * 显示等待框
     */
    private void showWaitDialog() {
        showWaitDialog("正在检查更新……");
    }

    /**
     * 显示等待框
     */
    private void showWaitDialog(CharSequence message) {
        // The dialog is built once and then reused, so a later call with another message keeps the
        // first message.
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(mContext)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(message)
                    .create();
            tipDialog.setCancelable(true);
        }

        tipDialog.show();
    }

    /**
     * 隐藏等待框
     */
    private void hideWaitDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
