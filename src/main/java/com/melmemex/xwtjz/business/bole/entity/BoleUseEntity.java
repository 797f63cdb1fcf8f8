/*
 * Gson bean for one row of the service usage log: who used it, when, and in which module, all as
 * raw strings.
 */
package com.melmemex.xwtjz.business.bole.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * One use of the gaokao service.
 */
public class BoleUseEntity extends BaseEntity {

    private String accountName;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String useTime;
    private String moduleName;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
