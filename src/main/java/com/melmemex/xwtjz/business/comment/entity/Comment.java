/*
 * Plain data record for one note about a student, with ids and names for school, grade, class and
 * student, the note's type, text and review status, and audit fields. Every field is a String, and
 * each setter returns this so that values can be set in one chained expression. The adapters read
 * noteStatus, noteType, studentName, eduYear, periodName, createName and createTime from it.
 */
package com.melmemex.xwtjz.business.comment.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class Comment extends BaseEntity {
	private String noteId;
	/**
	 * CommentCenterAdapter reads this case-insensitively, styles "T" and "P" differently and
	 * writes no author or date for other values.
	 */
	private String noteType;
	private String noteContent;
	/**
	 * CommentAdapter uppercases this before comparing, so it must be non-null when an item is
	 * bound. "Y" shows as approved, and "N" shows as under review with the edit view visible.
	 */
	private String noteStatus;
	private String approvalTime;
	private String approvalBy;
	/**
	 * CommentCenterAdapter shows this as the author name, next to createTime.
	 */
	private String createName;
	private String schoolId;
	private String gradeId;
	private String gradeName;
	private String classId;
	private String className;
	private String studentId;
	private String studentName;
	/**
	 * CommentAdapter joins this directly with periodName, with no separator, for the year line.
	 */
	private String eduYear;
	private String period;
	private String periodName;
	private String createBy;
	/**
	 * Kept as a String and inserted as-is into the "评价于%s" date text, so it appears in whatever
	 * format the source provides.
	 */
	private String createTime;
	private String updateBy;
	private String updateTime;
	private String isFlag;

	public String getIsFlag() {
		return isFlag;
	}

	public Comment setIsFlag(String isFlag) {
		this.isFlag = isFlag;
		return this;
	}

	public String getCreateBy() {
		return createBy;
	}

	public Comment setCreateBy(String createBy) {
		this.createBy = createBy;
		return this;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Comment setCreateTime(String createTime) {
		this.createTime = createTime;
		return this;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public Comment setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
		return this;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public Comment setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
		return this;
	}

	public String getNoteId() {
		return noteId;
	}

	public Comment setNoteId(String noteId) {
		this.noteId = noteId;
		return this;
	}

	public String getNoteType() {
		return noteType;
	}

	public Comment setNoteType(String noteType) {
		this.noteType = noteType;
		return this;
	}

	public String getNoteContent() {
		return noteContent;
	}

	public Comment setNoteContent(String noteContent) {
		this.noteContent = noteContent;
		return this;
	}

	public String getNoteStatus() {
		return noteStatus;
	}

	public Comment setNoteStatus(String noteStatus) {
		this.noteStatus = noteStatus;
		return this;
	}

	public String getApprovalTime() {
		return approvalTime;
	}

	public Comment setApprovalTime(String approvalTime) {
		this.approvalTime = approvalTime;
		return this;
	}

	public String getApprovalBy() {
		return approvalBy;
	}

	public Comment setApprovalBy(String approvalBy) {
		this.approvalBy = approvalBy;
		return this;
	}

	public String getCreateName() {
		return createName;
	}

	public Comment setCreateName(String createName) {
		this.createName = createName;
		return this;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public Comment setSchoolId(String schoolId) {
		this.schoolId = schoolId;
		return this;
	}

	public String getGradeId() {
		return gradeId;
	}

	public Comment setGradeId(String gradeId) {
		this.gradeId = gradeId;
		return this;
	}

	public String getGradeName() {
		return gradeName;
	}

	public Comment setGradeName(String gradeName) {
		this.gradeName = gradeName;
		return this;
	}

	public String getClassId() {
		return classId;
	}

	public Comment setClassId(String classId) {
		this.classId = classId;
		return this;
	}

	public String getClassName() {
		return className;
	}

	public Comment setClassName(String className) {
		this.className = className;
		return this;
	}

	public String getStudentId() {
		return studentId;
	}

	public Comment setStudentId(String studentId) {
		this.studentId = studentId;
		return this;
	}

	public String getStudentName() {
		return studentName;
	}

	public Comment setStudentName(String studentName) {
		this.studentName = studentName;
		return this;
	}

	public String getEduYear() {
		return eduYear;
	}

	public Comment setEduYear(String eduYear) {
		this.eduYear = eduYear;
		return this;
	}

	public String getPeriod() {
		return period;
	}

	public Comment setPeriod(String period) {
		this.period = period;
		return this;
	}

	/**
	 * Unlike CommentCenter, this getter has no fallback from period: an empty or null periodName
	 * is returned as stored.
	 */
	public String getPeriodName() {
		return periodName;
	}

	public Comment setPeriodName(String periodName) {
		this.periodName = periodName;
		return this;
	}
}
