/*
 * Holds one app-update record: version code and name, package download address, app type,
 * force-update and latest flags, and remarks. Each setter returns the same instance, so a record
 * can be filled in one chain, and isForceUpdate turns the text flag into a boolean.
 */
package com.melmemex.xwtjz.business.upApp.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class UpApp extends BaseEntity {

    /**
     * 版本号
     */
    private int versionCode;

    /**
     * 版本名称
     */
    private String versionName;

    /**
     * 下载链接
     */
    private String apkUrl;

    /**
     * APP类型
     */
    private String appType;

    /**
     * 强制升级
     */
    private String forceUpdate;

    /**
     * 是否最新
     */
    private String lasestFlag;

    /**
     * 备注
     */
    private String remarks;

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Returns this rather than void, so calls chain, as in new
     * UpApp().setVersionCode(3).setVersionName(name).
     */
    public UpApp setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }


    public String getVersionName() {
        return versionName;
    }

    public UpApp setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public UpApp setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public String getAppType() {
        return appType;
    }

    public UpApp setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public boolean isForceUpdate() {
        // The match ignores case: "y" or "Y" gives true and any other text gives false.
        // forceUpdate must be non-null here, because toUpperCase is called on it directly.
        return "Y".equals(forceUpdate.toUpperCase());
    }

    public UpApp setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public String getLasestFlag() {
        return lasestFlag;
    }

    public UpApp setLasestFlag(String lasestFlag) {
        this.lasestFlag = lasestFlag;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public UpApp setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }
}
