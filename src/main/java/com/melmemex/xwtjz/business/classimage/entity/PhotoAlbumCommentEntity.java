/*
 * Holds one comment on a photo album: its text, the commenter's name and avatar, and who created
 * or last changed it and when. The getFormat methods turn the create or update time into text in
 * several layouts. Each call builds a new SimpleDateFormat, which uses the device's default time
 * zone and locale.
 */
package com.melmemex.xwtjz.business.classimage.entity;

import com.melmemex.xwtjz.common.BaseEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相册评论
 */
public class PhotoAlbumCommentEntity extends BaseEntity {

    /**
     * 相册主键
     */
    private String photoAlbumId;
    /**
     * 评论内容
     */
    private String comment;
    /**
     * 评论人头像
     */
    private String parAvatar;
    /**
     * 评论人姓名
     */
    private String parName;
    /**
     * 创建人
     */
    private String createBy;

    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 修改人
     */
    private String updateBy;

    /**
     * 修改时间
     */
    private Date updateTime;

    public String getPhotoAlbumId() {
        return photoAlbumId;
    }

    public void setPhotoAlbumId(String photoAlbumId) {
        this.photoAlbumId = photoAlbumId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getParAvatar() {
        return parAvatar;
    }

    public void setParAvatar(String parAvatar) {
        this.parAvatar = parAvatar;
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getFormatCreateTime() {
        // Needs createTime to be set, because formatting a null Date throws. The result uses the
        // full layout with seconds, for example "2-digit month, 2-digit day, 24-hour clock".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(createTime);
    }

    public String getFormatDCreateTime() {
        // Gives a dotted date with hour and minute and no seconds. The same createTime
        // precondition applies.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(createTime);
    }

    public String getFormatDayCreateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(createTime);
    }

    /**
     * Month/day followed by hour:minute, with no year.
     */
    public String getFormatMDHmCreateTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        return format.format(createTime);
    }

    /**
     * Built from updateTime, which must be set. It joins three separately formatted parts into the
     * same MM/dd HH:mm layout that getFormatMDHmCreateTime produces from createTime.
     */
    public String getFormatMothDayCreateTime() {
        SimpleDateFormat format1 = new SimpleDateFormat("MM");
        SimpleDateFormat format2 = new SimpleDateFormat("dd");
        SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");
        String time1 = format1.format(updateTime);
        String time2 = format2.format(updateTime);
        String time3 = format3.format(updateTime);
        return time1 + "/" + time2 + " " + time3;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Same full layout as getFormatCreateTime, but read from updateTime, which must not be null.
     */
    public String getFormatUpdateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(updateTime);
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }


    @Override
    public String toString() {
        // Leaves out the creator, the updater and both times. The fragment logs this string before
        // offering to delete a comment.
        return "PhotoAlbumCommentEntity{" +
                "photoAlbumId='" + photoAlbumId + '\'' +
                ", comment='" + comment + '\'' +
                ", parAvatar='" + parAvatar + '\'' +
                ", parName='" + parName + '\'' +
                '}';
    }
}
