/*
 * Gson bean with icon and title strings for one entry; the id comes from BaseEntity.
 */
package com.melmemex.xwtjz.business.main.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * One entry of the settings/services page: icon URL and title.
 */
public class SetupEntity extends BaseEntity {

    private String icon;
    private String title;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
