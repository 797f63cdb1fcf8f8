/*
 * Shows the result of a WeChat Pay request. initView builds an IWXAPI from an app id read from
 * meta-data and passes it the launching intent, and the SDK reports the payment result by calling
 * onResp on this activity. onResp changes the status text and its colour according to the error
 * code. The confirm button and the back arrow both post an event tagged orderWXPaySuccess and
 * close the screen.
 */
package com.melmemex.xwtjz.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.activity.BaseActivity;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private TextView payStatusTV;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_wx_pay_entry;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("支付成功");
        canBack(this);
        payStatusTV = findView(R.id.payStatusTV);
        addOnClickById(R.id.confirmBTN);
        // handleIntent reads the result carried by the launching intent and calls onResp. If it
        // throws, the exception is only printed and the screen keeps the title set above.
        api = WXAPIFactory.createWXAPI(this, StringUtils.getMetaValue(this, "WHATSHARE_WEIXIN_APP_ID"));
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        KLog.e("respType = " + resp.getType());
        KLog.e("ErrCode = " + resp.errCode);
        // Each status branch first checks that the response is a pay response, so the casts to
        // PayResp cannot fail. Responses of another type with these codes leave the screen
        // unchanged, and any other code closes the activity at once.
        switch (resp.errCode) {
            case 0:  //支付成功
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    String payStatus = ((PayResp) resp).extData;
                    // The title keeps the success text set in initView, so only the status line
                    // changes here.
                    payStatusTV.setText("支付成功");
                    payStatusTV.setTextColor(ContextCompat.getColor(this, R.color.color_3D74FF));
                }
                break;
            case -2:  //用户取消支付
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    setTitle("取消支付");
                    payStatusTV.setText("取消支付");
                    payStatusTV.setTextColor(ContextCompat.getColor(this, R.color.color_FC7A7A));
                }
                break;
            case -4: //支付拒绝
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    PayResp payResp = (PayResp) resp;
                    payStatusTV.setText("支付失败");
                    payStatusTV.setTextColor(ContextCompat.getColor(this, R.color.color_FC7A7A));
                }
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirmBTN:
            case R.id.navBackIV:
                // The event is posted with an empty payload whatever result was shown, so its
                // subscribers are told of every exit through these two controls.
                EventBus.getDefault().post("", "orderWXPaySuccess");
                finish();
                break;
        }
    }
}
