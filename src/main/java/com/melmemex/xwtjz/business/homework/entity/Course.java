/*
 * Plain course record extending BaseEntity, with fluent setters that return this so fields can be
 * set in one chain. The one-argument constructor fills only fullName and leaves the school id,
 * school name and remarks null.
 */
package com.melmemex.xwtjz.business.homework.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * 课程实体类
 */
public class Course extends BaseEntity {

    /**
     * 学校ID
     */
    private String schoolId;
    /**
     * 学校名称
     */
    private String schoolName;
    /**
     * 课程名称
     */
    private String fullName;
    /**
     * 备注
     */
    private String remarks;


    public Course() {
    }

    /**
     * Builds a course known only by its name. The other fields stay null until their setters run.
     */
    public Course(String fullName) {
        this.fullName = fullName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public Course setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public Course setSchoolName(String schoolName) {
        this.schoolName = schoolName;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public Course setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public Course setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

}
