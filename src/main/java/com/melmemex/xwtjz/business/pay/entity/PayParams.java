/*
 * Carries the parameters used to launch a payment. Gson maps its fields from JSON keys, and each
 * setter returns this so calls can be chained; getSignStr reduces the signature list to a single
 * value.
 */
package com.melmemex.xwtjz.business.pay.entity;

import com.google.gson.annotations.SerializedName;
import com.melmemex.xwtjz.common.ui.CollectionUtils;

import java.util.List;

public class PayParams {
    private String noncestr;
    private String prepayId;
    private String timestamp;
    private String mchid;
    private String appid;
    /**
     * Gson fills this list from the key signature, or from WechatpaySignature when that key is
     * present instead; when serializing, it writes the key signature.
     */
    @SerializedName(alternate = "WechatpaySignature", value = "signature")
    private List<String> signature;
    private String orderInfo;

    /**
     * Returns only the first signature, so any further entries are ignored, or an empty string
     * when CollectionUtils.isEmpty reports the list empty.
     */
    public String getSignStr() {
        if (CollectionUtils.isEmpty(signature)) return "";
        return signature.get(0);
    }

    /**
     * Stores the given list reference as it is; getSignStr reads from it later.
     */
    public PayParams setSignature(List<String> signature) {
        this.signature = signature;
        return this;
    }

    public List<String> getSignature() {
        return signature;
    }

    public String getMchid() {
        return mchid;
    }

    public PayParams setMchid(String mchid) {
        this.mchid = mchid;
        return this;
    }

    public String getAppid() {
        return appid;
    }

    public PayParams setAppid(String appid) {
        this.appid = appid;
        return this;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public PayParams setNoncestr(String noncestr) {
        this.noncestr = noncestr;
        return this;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public PayParams setPrepayId(String prepayId) {
        this.prepayId = prepayId;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public PayParams setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public PayParams setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }
}
