/*
 * Holds one system message as plain string fields with setters that return the same object, so
 * calls can be chained when building one. The list adapter reads only the title, createTime and
 * isView, and paged responses carry these objects inside PageMessageSystem.
 */
package com.melmemex.xwtjz.business.message.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class MessageSystem extends BaseEntity {

    private String content;
    /**
     * Kept as a raw string; the adapter shows it as-is, and nothing here parses or formats it.
     */
    private String createTime;
    private String sortby;
    private String status;
    private String title;
    private String remarks;
    private String url;
    // Y 已读
    private String isView;

    public String getCreateTime() {
        return createTime;
    }

    public MessageSystem setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MessageSystem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public MessageSystem setContent(String content) {
        this.content = content;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public MessageSystem setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getSortby() {
        return sortby;
    }

    public MessageSystem setSortby(String sortby) {
        this.sortby = sortby;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public MessageSystem setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MessageSystem setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Returns the raw flag; the adapter compares it to "Y" itself, so a lower-case "y" or null
     * counts as unread there.
     */
    public String getIsView() {
        return isView;
    }

    /**
     * Returning this lets a caller chain the setters, for example new
     * MessageSystem().setTitle(t).setIsView("Y").
     */
    public MessageSystem setIsView(String isView) {
        this.isView = isView;
        return this;
    }
}
