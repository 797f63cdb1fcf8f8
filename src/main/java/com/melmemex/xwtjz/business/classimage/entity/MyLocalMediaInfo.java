/*
 * Holds a single path string, and is Serializable so it can travel in a Bundle with its container.
 */
package com.melmemex.xwtjz.business.classimage.entity;

import java.io.Serializable;

/**
 * One media path handed to the preview screen inside MyLocalMedia.
 */
public class MyLocalMediaInfo implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
