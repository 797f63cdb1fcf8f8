/*
 * Holds teacher record fields as plain strings: school and course ids, name, card number, mobile,
 * email, position, remarks, avatar, full name and course name. Each setter returns the same object
 * for chaining. The class implements Serializable, and since every field is a String, none of them
 * stops an instance from being written through Java serialization.
 */
package com.melmemex.xwtjz.business.student.entity;

import java.io.Serializable;

/**
 * 老师管理
 */
public class TeacherManage implements Serializable {

    /**
     * courseId and courseName are separate fields. Setting one never updates the other, so a
     * caller that changes the course must set both.
     */
    private String schoolId;
    private String courseId;

    private String thName;
    private String cardNo;
    private String thMobile;
    private String thEmail;
    private String thPosition;
    private String remarks;
    private String avatar;
    private String fullName;
    private String courseName;


    /**
     * Getters return the raw field, so any field that was never set reads as null. The EduYear and
     * memberExpire getters behave differently and map null to "".
     */
    public String getSchoolId() {
        return schoolId;
    }

    /**
     * Returns this, so calls chain, for example new TeacherManage().setSchoolId(a).setThName(b).
     */
    public TeacherManage setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getThName() {
        return thName;
    }

    public TeacherManage setThName(String thName) {
        this.thName = thName;
        return this;
    }

    public String getCardNo() {
        return cardNo;
    }

    public TeacherManage setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    public String getThMobile() {
        return thMobile;
    }

    public TeacherManage setThMobile(String thMobile) {
        this.thMobile = thMobile;
        return this;
    }

    public String getThEmail() {
        return thEmail;
    }

    public TeacherManage setThEmail(String thEmail) {
        this.thEmail = thEmail;
        return this;
    }

    public String getThPosition() {
        return thPosition;
    }

    public TeacherManage setThPosition(String thPosition) {
        this.thPosition = thPosition;
        return this;
    }

    public String getCourseId() {
        return courseId;
    }

    public TeacherManage setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public TeacherManage setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public TeacherManage setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public TeacherManage setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getCourseName() {
        return courseName;
    }

    public TeacherManage setCourseName(String courseName) {
        this.courseName = courseName;
        return this;
    }
}
