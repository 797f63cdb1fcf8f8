/*
 * Runs a top-up screen for one student. It shows a list of packages for the student's grade and
 * school, a field for typing an amount, an Alipay or WeChat Pay choice and a pay button. The
 * fields mMeal and payMoney hold the shared selection: tapping a package sets both from its
 * discount, while typing an amount or tapping the amount area clears mMeal and takes payMoney from
 * the text. chooseStudent runs from initData and again on the "CodeChooseStudent" event, and
 * reloads the avatar, name, packages, balance and per-minute rate. startPay checks the amount,
 * saves an order with a channel code, then fetches that channel's payment data and hands it to the
 * payment SDK, unless the order type is "2" or a zero price ends the flow first.
 */
package com.melmemex.xwtjz.business.pay;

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
import com.melmemex.xwtjz.business.dialog.PayFreeDialog;
import com.melmemex.xwtjz.business.main.utils.CheckStudentUtils;
import com.melmemex.xwtjz.business.pay.adapter.PaySetMealAdapter;
import com.melmemex.xwtjz.business.pay.entity.Order;
import com.melmemex.xwtjz.business.pay.entity.PayParams;
import com.melmemex.xwtjz.business.pay.pay.alipay.AliPay;
import com.melmemex.xwtjz.business.pay.pay.wxpay.WXPay;
import com.melmemex.xwtjz.business.register.entity.SchoolEntity;
import com.melmemex.xwtjz.business.student.ChooseStudentFragment;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.business.student.utils.StudentManage;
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
 * Acts as the package list's item-click listener and the amount field's text watcher, so choosing
 * a package and typing an amount both write the same mMeal and payMoney fields.
 */
