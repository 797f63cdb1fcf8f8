/*
 * Base API callback whose only behaviour is on error: session-ending codes log the user out, and
 * other known errors are shown as a toast.
 */
package com.melmemex.xwtjz.api.CallBack;

import android.text.TextUtils;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.common.http.callback.CallBack;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;

public abstract class ResultCallBack<T> extends CallBack<T> {
    @Override
    public void onStart() {

    }

    @Override
    public void onError(ApiException e) {
        // Code 401 or 23012 clears the account and restarts the app; UNKNOWN codes show nothing;
        // an empty message falls back to a network hint.
        if (e.getCode() == 401 || e.getCode() == 23012) {
            ToastUtils.showLong("请重新登录！");
            AccountManage.getInstance().clear();
            AppContext.getInstance().restart();
        } else if (e.getCode() != ApiException.UNKNOWN) {
            ToastUtils.showLong(TextUtils.isEmpty(e.getMessage()) ? "请检查网络" : e.getMessage());
        }
    }

    @Override
    public void onCompleted() {

    }
}
