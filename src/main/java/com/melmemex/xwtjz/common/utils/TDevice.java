/*
 * Reads device and package facts through PackageManager and ActivityManager and opens the system
 * installer for a downloaded APK. The version lookups use the application context from AppContext;
 * the other methods use the caller's context.
 */
package com.melmemex.xwtjz.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.melmemex.xwtjz.AppContext;

import java.io.File;
import java.util.List;

/**
 * 设备与安装包信息
 */
public class TDevice {

    /**
     * Whether the given service of this app is running now.
     */
    public static boolean isWorked(Class<?> service, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report, and matching is
        // by class name only.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The installed version code of packageName, or -1 when it is not installed.
     */
    public static int getVersionCode(String packageName) {
        try {
            // Any installed package can be queried, not only this app.
            return AppContext.context().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * This app's version name, or "" when it cannot be read.
     */
    public static String getVersionName() {
        try {
            return AppContext.context().getPackageManager()
                    .getPackageInfo(AppContext.context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 安装apk: opens the system installer on the file through the FileProvider whose authority is
     * the given package name.
     */
    public static void installAPK(Context context, File file, String packageName) {
        // getUriForFile needs a provider with this authority declared in the manifest and a path
        // that covers the file; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, packageName, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // This flag is needed when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This lets the installer read the content URI, which it has no other way to access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
