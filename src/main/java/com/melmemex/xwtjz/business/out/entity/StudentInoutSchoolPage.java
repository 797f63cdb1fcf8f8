/*
 * Paged API result type whose items are StudentInoutSchoolEntity; adds no members.
 */
package com.melmemex.xwtjz.business.out.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

public class StudentInoutSchoolPage extends ApiPager<StudentInoutSchoolEntity> {

}
