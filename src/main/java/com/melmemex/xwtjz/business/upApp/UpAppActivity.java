/*
 * Full-screen update screen started through show with an APK name, download URL, release notes and
 * a force flag. It first shows the notes; confirming asks for external storage write permission,
 * then swaps to a progress view and downloads the APK into the app's external files directory. The
 * APK is installed as soon as the download completes. The back key does nothing here, and a forced
 * update hides the cancel button. The stored download path lets the install button start
 * installation again after the automatic attempt.
 */
package com.melmemex.xwtjz.business.upApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.activity.BaseActivity;
import com.melmemex.xwtjz.common.http.EasyHttp;
import com.melmemex.xwtjz.common.http.callback.DownloadProgressCallBack;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.http.request.DownloadRequest;
import com.melmemex.xwtjz.common.http.utils.HttpLog;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.TDevice;
import com.melmemex.xwtjz.common.webview.RingProgressBar;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class UpAppActivity extends BaseActivity {

    private String apkName = "";
    private String downloadUrl = "";
    private String updateLog = "";
    private boolean isForceUp = false;
    private RingProgressBar progressContent;

    public static void show(Context context, String apkName, String downloadUrl, String updateLog, boolean isForceUp) {
        Intent intent = new Intent(context, UpAppActivity.class);

        // Starting an activity from a context that is not an Activity, such as an application or
        // service context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("apkName", apkName);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("updateLog", updateLog);
        intent.putExtra("isForceUp", isForceUp);
        context.startActivity(intent);
    }

    // 内容
    private TextView logContent;

    protected int getLayoutResID() {
        return R.layout.activity_up_app;
    }

    @Override
    protected void onBeforeView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected boolean onBundle(Bundle bundle) {

        try {
            // A null bundle throws here and makes onBundle return false; a missing key just gives
            // a null string, or false for isForceUp.
            apkName = bundle.getString("apkName");
            downloadUrl = bundle.getString("downloadUrl");
            updateLog = bundle.getString("updateLog");
            isForceUp = bundle.getBoolean("isForceUp");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return super.onBundle(bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        logContent = findView(R.id.logContent);
        progressContent = findView(R.id.progressContent);

        findView(R.id.logCancel).setOnClickListener(this);
        findView(R.id.logConfirm).setOnClickListener(this);
        findView(R.id.progressConfirm).setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the cancel button's space, so the confirm button stays
        // where the layout placed it.
        if (isForceUp) {
            findView(R.id.logCancel).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        logContent.setText(stringToSpanned(updateLog));
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logCancel: // 取消
                finish();
                break;
            case R.id.logConfirm: // 更新
                AndPermission.with(this)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(data -> {
                            // The views switch only after the permission is granted; a denial
                            // leaves the notes view in place and does nothing else.
                            findView(R.id.logView).setVisibility(View.GONE);
                            findView(R.id.processView).setVisibility(View.VISIBLE);

                            downLoad(apkName, downloadUrl);
                        })
                        .onDenied(data -> {

                        })
                        .start();
                break;
            case R.id.progressConfirm: // 安装

                // mPath is set only in onComplete, so pressing install before a download finishes
                // does nothing.
                if (!TextUtils.isEmpty(mPath)) {
                    installApk(mPath);
                }
                break;
        }
    }

    // 下载的地址
    private String mPath;

    private void downLoad(String saveName, String url){
        // 下载保存位置
        String savePathStr = getApplicationContext().getExternalFilesDir(null) + File.separator + "Between" + File.separator + "download" + File.separator;
        // 下载请求
        DownloadRequest downloadRequest = EasyHttp.downLoad(url).savePath(savePathStr);
        // 保存名字
        if (TextUtils.isEmpty(saveName)) {
            // A missing name falls back to a timestamped one, and a name without the .apk suffix
            // gets it appended, e.g. "xwtjz_12_1.2.0_1700" becomes "xwtjz_12_1.2.0_1700.apk".
            saveName = "Between_" + System.currentTimeMillis() + ".apk";
        }else if (!saveName.endsWith(".apk")){
            saveName = saveName + ".apk";
        }
        downloadRequest.saveName(saveName);
        downloadRequest.execute(new DownloadProgressCallBack<String>() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                //下载进度
                final int progress = (int) (bytesRead * 100 / contentLength);
                // The percentage is computed in long before the int cast, e.g. 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                HttpLog.e(progress + "% ");
                progressContent.setProgress(progress);
            }

            @Override
            public void onStart() {
                //开始下载
                progressContent.setProgress(0);
            }

            @Override
            public void onComplete(String path) {
                //下载完成
                //path是下载到的文件路径
                progressContent.setProgress(100);
                // The install button appears only now, so if the automatic install below is
                // dismissed, the user can start it again from the same file.
                findView(R.id.progressConfirm).setVisibility(View.VISIBLE);

                mPath = path;
                // 可直接安装
                installApk(mPath);
            }

            // Any download error closes the screen, forced update or not, and then shows a short
            // toast.
            @Override
            public void onError(ApiException e) {
                //下载过程中遇到的错误
                finish();
                ToastUtils.showShort("下载失败");
            }
        });
    }

    public  void installApk(String path) {
        File appFile = new File(path);
        // A path that no longer exists is ignored without feedback; otherwise TDevice.installAPK
        // receives the file together with the app's package name.
        if (!appFile.exists()) {
            return;
        }

        TDevice.installAPK(this, appFile, "com.melmemex.xwtjz");
    }

    /**
     * Null or empty input gives an empty SpannableString instead of going to Html.fromHtml.
     * Otherwise tags are parsed in legacy mode, e.g. "<b>Fixes</b>" shows as bold text.
     */
    public static Spanned stringToSpanned(String strContent) {
        Spanned spannedContent;
        if (TextUtils.isEmpty(strContent)) {
            spannedContent = new SpannableString("");
        } else {
            spannedContent = Html.fromHtml(strContent, Html.FROM_HTML_MODE_LEGACY);
        }

        return spannedContent;
    }

    @Override
    public void finish() {
        super.finish();

        // Passing 0 for both animations removes the closing transition on every path that calls
        // finish.
        overridePendingTransition(0, 0);
    }
}
