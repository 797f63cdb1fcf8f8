/*
 * Gson bean returned when an order is created; callers read stype, a string kept as sent.
 */
package com.melmemex.xwtjz.business.pay.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * An order saved by the server. stype "2" stops the payment flow.
 */
public class Order extends BaseEntity {

    private String stype;

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }
}
