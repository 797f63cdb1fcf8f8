package com.melmemex.xwtjz.business.classimage.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

/**
 * 班级相册列表对象(分页)
 */
public class ClassImageEntityPage extends ApiPager<ClassImageEntity> {
}
