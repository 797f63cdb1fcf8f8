/*
 * Root of the Gson beans. It holds only a string id; subclasses add their own fields and inherit
 * Serializable.
 */
package com.melmemex.xwtjz.common;

import java.io.Serializable;

/**
 * Base of the server entities: the record id as sent by the server (Gson field "id"). Serializable,
 * because entities travel through Bundle.putSerializable.
 */
public class BaseEntity implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
