package com.melmemex.xwtjz.business.homework.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

/**
 * 作业实体分页对象
 */
public class PageHomework extends ApiPager<Homework> {

}
