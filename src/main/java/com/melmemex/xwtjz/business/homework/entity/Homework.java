/*
 * Serializable homework record whose file and attachment fields hold comma-separated strings that
 * are turned into lists on demand. getModelHwFiles splits hwFiles into new LocalMedia objects on
 * every call, getModelHwFile takes the first of them, and getModelHwAnnex splits hwAnnex into
 * plain strings. HomeworkAdapter reads these to show the first image, the multi-image badge and
 * the attachment view. Every setter returns this, and no parsed list is cached, so a change to a
 * raw string shows up in the next result.
 */
package com.melmemex.xwtjz.business.homework.entity;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.xwtjz.common.ui.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 作业实体类
 */
public class Homework implements Serializable {


    /**
     * Bookkeeping fields with plain getters and setters; nothing in this class reads them.
     */
    private String isFlag;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;

    /**
     * 学校ID
     */
    private String schoolId;
    /**
     * 课程编号
     */
    private String courseId;
    /**
     * 课程名称
     */
    private String courseTitle;
    /**
     * 老师编号
     */
    private String thId;
    /**
     * 老师名称
     */
    private String thName;
    /**
     * 老师标题
     */
    private String thTitle;
    /**
     * 作业日期
     */
    private String hwDate;
    /**
     * 作业内容
     */
    private String hwContent;
    /**
     * 作业文件，逗号分隔
     */
    private String hwFiles;
    /**
     * 附件，逗号分隔
     */
    private String hwAnnex;
    /**
     * 备注
     */
    private String remarks;
    /**
     * 年级ID
     */
    private String gradeId;
    /**
     * 年级名称
     */
    private String gradeName;
    /**
     * 班级ID
     */
    private String classId;
    /**
     * 班级名称
     */
    private String className;
    /**
     * 班级全名称：“高一一班”
     */
    private String fullName;

    /**
     * Stored and returned as a raw string; no method here parses it.
     */
    private String detailEntities;


    public String getIsFlag() {
        return isFlag;
    }

    public Homework setIsFlag(String isFlag) {
        this.isFlag = isFlag;
        return this;
    }

    public String getCreateBy() {
        return createBy;
    }

    public Homework setCreateBy(String createBy) {
        this.createBy = createBy;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Homework setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public Homework setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Homework setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public Homework setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getCourseId() {
        return courseId;
    }

    public Homework setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public Homework setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
        return this;
    }

    public String getThId() {
        return thId;
    }

    public Homework setThId(String thId) {
        this.thId = thId;
        return this;
    }

    public String getThName() {
        return thName;
    }

    public Homework setThName(String thName) {
        this.thName = thName;
        return this;
    }

    public String getThTitle() {
        return thTitle;
    }

    public Homework setThTitle(String thTitle) {
        this.thTitle = thTitle;
        return this;
    }

    public String getHwDate() {
        return hwDate;
    }

    /**
     * HomeworkAdapter shows this value after two spaces, behind the teacher name in the author
     * line.
     */
    public Homework setHwDate(String hwDate) {
        this.hwDate = hwDate;
        return this;
    }

    public String getHwContent() {
        return hwContent;
    }

    public Homework setHwContent(String hwContent) {
        this.hwContent = hwContent;
        return this;
    }

    /**
     * Returns the raw comma-separated text; getModelHwFiles gives the split paths.
     */
    public String getHwFiles() {
        return hwFiles;
    }

    /**
     * Returns null rather than an empty object when there are no files. HomeworkAdapter turns that
     * null into an empty image path.
     */
    public LocalMedia getModelHwFile() {
        List<LocalMedia> files = getModelHwFiles();
        return CollectionUtils.isEmpty(files) ? null : files.get(0);
    }

    /**
     * Builds a fresh mutable list on each call, so callers may change it without touching hwFiles.
     * For example, "a.jpg,b.jpg" gives two items with paths a.jpg and b.jpg, and null or empty
     * gives an empty list. String.split drops trailing empty pieces, so "a.jpg," gives one item,
     * while "a.jpg,,b.jpg" keeps an empty path in the middle.
     */
    public List<LocalMedia> getModelHwFiles() {
        List<LocalMedia> localMedias = new ArrayList<>();
        if (!TextUtils.isEmpty(hwFiles)) {
            String[] paths = hwFiles.split(",");
            for (String path : paths) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(path);
                localMedias.add(localMedia);
            }
        }
        return localMedias;
    }

    public Homework setHwFiles(String hwFiles) {
        this.hwFiles = hwFiles;
        return this;
    }

    public String getHwAnnex() {
        return hwAnnex;
    }

    /**
     * Null gives a new empty list. An empty string is not checked, and "".split(",") yields one
     * empty element, so the result then has size 1. Otherwise the list from Arrays.asList is
     * fixed-size: elements can be replaced, but adding or removing one throws
     * UnsupportedOperationException.
     */
    public List<String> getModelHwAnnex() {
        if (hwAnnex == null) {
            return new ArrayList<>();
        }
        return Arrays.asList(hwAnnex.split(","));
    }

    /**
     * Stored unsplit; getModelHwAnnex splits it each time it is called.
     */
    public Homework setHwAnnex(String hwAnnex) {
        this.hwAnnex = hwAnnex;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public Homework setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getGradeId() {
        return gradeId;
    }

    public Homework setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public String getGradeName() {
        return gradeName;
    }

    public Homework setGradeName(String gradeName) {
        this.gradeName = gradeName;
        return this;
    }

    public String getClassId() {
        return classId;
    }

    public Homework setClassId(String classId) {
        this.classId = classId;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public Homework setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public Homework setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getDetailEntities() {
        return detailEntities;
    }

    public Homework setDetailEntities(String detailEntities) {
        this.detailEntities = detailEntities;
        return this;
    }
}
