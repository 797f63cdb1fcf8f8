/*
 * Record grouping a student's notes for one school year and period, holding the school, grade and
 * class ids, audit fields and a list of Comment details. Setters return this for chaining.
 * getPeriodName is the only accessor with logic: it supplies a period label when none was given.
 */
package com.melmemex.xwtjz.business.comment.entity;

import android.text.TextUtils;

import com.melmemex.xwtjz.common.BaseEntity;

import java.util.List;

public class CommentCenter extends BaseEntity {
	private String schoolId;
	private String gradeId;
	private String classId;
	private String studentId;
	private String studentName;
	private String eduYear;
	/**
	 * Only the value "L" has a special meaning here, in getPeriodName.
	 */
	private String period;
	private String periodName;
	private String createBy;
	private String createTime;
	private String updateBy;
	private String updateTime;
	private String isFlag;
	/**
	 * Nested Comment entries; null until a list is set.
	 */
	private List<Comment> detailEntities;

	public String getIsFlag() {
		return isFlag;
	}

	public CommentCenter setIsFlag(String isFlag) {
		this.isFlag = isFlag;
		return this;
	}

	public String getCreateBy() {
		return createBy;
	}

	public CommentCenter setCreateBy(String createBy) {
		this.createBy = createBy;
		return this;
	}

	public String getCreateTime() {
		return createTime;
	}

	public CommentCenter setCreateTime(String createTime) {
		this.createTime = createTime;
		return this;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public CommentCenter setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
		return this;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public CommentCenter setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
		return this;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public CommentCenter setSchoolId(String schoolId) {
		this.schoolId = schoolId;
		return this;
	}

	public String getGradeId() {
		return gradeId;
	}

	public CommentCenter setGradeId(String gradeId) {
		this.gradeId = gradeId;
		return this;
	}

	public String getClassId() {
		return classId;
	}

	public CommentCenter setClassId(String classId) {
		this.classId = classId;
		return this;
	}

	public String getStudentId() {
		return studentId;
	}

	public CommentCenter setStudentId(String studentId) {
		this.studentId = studentId;
		return this;
	}

	public String getStudentName() {
		return studentName;
	}

	public CommentCenter setStudentName(String studentName) {
		this.studentName = studentName;
		return this;
	}

	public String getEduYear() {
		return eduYear;
	}

	public CommentCenter setEduYear(String eduYear) {
		this.eduYear = eduYear;
		return this;
	}

	public String getPeriod() {
		return period;
	}

	public CommentCenter setPeriod(String period) {
		this.period = period;
		return this;
	}

	public String getPeriodName() {
		// TextUtils.isEmpty treats null and "" alike, so both fall back. For example, period "L"
		// with a null periodName gives "上学期", and a null period or any other value gives "下学期". A
		// non-empty periodName is returned as stored.
		if (TextUtils.isEmpty(periodName)){
			return "L".equals(period) ? "上学期" : "下学期";
		}
		return periodName;
	}

	public CommentCenter setPeriodName(String periodName) {
		this.periodName = periodName;
		return this;
	}

	public List<Comment> getDetailEntities() {
		return detailEntities;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getDetailEntities.
	 */
	public CommentCenter setDetailEntities(List<Comment> detailEntities) {
		this.detailEntities = detailEntities;
		return this;
	}
}
