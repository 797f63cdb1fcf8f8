package com.melmemex.xwtjz.business.out.entity;

/**
 * Row of StudentInoutSchoolPage: the same in/out record as OutSchoolEntity.
 */
public class StudentInoutSchoolEntity extends OutSchoolEntity {

}
