/*
 * Gson bean grouping a child's name, the day as text and that day's entries; it stores values
 * without checks.
 */
package com.melmemex.xwtjz.business.inout.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One child's attendance entries for one day.
 */
public class StudentInOutListEntity implements Serializable {

    private String studentName;
    private String createTime;
    private List<StudentInOutItmeEntity> list;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Null when the server omits it, not an empty list; unlike ApiPager.getList, there is no
     * fallback.
     */
    public List<StudentInOutItmeEntity> getList() {
        return list;
    }

    public void setList(List<StudentInOutItmeEntity> list) {
        this.list = list;
    }
}
