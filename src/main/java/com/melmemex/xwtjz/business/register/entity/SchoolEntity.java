/*
 * One Gson bean serves all three levels of the school picker, with fullName for display and the id
 * from BaseEntity.
 */
package com.melmemex.xwtjz.business.register.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * School, grade or class as listed by the server.
 */
public class SchoolEntity extends BaseEntity {

    private String fullName;
    /**
     * "Y" = phone recharge offered
     */
    private String telephoneCharges;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Returned as raw text, and null when the server omits it.
     */
    public String getTelephoneCharges() {
        return telephoneCharges;
    }

    public void setTelephoneCharges(String telephoneCharges) {
        this.telephoneCharges = telephoneCharges;
    }
}
