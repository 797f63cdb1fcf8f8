/*
 * Holds one call record as plain string fields, including student, class, grade, package type,
 * duration and timing values. Every field is a String, and none is parsed or checked, so getters
 * return exactly what was set, including null when the value was never set. Each setter returns
 * the same instance, so calls can be chained. CallNotesAdapter reads only the student name,
 * package type name, duration and creation time.
 */
package com.melmemex.xwtjz.business.order.entity;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance can be placed in an Android Intent or Bundle extra as
 * long as every field stays serializable.
 */
public class MeCallNotes implements Serializable {

    private String createTime; //创建时间
    private String schoolId; //学校id
    private String studentId; //学生id
    private String studentName; //学生名称
    private String studentCard;
    private String cbNo;
    /**
     * Holds the call duration shown in the list, kept as the raw string with no unit.
     */
    private String rdTimer;
    private String vpType;
    /**
     * Holds the readable package type label displayed in the list; vpType holds the matching code.
     */
    private String vpTypeName;
    private String parentId;
    private String gradeId;
    private String gradeName;
    private String classId;
    private String className;
    private String balanceAcmount;
    private String callTime;
    private String fullName; //家长名称
    private String vpPrice; //套餐金额
    private String prAmount; //计费时长

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns this so that several setters can be chained on one instance, a pattern every setter
     * here follows.
     */
    public MeCallNotes setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public MeCallNotes setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getStudentId() {
        return studentId;
    }

    public MeCallNotes setStudentId(String studentId) {
        this.studentId = studentId;
        return this;
    }

    public String getStudentName() {
        return studentName;
    }

    public MeCallNotes setStudentName(String studentName) {
        this.studentName = studentName;
        return this;
    }

    public String getStudentCard() {
        return studentCard;
    }

    public MeCallNotes setStudentCard(String studentCard) {
        this.studentCard = studentCard;
        return this;
    }

    public String getCbNo() {
        return cbNo;
    }

    public MeCallNotes setCbNo(String cbNo) {
        this.cbNo = cbNo;
        return this;
    }

    /**
     * May return null; when it does, the list row shows nothing for the duration.
     */
    public String getRdTimer() {
        return rdTimer;
    }

    public MeCallNotes setRdTimer(String rdTimer) {
        this.rdTimer = rdTimer;
        return this;
    }

    public String getVpType() {
        return vpType;
    }

    public MeCallNotes setVpType(String vpType) {
        this.vpType = vpType;
        return this;
    }

    /**
     * Read by CallNotesAdapter for the package type column.
     */
    public String getVpTypeName() {
        return vpTypeName;
    }

    public MeCallNotes setVpTypeName(String vpTypeName) {
        this.vpTypeName = vpTypeName;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public MeCallNotes setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    /**
     * Holds the value the field comment calls billed duration, as an unparsed string.
     */
    public String getPrAmount() {
        return prAmount;
    }

    public MeCallNotes setPrAmount(String prAmount) {
        this.prAmount = prAmount;
        return this;
    }

    public String getVpPrice() {
        return vpPrice;
    }

    public MeCallNotes setVpPrice(String vpPrice) {
        this.vpPrice = vpPrice;
        return this;
    }

    /**
     * Keeps the field name's spelling; renaming it would change the getter and setter names as
     * well.
     */
    public String getBalanceAcmount() {
        return balanceAcmount;
    }

    public MeCallNotes setBalanceAcmount(String balanceAcmount) {
        this.balanceAcmount = balanceAcmount;
        return this;
    }

    /**
     * Separate from createTime, which is the value the call list actually shows as the call time.
     */
    public String getCallTime() {
        return callTime;
    }

    public MeCallNotes setCallTime(String callTime) {
        this.callTime = callTime;
        return this;
    }

    public String getGradeId() {
        return gradeId;
    }

    public MeCallNotes setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public String getGradeName() {
        return gradeName;
    }

    public MeCallNotes setGradeName(String gradeName) {
        this.gradeName = gradeName;
        return this;
    }

    public String getClassId() {
        return classId;
    }

    public MeCallNotes setClassId(String classId) {
        this.classId = classId;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public MeCallNotes setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Holds the name the field comment gives as the parent's name, separate from parentName-style
     * fields elsewhere.
     */
    public MeCallNotes setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }
}
