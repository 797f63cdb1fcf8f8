/*
 * Shows the service policy page in a full-height, centred dialog and reports whether the user
 * agrees. initView finds the WebView and progress bar, turns on JavaScript and no-cache loading,
 * and registers both buttons. initData then loads HttpApi.getPolicyUrl() into that WebView, so it
 * depends on initView having run first. JWebChromeClient mirrors page-load progress into the bar.
 * dismiss destroys the WebView and nulls the field, so the view cannot be used after the dialog
 * closes.
 */
package com.melmemex.xwtjz.business.account.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.common.dialog.BaseDialogFragment;

public class UserProtocolDialog extends BaseDialogFragment {

    /**
     * Only the fragment manager and a fixed tag are stored here; setOnWebListener must be called
     * as well, or button taps do nothing.
     */
    public static UserProtocolDialog newInstantiate(FragmentManager mManager) {
        UserProtocolDialog dialog = new UserProtocolDialog();
        dialog.mManager = mManager;
        dialog.mTag = "UserProtocolDialog";
        return dialog;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_user_protocol;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        progressBar = findView(R.id.progressBar);
        webView = findView(R.id.webView);
        //开启硬件加速渲染
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new JWebChromeClient());

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Both ids are routed to onClick below.
        addOnClickById(R.id.agreeTV);
        addOnClickById(R.id.unAgreeTV);
    }

    @Override
    protected void initData() {
        webView.loadUrl(HttpApi.getPolicyUrl());
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; the listener receives this instance and decides
        // whether to close it.
        switch (v.getId()) {
            case R.id.agreeTV:
                if (onWebListener != null) {
                    onWebListener.onAgree(this);
                }
                break;
            case R.id.unAgreeTV:
                if (onWebListener != null) {
                    onWebListener.onUnAgree(this);
                }
                break;
        }
    }

    private class JWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // Returning true claims the new-window request, but resultMsg is never sent, so links
            // that ask for a new window open nothing.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {//窗口关闭
            super.onCloseWindow(window);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {//当WebView的标题发生改变
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {//当前页面加载显示进度
            super.onProgressChanged(view, newProgress);
            try {
                // Progress of 100 hides the bar; any lower value shows it again, so a later load
                // or redirect brings it back (for example 40 makes it visible at 40).
                if (newProgress == 100) {
                    //当loding完成，隐藏进度条控件
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    //当Web正在loading时
                    progressBar.setProgress(newProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {//隐藏定位权限提示
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first, then the WebView's history is cleared and the view
        // destroyed; the nulled field must not be read afterwards on this instance.
        super.dismiss();
        webView.clearHistory();
        webView.destroy();
        webView = null;
    }

    private WebView webView;
    private ProgressBar progressBar;
    private OnWebListener onWebListener;

    public UserProtocolDialog setOnWebListener(OnWebListener onWebListener) {
        this.onWebListener = onWebListener;
        return this;
    }

    public interface OnWebListener {

        void onAgree(UserProtocolDialog dialog);

        void onUnAgree(UserProtocolDialog dialog);

    }

    @Override
    public int getWindowHeight() {
        // MATCH_PARENT together with Gravity.CENTER makes the dialog use the full window height.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
