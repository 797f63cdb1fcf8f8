/*
 * Gson bean for one row of the order history. Every field is a string kept as received, so fee,
 * submitTime and orderNo are shown without parsing or rounding.
 */
package com.melmemex.xwtjz.business.bole.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * One gaokao service order in the recharge records. Values are shown as sent.
 */
public class BoleRechargeEntity extends BaseEntity {

    private String accountName;
    /**
     * Text, so the amount keeps the server's decimals; "0.00" stays "0.00".
     */
    private String fee;
    private String mealName;
    private String payTypeName;
    /**
     * Not parsed, so the time format is whatever the server sends.
     */
    private String submitTime;
    private String orderNo;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getMealName() {
        return mealName;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
