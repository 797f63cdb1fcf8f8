/*
 * Holds one home banner as four strings: a school id, a title, an image URL and a full name. Each
 * setter returns the same object, so a banner can be filled in one chained expression.
 */
package com.melmemex.xwtjz.business.main.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * No setter checks or converts its value; null is stored as given.
 */
public class BannerInfo extends BaseEntity {

    private String schoolId;
    /**
     * Read and written only through getTitile and setTitile.
     */
    private String titile;
    private String imgUrl;
    private String fullName;

    public String getSchoolId() {
        return schoolId;
    }

    public BannerInfo setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public String getTitile() {
        return titile;
    }

    public BannerInfo setTitile(String titile) {
        this.titile = titile;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public BannerInfo setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public BannerInfo setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }
}
