/*
 * Typed ApiPager page of BoleRechargeEntity items that adds no members.
 */
package com.melmemex.xwtjz.business.bole.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

public class PageBoleRechargeNotes extends ApiPager<BoleRechargeEntity> {


}
