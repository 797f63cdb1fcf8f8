/*
 * Gson bean for one purchasable package: name, description, display type, count text, kind and
 * price text.
 */
package com.melmemex.xwtjz.business.pay.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * Gaokao service package. fee is kept as the server's text (like PaySetMeal.fee), so "0" and
 * "0.00" can be told apart from a paid package.
 */
public class BoleMealEntity extends BaseEntity {

    private String name;
    private String content;
    /**
     * 1 = no count is shown
     */
    private int type;
    /**
     * Text, not a number, so it is shown as sent.
     */
    private String times;
    /**
     * 0 = trial
     */
    private Integer mealKind;
    private String fee;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A primitive, so a missing type reads as 0, not 1.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Integer, so it may be null; check for null before comparing to 0, because unboxing null
     * throws.
     */
    public Integer getMealKind() {
        return mealKind;
    }

    public void setMealKind(Integer mealKind) {
        this.mealKind = mealKind;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
