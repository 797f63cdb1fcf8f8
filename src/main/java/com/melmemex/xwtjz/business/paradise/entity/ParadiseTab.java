/*
 * Holds a school id, name, image URL and remarks as strings; each setter returns this so calls can
 * be chained, like Paradise.
 */
package com.melmemex.xwtjz.business.paradise.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class ParadiseTab extends BaseEntity {
    private String schoolId;
    private String name;
    private String imgUrl;
    private String remarks;

    public String getSchoolId() {
        return schoolId;
    }

    /**
     * Returns this, so setSchoolId(s).setName(n) sets both fields in one expression.
     */
    public ParadiseTab setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getName() {
        return name;
    }

    public ParadiseTab setName(String name) {
        this.name = name;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ParadiseTab setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public ParadiseTab setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }
}
