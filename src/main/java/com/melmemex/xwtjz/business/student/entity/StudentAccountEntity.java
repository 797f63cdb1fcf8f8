/*
 * Holds a student's account data as strings: balances, membership expiry, school, grade and class
 * ids and names, student name and sex, a disabled flag and a group of vp fields. Setters return
 * the same object, so they can be chained. Most getters return the raw field, which is null until
 * it is set. getMemberExpire instead maps null to an empty string. getModelSip is the only
 * computed value: it parses balanceSip and computeSip as integers and returns their sum as a
 * string.
 */
package com.melmemex.xwtjz.business.student.entity;

import android.text.TextUtils;

import com.melmemex.xwtjz.common.BaseEntity;

public class StudentAccountEntity extends BaseEntity {

    private String studentId;
    private String memberExpire;
    private String balanceAccount;
    private String balanceSip;
    private String computeSip;
    private String balanceVoice;
    private String balanceVideo;
    private String remarks;
    private String totalRdTimer;

    private String gradeName;
    private String className;
    private String fullName;
    private String stName;
    private String stSex;
    private String disabled;


    public String getStudentId() {
        return studentId;
    }

    public StudentAccountEntity setStudentId(String studentId) {
        this.studentId = studentId;
        return this;
    }

    public String getMemberExpire() {
        // Returns "" when the field was never set, so callers can use the result without a null
        // check.
        return memberExpire == null ? "" : memberExpire;
    }

    public StudentAccountEntity setMemberExpire(String memberExpire) {
        this.memberExpire = memberExpire;
        return this;
    }

    public String getBalanceAccount() {
        return balanceAccount;
    }

    public StudentAccountEntity setBalanceAccount(String balanceAccount) {
        this.balanceAccount = balanceAccount;
        return this;
    }

    public String getBalanceSip() {
        return balanceSip;
    }

    public StudentAccountEntity setBalanceSip(String balanceSip) {
        this.balanceSip = balanceSip;
        return this;
    }

    public String getComputeSip() {
        return computeSip;
    }

    public StudentAccountEntity setComputeSip(String computeSip) {
        this.computeSip = computeSip;
        return this;
    }

    /**
     * Both values are read through their getters and parsed with Integer.valueOf, then added and
     * turned back into a string. For example, balanceSip "30" and computeSip "15" give "45", and
     * balanceSip "30" with computeSip null gives "30".
     */
    public String getModelSip() {
        try {
            // TextUtils.isEmpty is true for both null and "", so a missing value counts as 0.
            // Integer.valueOf does not trim, so " 5", "1.5" or a number beyond int range throws
            // instead.
            int balance = TextUtils.isEmpty(getBalanceSip()) ? 0 : Integer.valueOf(getBalanceSip());
            int compute = TextUtils.isEmpty(getComputeSip()) ? 0 : Integer.valueOf(getComputeSip());
            return String.valueOf(balance + compute);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public String getBalanceVoice() {
        return balanceVoice;
    }

    public StudentAccountEntity setBalanceVoice(String balanceVoice) {
        this.balanceVoice = balanceVoice;
        return this;
    }

    public String getBalanceVideo() {
        return balanceVideo;
    }

    public StudentAccountEntity setBalanceVideo(String balanceVideo) {
        this.balanceVideo = balanceVideo;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public StudentAccountEntity setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getTotalRdTimer() {
        return totalRdTimer;
    }

    public StudentAccountEntity setTotalRdTimer(String totalRdTimer) {
        this.totalRdTimer = totalRdTimer;
        return this;
    }

    public String getGradeName() {
        return gradeName;
    }

    public StudentAccountEntity setGradeName(String gradeName) {
        this.gradeName = gradeName;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public StudentAccountEntity setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public StudentAccountEntity setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getStName() {
        return stName;
    }

    public StudentAccountEntity setStName(String stName) {
        this.stName = stName;
        return this;
    }

    public String getStSex() {
        return stSex;
    }

    public StudentAccountEntity setStSex(String stSex) {
        this.stSex = stSex;
        return this;
    }

    /**
     * These ids sit alongside the name fields gradeName, className and schoolName. Setting an id
     * does not change the matching name, so callers must keep the two in step.
     */
    private String schoolId;
    private String gradeId;
    private String classId;
    private String schoolName;

    public String getSchoolId() {
        return schoolId;
    }

    public StudentAccountEntity setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getGradeId() {
        return gradeId;
    }

    public StudentAccountEntity setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public String getClassId() {
        return classId;
    }

    public StudentAccountEntity setClassId(String classId) {
        this.classId = classId;
        return this;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public StudentAccountEntity setSchoolName(String schoolName) {
        this.schoolName = schoolName;
        return this;
    }

    /**
     * All four vp values are kept as unparsed strings. Unlike getModelSip, no getter here converts
     * them to numbers.
     */
    private String vpType;
    private String vpTypeName;
    private String vpPrice;
    private String vpUnit;

    public String getVpType() {
        return vpType;
    }

    public StudentAccountEntity setVpType(String vpType) {
        this.vpType = vpType;
        return this;
    }

    public String getVpTypeName() {
        return vpTypeName;
    }

    public StudentAccountEntity setVpTypeName(String vpTypeName) {
        this.vpTypeName = vpTypeName;
        return this;
    }

    public String getVpPrice() {
        return vpPrice;
    }

    public StudentAccountEntity setVpPrice(String vpPrice) {
        this.vpPrice = vpPrice;
        return this;
    }

    public String getVpUnit() {
        return vpUnit;
    }

    public StudentAccountEntity setVpUnit(String vpUnit) {
        this.vpUnit = vpUnit;
        return this;
    }

    public String getDisabled() {
        return disabled;
    }

    public StudentAccountEntity setDisabled(String disabled) {
        this.disabled = disabled;
        return this;
    }
}
