/*
 * Lazily created process-wide singleton with two plain String fields. The push click handler
 * writes them, and they keep their values until a caller sets them again.
 */
package com.melmemex.xwtjz.instance;

/**
 * Holds the type and value of the last opened push message until the screen it points to opens.
 * Null means nothing is pending.
 */
public class PushManager {

    private static PushManager instance;

    private String wxtType;  //推送消息类型
    private String otherVal; //推送附带的值（学生id等）

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public String getWxtType() {
        return wxtType;
    }

    public void setWxtType(String wxtType) {
        this.wxtType = wxtType;
    }

    public String getOtherVal() {
        return otherVal;
    }

    public void setOtherVal(String otherVal) {
        this.otherVal = otherVal;
    }
}
