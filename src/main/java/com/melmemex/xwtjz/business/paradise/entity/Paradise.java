/*
 * Holds one content item whose fields are all strings, with getters and setters; each setter
 * returns this so calls can be chained. The id read through getId comes from BaseEntity and builds
 * the detail URL when a row is tapped. The list row shows imgUrl, title, publishTime and vieweds;
 * the other fields are only stored and returned.
 */
package com.melmemex.xwtjz.business.paradise.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class Paradise extends BaseEntity {
    private String isFlag;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String templateId;
    private String templateName;
    private String schoolId;
    /**
     * Shown as-is as the row's main text.
     */
    private String title;
    private String content;
    /**
     * Passed to ImageLoader together with the row's image view.
     */
    private String imgUrl;
    private String sortby;
    private String status;
    private String remarks;
    private String fullName;
    private String linkEntities;
    private String ids;
    /**
     * Kept as a string and formatted for display by StringUtils.friendly_time3.
     */
    private String publishTime;
    /**
     * A string rather than a number, so the row shows it as text without any conversion.
     */
    private String vieweds;
    private String createName;

    public String getIsFlag() {
        return isFlag;
    }

    /**
     * Each setter returns this, so an item can be built in one chain such as new
     * Paradise().setTitle(t).setImgUrl(u).
     */
    public Paradise setIsFlag(String isFlag) {
        this.isFlag = isFlag;
        return this;
    }

    public String getCreateBy() {
        return createBy;
    }

    public Paradise setCreateBy(String createBy) {
        this.createBy = createBy;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Paradise setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public Paradise setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Paradise setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public String getTemplateId() {
        return templateId;
    }

    public Paradise setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public String getTemplateName() {
        return templateName;
    }

    public Paradise setTemplateName(String templateName) {
        this.templateName = templateName;
        return this;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public Paradise setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Paradise setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Paradise setContent(String content) {
        this.content = content;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Paradise setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getSortby() {
        return sortby;
    }

    public Paradise setSortby(String sortby) {
        this.sortby = sortby;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public Paradise setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public Paradise setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public Paradise setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getLinkEntities() {
        return linkEntities;
    }

    public Paradise setLinkEntities(String linkEntities) {
        this.linkEntities = linkEntities;
        return this;
    }

    public String getIds() {
        return ids;
    }

    public Paradise setIds(String ids) {
        this.ids = ids;
        return this;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public Paradise setPublishTime(String publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    public String getVieweds() {
        return vieweds;
    }

    public Paradise setVieweds(String vieweds) {
        this.vieweds = vieweds;
        return this;
    }

    public String getCreateName() {
        return createName;
    }

    public Paradise setCreateName(String createName) {
        this.createName = createName;
        return this;
    }
}
