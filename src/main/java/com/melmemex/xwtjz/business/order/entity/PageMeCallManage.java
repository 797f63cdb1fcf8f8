/*
 * Fixes ApiPager's element type to MeCallManage as a concrete class.
 */
package com.melmemex.xwtjz.business.order.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;
import com.melmemex.xwtjz.business.main.entity.MeCallManage;

public class PageMeCallManage extends ApiPager<MeCallManage> {
}
