/*
 * Exam type record extending BaseEntity with a name, remarks and a school id. Each is read through
 * a getter and written through a setter that returns this for chaining.
 */
package com.melmemex.xwtjz.business.homework.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * 考试类型实体类
 */
public class ExamType extends BaseEntity {

    /**
     * 类型名字
     */
    private String name;
    /**
     * 备注
     */
    private String remarks;
    /**
     * 学校编号
     */
    private String schoolId;

    public String getSchoolId() {
        return schoolId;
    }

    /**
     * Returns this, so calls such as setSchoolId(...).setName(...) can be chained.
     */
    public ExamType setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getName() {
        return name;
    }

    public ExamType setName(String name) {
        this.name = name;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public ExamType setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

}
