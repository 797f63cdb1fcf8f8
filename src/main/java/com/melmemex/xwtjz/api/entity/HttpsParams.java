/*
 * Collects request parameters into one JSON object that is sent as a JSON request body. Every put
 * overload skips a null or empty key, logs the pair and writes into the same object, so a repeated
 * key overwrites the earlier value.
 */
package com.melmemex.xwtjz.api.entity;

import android.text.TextUtils;

import com.melmemex.xwtjz.common.utils.log.KLog;

import java.io.Serializable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：上传的参数封装成的类</p>
 */
public class HttpsParams implements Serializable {

    private JSONObject urlParams = new JSONObject();

    /**
     * A null string is stored as an empty string, so the key is still present in the JSON.
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        KLog.i(key + "==============" + value);
        try {
            urlParams.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the String overload, a null value reaches JSONObject.put unchanged, which removes the
     * key instead of storing it.
     */
    public void put(String key, Object value) {
        if (TextUtils.isEmpty(key)) return;
        KLog.i(key + "==============" + value);
        try {
            urlParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, int value) {
        if (TextUtils.isEmpty(key)) return;
        KLog.i(key + "==============" + value);
        try {
            urlParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A NaN or infinite value makes JSONObject throw; the exception is only printed, so the key
     * stays unset.
     */
    public void put(String key, double value) {
        if (TextUtils.isEmpty(key)) return;
        KLog.i(key + "==============" + value);
        try {
            urlParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, boolean value) {
        if (TextUtils.isEmpty(key)) return;
        KLog.i(key + "==============" + value);
        try {
            urlParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, long value) {
        if (TextUtils.isEmpty(key)) return;
        KLog.i(key + "==============" + value);
        try {
            urlParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live object, so changes made through it appear in later request bodies.
     */
    public JSONObject getUrlParams() {
        return urlParams;
    }

    /**
     * Serializes the parameters through toString when called and labels them application/json.
     */
    public RequestBody getRequestBody() {
        return RequestBody.create(MediaType.parse("application/json"), toString());
    }

    public String toString() {
        return urlParams.toString();
    }
}
