/*
 * Holds one top-up package from the package list, with every field kept as a string. Each setter
 * returns the same object so calls can be chained, and the id used for selection and orders comes
 * from BaseEntity.
 */
package com.melmemex.xwtjz.business.pay;

import com.melmemex.xwtjz.common.BaseEntity;

public class PaySetMeal extends BaseEntity {

    private String name;
    private String fee;
    private String days;
    /**
     * PayHomeFragment shows this value directly as the package's minutes, with no conversion.
     */
    private String sipTimes;
    /**
     * Amount shown and charged for the package. PayHomeFragment treats exactly "0" or "0.00" as a
     * free trial.
     */
    private String discount;
    private String remarks;

    public String getName() {
        return name;
    }

    public PaySetMeal setName(String name) {
        this.name = name;
        return this;
    }

    public String getFee() {
        return fee;
    }

    public PaySetMeal setFee(String fee) {
        this.fee = fee;
        return this;
    }

    public String getDays() {
        return days;
    }

    public PaySetMeal setDays(String days) {
        this.days = days;
        return this;
    }

    public String getSipTimes() {
        return sipTimes;
    }

    public PaySetMeal setSipTimes(String sipTimes) {
        this.sipTimes = sipTimes;
        return this;
    }

    public String getDiscount() {
        return discount;
    }

    public PaySetMeal setDiscount(String discount) {
        this.discount = discount;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public PaySetMeal setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }
}
