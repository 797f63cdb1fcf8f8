/*
 * Configures the shared EasyHttp client in init and builds the typed requests from it. The five
 * request helpers follow one path: they resolve the URL with getAbsoluteApiUrl and then attach
 * headers from getHttpHeaders. getAbsoluteApiWebUrl applies the same resolution against the site
 * root instead of the API path.
 */
package com.melmemex.xwtjz.api;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.common.http.EasyHttp;
import com.melmemex.xwtjz.common.http.cache.converter.SerializableDiskConverter;
import com.melmemex.xwtjz.common.http.cache.model.CacheMode;
import com.melmemex.xwtjz.common.http.model.HttpHeaders;
import com.melmemex.xwtjz.common.http.request.DeleteRequest;
import com.melmemex.xwtjz.common.http.request.DownloadRequest;
import com.melmemex.xwtjz.common.http.request.GetRequest;
import com.melmemex.xwtjz.common.http.request.PostRequest;
import com.melmemex.xwtjz.common.http.request.PutRequest;
import com.tencent.mmkv.MMKV;

public class HttpClient {

    /**
     * API_HOST_WEB and API_HOST are computed once from HOST when the class loads, so assigning
     * HOST later does not change them.
     */
    public static String HOST = "api-host.example";
    public static String API_HOST_WEB = "https://www." + HOST + "/";
    public static String API_HOST = "https://www." + HOST + "/wxt/";

    public static void init(AppContext context, boolean local) {
        if (local) {
            MMKV settingMMKV = MMKV.defaultMMKV();
            settingMMKV.getBoolean("setting_local", true);
        }

        // Values handed to the client: 70 000 ms read, write and connect timeouts, 2 retries with
        // 30 000 ms delay and increase, NO_CACHE mode, and a cache limit of 100 × 1024 × 1024 =
        // 104 857 600 bytes.
        EasyHttp.init(context);
        EasyHttp.getInstance()
                .setBaseUrl(API_HOST)
                .debug("XWTJZ", false)
                .setReadTimeOut(70 * 1000)
                .setWriteTimeOut(70 * 1000)
                .setConnectTimeout(70 * 1000)
                .setRetryCount(2)
                .setRetryDelay(30 * 1000)
                .setRetryIncreaseDelay(30 * 1000)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setCacheDiskConverter(new SerializableDiskConverter())
                .setCacheMaxSize(100 * 1024 * 1024)
                .setCacheVersion(1);
    }

    public static GetRequest get(String url) {
        return EasyHttp.get(getAbsoluteApiUrl(url)).headers(getHttpHeaders());
    }

    public static PostRequest post(String url) {
        return EasyHttp.post(getAbsoluteApiUrl(url)).headers(getHttpHeaders());
    }

    public static PutRequest put(String url) {
        return EasyHttp.put(getAbsoluteApiUrl(url)).headers(getHttpHeaders());
    }

    public static DeleteRequest delete(String url) {
        return EasyHttp.delete(getAbsoluteApiUrl(url)).headers(getHttpHeaders());
    }

    public static DownloadRequest downLoad(String url) {
        return EasyHttp.downLoad(getAbsoluteApiUrl(url)).headers(getHttpHeaders());
    }

    /**
     * Paths starting with http: or https: pass through unchanged, and anything else gets API_HOST
     * prepended, so "user/info" becomes API_HOST + "user/info". The check is case-sensitive, and a
     * leading slash on the path is not stripped.
     */
    public static String getAbsoluteApiUrl(String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return url;
        }
        return API_HOST + url;
    }

    /**
     * Same rule as getAbsoluteApiUrl, but relative paths resolve against API_HOST_WEB, the site
     * root, rather than the /wxt/ API path.
     */
    public static String getAbsoluteApiWebUrl(String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return url;
        }
        return API_HOST_WEB + url;
    }

    /**
     * A new header set is built on each call, so Authorization reflects the sign-in state at the
     * moment the request is created; a signed-out request carries no Authorization header.
     */
    public static HttpHeaders getHttpHeaders() {
        HttpHeaders header = new HttpHeaders();
        if (AccountManage.getInstance().isSigIn()) {
            header.put("Authorization", AccountManage.getInstance().user.getAuthorization());
        }
        return header;
    }
}
