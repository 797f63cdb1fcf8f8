/*
 * Gson target for the JSON inside a custom IM element; ChatFragment uses businessID to decide how
 * to draw it. The setters return this so calls can be chained.
 */
package com.melmemex.xwtjz.business.im.entity;

public class CustomMessage {
    public static final String TAG = "CustomMessage";

    private String businessID;
    private int version;

    public String getBusinessID() {
        return businessID;
    }

    public CustomMessage setBusinessID(String businessID) {
        this.businessID = businessID;
        return this;
    }

    public int getVersion() {
        return version;
    }

    public CustomMessage setVersion(int version) {
        this.version = version;
        return this;
    }

}
