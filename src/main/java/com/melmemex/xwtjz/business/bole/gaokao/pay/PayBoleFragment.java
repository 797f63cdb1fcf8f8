/*
 * Recharge screen for a student's gaokao service account. It shows the chosen student, loads the
 * service packages for that student's grade and school, and lets the user pay either a package fee
 * or a typed amount through Alipay or WeChat Pay. Two fields carry the selection between handlers:
 * mMeal holds the picked package and payMoney the amount text, and mMeal is null whenever a custom
 * amount is in use. chooseStudent runs first from initData and again on each
 * "CodeBoleChooseStudent" event, and each run reloads the package list, which resets the
 * selection. Paying creates an order on the server first, then requests provider parameters for
 * that order id, then hands them to the payment SDK.
 */
package com.melmemex.xwtjz.business.bole.gaokao.pay;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.bole.entity.BoleAccountEntity;
import com.melmemex.xwtjz.business.bole.gaokao.pay.adapter.BolePaySetMealAdapter;
import com.melmemex.xwtjz.business.dialog.PayFreeDialog;
import com.melmemex.xwtjz.business.main.utils.CheckStudentUtils;
import com.melmemex.xwtjz.business.pay.entity.BoleMealEntity;
import com.melmemex.xwtjz.business.pay.entity.Order;
import com.melmemex.xwtjz.business.pay.entity.PayParams;
import com.melmemex.xwtjz.business.pay.pay.alipay.AliPay;
import com.melmemex.xwtjz.business.pay.pay.wxpay.WXPay;
import com.melmemex.xwtjz.business.register.entity.SchoolEntity;
import com.melmemex.xwtjz.business.student.ChooseBoleStudentFragment;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.CollectionUtils;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.eventbus.Subscriber;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import java.util.List;

/**
 * Acts as both the package list's click listener and the amount field's TextWatcher, so both paths
 * write the same mMeal/payMoney pair; whichever fired last decides what is paid.
 */
public class PayBoleFragment extends ViewHolderFragment implements OnItemClickListener, TextWatcher {
    private RecyclerView paySetMealRV;
    private BolePaySetMealAdapter mAdapter;
    private EditText inputMoneyET;

    private CheckBox aliPayCB, wxPayCB;
    private LinearLayout payLL;
    /**
     * Amount kept as text, not a number: a package fee via toString, the raw typed text, or "0"
     * when nothing applies. startPay treats "0" with no package as no amount at all.
     */
    private String payMoney;
    /**
     * Selected package, or null in custom-amount mode; the order methods prefer its fee over
     * payMoney whenever it is set.
     */
    private BoleMealEntity mMeal;
    private BoleAccountEntity accountEntity;
    /**
     * Kept in step with accountEntity by onBundle and chooseStudent; the requests read
     * accountEntity.getAccountId() directly.
     */
    private String accountId;
    /**
     * Unit price taken by childPrice from the entry of type "SP"; calculation divides an amount by
     * it to get minutes.
     */
    private String inputVPPrice;
    /**
     * Price-with-unit text and remarks from that same "SP" entry; only the remarks are put on
     * screen, in priceremarksTV.
     */
    private String inputVPPriceName;
    private String inputRemarks;

    /**
     * Opens this fragment inside ReflexFragmentActivity, passing the account under the
     * "accountEntity" key that onBundle reads back.
     */
    public static void show(Context context, BoleAccountEntity accountEntity) {
        Bundle args = new Bundle();
        args.putSerializable("accountEntity", accountEntity);
        ReflexFragmentActivity.show(context, PayBoleFragment.class, args);
    }

