/*
 * Bean that Gson fills from the account list. It carries the child's name, avatar, sex, school,
 * grade and class next to the service balance, and only stores and returns values, with no checks
 * or conversions.
 */
package com.melmemex.xwtjz.business.bole.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * Gaokao service account of one child. accountId is the student's id and is what orders and
 * record searches send. Serializable, as it is handed to the pay screen in a Bundle.
 */
public class BoleAccountEntity extends BaseEntity {

    /**
     * 学生id
     */
    private String accountId;
    /**
     * Display fields below are stored exactly as the server sends them; any of them may be null
     * when omitted.
     */
    private String accountName;
    private String headImg;
    private String stSex;
    /**
     * 套餐有效期, null when the account only has a count
     */
    private String expireDate;
    /**
     * 剩余次数
     */
    private Integer times;
    /**
     * Integer like times, so it is null rather than 0 when omitted.
     */
    private Integer dtimes;
    /**
     * Ids are kept as strings and paired with their display names below.
     */
    private String schoolId;
    private String schoolName;
    private String gradeId;
    private String gradeName;
    private String className;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getStSex() {
        return stSex;
    }

    public void setStSex(String stSex) {
        this.stSex = stSex;
    }

    /**
     * Returned as raw text; callers parse or display it themselves.
     */
    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * May return null when the server sent no count, so unboxing it directly throws
     * NullPointerException.
     */
    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    /**
     * Same null rule as getTimes.
     */
    public Integer getDtimes() {
        return dtimes;
    }

    public void setDtimes(Integer dtimes) {
        this.dtimes = dtimes;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
