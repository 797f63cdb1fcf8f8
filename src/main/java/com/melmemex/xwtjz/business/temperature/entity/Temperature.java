package com.melmemex.xwtjz.business.temperature.entity;

import com.melmemex.xwtjz.common.BaseEntity;

/**
 * Result type of getStudentTempt; no field is read.
 */
public class Temperature extends BaseEntity {

}
