/*
 * Gson bean for one class album post: author name and avatar, class names, like state and counts,
 * the attached files and a Date creation time. The two format getters turn createTime into display
 * text, each with its own pattern.
 */
package com.melmemex.xwtjz.business.classimage.entity;

import com.melmemex.xwtjz.common.BaseEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 班级相册: one album with its files. titile is the server's spelling of the title.
 */
public class ClassImageEntity extends BaseEntity {

    /**
     * 标题
     */
    private String titile;
    /**
     * 发布人姓名
     */
    private String createByName;
    /**
     * 发布人头像
     */
    private String createByAvatar;
    /**
     * 班级名称
     */
    private String classNames;
    /**
     * 1 = liked by the current user
     */
    private int zaned;
    /**
     * 点赞数
     */
    private Integer zans;
    /**
     * 评论数
     */
    private Integer comments;
    /**
     * 图片/视频
     */
    private List<PhotoAlbumFileEntity> fileList;
    /**
     * 创建时间
     */
    private Date createTime;

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getCreateByName() {
        return createByName;
    }

    public void setCreateByName(String createByName) {
        this.createByName = createByName;
    }

    public String getCreateByAvatar() {
        return createByAvatar;
    }

    public void setCreateByAvatar(String createByAvatar) {
        this.createByAvatar = createByAvatar;
    }

    public String getClassNames() {
        return classNames;
    }

    public void setClassNames(String classNames) {
        this.classNames = classNames;
    }

    /**
     * A primitive, so an absent value reads as 0, meaning not liked.
     */
    public int getZaned() {
        return zaned;
    }

    public void setZaned(int zaned) {
        this.zaned = zaned;
    }

    /**
     * Integer, so it is null when the server omits it; unbox only after a null check.
     */
    public Integer getZans() {
        return zans;
    }

    public void setZans(Integer zans) {
        this.zans = zans;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    /**
     * Returned as stored, null if absent; each entry's fileType tells a video from other files.
     */
    public List<PhotoAlbumFileEntity> getFileList() {
        return fileList;
    }

    public void setFileList(List<PhotoAlbumFileEntity> fileList) {
        this.fileList = fileList;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Both format getters build their own SimpleDateFormat and throw NullPointerException while
     * createTime is null, like PhotoAlbumCommentEntity.
     */
    public String getFormatCreateTime() {
        // Dash-separated date with 24-hour time to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // SimpleDateFormat is not thread-safe, so a fresh one per call keeps concurrent calls
        // apart.
        return format.format(createTime);
    }

    public String getFormatDCreateTime() {
        // Dot-separated date with time to the minute and seconds dropped; both patterns use the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(createTime);
    }
}
