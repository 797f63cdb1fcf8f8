/*
 * Fixes ApiPager's element type to MeCallNotes as a concrete class.
 */
package com.melmemex.xwtjz.business.order.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

public class PageMeCallNotes extends ApiPager<MeCallNotes> {
}
