/*
 * Serializable holder for one temperature reading, as shown by TemperatureAdapter: a type label, a
 * time, a body value and an error flag, all kept as strings. TemperatureItemView reads the flag
 * only as "Y", "N" or anything else.
 */
package com.melmemex.xwtjz.business.temperature.entity;

import java.io.Serializable;

public class TemperatureItmeEntity implements Serializable {

    private String typeName;
    private String tempTime;
    private String tempBody;
    private String isError;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTempTime() {
        return tempTime;
    }

    public void setTempTime(String tempTime) {
        this.tempTime = tempTime;
    }

    public String getTempBody() {
        return tempBody;
    }

    public void setTempBody(String tempBody) {
        this.tempBody = tempBody;
    }

    public String getIsError() {
        return isError;
    }

    public void setIsError(String isError) {
        this.isError = isError;
    }
}
