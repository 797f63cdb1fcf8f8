/*
 * Gson bean pairing an attendance type name with the sign time text.
 */
package com.melmemex.xwtjz.business.inout.entity;

import java.io.Serializable;

/**
 * One attendance entry of a day.
 */
public class StudentInOutItmeEntity implements Serializable {

    private String typeName;
    /**
     * null while not signed
     */
    private String attendanceTime;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Returned unparsed; callers test for null before showing it as a time.
     */
    public String getAttendanceTime() {
        return attendanceTime;
    }

    public void setAttendanceTime(String attendanceTime) {
        this.attendanceTime = attendanceTime;
    }
}
