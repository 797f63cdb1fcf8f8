/*
 * Holds one recharge record as string fields covering student, parent, order, amount, balance,
 * status and timing values. Setters return the same instance, so calls can be chained. Status is
 * the only field with logic: getStatus turns null into an empty string, and getStatusName maps
 * that value to a success or failure label. RechargeNotesAdapter displays the creation time,
 * student name, status label, amount, payment type, charge time and order number.
 */
package com.melmemex.xwtjz.business.order.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * Extends BaseEntity instead of implementing Serializable directly as MeCallNotes does.
 */
public class RechargeNotes extends BaseEntity {

    private String createTime; //创建时间
    private String schoolId; //学校id
    private String studentId; //学生id
    private String studentName; //学生名称
    private String studentCard;
    private String parentId; //家长id
    private String parentName; //家长姓名
    private String parentMobile; //家长手机号
    private String orderId;
    private String orderNo;
    private String orderType;
    /**
     * Shown unchanged in the amount column, with no currency symbol or formatting added.
     */
    private String riAmount; //充值金额
    private String balanceAcmount; //账户余额
    /**
     * Raw status code; only its exact value "1" counts as success when getStatusName reads it.
     */
    private String status;
    private String gradeId;
    private String gradeName;
    private String classId;
    private String className;
    private String fullName; //家长名称
    /**
     * Shown as the payment date, separate from createTime, which fills the row's date column.
     */
    private String chargeTime; //充值时间
    /**
     * Already a readable label, so it is displayed without mapping.
     */
    private String payTypeName; //支付方式

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns this for chaining, as every setter in this class does.
     */
    public RechargeNotes setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public RechargeNotes setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getStudentId() {
        return studentId;
    }

    public RechargeNotes setStudentId(String studentId) {
        this.studentId = studentId;
        return this;
    }

    public String getStudentName() {
        return studentName;
    }

    public RechargeNotes setStudentName(String studentName) {
        this.studentName = studentName;
        return this;
    }

    public String getStudentCard() {
        return studentCard;
    }

    public RechargeNotes setStudentCard(String studentCard) {
        this.studentCard = studentCard;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public RechargeNotes setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getParentName() {
        return parentName;
    }

    public RechargeNotes setParentName(String parentName) {
        this.parentName = parentName;
        return this;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public RechargeNotes setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public RechargeNotes setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public RechargeNotes setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        // Shown as the order number in the list, while orderId is not displayed.
        return this;
    }

    public String getOrderType() {
        return orderType;
    }

    public RechargeNotes setOrderType(String orderType) {
        this.orderType = orderType;
        return this;
    }

    public String getRiAmount() {
        return riAmount;
    }

    public RechargeNotes setRiAmount(String riAmount) {
        this.riAmount = riAmount;
        return this;
    }

    public String getBalanceAcmount() {
        return balanceAcmount;
    }

    public RechargeNotes setBalanceAcmount(String balanceAcmount) {
        this.balanceAcmount = balanceAcmount;
        return this;
    }

    public String getStatus() {
        // Never returns null, so getStatusName's comparison works even when no status was set.
        return status == null ? "" : status;
    }

    public String getStatusName() {
        // Compares strings exactly, so only "1" gives the success label. Null, an empty string,
        // "01", " 1" and any other code all give "充值失败".
        return "1".equals(getStatus()) ? "充值成功" : "充值失败";
    }

    public RechargeNotes setStatus(String status) {
        // Stores the value as given, including null, because getStatus converts null when the
        // value is read.
        this.status = status;
        return this;
    }

    public String getGradeId() {
        return gradeId;
    }

    public RechargeNotes setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public String getGradeName() {
        return gradeName;
    }

    public RechargeNotes setGradeName(String gradeName) {
        this.gradeName = gradeName;
        return this;
    }

    public String getClassId() {
        return classId;
    }

    public RechargeNotes setClassId(String classId) {
        this.classId = classId;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public RechargeNotes setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public RechargeNotes setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public RechargeNotes setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
        return this;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    /**
     * Returns this so the last setter in a chain still yields the same record.
     */
    public RechargeNotes setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
        return this;
    }
}
