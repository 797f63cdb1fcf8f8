/*
 * Holds one row of academic results and serves as the list item for both record adapters. The
 * no-argument constructor gives a course-score item of type 0, filled through the chained setters.
 * The one-argument constructor gives a type-1 class-rank item that carries only scoreRanks.
 * getItemType returns the public itemType field, which BaseMultiItemQuickAdapter uses to pick the
 * row kind. getPeriodS and getCourseLevel turn stored values into display text.
 */
package com.melmemex.xwtjz.business.homework.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmemex.xwtjz.common.BaseEntity;

public class AcademicRecord extends BaseEntity implements MultiItemEntity {

    /**
     * 0: 课程成绩, 1: 班级排名
     */
    public int itemType = 0;

    public AcademicRecord() {
    }

    /**
     * Sets itemType to 1 so AcademicRecordInfoAdapter draws this item as the rank row. Every other
     * field stays null.
     */
    public AcademicRecord(String scoreRanks) {
        this.itemType = 1;
        this.scoreRanks = scoreRanks;
    }


    /**
     * 考试编号
     */
    private String scoreId;
    /**
     * 课程编号
     */
    private String courseId;
    /**
     * 课程名称
     */
    private String courseName;
    /**
     * 分数
     */
    private String courseScore;
    /**
     * 等级
     */
    private String courseLevel;
    /**
     * 学生编号
     */
    private String studentId;
    /**
     * 学生姓名
     */
    private String studentName;
    /**
     * 学年年度
     */
    private String eduYear;
    /**
     * 学期
     */
    private String period;
    /**
     * 学期名字
     */
    private String periodName;
    /**
     * 考试类型
     */
    private String opttype;
    /**
     * 考试类型名字
     */
    private String opttypeName;
    /**
     * Read only by the rank row, which shows it as the rank text.
     */
    private String scoreRanks;

    private String createTime;


    public String getScoreId() {
        return scoreId;
    }

    /**
     * Setters return this so a record can be filled in one chained expression.
     */
    public AcademicRecord setScoreId(String scoreId) {
        this.scoreId = scoreId;
        return this;
    }

    public String getCourseId() {
        return courseId;
    }

    public AcademicRecord setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public String getCourseName() {
        return courseName;
    }

    public AcademicRecord setCourseName(String courseName) {
        this.courseName = courseName;
        return this;
    }

    public String getCourseScore() {
        return courseScore;
    }

    public AcademicRecord setCourseScore(String courseScore) {
        this.courseScore = courseScore;
        return this;
    }

    public String getCourseLevel() {
        // Null and empty both give an empty string, so the level cell is never given null.
        return TextUtils.isEmpty(courseLevel) ? "" : courseLevel;
    }

    public AcademicRecord setCourseLevel(String courseLevel) {
        this.courseLevel = courseLevel;
        return this;
    }

    public String getStudentId() {
        return studentId;
    }

    public AcademicRecord setStudentId(String studentId) {
        this.studentId = studentId;
        return this;
    }

    public String getStudentName() {
        return studentName;
    }

    public AcademicRecord setStudentName(String studentName) {
        this.studentName = studentName;
        return this;
    }

    public String getEduYear() {
        return eduYear;
    }

    public AcademicRecord setEduYear(String eduYear) {
        this.eduYear = eduYear;
        return this;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * Maps the stored term code to its display label: "N" gives 下学期, "L" gives 上学期, and null or
     * any other code gives an empty string. For example, a record with period "L" has 上学期 appended
     * after eduYear in the year cell.
     */
    public String getPeriodS() {
        if (period == null) {
            return "";
        }
        if (period.equals("N")) {
            return "下学期";
        }
        if (period.equals("L")) {
            return "上学期";
        }
        return "";
    }

    public AcademicRecord setPeriod(String period) {
        this.period = period;
        return this;
    }

    public String getPeriodName() {
        return periodName;
    }

    public AcademicRecord setPeriodName(String periodName) {
        this.periodName = periodName;
        return this;
    }

    public String getOpttype() {
        return opttype;
    }

    public AcademicRecord setOpttype(String opttype) {
        this.opttype = opttype;
        return this;
    }

    public String getOpttypeName() {
        return opttypeName;
    }

    public AcademicRecord setOpttypeName(String opttypeName) {
        this.opttypeName = opttypeName;
        return this;
    }

    public String getScoreRanks() {
        return scoreRanks;
    }

    public AcademicRecord setScoreRanks(String scoreRanks) {
        this.scoreRanks = scoreRanks;
        return this;
    }

    /**
     * AcademicRecordInfoAdapter.convert treats any value other than 1 as a course row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot appear in the middle of a
     * chain.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
