/*
 * Declares an empty Serializable class that has no fields or methods.
 */
package com.melmemex.xwtjz.business.student.entity;

import java.io.Serializable;

public class StudentManage implements Serializable {
}
