/*
 * Holds one day's arrival and departure record for a student, as plain string fields with getters
 * and setters. The raw state and time type codes are turned into display words by getStateInName,
 * getStateOutName and getTimeTypeName, which the adapter shows and the fragment compares when a
 * status cell is tapped.
 */
package com.melmemex.xwtjz.business.out.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class OutSchoolEntity extends BaseEntity {
    /**
     * date and dateStr are kept apart; the adapter shows dateStr.
     */
    private String date;

    private String dateStr;

    private String stName;

    private String timeType;

    private String studentId;

    /**
     * Arrival code: "1" to "4" are named in getStateInName, and null is named like any unknown
     * code.
     */
    private String stateIn;

    private String stateOut;

    private String timeIn;

    private String timeOut;

    /**
     * Leave times read by OutSchoolDialog: leaveIn for an arrival cell, leaveOut for a departure
     * cell.
     */
    private String leaveIn;

    private String leaveOut;

    private String otype;

    private String stCard;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStateIn() {
        return stateIn;
    }

    public void setStateIn(String stateIn) {
        this.stateIn = stateIn;
    }

    public String getStateOut() {
        return stateOut;
    }

    public void setStateOut(String stateOut) {
        this.stateOut = stateOut;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public String getLeaveIn() {
        return leaveIn;
    }

    public void setLeaveIn(String leaveIn) {
        this.leaveIn = leaveIn;
    }

    public String getLeaveOut() {
        return leaveOut;
    }

    public void setLeaveOut(String leaveOut) {
        this.leaveOut = leaveOut;
    }

    public String getOtype() {
        return otype;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public String getStateInName() {
        // Prefixing "" turns a null code into the text "null", so null falls to the last branch
        // without a NullPointerException; e.g. stateIn null gives "未打卡", and stateIn "3" gives
        // "请假".
        if (("" + stateIn).equals("1")) {
            return "正常";
        } else if (("" + stateIn).equals("2")) {
            return "迟到";
        } else if (("" + stateIn).equals("3")) {
            return "请假";
        } else if (("" + stateIn).equals("4")) {
            return "旷课";
        } else {
            return "未打卡";
        }
    }

    public String getTimeTypeName() {
        // Same null handling; codes other than "1" to "3" give an empty string.
        if (("" + timeType).equals("1")) {
            return "上午";
        } else if (("" + timeType).equals("2")) {
            return "下午";
        } else if (("" + timeType).equals("3")) {
            return "晚上";
        } else {
            return "";
        }
    }

    public String getStateOutName() {
        // Only "1" and "3" are named here, so a departure code "2" or "4" gives "未打卡", as the
        // adapter's default background does.
        if (("" + stateOut).equals("1")) {
            return "正常";
        } else if (("" + stateOut).equals("3")) {
            return "请假";
        } else {
            return "未打卡";
        }
    }

    public String getStCard() {
        return stCard;
    }

    public void setStCard(String stCard) {
        this.stCard = stCard;
    }

    @Override
    public String toString() {
        // Lists every field, with nulls printed as null.
        return "OutSchoolEntity{" +
                "date='" + date + '\'' +
                ", dateStr='" + dateStr + '\'' +
                ", stName='" + stName + '\'' +
                ", timeType='" + timeType + '\'' +
                ", studentId='" + studentId + '\'' +
                ", stateIn='" + stateIn + '\'' +
                ", stateOut='" + stateOut + '\'' +
                ", timeIn='" + timeIn + '\'' +
                ", timeOut='" + timeOut + '\'' +
                ", leaveIn='" + leaveIn + '\'' +
                ", leaveOut='" + leaveOut + '\'' +
                ", otype='" + otype + '\'' +
                ", stCard='" + stCard + '\'' +
                '}';
    }
}
