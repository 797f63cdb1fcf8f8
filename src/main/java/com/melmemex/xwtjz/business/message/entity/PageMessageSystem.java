/*
 * One page of system messages, typed through the generic ApiPager wrapper.
 */
package com.melmemex.xwtjz.business.message.entity;

import com.melmemex.xwtjz.api.entity.ApiPager;

public class PageMessageSystem extends ApiPager<MessageSystem> {
}
