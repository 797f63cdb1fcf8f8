/*
 * Holds one leave request as the server sends it: who is asking (school, grade, class, student and
 * teacher ids and names), the request text and its time span, its review outcome, and the times
 * the student left and came back. All values are plain strings, with no parsing or checks. The
 * setters of the first group of fields return this so calls can be chained, while status, state,
 * reason, outTime, inTime and timeType have void setters. getTimeTypeName is the one derived
 * value: it turns the digit codes in timeType into the labels LeaveAdapter shows.
 */
package com.melmemex.xwtjz.business.leave.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class Leave extends BaseEntity {

    private String createTime;                //创建时间
    private String schoolId;                //学校
    private String gradeId;                    //年级id
    private String gradeName;                //年级名称
    private String classId;                    //班级id
    private String className;                //班级名称
    private String fullName;                //班级全称
    private String studentId;                //学生id
    private String studentName;                //学生姓名
    private String studentCard;                //学生卡号
    private String teacherId;                //老师id
    private String teacherName;
    private String content;                    //内容
    private String startTime;                //开始时间
    private String endTime;                //结束时间
    /**
     * LeaveAdapter reads "N" as pending, "Y" as approved and "R" as rejected; any other value is
     * also shown as pending.
     */
    private String status;                    //审核状态
    /**
     * Only looked at when status is "Y": "X" there is shown as 已销假 (leave closed out), any other
     * value as 已通过 (approved).
     */
    private String state;                    //状态
    /**
     * Shown in the row's reason panel only when status is "R".
     */
    private String reason;                //原因

    private String outTime;                //离校时间
    private String inTime;                //返校时间
    /**
     * Read as a set of digits rather than as one number: getTimeTypeName tests each digit with
     * contains, so "13" means morning and evening.
     */
    private String timeType;            // 请假时间 1 上午 2 下午 3 晚上

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    /**
     * Builds the display label from timeType. null gives "", and so does a string with none of the
     * three digits. Labels always come out in 1, 2, 3 order, whatever order the digits are in. For
     * example "31" gives "上午,晚上" and "12" gives "上午,下午", the comma after the last label dropped.
     */
    public String getTimeTypeName() {
        String timeTypeName = "";
        if (null == timeType) {
            return timeTypeName;
        }
        // Each digit is tested on its own, so a repeated digit adds its label only once; "11"
        // gives "上午".
        if (timeType.contains("1")) {
            timeTypeName += "上午,";
        }
        if (timeType.contains("2")) {
            timeTypeName += "下午,";
        }
        if (timeType.contains("3")) {
            // The last label carries no comma, so at most one trailing comma can be left and the
            // single trim below removes it; "2" builds "下午," which becomes "下午".
            timeTypeName += "晚上";
        }
        if (timeTypeName.endsWith(",")) {
            timeTypeName = timeTypeName.substring(0, timeTypeName.length() - 1);
        }

        return timeTypeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns this so the setters of this group can be chained, e.g. new
     * Leave().setStudentName(n).setContent(c).
     */
    public Leave setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public Leave setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getGradeId() {
        return gradeId;
    }

    public Leave setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public String getGradeName() {
        return gradeName;
    }

    public Leave setGradeName(String gradeName) {
        this.gradeName = gradeName;
        return this;
    }

    public String getClassId() {
        return classId;
    }

    public Leave setClassId(String classId) {
        this.classId = classId;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public Leave setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public Leave setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getStudentId() {
        return studentId;
    }

    public Leave setStudentId(String studentId) {
        this.studentId = studentId;
        return this;
    }

    public String getStudentName() {
        return studentName;
    }

    public Leave setStudentName(String studentName) {
        this.studentName = studentName;
        return this;
    }

    public String getStudentCard() {
        return studentCard;
    }

    public Leave setStudentCard(String studentCard) {
        this.studentCard = studentCard;
        return this;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public Leave setTeacherId(String teacherId) {
        this.teacherId = teacherId;
        return this;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public Leave setTeacherName(String teacherName) {
        this.teacherName = teacherName;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Leave setContent(String content) {
        this.content = content;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public Leave setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public Leave setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Unlike the setters above, this one returns nothing and cannot be chained.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Lists the eighteen fields from createTime to reason in declaration order, each value in
        // single quotes; a null value prints as null.
        return "Leave{" +
                "createTime='" + createTime + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", gradeId='" + gradeId + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", fullName='" + fullName + '\'' +
                ", studentId='" + studentId + '\'' +
                ", studentName='" + studentName + '\'' +
                ", studentCard='" + studentCard + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", content='" + content + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", status='" + status + '\'' +
                ", state='" + state + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
