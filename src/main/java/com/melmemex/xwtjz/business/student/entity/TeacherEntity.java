/*
 * Declares an empty subclass of BaseEntity that adds no members.
 */
package com.melmemex.xwtjz.business.student.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class TeacherEntity extends BaseEntity {
}
