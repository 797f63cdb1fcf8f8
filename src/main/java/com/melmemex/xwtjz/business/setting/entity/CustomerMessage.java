/*
 * Plain data holder for a record made of string fields with getters and setters; nothing is parsed
 * or checked, so times and sort values stay as raw strings.
 */
package com.melmemex.xwtjz.business.setting.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class CustomerMessage extends BaseEntity {
    /**
     * Every field is a String, including createTime, updateTime and sortBy, so the caller must
     * handle any ordering or date logic.
     */
    private String isFlag;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String ptype;
    private String pvalue;
    private String sortBy;
    private String remarks;
    /**
     * name, workPhone and workName are held like the other fields; no link to ptype or pvalue is
     * enforced here.
     */
    private String name;
    private String workPhone;
    private String workName;

    public String getIsFlag() {
        return isFlag;
    }

    /**
     * The first nine setters return this for chaining, for example new
     * CustomerMessage().setPtype(a).setPvalue(b).
     */
    public CustomerMessage setIsFlag(String isFlag) {
        this.isFlag = isFlag;
        return this;
    }

    public String getCreateBy() {
        return createBy;
    }

    public CustomerMessage setCreateBy(String createBy) {
        this.createBy = createBy;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public CustomerMessage setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public CustomerMessage setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public CustomerMessage setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public String getPtype() {
        return ptype;
    }

    public CustomerMessage setPtype(String ptype) {
        this.ptype = ptype;
        return this;
    }

    public String getPvalue() {
        return pvalue;
    }

    public CustomerMessage setPvalue(String pvalue) {
        this.pvalue = pvalue;
        return this;
    }

    public String getSortBy() {
        return sortBy;
    }

    public CustomerMessage setSortBy(String sortBy) {
        this.sortBy = sortBy;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public CustomerMessage setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * The setters for name, workPhone and workName return void, so they end a chain and must be
     * called as separate statements.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }
}
