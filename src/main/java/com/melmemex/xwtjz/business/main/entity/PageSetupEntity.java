/*
 * Gives a concrete type to an ApiPager whose items are SetupEntity rows; it adds no members.
 */
package com.melmemex.xwtjz.business.main.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

public class PageSetupEntity extends ApiPager<SetupEntity> {

}
