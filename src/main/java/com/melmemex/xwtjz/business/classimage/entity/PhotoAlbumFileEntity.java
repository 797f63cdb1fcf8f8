/*
 * Gson bean for one album attachment: its path and a numeric type.
 */
package com.melmemex.xwtjz.business.classimage.entity;

import java.io.Serializable;

/**
 * One file of an album.
 */
public class PhotoAlbumFileEntity implements Serializable {

    private String filePath;
    /**
     * 2 = video
     */
    private int fileType;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A primitive, so a missing type reads as 0, which is not the video value.
     */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
