/*
 * Launches an Alipay payment off the main thread and delivers the outcome on it. payV2 wraps the
 * blocking PayTask.payV2 call in a one-item Flowable that runs on the io scheduler, then switches
 * to the main thread. There the result map is wrapped in PayResult and either handed to the
 * listener as a status and result text or, when there is no listener, turned into a toast chosen
 * by the status code.
 */
package com.melmemex.xwtjz.business.pay.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melmemex.xwtjz.business.pay.pay.alipay.util.PayResult;
import com.melmemex.xwtjz.common.utils.log.KLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.reactivestreams.Subscription;

/**
 * 支付宝支付
 * 封装调起支付功能类
 */
public class AliPay {

    /**
     * 支付宝支付
     * <p>
     * 在io线程调用支付接口，在主线程回调结果
     */
    public static void payV2(final Activity act, final String orderInfo, AliPayListener payListener) {
        // The emitter sends exactly one map and then completes, so the request below always covers
        // it and the ERROR backpressure strategy does not trip.
        Flowable.create((FlowableOnSubscribe<Map<String, String>>) emitter -> {
            // 构造PayTask 对象
            PayTask aliPay = new PayTask(act);
            // 调用支付接口，获取支付结果
            Map<String, String> result = aliPay.payV2(orderInfo, true);
            KLog.w(result.toString());
            emitter.onNext(result);
            emitter.onComplete();
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requesting 4 is more than the single emitted map needs; any positive
                        // request lets the result through.
                        s.request(4);
                    }

                    @Override
                    public void onNext(Map<String, String> map) {
                        PayResult payResult = new PayResult(map);
                        // When a listener is supplied, no toast is shown; it receives the raw
                        // status code first, then the result text.
                        if (payListener != null) {
                            payListener.onPayListener(payResult.getResultStatus(), payResult.getResult());
                        } else {
                            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            KLog.w("resultStatus = " + resultStatus);
                            // Status codes are compared as strings. TextUtils.equals accepts a
                            // null status, which matches none of the codes and falls through to
                            // the final failure toast.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                Toast.makeText(act, "支付成功", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                // 判断resultStatus 为"正在处理中"
                                Toast.makeText(act, "正在支付", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                // 判断resultStatus 为"订单支付失败"
                                Toast.makeText(act, "支付失败", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "5000")) {
                                // 判断resultStatus 为"重复请求"
                                Toast.makeText(act, "重复请求", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                // 判断resultStatus 为"用户中途取消"
                                Toast.makeText(act, "取消支付", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                // 判断resultStatus 为"网络连接出错"
                                Toast.makeText(act, "网络连接出错", Toast.LENGTH_SHORT).show();
                            } else {
                                // 其他值判断为支付失败
                                Toast.makeText(act, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // An exception thrown inside the create block ends up here and is dropped, so
                    // neither the listener nor a toast is triggered.
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 支付监听
     */
    public interface AliPayListener {
        /**
         * Called on the main thread with PayResult's resultStatus code and its result text.
         */
        void onPayListener(String status, String resultInfo);
    }
}
