/*
 * Gson bean grouping a child's name, the day as text and that day's temperature entries.
 */
package com.melmemex.xwtjz.business.temperature.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One child's temperature entries for one day.
 */
public class TemperatureListEntity implements Serializable {

    private String studentName;
    private String createTime;
    private List<TemperatureItmeEntity> list;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * The day is kept as text, not parsed.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Null when omitted rather than empty, so iterate only after a null check.
     */
    public List<TemperatureItmeEntity> getList() {
        return list;
    }

    public void setList(List<TemperatureItmeEntity> list) {
        this.list = list;
    }
}