public class PayHomeFragment extends ViewHolderFragment implements OnItemClickListener,
        TextWatcher {

    private RecyclerView paySetMealRV;
    private PaySetMealAdapter mAdapter;
    private EditText inputMoneyET;
    /**
     * onClick keeps at most one of these checked. A paid order is started only when one of them is
     * checked, but the free-trial dialog always goes through aliPay.
     */
    private CheckBox aliPayCB, wxPayCB;
    /**
     * Shown only when the school's telephone-charges flag is exactly "Y" (see getPay).
     */
    private LinearLayout payLL;

    /**
     * Student being topped up; chooseStudent replaces it, and the balance, rate and order
     * callbacks read it when they run.
     */
    private Student mStudent;
    private String studentId;

    /**
     * 选中套餐
     */
    private PaySetMeal mMeal;

    /**
     * 订单金额
     */
    private String payMoney;

    /**
     * 录入资费具体值
     */
    private String inputVPPrice;

    /**
     * 录入资费名称
     */
    private String inputVPPriceName;

    /**
     * 录入资费备注
     */
    private String inputRemarks;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_pay_home;
    }

    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }

    /**
     * Puts the student under the "student" key, which onBundle reads back once the fragment is
     * created.
     */
    public static void show(Context context, Student student) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("student", student);
        ReflexFragmentActivity.show(context, PayHomeFragment.class, bundle);
    }

    @Override
    protected void onBundle(Bundle bundle) {
        // The cast and the id lookup share one try, so a missing or wrong-typed entry is only
        // logged and leaves the fields unset.
        try {
            mStudent = (Student) bundle.getSerializable("student");
            studentId = mStudent.getStudentId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("充值中心");
        canBack();

        payLL = findView(R.id.payLL);

        // 套餐
        paySetMealRV = findView(R.id.paySetMealRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        paySetMealRV.setLayoutManager(layoutManager);

        mAdapter = new PaySetMealAdapter();
        paySetMealRV.setAdapter(mAdapter);
        // Package taps arrive in onItemClick.
        mAdapter.setOnItemClickListener(this);

        // 金额
        inputMoneyET = findView(R.id.moneyET);
        // Every edit, including one made by setText, calls onTextChanged, which switches the
        // selection to a typed amount.
        inputMoneyET.addTextChangedListener(this);

        // 支付方式
        aliPayCB = findView(R.id.aliPayCB);
        wxPayCB = findView(R.id.wxPayCB);

        // Clicks on these five views are routed to onClick.
        addOnClickById(R.id.changeChildTV);
        addOnClickById(R.id.aliPayV);
        addOnClickById(R.id.wxPayV);
        addOnClickById(R.id.payBTN);
        addOnClickById(R.id.inputMoneyView);

    }

    @Override
    protected void initData() {
        // Loads the passed student first, which also starts the package, balance and rate
        // requests.
        chooseStudent(mStudent);

        // The change-child link appears only when the signed-in user's mobile has more than one
        // student; INVISIBLE rather than GONE keeps its space in the layout.
        CheckStudentUtils.checkStudent(AccountManage.getInstance().user.getMobile(), list -> {
            if (!CollectionUtils.isEmpty(list) &&
                    list.size() > 1) {
                findView(R.id.changeChildTV).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.changeChildTV).setVisibility(View.INVISIBLE);
            }
        });

        // Uses StudentManage.getStudent() rather than mStudent. chooseStudent has already queued
        // the same request for mStudent, and whichever response arrives last sets payLL.
        getPay(StudentManage.getStudent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeChildTV:
                ChooseStudentFragment.show(mActivity, studentId);
                break;
            // The two payment rows act as a radio pair by checking one box and clearing the other.
            case R.id.aliPayV:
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
            // Switches the display to a typed amount and clears the package highlight and mMeal,
            // so a package chosen earlier is not paid for.
            case R.id.inputMoneyView:
                QMUIKeyboardHelper.showKeyboard(inputMoneyET, true);
                mMeal = null;
                payMoney = "0";
                findTextView(R.id.payMoneyTV).setText(getMoneyText(String.format("%s元",
                        payMoney), String.format("(%s分钟)", calculation(payMoney))));
                mAdapter.setSelectId("");
                findView(R.id.priceRadioButton).setSelected(true);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A null item for the tapped position makes the tap a no-op.
        PaySetMeal meal = mAdapter.getItem(position);
        if (meal == null) return;
        mMeal = meal;
        // The package's discount, not its fee, is the amount shown here and later sent to
        // saveOrder.
        payMoney = mMeal.getDiscount();
        findTextView(R.id.payMoneyTV).setText(getMoneyText(String.format("%s元",
                StringUtils.friendlyMoney(payMoney)), String.format("(%s分钟)",
                meal.getSipTimes())));
        // Highlights the tapped package and clears both typed-amount highlights, so only one
        // source looks selected; hiding the keyboard ends typing.
        mAdapter.setSelectId(mMeal.getId());
        findView(R.id.inputMoneyView).setSelected(false);
        findView(R.id.priceRadioButton).setSelected(false);
        QMUIKeyboardHelper.hideKeyboard(inputMoneyET);
    }

    private void getPay(Student student) {
        // A null entity, or any flag other than exactly "Y", hides the payment section; on error
        // it keeps its current visibility.
        HttpApi.getTelephoneCharges(student.getSchoolId(), new ResultCallBack<SchoolEntity>() {
            @Override
            public void onSuccess(SchoolEntity entity) {
                if (entity != null) {
                    if (entity.getTelephoneCharges().equals("Y")) {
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
                super.onError(e);
            }
        });
    }

    /**
     * Refreshes the charges flag, then replaces the adapter's list with the packages for the
     * student's grade and school.
     */
    private void onRequestData(Student student) {
        getPay(student);
        HttpApi.getMealByGradeId(student.getGradeId(), student.getSchoolId(), new ResultCallBack<List<PaySetMeal>>() {
            @Override
            public void onSuccess(List<PaySetMeal> data) {
                hideWaitDialog();
                mAdapter.setNewInstance(data);

                // The first package is preselected, so an amount is set before the user taps
                // anything. On an empty or null list, the previous mMeal and payMoney, which belong
                // to the earlier student's grade, are dropped.
                if (!CollectionUtils.isEmpty(data)) {
                    PaySetMeal data1 = data.get(0);
                    mMeal = data1;
                    payMoney = mMeal.getDiscount();
                    findTextView(R.id.payMoneyTV).setText(getMoneyText(String.format("%s元",
                            StringUtils.friendlyMoney(payMoney)),
                            String.format("(%s分钟)", data1.getSipTimes())));
                    mAdapter.setSelectId(mMeal.getId());
                    findView(R.id.inputMoneyView).setSelected(false);
                } else {
                    mMeal = null;
                    payMoney = "0";
                    findTextView(R.id.payMoneyTV).setText(getMoneyText(String.format("%s元",
                            payMoney), String.format("(%s分钟)", calculation(payMoney))));
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }

    /**
     * Called directly from initData and again when an event tagged "CodeChooseStudent" delivers a
     * Student. mStudent is replaced before the three requests start, so their callbacks match
     * against the new student.
     */
    @Subscriber(tag = "CodeChooseStudent")
    public void chooseStudent(Student student) {
        mStudent = student;
        studentId = student.getStudentId();
        ImageLoader.loadImage(getImageLoader(),
                findView(R.id.avatarIV), student.getStAvatar(),
                UIHelper.getStudentAvatarBySex(student.getStSex()));
        findTextView(R.id.nicknameTV).setText(student.getStudentName());
        onRequestData(student);
        // The balance and rate requests run alongside the package request. Until childPrice
        // returns, inputVPPrice is unset or still holds the previous student's rate, so
        // calculation returns 0 or a minute count at that rate.
        childBalance();
        childPrice();
    }

    /**
     * 获取余额
     */
    private void childBalance() {
        // Shows 0 first, so the previous student's balance does not stay on screen while the
        // request runs.
        findTextView(R.id.balanceTV).setText(String.format("话费余额：%s元",
                0));
        HttpApi.studentAccountByParid(new ResultCallBack<List<StudentAccountEntity>>() {
            @Override
            public void onSuccess(List<StudentAccountEntity> data) {
                if (!CollectionUtils.isEmpty(data)) {
                    for (StudentAccountEntity entity : data) {
                        // The request takes no student, so the returned list is scanned for the
                        // entry whose id matches mStudent; with no match, 0 stays shown.
                        if (mStudent.getStudentId().equals(entity.getStudentId())) {
                            findTextView(R.id.balanceTV).setText(String.format("话费余额：%s元",
                                    entity.getBalanceAccount()));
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
     * 获取收费资费
     */
    private void childPrice() {
        // Takes the first entry whose vpType is "SP" as the rate for calculation and shows its
        // remarks. With no such entry, or on error, the earlier values stay.
        HttpApi.searchListByStuId(mStudent.getStudentId(), new ResultCallBack<List<StudentAccountEntity>>() {
            @Override
            public void onSuccess(List<StudentAccountEntity> data) {
                if (!CollectionUtils.isEmpty(data)) {
                    for (StudentAccountEntity entity : data) {
                        if ("SP".equals(entity.getVpType())) {
                            inputVPPrice = entity.getVpPrice();
                            // The name is the price followed by the unit, with no separator.
                            inputVPPriceName = String.format("%s%s", entity.getVpPrice(),
                                    entity.getVpUnit());
                            inputRemarks = entity.getRemarks();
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
        // An empty amount, or "0" with no package, stops here. A typed "0.00", or a package whose
        // discount is "0", passes.
        if (TextUtils.isEmpty(payMoney) ||
                (payMoney.equals("0") && mMeal == null)) {
            ToastUtils.showShort("请输入订单金额！");
            return;
        }

        // A typed amount first goes through beforeSave for the student. Payment starts only from
        // its success callback; an error shows its message instead.
        if (mMeal == null) {
            HttpApi.beforeSave(mStudent.getStudentId(), new ResultCallBack<StudentAccountEntity>() {
                @Override
                public void onSuccess(StudentAccountEntity data) {
                    String price;
                    // mMeal is read again because a package may have been tapped while beforeSave
                    // was running.
                    if (mMeal == null) {
                        price = payMoney;
                    } else {
                        price = mMeal.getDiscount();
                    }

                    // A package priced exactly "0" or "0.00" asks whether to try it. Agreeing goes
                    // through aliPay whichever box is checked, and declining only closes the
                    // dialog.
                    if (mMeal != null && ("0".equals(price) || "0.00".equals(price))) {
                        PayFreeDialog.newInstantiate(getFragmentManager())
                                .setTitle("提示")
                                .setContext("是否试用套餐")
                                .setOnClickListener(new PayFreeDialog.OnClickListener() {
                                    @Override
                                    public void onAgree(PayFreeDialog dialog) {
                                        dialog.dismiss();
                                        aliPay();
                                    }

                                    @Override
                                    public void onUnAgree(PayFreeDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        if (aliPayCB.isChecked()) {
                            aliPay();
                        } else if (wxPayCB.isChecked()) {
                            weixinPay();
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    ToastUtils.showShort(e.getMessage());
                }
            });
        } else {
            // A package skips beforeSave and goes straight to the same zero-price check and
            // channel choice.
            String price = mMeal.getDiscount();
            if (mMeal != null && ("0".equals(price) || "0.00".equals(price))) {
                PayFreeDialog.newInstantiate(getFragmentManager())
                        .setTitle("提示")
                        .setContext("是否试用套餐")
                        .setOnClickListener(new PayFreeDialog.OnClickListener() {
                            @Override
                            public void onAgree(PayFreeDialog dialog) {
                                dialog.dismiss();
                                aliPay();
                            }

                            @Override
                            public void onUnAgree(PayFreeDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                if (aliPayCB.isChecked()) {
                    aliPay();
                } else if (wxPayCB.isChecked()) {
                    weixinPay();
                }
            }
        }
    }

    /**
     * Saves an order with channel code "2", the price, the package id (empty for a typed amount)
     * and the student and school ids. It then asks for a payment string for that order and passes
     * it to AliPay.payV2.
     */
    private void aliPay() {
        showWaitDialog();
        String price;
        if (mMeal == null) {
            price = payMoney;
        } else {
            price = mMeal.getDiscount();
        }

        HttpApi.saveOrder("2",
                price,
                mMeal == null ? "" : mMeal.getId(),
                mStudent.getStudentId(),
                mStudent.getSchoolId(),
                new ResultCallBack<Order>() {
                    @Override
                    public void onSuccess(Order data) {
                        hideWaitDialog();
                        // An order that comes back with stype "2" ends the flow here, with no
                        // message.
                        if ("2".equals(data.getStype())) return;
                        String price;
                        if (mMeal == null) {
                            price = payMoney;
                        } else {
                            price = mMeal.getDiscount();
                        }

                        // For a zero-priced package the flow ends after the order is saved, with a
                        // success toast and no AliPay call.
                        if (mMeal != null && ("0".equals(price) || "0.00".equals(price))) {
                            ToastUtils.showLong("操作成功");
                            return;
                        }

                        HttpApi.aliPay(data.getId(), new ResultCallBack<StringBuffer>() {
                            @Override
                            public void onSuccess(StringBuffer buffer) {
                                AliPay.payV2(mActivity, buffer.toString(), new AliPay.AliPayListener() {
                                    @Override
                                    public void onPayListener(String status, String message) {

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
                        // The wait dialog is hidden on both outcomes of saveOrder; a failure of
                        // the later aliPay request leaves it as it is.
                        super.onError(e);
                        hideWaitDialog();
                    }
                });
    }

    /**
     * Follows the same order flow as aliPay, but with channel code "1"; the PayParams returned by
     * appPay go to WXPay.pay.
     */
    private void weixinPay() {
        showWaitDialog();

        String price;
        if (mMeal == null) {
            price = payMoney;
        } else {
            price = mMeal.getDiscount();
        }

        HttpApi.saveOrder("1",
                price,
                mMeal == null ? "" : mMeal.getId(),
                mStudent.getStudentId(),
                mStudent.getSchoolId(),
                new ResultCallBack<Order>() {
                    @Override
                    public void onSuccess(Order data) {
                        hideWaitDialog();
                        if ("2".equals(data.getStype())) return;
                        String price;
                        if (mMeal == null) {
                            price = payMoney;
                        } else {
                            price = mMeal.getDiscount();
                        }

                        // Unlike aliPay, any zero price ends the flow here, even without a
                        // package, and no toast is shown.
                        if ("0".equals(price) || "0.00".equals(price)) {
                            return;
                        }

                        HttpApi.appPay(data.getId(), new ResultCallBack<PayParams>() {
                            @Override
                            public void onSuccess(PayParams data) {
                                new WXPay(mActivity).pay(data.getPrepayId(),
                                        data.getNoncestr(), data.getTimestamp(),
                                        data.getSignStr(), "");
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
     * Receives events tagged "orderWXPaySuccess" and only logs them; the balance on screen is not
     * reloaded.
     */
    @Subscriber(tag = "orderWXPaySuccess")
    public void payStatus(String s) {
        KLog.e("充值成功");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing a single 0 into the empty field is undone. The setText call runs this method
        // again with empty text, which sets payMoney to "0".
        if (s.toString().equals("0")) {
            inputMoneyET.setText("");
        }
        // Any edit drops the selected package, so from now on the typed amount is what gets paid.
        mMeal = null;
        payMoney = s.toString();
        if (TextUtils.isEmpty(payMoney)) payMoney = "0";
        // With inputVPPrice "0.5" and typed "10", this shows "10元" and "(20分钟)".
        findTextView(R.id.payMoneyTV).setText(getMoneyText(String.format("%s元",
                payMoney), String.format("(%s分钟)", calculation(payMoney))));
        mAdapter.setSelectId("");
        findView(R.id.priceRadioButton).setSelected(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Builds the payment line in three parts: the "实际支付：" label in 14sp color_999999, the amount
     * in 16sp bold color_FC7A7A, then the minutes in 16sp color_999999.
     */
    public SpannableStringBuilder getMoneyText(String priceMoney, String minute) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("实际支付：");
        // The exclusive end keeps the label's size and colour from spreading onto the parts
        // appended after it.
        stringBuilder.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(mActivity, 14)), 0,
                stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_999999)), 0,
                stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A null or empty part becomes an empty span, so the append still succeeds.
        SpannableString moneySpan = new SpannableString(TextUtils.isEmpty(priceMoney) ? "" : priceMoney);
        moneySpan.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(mActivity, 16)), 0, moneySpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneySpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_FC7A7A)), 0, moneySpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneySpan.setSpan(new StyleSpan(Typeface.BOLD), 0, moneySpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(moneySpan);

        SpannableString minuteSpan = new SpannableString(TextUtils.isEmpty(minute) ? "" : minute);
        minuteSpan.setSpan(new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(mActivity, 16)), 0, minuteSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        minuteSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_999999)), 0, minuteSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(minuteSpan);

        return stringBuilder;
    }

    /**
     * 计算资费多少分钟
     */
    private int calculation(String money) {
        // Divides the amount by inputVPPrice and truncates toward zero: "10" at rate "0.3" gives
        // 33.33 and returns 33. A null or unparsable rate or amount is caught and returns 0.
        try {
            float price = Float.valueOf(inputVPPrice);
            float amount = Float.valueOf(money);
            return (int) (amount / price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


}
