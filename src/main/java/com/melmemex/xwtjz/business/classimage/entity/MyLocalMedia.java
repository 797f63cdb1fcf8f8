/*
 * Serializable wrapper around a list of media entries, so the list can be passed as one object.
 */
package com.melmemex.xwtjz.business.classimage.entity;

import java.io.Serializable;
import java.util.List;

public class MyLocalMedia implements Serializable {

    private List<MyLocalMediaInfo> mediaList;

    public List<MyLocalMediaInfo> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MyLocalMediaInfo> mediaList) {
        this.mediaList = mediaList;
    }
}
