/*
 * Carries one record of a student's call billing. The record holds identifiers and names for
 * school, student, parent, grade and class, plus the billing-period number, card-read time, charge
 * type, previous balance, charge amount, current balance and call duration. Every field is a
 * String, including amounts, times and durations, so any parsing or arithmetic is left to the code
 * that reads the record. Each setter stores its argument unchanged and returns this, so a record
 * can be built in one chained expression.
 */
package com.melmemex.xwtjz.business.main.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID means the JVM derives one from the class shape.
 * Adding, removing or retyping a field changes it, and forms written before the change then fail
 * to read back.
 */
public class MeCallManage implements Serializable {

    private String schoolId;                  //学校主键
    private String studentId;  //学生主键,
    private String studentName;  //学生名称,
    private String studentCard;  //电话号码,
    private String cbNo;  //账期号,
    /**
     * rdTimer and callTime are kept as text in whatever format the sender used; nothing in this
     * class parses or checks them.
     */
    private String rdTimer;  //读卡时间,
    /**
     * vpType and vpTypeName are set separately, so nothing here keeps the display name in step
     * with the type code.
     */
    private String vpType;  //计费类型,
    private String vpTypeName;  //计费类型名称,
    private String parentId;  //家长id,
    /**
     * prAmount, vpPrice and balanceAcmount are independent strings; no method here relates the
     * three amounts or checks that they agree.
     */
    private String prAmount;  //上期余额,
    private String vpPrice;  //消费便签金额,
    private String balanceAcmount;  //余额,
    private String callTime;  //通话时长,
    /**
     * Grade and class each come as an id plus a display name, and each of the four is set on its
     * own.
     */
    private String gradeId;  //年级Id,
    private String gradeName;  //年级名称,
    private String classId;  //班级id,
    private String className;  //班级名称,
    private String fullName;  //名称,

    public String getSchoolId() {
        return schoolId;
    }

    /**
     * Like every setter in this class, it returns this so calls chain, and null is stored as
     * given.
     */
    public MeCallManage setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getStudentId() {
        return studentId;
    }

    public MeCallManage setStudentId(String studentId) {
        this.studentId = studentId;
        return this;
    }

    public String getStudentName() {
        return studentName;
    }

    public MeCallManage setStudentName(String studentName) {
        this.studentName = studentName;
        return this;
    }

    public String getStudentCard() {
        return studentCard;
    }

    public MeCallManage setStudentCard(String studentCard) {
        this.studentCard = studentCard;
        return this;
    }

    public String getCbNo() {
        return cbNo;
    }

    public MeCallManage setCbNo(String cbNo) {
        this.cbNo = cbNo;
        return this;
    }

    public String getRdTimer() {
        return rdTimer;
    }

    public MeCallManage setRdTimer(String rdTimer) {
        this.rdTimer = rdTimer;
        return this;
    }

    public String getVpType() {
        return vpType;
    }

    public MeCallManage setVpType(String vpType) {
        this.vpType = vpType;
        return this;
    }

    public String getVpTypeName() {
        return vpTypeName;
    }

    public MeCallManage setVpTypeName(String vpTypeName) {
        this.vpTypeName = vpTypeName;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public MeCallManage setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getPrAmount() {
        return prAmount;
    }

    public MeCallManage setPrAmount(String prAmount) {
        this.prAmount = prAmount;
        return this;
    }

    public String getVpPrice() {
        return vpPrice;
    }

    public MeCallManage setVpPrice(String vpPrice) {
        this.vpPrice = vpPrice;
        return this;
    }

    public String getBalanceAcmount() {
        return balanceAcmount;
    }

    public MeCallManage setBalanceAcmount(String balanceAcmount) {
        this.balanceAcmount = balanceAcmount;
        return this;
    }

    public String getCallTime() {
        return callTime;
    }

    public MeCallManage setCallTime(String callTime) {
        this.callTime = callTime;
        return this;
    }

    public String getGradeId() {
        return gradeId;
    }

    public MeCallManage setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public String getGradeName() {
        return gradeName;
    }

    public MeCallManage setGradeName(String gradeName) {
        this.gradeName = gradeName;
        return this;
    }

    public String getClassId() {
        return classId;
    }

    public MeCallManage setClassId(String classId) {
        this.classId = classId;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public MeCallManage setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public MeCallManage setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }
}
