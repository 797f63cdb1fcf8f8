/*
 * Starts a WeChat Pay request through the WeChat open SDK. The constructor looks up the app id
 * with StringUtils.getMetaValue under WHATSHARE_WEIXIN_APP_ID, creates an IWXAPI for it and
 * registers the app. pay() then fills a PayReq from server-issued order fields and hands it to the
 * WeChat client.
 */
package com.melmemex.xwtjz.business.pay.pay.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * 调用微信支付
 *
 */
public class WXPay {

    private String appId = "";
    private WeakReference<Activity> mWeakActivity;
    private IWXAPI mApi;

    /**
     * Throws instead of leaving a half-built object, so pay() can rely on appId and mApi being
     * set.
     */
    public WXPay(Activity activity) {
        if (activity == null) {
            throw new RuntimeException("Activity can not be empty!");
        }
        appId = StringUtils.getMetaValue(activity, "WHATSHARE_WEIXIN_APP_ID");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("APP_ID can not be empty!");
        }

        //支付的上下文
        mWeakActivity = new WeakReference<>(activity);

        //微信支付的api
        mApi = WXAPIFactory.createWXAPI(activity, appId);
        //注册
        mApi.registerApp(appId);

    }

    public void pay(String prepay_id,
                    String nonce_str,
                    String timestamp,
                    String sign,
                    String packageValue) {
        // Without the client no request is sent; the user gets a toast and nothing else happens.
        if (!mApi.isWXAppInstalled()) {
            ToastUtils.showShort("你还未安装微信客户端");
            return;
        }

        PayReq req = new PayReq();
        req.appId = appId;
        req.packageValue = "Sign=WXPay";
        req.partnerId = "YOUR_PARTNER_ID";
        req.prepayId = prepay_id;
        req.nonceStr = nonce_str;
        req.timeStamp = timestamp;
        req.sign = sign;

        // sendReq only hands the request over; this method reports nothing about the payment
        // outcome.
        mApi.sendReq(req);
    }

}
