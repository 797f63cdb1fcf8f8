/*
 * Small UI helpers: fixed default avatars, sex codes turned into labels, view tags as text, and
 * intents for the system browser and dialer.
 */
package com.melmemex.xwtjz.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.R;

/**
 * 界面辅助
 */
public class UIHelper {

    /**
     * 学生默认头像. One placeholder serves both sexes and any unknown value.
     */
    public static int getStudentAvatarBySex(String sex) {
        return R.mipmap.bg_normal;
    }

    /**
     * 家长默认头像. One placeholder serves both sexes and any unknown value.
     */
    public static int getParentAvatarBySex(String sex) {
        return R.mipmap.bg_normal;
    }

    /**
     * "1" is 男 and "2" is 女; anything else gives "".
     */
    public static String getSexName(String sex) {
        // Putting the constant first lets a null sex reach the "" result without a
        // NullPointerException.
        if ("1".equals(sex)) {
            return "男";
        } else if ("2".equals(sex)) {
            return "女";
        }
        return "";
    }

    /**
     * The view's tag as text, or "" when it has none.
     */
    public static String getViewTagToString(View view) {
        Object tag = view.getTag();
        // Returns toString of whatever object the tag holds; view itself must not be null.
        return tag == null ? "" : tag.toString();
    }

    /**
     * 打开系统浏览器. With no context the application context starts it in a new task.
     */
    public static void openSystemBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (context == null) {
            context = AppContext.context();
            // The application context is not an activity, and starting an activity from it
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开拨号界面 with the number filled in; the user still places the call.
     */
    public static void openSystemPone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer, so no call permission is needed; the number is
        // appended after "tel:" exactly as given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
