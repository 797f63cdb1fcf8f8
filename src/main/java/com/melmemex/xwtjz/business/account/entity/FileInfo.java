/*
 * Plain holder filled from the upload response; filePath stays null if the response omits it.
 */
package com.melmemex.xwtjz.business.account.entity;

import java.io.Serializable;

/**
 * Result of an upload: the stored file's absolute URL.
 */
public class FileInfo implements Serializable {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
