/*
 * Page of Paradise items whose getPageNum and getList, inherited from ApiPager, are read by the
 * search screen.
 */
package com.melmemex.xwtjz.business.paradise.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

public class PageParadise extends ApiPager<Paradise> {

}
