/*
 * Holds one student record as plain strings, filled either by Gson from JSON or by copying from a
 * StudentAccountEntity in the second constructor. Most setters return this so calls can be
 * chained, but the last four return void. A few getters compute a value instead of returning a
 * field: getStudentId falls back to the inherited id, getSafetyStCard masks the middle of stCard,
 * and getStTypeName turns the stType code into a display label. toString prints the raw fields,
 * not these computed values.
 */
package com.melmemex.xwtjz.business.student.view;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.common.BaseEntity;

public class Student extends BaseEntity {

    /**
     * Every field is a String, including flags, timestamps and sex, so any parsing or comparison
     * with codes is done by callers or by getters such as getStTypeName.
     */
    private String isFlag;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String familyId;
    private String parentId;
    private String studentId;
    private String relation;
    private String isChecked;
    private String schoolId;
    /**
     * Gson fills this field from either a "studentName" or an "stName" key, and it always writes
     * it back out as "studentName".
     */
    @SerializedName(alternate = "stName", value = "studentName")
    private String studentName;
    private String schoolName;
    private String gradeName;
    private String gradeId;
    private String className;
    private String classId;
    private String stSex;
    private String stAvatar;
    private String headImg;
    /**
     * Raw card number, and the only input that getSafetyStCard reads; stCardHide and stCardSix are
     * stored separately and nothing in this class derives them from it.
     */
    private String stCard;
    private String stCardHide;
    private String stCardSix;
    private String stSno;
    private String stSpell;
    private String birthDate;
    private String memberId;
    private String stType;
    private String remarks;
    private String fullName;
    private String leaderName;
    private String parentsName;
    private String icno;
    private String icnoRe;

    /**
     * Gson uses a no-arg constructor when one exists, and every field starts null.
     */
    public Student() {
    }

    /**
     * Copies eight fields from account, with getStName feeding studentName; all other fields stay
     * null, so getSchoolName, getStCard and the rest return null for a Student built this way. A
     * null account throws NullPointerException on the first getter call.
     */
    public Student(StudentAccountEntity account) {
        this.setStudentId(account.getStudentId());
        this.setStudentName(account.getStName());
        this.setSchoolId(account.getSchoolId());
        this.setGradeName(account.getGradeName());
        this.setGradeId(account.getGradeId());
        this.setClassName(account.getClassName());
        this.setClassId(account.getClassId());
        this.setStSex(account.getStSex());
    }

    public String getIsFlag() {
        return isFlag;
    }

    public Student setIsFlag(String isFlag) {
        this.isFlag = isFlag;
        return this;
    }

    public String getCreateBy() {
        return createBy;
    }

