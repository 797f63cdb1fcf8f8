/*
 * Holds compile-time constants for push registration: string app identifiers, keys and secrets for
 * several push providers, plus a long business ID per provider.
 */
package com.melmemex.xwtjz.push.utils;

public class PrivateConstants {
    /**
     * As static final constants, these values are inlined into callers at compile time, so
     * changing one requires recompiling its users.
     */
    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";
    public static final String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY";
    public static final long XM_PUSH_BUZID = 15819;

    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";
    public static final long HW_PUSH_BUZID = 15825;

    public static final String OPPO_PUSH_APPID = "";
    public static final String OPPO_PUSH_APPKEY = "";
    public static final String OPPO_PUSH_APPSECRET = "";
    public static final long OPPO_PUSH_BUZID = 0;

    public static final String VIVO_PUSH_APPID = "";
    public static final String VIVO_PUSH_APPKEY = "";
    public static final long VIVO_PUSH_BUZID = 0;

    public static final String MZ_PUSH_APPID = "";
    public static final String MZ_PUSH_APPKEY = "";
    public static final long MZ_PUSH_BUZID = 0;

    public static final String BUGLY_APPID = "";

    /**
     * This group has only a business ID, with no app ID or key.
     */
    public static final long GOOGLE_FCM_PUSH_BUZID = 0;

}
