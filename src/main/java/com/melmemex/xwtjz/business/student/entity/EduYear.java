/*
 * Holds a single string value as an entity, and its getter returns an empty string in place of
 * null.
 */
package com.melmemex.xwtjz.business.student.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class EduYear extends BaseEntity {

    private String value;

    public String getValue() {
        return value == null ? "" : value;
    }

    public EduYear setValue(String value) {
        this.value = value;
        return this;
    }
}