    public Student setCreateBy(String createBy) {
        this.createBy = createBy;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Student setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public Student setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Student setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public String getFamilyId() {
        return familyId;
    }

    public Student setFamilyId(String familyId) {
        this.familyId = familyId;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public Student setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    /**
     * When studentId is null or empty, the id inherited from BaseEntity is returned instead, so a
     * record that only has that id still answers here; the studentId field itself stays unchanged.
     */
    public String getStudentId() {
        if (TextUtils.isEmpty(studentId))
            return getId();
        return studentId;
    }

    public Student setStudentId(String studentId) {
        this.studentId = studentId;
        return this;
    }


    public String getRelation() {
        return relation;
    }

    public Student setRelation(String relation) {
        this.relation = relation;
        return this;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public Student setIsChecked(String isChecked) {
        this.isChecked = isChecked;
        return this;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public Student setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getStudentName() {
        return studentName;
    }

    public Student setStudentName(String studentName) {
        this.studentName = studentName;
        return this;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public Student setSchoolName(String schoolName) {
        this.schoolName = schoolName;
        return this;
    }

    public String getGradeName() {
        return gradeName;
    }

    public Student setGradeName(String gradeName) {
        this.gradeName = gradeName;
        return this;
    }

    public String getGradeId() {
        return gradeId;
    }

    public Student setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }


    public String getClassName() {
        return className;
    }

    public Student setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getClassId() {
        return classId;
    }

    public Student setClassId(String classId) {
        this.classId = classId;
        return this;
    }

    public String getStSex() {
        return stSex;
    }

    public Student setStSex(String stSex) {
        this.stSex = stSex;
        return this;
    }

    public String getStAvatar() {
        return stAvatar;
    }

    public Student setStAvatar(String stAvatar) {
        this.stAvatar = stAvatar;
        return this;
    }

    public String getHeadImg() {
        return headImg;
    }

    public Student setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public String getStCard() {
        return stCard;
    }

    /**
     * Keeps the first 3 and the last 6 characters and puts one "*" in place of each character
     * between them, so the result is as long as stCard. For an 18-character card the result is 3
     * characters, then 9 stars, then 6 characters.
     */
    public String getSafetyStCard() {
        // Cards shorter than nine characters give "" instead of a partly masked value, because
        // keeping 3 + 6 characters needs at least nine. With exactly nine characters the loop adds
        // no stars, and the whole card comes back.
        if (TextUtils.isEmpty(stCard) || stCard.length() < 9) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(stCard.substring(0, 3));
        // Runs length - 9 times, which is the count of characters between the kept prefix and
        // suffix; for a 10-character card that is one star.
        for (int i = 0; i < stCard.length() - 9; i++)
            buffer.append("*");
        buffer.append(stCard.substring(stCard.length() - 6));
        return buffer.toString();
    }

    public Student setStCard(String stCard) {
        this.stCard = stCard;
        return this;
    }

    public String getStSno() {
        return stSno;
    }

    public Student setStSno(String stSno) {
        this.stSno = stSno;
        return this;
    }

    public String getStSpell() {
        return stSpell;
    }

    public Student setStSpell(String stSpell) {
        this.stSpell = stSpell;
        return this;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public Student setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public String getMemberId() {
        return memberId;
    }

    public Student setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }

    /**
     * Maps code "1" to the day-student label and "2" to the boarding-student label; any other
     * value, or null, gives "".
     */
    public String getStTypeName() {
        if ("1".equals(stType)) return "走读生";
        if ("2".equals(stType)) return "住校生";
        return "";
    }

    public String getStType() {
        return stType;
    }

    public Student setStType(String stType) {
        this.stType = stType;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public Student setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public Student setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public Student setLeaderName(String leaderName) {
        this.leaderName = leaderName;
        return this;
    }

    public String getParentsName() {
        return parentsName;
    }

    public Student setParentsName(String parentsName) {
        this.parentsName = parentsName;
        return this;
    }

    public String getStCardHide() {
        return stCardHide;
    }

    /**
     * The setters from here down return void, so they can't be chained the way the ones above are.
     */
    public void setStCardHide(String stCardHide) {
        this.stCardHide = stCardHide;
    }

    public String getStCardSix() {
        return stCardSix;
    }

    public void setStCardSix(String stCardSix) {
        this.stCardSix = stCardSix;
    }

    public String getIcno() {
        return icno;
    }

    public void setIcno(String icno) {
        this.icno = icno;
    }

    public String getIcnoRe() {
        return icnoRe;
    }

    public void setIcnoRe(String icnoRe) {
        this.icnoRe = icnoRe;
    }

    @Override
    public String toString() {
        // Prints the raw studentId field, so it shows null even when getStudentId returns the
        // inherited id; stCard is printed unmasked as stored.
        return "Student{" +
            "isFlag='" + isFlag + '\'' +
            ", createBy='" + createBy + '\'' +
            ", createTime='" + createTime + '\'' +
            ", updateBy='" + updateBy + '\'' +
            ", updateTime='" + updateTime + '\'' +
            ", familyId='" + familyId + '\'' +
            ", parentId='" + parentId + '\'' +
            ", studentId='" + studentId + '\'' +
            ", relation='" + relation + '\'' +
            ", isChecked='" + isChecked + '\'' +
            ", schoolId='" + schoolId + '\'' +
            ", studentName='" + studentName + '\'' +
            ", schoolName='" + schoolName + '\'' +
            ", gradeName='" + gradeName + '\'' +
            ", gradeId='" + gradeId + '\'' +
            ", className='" + className + '\'' +
            ", classId='" + classId + '\'' +
            ", stSex='" + stSex + '\'' +
            ", stAvatar='" + stAvatar + '\'' +
            ", headImg='" + headImg + '\'' +
            ", stCard='" + stCard + '\'' +
            ", stCardHide='" + stCardHide + '\'' +
            ", stCardSix='" + stCardSix + '\'' +
            ", stSno='" + stSno + '\'' +
            ", stSpell='" + stSpell + '\'' +
            ", birthDate='" + birthDate + '\'' +
            ", memberId='" + memberId + '\'' +
            ", stType='" + stType + '\'' +
            ", remarks='" + remarks + '\'' +
            ", fullName='" + fullName + '\'' +
            ", leaderName='" + leaderName + '\'' +
            ", parentsName='" + parentsName + '\'' +
            ", icno='" + icno + '\'' +
            ", icnoRe='" + icnoRe + '\'' +
            '}';
    }
}