    @Override
    protected void onBundle(Bundle bundle) {
        // A missing or wrong-typed entry throws here; the exception is only printed and the fields
        // keep whatever they held.
        try {
            accountEntity = (BoleAccountEntity) bundle.getSerializable("accountEntity");
            accountId = accountEntity.getAccountId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_pay_home;
    }

    @Override
    protected boolean isRegisterEvenBus() {
        // Registration lets the two @Subscriber methods, chooseStudent and payStatus, receive
        // their tagged events.
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("高考服务充值");
        canBack();

        payLL = findView(R.id.payLL);
        paySetMealRV = findView(R.id.paySetMealRV);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        paySetMealRV.setLayoutManager(manager);

        mAdapter = new BolePaySetMealAdapter();
        paySetMealRV.setAdapter(mAdapter);
        // Package taps come back to onItemClick on this fragment.
        mAdapter.setOnItemClickListener(this);

        inputMoneyET = findView(R.id.moneyET);
        // Every change to the amount field calls onTextChanged, which switches the screen to
        // custom-amount mode.
        inputMoneyET.addTextChangedListener(this);
        aliPayCB = findView(R.id.aliPayCB);
        wxPayCB = findView(R.id.wxPayCB);

        // These five ids are the cases handled in onClick's switch.
        addOnClickById(R.id.changeChildTV);
        addOnClickById(R.id.aliPayV);
        addOnClickById(R.id.wxPayV);
        addOnClickById(R.id.payBTN);
        addOnClickById(R.id.inputMoneyView);
    }

    @Override
    protected void initData() {
        // Uses the same entry point as the student-change event, so the first load and later
        // switches go through one path.
        chooseStudent(accountEntity);
        CheckStudentUtils.checkStudent(AccountManage.getInstance().user.getMobile(), data -> {
            // The change-student link shows only when the parent's phone number maps to more than
            // one student; INVISIBLE rather than GONE keeps its layout space.
            if (!CollectionUtils.isEmpty(data) && data.size() > 1) {
                findView(R.id.changeChildTV).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.changeChildTV).setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows the payment block only when the school's telephoneCharges flag equals "Y" exactly; a
     * null response hides it.
     */
    private void getPay(Student student) {
        HttpApi.getTelephoneCharges(student.getSchoolId(), new ResultCallBack<SchoolEntity>() {
            @Override
            public void onSuccess(SchoolEntity data) {
                if (data != null) {
                    if (data.getTelephoneCharges().equals("Y")) {
                        payLL.setVisibility(View.VISIBLE);
                    } else {
                        payLL.setVisibility(View.GONE);
                    }
                } else {
                    payLL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ApiException e) {
                // Errors go to the base callback and leave payLL's visibility as it was.
                super.onError(e);
            }
        });
    }

    /**
     * 请求服务类型
     */
    private void onRequestData(BoleAccountEntity boleaccountentity) {

        // Packages depend on grade and school, so each student change must reload them through
        // here.
        HttpApi.getBoleMealByGradeId(boleaccountentity.getGradeId(), boleaccountentity.getSchoolId(), new ResultCallBack<List<BoleMealEntity>>() {
            @Override
            public void onSuccess(List<BoleMealEntity> boleMealEntities) {
                // Only the success path calls hideWaitDialog; onError does not call it itself.
                hideWaitDialog();
                // An empty or null list empties the adapter and drops the previous mMeal and
                // payMoney, which belong to the earlier student's grade.
                mAdapter.setNewInstance(boleMealEntities);
                if (!CollectionUtils.isEmpty(boleMealEntities)) {
                    // The first package is preselected, so a fee of 98 on the first entry sets
                    // payMoney to "98" and highlights that row.
                    BoleMealEntity meal = boleMealEntities.get(0);
                    mMeal = meal;
                    payMoney = mMeal.getFee().toString();
                    findTextView(R.id.payMoneyTV).setText(getMoneyText(String.format("%s元", StringUtils.friendlyMoney(payMoney)), null));
                    mAdapter.setSelectId(meal.getId());
                    // Clears the custom-amount highlight so only the package row looks chosen.
                    findView(R.id.inputMoneyView).setSelected(false);
                } else {
                    mMeal = null;
                    payMoney = "0";
                    // No minutes suffix is passed here, unlike the custom-amount paths.
                    findTextView(R.id.payMoneyTV).setText(getMoneyText(String.format("%s元", payMoney), null));
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the student picker; a selection posted with the "CodeBoleChooseStudent" tag
            // reaches chooseStudent.
            case R.id.changeChildTV:
                ChooseBoleStudentFragment.show(mActivity, accountEntity.getAccountId());
                break;
            case R.id.aliPayV:
                // The two checkboxes are kept mutually exclusive by hand; startPay tests Alipay
                // first, so Alipay would win if both were checked.
                aliPayCB.setChecked(true);
                wxPayCB.setChecked(false);
                break;
            case R.id.wxPayV:
                aliPayCB.setChecked(false);
                wxPayCB.setChecked(true);
                break;
            case R.id.payBTN:
                startPay();
                break;
            case R.id.inputMoneyView:
                QMUIKeyboardHelper.showKeyboard(inputMoneyET, true);

                // Switches to custom-amount mode showing 0. mMeal is cleared too, so a meal chosen
                // earlier is not paid for until one is picked again.
                mMeal = null;
                payMoney = "0";
                // The label becomes 实际支付：0元(0分钟): calculation("0") returns 0 whether or not the
                // unit price parses, since a failed parse is caught and also gives 0.
                String spanMinutes = String.format("(%s分钟)", calculation(payMoney));
                findTextView(R.id.payMoneyTV).setText(getMoneyText(String.format("%s元", payMoney), spanMinutes));

                // The adapter's selection id is blanked while the custom-entry view is marked
                // selected, the reverse of what onItemClick does.
                mAdapter.setSelectId("");
                findView(R.id.priceRadioButton).setSelected(true);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A null entry ends the tap with no change to the selection.
        BoleMealEntity meal = mAdapter.getItem(position);

        if (meal == null)
            return;
        mMeal = meal;

        // A package overrides any typed amount: mMeal and payMoney both switch to it, e.g. fee 50
        // gives payMoney "50", and the keyboard is hidden, though the typed text stays in the
        // field.
        payMoney = meal.getFee().toString();
        String strMoneyText = String.format("%s元", StringUtils.friendlyMoney(payMoney));
        findTextView(R.id.payMoneyTV).setText(getMoneyText(strMoneyText, null));
        mAdapter.setSelectId(meal.getId());
        findView(R.id.inputMoneyView).setSelected(false);
        findView(R.id.priceRadioButton).setSelected(false);
        QMUIKeyboardHelper.hideKeyboard(inputMoneyET);
    }

    @Subscriber(tag = "CodeBoleChooseStudent")
    public void chooseStudent(BoleAccountEntity boleaccountentity) {
        // Swaps the current account, redraws the header and reloads packages; the header shows the
        // expiry date when one is set, otherwise the remaining times count, and the avatar falls
        // back to a default chosen by the student's sex passed as text.
        accountEntity = boleaccountentity;
        this.accountId = boleaccountentity.getAccountId();
        ImageLoader.loadImage(getImageLoader(), findView(R.id.avatarIV), boleaccountentity.getHeadImg(), UIHelper.getStudentAvatarBySex("" + boleaccountentity.getStSex()));  //头像地址
        findTextView(R.id.nicknameTV).setText(boleaccountentity.getAccountName());

        if (boleaccountentity.getExpireDate() != null) {
            findTextView(R.id.balanceTV).setText(String.format("到期日：%s", boleaccountentity.getExpireDate()));
        } else {
            findTextView(R.id.balanceTV).setText(String.format("剩余次数：%s次", boleaccountentity.getTimes()));
        }
        onRequestData(boleaccountentity);
    }

    /**
     * 余额
     */
    private void childBalance() {
        // The label shows 0 first and is replaced only by the first entry whose studentId equals
        // the current account id; errors leave the 0.
        findTextView(R.id.balanceTV).setText(String.format("话费余额：%s元", 0));

        HttpApi.studentAccountByParid(new ResultCallBack<List<StudentAccountEntity>>() {
            @Override
            public void onSuccess(List<StudentAccountEntity> list) {
                if (!CollectionUtils.isEmpty(list)) {
                    for (StudentAccountEntity item : list) {
                        if (accountEntity.getAccountId().equals(item.getStudentId())) {
                            findTextView(R.id.balanceTV).setText(String.format("话费余额：%s元", item.getBalanceAccount()));
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 价钱
     */
    private void childPrice() {
        // Stores unit price, price text and remarks from the first entry of type "SP"; without
        // such an entry the fields keep their earlier values.
        HttpApi.searchListByStuId(accountEntity.getAccountId(), new ResultCallBack<List<StudentAccountEntity>>() {
            @Override
            public void onSuccess(List<StudentAccountEntity> list) {
                if (!CollectionUtils.isEmpty(list)) {
                    for (StudentAccountEntity item : list) {
                        if ("SP".equals(item.getVpType())) {

                            inputVPPrice = item.getVpPrice();
                            inputVPPriceName = String.format("%s%s", item.getVpPrice(), item.getVpUnit());
                            inputRemarks = item.getRemarks();

                            findTextView(R.id.priceremarksTV).setText(inputRemarks);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 开始支付
     */
    private void startPay() {
        // An empty amount, or "0" with no package, stops with a prompt; a package passes even with
        // payMoney "0" because its own fee is used later.
        if (TextUtils.isEmpty(payMoney) || (payMoney.equals("0") && mMeal == null)) {
            ToastUtils.showShort("请输入订单金额！");
            return;
        }

        // A package with mealKind 0 goes to a trial-confirm dialog instead of a provider; a null
        // mealKind or no package takes the paid path, and declining only closes the dialog.
        if (mMeal != null && mMeal.getMealKind() != null && mMeal.getMealKind() == 0) {
            PayFreeDialog.newInstantiate(getFragmentManager())
                    .setTitle("提示")
                    .setContext("是否试用套餐")
                    .setOnClickListener(new PayFreeDialog.OnClickListener() {
                        @Override
                        public void onAgree(PayFreeDialog dialog) {
                            dialog.dismiss();
                            shiyongPay();
                        }

                        @Override
                        public void onUnAgree(PayFreeDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // With neither checkbox checked nothing happens and no message is shown.
            if (aliPayCB.isChecked()) {
                aliPay();
            } else if (wxPayCB.isChecked()) {
                weixinPay();
            }
        }
    }

    private void shiyongPay() {
        // Sends the free order with the package fee, id, name and type, or empty strings for the
        // package fields in custom mode; no wait dialog is opened first, though both outcomes call
        // hideWaitDialog.
        final String payMoney = mMeal == null ? this.payMoney : mMeal.getFee().toString();

        HttpApi.saveBoleOrderFree(payMoney, mMeal == null ? "" : mMeal.getId(), mMeal == null ? "" : mMeal.getName(), mMeal == null ? "" : mMeal.getType() + "", accountEntity.getAccountId(), accountEntity.getSchoolId(), new ResultCallBack<Order>() {
            @Override
            public void onSuccess(Order order) {
                hideWaitDialog();
                ToastUtils.showLong("操作成功");
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

    private void aliPay() {
        showWaitDialog();
        // The local copy shadows the field: the package fee when one is set, else the typed
        // amount.
        final String payMoney = mMeal == null ? this.payMoney : mMeal.getFee().toString();

        HttpApi.saveBoleOrder(payMoney, mMeal == null ? "" : mMeal.getId(), mMeal == null ? "" : mMeal.getName(), mMeal == null ? "" : mMeal.getType() + "", accountEntity.getAccountId(), accountEntity.getSchoolId(), new ResultCallBack<Order>() {
            @Override
            public void onSuccess(Order order) {
                hideWaitDialog();
                // An order with stype "2" ends the flow here with no message and no provider call.
                if ("2".equals(order.getStype())) {
                    return;
                }
                // mMeal and payMoney are read again when the response arrives, so a selection
                // changed while the request ran decides this check.
                String moneyText = mMeal == null ? PayBoleFragment.this.payMoney : mMeal.getFee().toString();

                // A package whose fee text is "0" or "0.00" is reported done without opening
                // Alipay.
                if (mMeal != null && ("0".equals(moneyText) || "0.00".equals(moneyText))) {
                    ToastUtils.showLong("操作成功");
                    return;
                }

                // Second request: the server returns the order string for this order id, which
                // goes to the Alipay SDK; its result callback does nothing here.
                HttpApi.appPayBole(order.getId(), new ResultCallBack<StringBuffer>() {
                    @Override
                    public void onSuccess(StringBuffer stringBuffer) {

                        AliPay.payV2(mActivity, stringBuffer.toString(), new AliPay.AliPayListener() {
                            @Override
                            public void onPayListener(String memo, String result) {

                            }
                        });
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

    private void weixinPay() {
        showWaitDialog();
        final String payMoney = mMeal == null ? this.payMoney : mMeal.getFee().toString();

        HttpApi.saveBoleOrder(payMoney, mMeal == null ? "" : mMeal.getId(), mMeal == null ? "" : mMeal.getName(), mMeal == null ? "" : mMeal.getType() + "", accountEntity.getAccountId(), accountEntity.getSchoolId(), new ResultCallBack<Order>() {
            @Override
            public void onSuccess(Order order) {
                hideWaitDialog();
                if ("2".equals(order.getStype())) {
                    return;
                }

                String moneyText = mMeal == null ? PayBoleFragment.this.payMoney : mMeal.getFee().toString();

                // Zero amounts end silently here for packages and custom amounts alike, unlike the
                // Alipay path, which shows a success message for a zero package.
                if ("0".equals(moneyText) || "0.00".equals(moneyText)) {
                    return;
                }

                // The server's prepay id, nonce, timestamp and signature go to WXPay; payStatus
                // subscribes to the "orderWXPaySuccess" tag.
                HttpApi.v3appPayBole(order.getId(), new ResultCallBack<PayParams>() {
                    @Override
                    public void onSuccess(PayParams wxPay) {
                        new WXPay(mActivity).pay(wxPay.getPrepayId(), wxPay.getNoncestr(), wxPay.getTimestamp(), wxPay.getSignStr(), "");
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

    /**
     * 支付成功回调
     */
    @Subscriber(tag = "orderWXPaySuccess")
    public void payStatus(String payStatus) {
        // Only logs; the screen state is left as it was after a charge.
        KLog.e("充值成功");
    }

    /**
     * EditText监听方法
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * EditText监听方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A lone "0" is cleared so the field never starts with zero; setText fires this listener
        // again with empty text, and both passes end with payMoney "0".
        if (s.toString().equals("0")) {
            inputMoneyET.setText("");
        }

        // Any edit, even clearing the field, drops the package choice; with a unit price of 2,
        // typing "120" shows 实际支付：120元(60分钟).
        mMeal = null;

        payMoney = s.toString();
        if (TextUtils.isEmpty(payMoney))
            payMoney = "0";
        String spanMinutes = String.format("(%s分钟)", calculation(payMoney));
        findTextView(R.id.payMoneyTV).setText(getMoneyText(String.format("%s元", payMoney), spanMinutes));

        mAdapter.setSelectId("");
        findView(R.id.priceRadioButton).setSelected(true);
    }

    /**
     * EditText监听方法
     */
    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Builds the label as grey 14sp "实际支付：", then the amount bold at 16sp in color_FC7A7A, then
     * the minutes text grey at 16sp; null or empty parts become empty strings, so a null minutes
     * argument drops the suffix.
     */
    public SpannableStringBuilder getMoneyText(String strMoney, String strMinutes) {
        SpannableStringBuilder builder = new SpannableStringBuilder("实际支付：");
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(mActivity, 14));
        // INCLUSIVE_EXCLUSIVE leaves the span end fixed, so the appended amount and minutes do not
        // pick up the prefix's size or colour.
        builder.setSpan(sizeSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_999999));
        builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString moneySpan = new SpannableString(TextUtils.isEmpty(strMoney) ? "" : strMoney);
        AbsoluteSizeSpan moneySizeSpan = new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(mActivity, 16));
        moneySpan.setSpan(moneySizeSpan, 0, moneySpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan moneyColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_FC7A7A));
        moneySpan.setSpan(moneyColorSpan, 0, moneySpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 以下代码是设置文字粗体显示
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        moneySpan.setSpan(styleSpan, 0, moneySpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(moneySpan);

        SpannableString timeSpan = new SpannableString(TextUtils.isEmpty(strMinutes) ? "" : strMinutes);
        AbsoluteSizeSpan timeSizeSpan = new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(mActivity, 16));
        timeSpan.setSpan(timeSizeSpan, 0, timeSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan timeColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_999999));
        timeSpan.setSpan(timeColorSpan, 0, timeSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(timeSpan);

        return builder;
    }

    private int calculation(String inputMoney) {
        int result = 0;

        try {
            // Minutes are amount divided by unit price, truncated toward zero: 100 / 30 = 3.33
            // gives 3. A null or unparsable value is caught and gives 0, as does a zero amount
            // over a zero price (NaN casts to 0), while a positive amount over a zero price casts
            // infinity to Integer.MAX_VALUE.
            float vpPrice = Float.valueOf(inputVPPrice);
            float money = Float.valueOf(inputMoney);

            result = (int) (money / vpPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
