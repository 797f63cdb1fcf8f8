/*
 * Fixes ApiPager's element type to RechargeNotes as a concrete class.
 */
package com.melmemex.xwtjz.business.order.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

public class PageRechargeNotes extends ApiPager<RechargeNotes> {
}
